package com.selnevio.lib.utils.adapter;

import com.selnevio.lib.utils.image.ImageLoader2;

/** The image loader shared by the message screens, created on first use. */
public final class ImageLoaderHolder {
	public static ImageLoader2 imageLoader;
}
