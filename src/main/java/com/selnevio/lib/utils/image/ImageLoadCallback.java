package com.selnevio.lib.utils.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Called when an image has been loaded for a view. */
public interface ImageLoadCallback {
	void onImageLoaded(ImageView view, Bitmap bitmap);
}
