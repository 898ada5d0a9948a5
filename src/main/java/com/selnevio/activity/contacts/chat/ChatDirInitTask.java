package com.selnevio.activity.contacts.chat;

import android.os.AsyncTask;

import java.io.File;

import com.selnevio.lib.io.file.FileHelper;

final class ChatDirInitTask extends AsyncTask
{
	final ChatAdapter activity;

	private ChatDirInitTask(ChatAdapter chatadapter)
	{
		activity = chatadapter;
	}

	ChatDirInitTask(ChatAdapter chatadapter, byte unused)
	{
		this(chatadapter);
	}

	protected final Object doInBackground(Object aobj[])
	{
		File file = new File(ChatAdapter.chatDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return FileHelper.copyToDir(activity.cookie, ChatAdapter.chatDir, "775");
	}

	protected final void onPreExecute()
	{
		super.onPreExecute();
	}
}
