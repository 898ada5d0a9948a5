/*
 * Plays a short rocking rotation on two image views together.
 */
package com.selnevio.lib.utils.utils;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public final class AnimUtils {
	/** Rocks both images to and fro for a moment. */
	public static void startShakeAnimation(ImageView icon, ImageView light) {
		// Swings between -20 and 20 degrees around each view's centre.
		Animation shake = new RotateAnimation(-20, 20, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		shake.setDuration(100);
		// Six 100 ms swings in all. One shared Animation keeps both views in step.
		shake.setRepeatCount(5);
		shake.setRepeatMode(Animation.REVERSE);
		icon.startAnimation(shake);
		light.startAnimation(shake);
	}
}
