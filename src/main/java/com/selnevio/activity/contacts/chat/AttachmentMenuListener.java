/*
 * Handles taps in the chat screen's attachment menu. It first hides the more-panel, then starts a
 * picker for the tapped row: row 0 is a gallery image (request 20), row 1 is the camera (request
 * 21) and row 2 is any openable file (request 22). Results come back to ChatActivity's
 * onActivityResult under those request codes.
 */
package com.selnevio.activity.contacts.chat;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/** 发送图片、文件选项框监听器类
 *
 *	可以从本地图库或拍照获取图片发送，也可以选择文件发送
 * */
final class AttachmentMenuListener implements
		android.widget.AdapterView.OnItemClickListener {
	final ChatActivity activity;

	AttachmentMenuListener(ChatActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.morePanel.setVisibility(View.GONE);
		Intent intent;
		// Positions above 2 only hide the panel.
		switch (position) {
		case 0:
			intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			activity.startActivityForResult(intent, 20);
			break;
		case 1:
			// No EXTRA_OUTPUT is set, so the capture result arrives only in the returned intent.
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			activity.startActivityForResult(intent, 21);
			break;
		case 2:
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			// Only the file chooser is guarded; when no app can handle it, a toast asks the user
			// to install a file manager.
			try {
				activity.startActivityForResult(
						Intent.createChooser(intent, "Select a File to Upload"),
						22);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(activity,
						"Please install a File Manager.", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
