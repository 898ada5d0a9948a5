/*
 * Handles a long press on a contact row. It records the row's position, first phone token and name
 * on the list fragment. It then opens a dialog with three choices: call, send an SMS or forward.
 * The chosen item goes to ContactActionClickListener.
 */
package com.selnevio.activity.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.selnevio.lib.model.ContactItem;

final class ContactLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
	final ContactListFragment fragment;
	
	ContactLongClickListener(ContactListFragment fragment) {
		this.fragment = fragment;
	}
	
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// The stored index is one below the adapter position, so a press at position 3 records 2.
		this.fragment.selectedPosition = (position - 1);
		ContactItem localContactItem = (ContactItem)parent.getItemAtPosition(position);
		// Only the text before the first space is kept: "123 456" records "123".
		this.fragment.selectedPhone = localContactItem.getPhone().split(" ")[0];
		this.fragment.selectedName = localContactItem.getName();
		android.app.AlertDialog.Builder localBuilder = new android.app.AlertDialog.Builder(this.fragment.getActivity());
		localBuilder.setTitle("请选择您要做的事情");
		String[] items = { "打电话", "发短信", "转发" };
		localBuilder.setItems(items, new ContactActionClickListener(this.fragment));
		localBuilder.create().show();
		return true;
	}
}
