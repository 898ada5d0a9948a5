/*
 * Acts on the two options of the detail popup. Position 0 opens an edit screen for
 * AppState.currentContact. Position 1 asks for delete confirmation, and the confirm button reaches
 * the activity through this listener.
 */
package com.selnevio.activity.contacts.detail;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selnevio.activity.R;
import com.selnevio.activity.personal.edit.PersonalEditActivity;
import com.selnevio.activity.personal.edit.UserEditByAdminActivity;
import com.selnevio.common.AppState;
import com.selnevio.lib.utils.adapter.AdapterHelper;

final class DetailOptionItemClickListener implements AdapterView.OnItemClickListener {
	final DetailActivity activity;

	DetailOptionItemClickListener(DetailActivity activity) {
		this.activity = activity;
	}	
	@Override
	public final void onItemClick(AdapterView<?> parent, View v,
			int position, long id) {
		AdapterHelper.reset();
		// The popup is closed whichever option is chosen, before any screen or dialog opens.
		activity.popupWindow.dismiss();
		switch (position) {
		case 0:
			// 跳转至编辑界面
			int groupId = AppState.currentContact.groupId;
			// The signed-in user's own entry opens the personal editor; any other contact opens
			// the admin editor, which also needs the contact's ufid.
			if (AppState.currentContact.getUid() == activity.userId) {
				// 进入个人编辑页面
				Intent intentEdit = new Intent(activity,
						PersonalEditActivity.class);
				intentEdit.putExtra("selectedGid", groupId);
				DetailActivity.currentInstance
						.startActivity(intentEdit);
				DetailActivity.currentInstance.overridePendingTransition(
						R.anim.pushin_fromright, R.anim.pushout_toleft);
			} else {
				Intent intent = new Intent(activity,
						UserEditByAdminActivity.class);
				intent.putExtra("selectedGid", groupId);
				intent.putExtra("ufid", AppState.currentContact.ufid);
				DetailActivity.currentInstance.startActivity(intent);
				DetailActivity.currentInstance.overridePendingTransition(
						R.anim.pushin_fromright, R.anim.pushout_toleft);
			}

			break;
		case 1:
			// The negative button has no listener, so it only closes the dialog; the dialog is
			// stored on the activity so DeleteConfirmListener can dismiss it.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity)
					.setTitle("请确认").setMessage("是否删除该联系人？")
					.setNegativeButton("否", null)
					.setPositiveButton("是", new DeleteConfirmListener(this));
			activity.alertDialog = builder.create();
			activity.alertDialog.show();
			break;
		}

	}
}
