/*
 * Groups one SwitchAdapter row's views; its package-private fields are read and written directly.
 */
package com.selnevio.lib.utils.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnevio.lib.view.SlipSwitch;

/** Views of one SwitchAdapter row. */
final class SwitchHolder {
	TextView title;
	LinearLayout container;
	SlipSwitch toggle;
}
