/* Stand-in for xUtils' com.lidroid.xutils.bitmap.BitmapDisplayConfig: the display options a load was made with. */
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
