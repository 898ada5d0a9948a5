package com.selnevio.lib.utils.image;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads message icons through Universal Image Loader, showing a default image while loading or on failure.
 */
public class ImageLoader3 {
	/** Universal Image Loader is set up by ExitApplication. */
	public ImageLoader3(Context context) {
	}

	public void displayImage(String url, ImageView view, int defaultImage) {
		ImageLoader.getInstance().displayImage(url, view, new DisplayImageOptions.Builder().showImageOnLoading(defaultImage)
				.showImageOnFail(defaultImage).cacheInMemory(true).build());
	}
}
