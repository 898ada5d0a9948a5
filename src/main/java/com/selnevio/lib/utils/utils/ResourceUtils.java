package com.selnevio.lib.utils.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.selnevio.activity.R;
import com.selnevio.lib.utils.adapter.AdapterHelper;

import java.util.List;

/** Action bar, error line, dialogs and popups of the screens. */
public final class ResourceUtils {

	/** Title in white, the back arrow when homeAsUp, and the icon. */
	public static void setupActionBar(SherlockActivity activity, boolean homeAsUp, String title, int icon) {
		ActionBar actionBar = activity.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
		actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>" + title + "</font>"));
		if (!setHomeIcon(activity, icon))
			actionBar.setIcon(icon);
	}

	/** Puts the icon into the home view of the window's action bar; false when there is none, so the caller sets it. */
	public static boolean setHomeIcon(Activity activity, int icon) {
		View decor = activity.getWindow().peekDecorView();
		View home = decor == null ? null : decor.findViewById(android.R.id.home);
		if (!(home instanceof ImageView))
			return false;
		((ImageView) home).setImageResource(icon);
		return true;
	}

	public static void dismissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	public static void showError(View errorLayout, TextView errorText, String message) {
		errorText.setText(message);
		errorLayout.setVisibility(View.VISIBLE);
	}

	public static void hideError(View errorLayout) {
		errorLayout.setVisibility(View.GONE);
	}

	/** Fills the list of an options popup (R.id.options_list in view) with the items. */
	public static AdapterHelper createOptionList(Activity activity, View view, AdapterView.OnItemClickListener listener,
			List<String> items) {
		AdapterHelper adapter = new AdapterHelper(activity, items);
		ListView list = (ListView) view.findViewById(R.id.options_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(listener);
		return adapter;
	}

	/** Shows content below the anchor; a touch outside closes it. */
	public static PopupWindow showPopup(View content, Drawable background, View anchor) {
		PopupWindow popup = new PopupWindow(content, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(background);
		popup.showAsDropDown(anchor);
		return popup;
	}
}
