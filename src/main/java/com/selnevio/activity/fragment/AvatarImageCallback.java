/*
 * Receives the bitmap the image loader produces for the settings avatar and sets it on whichever
 * ImageView the loader passes back.
 */
package com.selnevio.activity.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.selnevio.lib.utils.image.ImageLoadCallback;

final class AvatarImageCallback implements ImageLoadCallback {
	final SettingsFragment fragment;
	
	AvatarImageCallback(SettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onImageLoaded(ImageView imageView, Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}
}
