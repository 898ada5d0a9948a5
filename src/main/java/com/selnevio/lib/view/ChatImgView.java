package com.selnevio.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A chat picture shown as a thumbnail at most 120 dp on its longer side. */
public class ChatImgView extends ImageView {
	public ChatImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBitmap(Bitmap bitmap) {
		int max = (int) (120 * getResources().getDisplayMetrics().density);
		float scale = Math.min(1f, (float) max / Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight())));
		setImageBitmap(Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true));
	}
}
