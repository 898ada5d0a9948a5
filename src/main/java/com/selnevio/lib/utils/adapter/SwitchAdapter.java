/*
 * Shows a list of MessageItem objects as rows, each with a title and a SlipSwitch, and can turn
 * every switch off or back on at once. Each item keeps a current checked flag and a saved
 * last-checked flag. setAllChecked moves state between the two, writing the saved flag to the
 * database through dbHelper when disabling, and getView binds each row's switch to the item's
 * flags.
 */
package com.selnevio.lib.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnevio.lib.LayoutIds;
import com.selnevio.lib.ViewIds;
import com.selnevio.lib.model.MessageItem;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.view.SlipSwitch;

import java.util.List;

/**
 * Adapter for a list of message items, each shown with a title and a switch.
 *
 */
public final class SwitchAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	List items = null;
	private ContactDbHelper dbHelper;
	private int accountId;
	private LinearLayout.LayoutParams itemLayoutParams;

	public SwitchAdapter(Context context, 
			List items, 
			ContactDbHelper dbHelper, 
			int accountId, 
			LinearLayout.LayoutParams itemLayoutParams) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.dbHelper = dbHelper;
		this.accountId = accountId;
		this.itemLayoutParams = itemLayoutParams;
	}
	
	/**
	 * Enables all switches and restores their saved state, or disables them
	 * after saving their current state to the database.
	 * @param enabled true to enable, false to disable
	 */
	public final void setAllChecked(boolean enabled) {
		// Enabling restores only from the in-memory last-checked flag; the database is written
		// only when disabling. For example, a checked item gets last-checked true when disabled,
		// is stored as 1 and shown off, and enabling turns it back on.
		int size = getCount();
		MessageItem item = null;
		int i = 0;
		if (enabled) {
			for (i = 0; i < size; i++) {
				item = (MessageItem) items.get(i);
				item.setChecked(item.isLastChecked());
				item.setEnabled(true);
			}
		} else {
			for (i = 0; i < size; i++) {
				item = (MessageItem) items.get(i);
				item.setLastChecked(item.isChecked());
				item.setChecked(false);
				item.setEnabled(false);
				dbHelper.updateFlag(accountId, 
						item.getId(), "flag_msg_activity_last", 
						item.isLastChecked() ? 1 : 0);
			}
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		SwitchHolder holder;
		MessageItem item = (MessageItem) items.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(LayoutIds.ITEM_SWITCH, null);
			holder = new SwitchHolder();
			holder.title = (TextView) convertView.findViewById(ViewIds.TITLE);
			holder.container = (LinearLayout) convertView.findViewById(ViewIds.CONTAINER);
			holder.toggle = (SlipSwitch) convertView.findViewById(ViewIds.TOGGLE);
			convertView.setTag(holder);
		} else {
			holder = (SwitchHolder) convertView.getTag();
		}
		
		holder.title.setText(item.getTitle());
		holder.container.setLayoutParams(itemLayoutParams);
		holder.toggle.setSwitchState(item.isChecked());
		
		// A new SwitchToggleListener is made per bind so a recycled row reports the position it
		// now shows; the switch is then enabled or disabled from the item's flag.
		holder.toggle.setOnToggleListener(new SwitchToggleListener(this, position));
		holder.toggle.setEnabled(item.isEnabled());

		return convertView;
	}
}
