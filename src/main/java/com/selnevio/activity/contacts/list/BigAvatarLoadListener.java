package com.selnevio.activity.contacts.list;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class BigAvatarLoadListener extends SimpleImageLoadingListener  {
    final BigAvatarActivity activity;

    BigAvatarLoadListener(BigAvatarActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Only completion is overridden; failures and cancellations keep the default behaviour of
		// SimpleImageLoadingListener.
		activity.avatarView.setImage(activity.getWindowManager().getDefaultDisplay().getWidth(), activity.getWindowManager().getDefaultDisplay().getHeight(), loadedImage);
		activity.avatarBitmap = loadedImage;
	}
}
