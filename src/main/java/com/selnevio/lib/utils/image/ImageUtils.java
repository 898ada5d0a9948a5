package com.selnevio.lib.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selnevio.activity.R;

import java.io.File;

/** Pictures of the personal tab. */
public class ImageUtils {

	public static Bitmap decodeFile(File file) {
		return BitmapFactory.decodeFile(file.getPath());
	}

	/** The background of the personal tab's header bar for the user uid. */
	public static int getBarBackground(int uid) {
		return R.drawable.bg_personal_bar;
	}
}
