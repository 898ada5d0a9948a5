package com.selnevio.lib.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

/** Loads pictures by URL through Universal Image Loader: the cached one at once, else later through the callback. */
public class ImageLoader2 {

	public Bitmap loadImage(Context context, final ImageView view, String url, final ImageLoadCallback callback) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache());
		if (!cached.isEmpty()) {
			return cached.get(0);
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		loader.loadImage(url, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String uri, View v, Bitmap bitmap) {
				callback.onImageLoaded(view, bitmap);
			}
		});
		return null;
	}

	/** Shows the picture at url in view, with defaultImage while it loads or when it fails (ExitApplication sets the loader up). */
	public void displayImage(String url, ImageView view, int defaultImage) {
		ImageLoader.getInstance().displayImage(url, view, new DisplayImageOptions.Builder().showImageOnLoading(defaultImage)
				.showImageOnFail(defaultImage).cacheInMemory(true).build());
	}
}
