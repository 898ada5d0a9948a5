/*
 * Fills one grid cell per map. The "ItemImage" value must be an Integer drawable id and "ItemText"
 * a String. The new mark appears only on the cell whose text is exactly 版本更新, and only when
 * updateAvailable was passed as true.
 */
package com.selnevio.lib.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnevio.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

/** A grid of icons with their words ("ItemImage", "ItemText"); updateAvailable marks 版本更新 as new. */
public class MenuAdapter extends ArrayAdapter<HashMap> {
	private final boolean updateAvailable;

	public MenuAdapter(Context context, ArrayList items, boolean updateAvailable) {
		super(context, R.layout.menu_grid_item, items);
		this.updateAvailable = updateAvailable;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.menu_grid_item, parent, false);
		HashMap item = getItem(position);
		((ImageView) cell.findViewById(R.id.menu_item_image)).setImageResource((Integer) item.get("ItemImage"));
		((TextView) cell.findViewById(R.id.menu_item_text)).setText((String) item.get("ItemText"));
		// Visibility is set both ways, so a recycled cell that showed the mark loses it.
		cell.findViewById(R.id.menu_item_new)
				.setVisibility(updateAvailable && "版本更新".equals(item.get("ItemText")) ? View.VISIBLE : View.GONE);
		return cell;
	}
}
