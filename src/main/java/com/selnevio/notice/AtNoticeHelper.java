package com.selnevio.notice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.selnevio.activity.ExitApplication;

import java.util.ArrayList;
import java.util.HashMap;

/** The "@me" notice of a group chat. */
public final class AtNoticeHelper {
	/**
	 * Tells who mentioned the user; "查看" reopens the chat at the latest of those messages
	 * (ExitApplication.globalData "SendTime").
	 */
	public static void showAtNotice(final Context context, int count, ArrayList<HashMap> nameMaps) {
		final HashMap last = nameMaps.get(nameMaps.size() - 1);
		new AlertDialog.Builder(context).setTitle("提示")
				.setMessage(last.get("name") + (count > 1 ? "等" + count + "条消息" : "") + "@了你")
				.setPositiveButton("查看", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ExitApplication.globalData.put("SendTime", ((Long) last.get("send_time")).intValue());
						Activity chat = (Activity) context;
						chat.startActivity(new Intent(chat.getIntent()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					}
				}).setNegativeButton("忽略", null).show();
	}
}
