/*
 * Opens a chat image in BigAvatarActivity when its bubble is tapped. It first checks that a uri is
 * present and that its extension appears in adapter.imageSuffixes, and it calls
 * adapter.stopPlaying before launching.
 */
package com.selnevio.activity.contacts.chat;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.selnevio.activity.contacts.list.BigAvatarActivity;

final class ImageClickListener implements View.OnClickListener 
{
	String uri;
	long sendTime;
	int fromId;
	final ChatAdapter adapter;

	public ImageClickListener(ChatAdapter adapter, String uri,
			long sendTime, int fromId) {
		this.adapter = adapter;
		this.uri = "";
		this.sendTime = -1;
		this.fromId = -1;
		this.uri = uri;
		this.sendTime = sendTime;
		this.fromId = fromId;
	}

	public final void onClick(View view)
	{
		Intent intent;

		// A null or empty uri shows a toast and nothing opens.
		if (uri == null || "".equals(uri))
		{
			Toast.makeText(this.adapter.context, "sorry，请发送成功后查看", Toast.LENGTH_SHORT).show();
			return;
		}

		// The extension is the text after the last dot, lowercased; with no dot, lastIndexOf
		// returns -1 and the whole uri is compared.
		String suffix = uri.substring(uri.lastIndexOf(".")+1).toLowerCase();
		if (adapter.imageSuffixes.contains(suffix)) {
			adapter.stopPlaying();
			intent = new Intent(this.adapter.context, BigAvatarActivity.class);
			if (!uri.contains("http")) {
				intent.putExtra("Uri", uri);
			}else{
				int end = uri.length() - 4;
				intent.putExtra("Uri", uri.substring(0, end)+ "_large"+ uri.substring(end, uri.length()));
			}
			intent.putExtra("sendTiem", sendTime);
			intent.putExtra("fromId", fromId);
			this.adapter.context.startActivity(intent);
		} else {
			Toast.makeText(this.adapter.context, "图片格式不正确", Toast.LENGTH_SHORT).show();
		}
		
	}
}
