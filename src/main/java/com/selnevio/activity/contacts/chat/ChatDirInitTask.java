/*
 * Background task that creates ChatAdapter.chatDir when it is absent, then copies adapter.cookie
 * into it with FileHelper.copyToDir and the mode string "775", and returns that call's result.
 */
package com.selnevio.activity.contacts.chat;

import android.os.AsyncTask;

import java.io.File;

import com.selnevio.lib.io.file.FileHelper;

final class ChatDirInitTask extends AsyncTask
{
	final ChatAdapter adapter;

	private ChatDirInitTask(ChatAdapter chatAdapter)
	{
		adapter = chatAdapter;
	}

	/**
	 * The byte argument is never read; this constructor only delegates to the private one.
	 */
	ChatDirInitTask(ChatAdapter chatAdapter, byte unused)
	{
		this(chatAdapter);
	}

	protected final Object doInBackground(Object params[])
	{
		File file = new File(ChatAdapter.chatDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return FileHelper.copyToDir(adapter.cookie, ChatAdapter.chatDir, "775");
	}

	protected final void onPreExecute()
	{
		super.onPreExecute();
	}
}
