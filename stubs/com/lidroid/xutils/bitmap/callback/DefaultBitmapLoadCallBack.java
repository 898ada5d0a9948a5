/*
 * Stand-in for xUtils' com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack: hands on to Universal Image
 * Loader. Pass it as the listener of ImageLoader.displayImage; a finished load calls onLoadCompleted, whose default
 * shows the bitmap in the ImageView.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class DefaultBitmapLoadCallBack<T extends View> extends SimpleImageLoadingListener {
	@Override
	@SuppressWarnings("unchecked")
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		onLoadCompleted((T) view, imageUri, loadedImage, new BitmapDisplayConfig(),
				imageUri.startsWith("http") ? BitmapLoadFrom.URI : BitmapLoadFrom.DISK_CACHE);
	}

	public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from) {
		((ImageView) container).setImageBitmap(bitmap);
	}
}
