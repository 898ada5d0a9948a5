/*
 * Shows the options popup, anchored at the activity's edit button, listing the edit and delete
 * actions.
 */
package com.selnevio.activity.contacts.detail;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.selnevio.activity.R;
import com.selnevio.lib.utils.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
final class DetailMoreClickListener implements View.OnClickListener {
	final DetailActivity activity;

	DetailMoreClickListener(DetailActivity activity) {
		this.activity = activity;
	}	
	@Override
	public final void onClick(View v) {
		View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.main_options, null);
		// The list order matters: DetailOptionItemClickListener treats position 0 as edit and
		// position 1 as delete.
		List<String> strings = new ArrayList<String>();
		strings.add("编辑联系人");
		strings.add("删除联系人");
		activity.optionsAdapter = ResourceUtils.createOptionList(
				activity, view,
				new DetailOptionItemClickListener(activity), strings);
		// The popup is kept on the activity so the item listener can dismiss it; the empty
		// BitmapDrawable uses a deprecated constructor, hence the class-level suppression.
		activity.popupWindow = ResourceUtils.showPopup(view,
				new BitmapDrawable(), activity.editButton);
	}
}
