package com.selnevio.activity.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.selnevio.lib.model.ContactItem;

final class ContactLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
	final ContactListFragment fragment;
	
	ContactLongClickListener(ContactListFragment paramContactListFragment) {
		fragment = paramContactListFragment;
	}
	
	public final boolean onItemLongClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
		this.fragment.selectedPosition = (paramInt - 1);
		ContactItem localContactItem = (ContactItem)paramAdapterView.getItemAtPosition(paramInt);
		this.fragment.selectedPhone = localContactItem.getPhone().split(" ")[0];
		this.fragment.selectedName = localContactItem.getName();
		android.app.AlertDialog.Builder localBuilder = new android.app.AlertDialog.Builder(this.fragment.getActivity());
		localBuilder.setTitle("请选择您要做的事情");
		String[] arrayOfString = new String[3];
		arrayOfString[0] = "打电话";
		arrayOfString[1] = "发短信";
		arrayOfString[2] = "转发";
		localBuilder.setItems(arrayOfString, new ContactActionClickListener(this.fragment));
		localBuilder.create().show();
		return true;
	}
}
