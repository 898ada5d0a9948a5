package com.selnevio.activity.contacts.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selnevio.lib.view.ZoomImageView;

final class BigAvatarLoadListener extends SimpleImageLoadingListener  {
    final BigAvatarActivity activity;

    BigAvatarLoadListener(BigAvatarActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		ZoomImageView imageView = activity.avatarView;
		Context context = activity.context;
		imageView.setImage(activity.getWindowManager().getDefaultDisplay().getWidth(), activity.getWindowManager().getDefaultDisplay().getHeight(), loadedImage);
		activity.avatarBitmap = loadedImage;
	}
}
