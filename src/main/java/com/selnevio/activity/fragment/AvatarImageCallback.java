package com.selnevio.activity.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.selnevio.lib.utils.image.ImageLoadCallback;

final class AvatarImageCallback implements ImageLoadCallback {
	final SettingsFragment fragment;
	
	AvatarImageCallback(SettingsFragment paramSettingsFragment) {
		fragment = paramSettingsFragment;
	}
	
	@Override
	public final void onImageLoaded(ImageView paramImageView, Bitmap paramBitmap) {
		paramImageView.setImageBitmap(paramBitmap);
	}
}
