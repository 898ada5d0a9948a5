/*
 * Screen for a group chat's name and members, filled from the local chat tables for loginUid and
 * chatId plus the members passed in. The add button hands over to AddChatMemAct with the same chat
 * and group ids and closes this screen. Confirm and the delete dialog both go through request(),
 * which builds the URL on the UI thread, runs the call on a worker thread, saves a returned chat
 * locally and hands one Message to AddGroupMemberHandler, which is given this activity.
 */
package com.selnevio.activity.contacts.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.activity.contacts.list.AddChatMemAct;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.model.ContactInfo;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.DialogUtils;
import com.selnevio.lib.utils.utils.HttpRequestUtils;
import com.selnevio.lib.utils.utils.ResourceUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Group chat information: its name and members. Creates a group chat (no "chatid"), renames it or adds the
 * members picked in AddChatMemAct ("regMemList"), or deletes it and leaves. "FromMember": view only.
 */
public class AddGroupMember extends SherlockActivity implements View.OnClickListener {
	Dialog progressDialog, deleteDialog;
	ContactDbHelper dbUtil;
	int loginUid, chatId;
	String groupName;
	private int groupId;
	private ArrayList<ContactInfo> newMembers;
	private EditText nameEdit;
	private final Handler handler = new AddGroupMemberHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.add_group_member);
		ResourceUtils.setupActionBar(this, true, "群聊信息", R.drawable.icon_pre);
		dbUtil = ContactDbHelper.getInstance(this, "chahaoyou");
		loginUid = dbUtil.getCurrentUserId();
		Intent intent = getIntent();
		chatId = intent.getIntExtra("chatid", 0);
		// Without a "gid" extra the group is the user's stored "lastopenGID".
		groupId = intent.getIntExtra("gid", dbUtil.getUserInt(loginUid, "lastopenGID"));
		boolean viewInfoMode = intent.getBooleanExtra("FromMember", false);
		// The cast assumes the extra holds ContactInfo items; a missing extra becomes an empty
		// list, so later loops need no null check.
		newMembers = (ArrayList<ContactInfo>) intent.getSerializableExtra("regMemList");
		if (newMembers == null) {
			newMembers = new ArrayList<ContactInfo>();
		}
		// A chat id of 0 or less starts with an empty name; the member lookup below still runs for
		// that id.
		groupName = chatId > 0 ? dbUtil.getChatString(loginUid, chatId, "chatname") : "";
		nameEdit = (EditText) findViewById(R.id.add_group_name);
		nameEdit.setText(groupName);
		nameEdit.setEnabled(!viewInfoMode);
		List<String> names = new ArrayList<String>();
		for (int memberUid : dbUtil.getChatMemberIds(loginUid, chatId)) {
			names.add(dbUtil.getChatMemberName(loginUid, chatId, memberUid));
		}
		for (ContactInfo c : newMembers) {
			// Picked members follow the existing ones, each marked with a "new" suffix.
			names.add(c.name + "（新）");
		}
		((ListView) findViewById(R.id.add_group_members)).setAdapter(
				new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		View add = findViewById(R.id.add_group_add), confirm = findViewById(R.id.add_group_confirm),
				delete = findViewById(R.id.add_group_delete);
		// View-only mode hides add and confirm; delete depends only on an existing chat, so it
		// also shows in view-only mode.
		add.setVisibility(viewInfoMode ? View.GONE : View.VISIBLE);
		confirm.setVisibility(viewInfoMode ? View.GONE : View.VISIBLE);
		delete.setVisibility(chatId > 0 ? View.VISIBLE : View.GONE);
		add.setOnClickListener(this);
		confirm.setOnClickListener(this);
		delete.setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.add_group_add) {
			Intent intent = new Intent(this, AddChatMemAct.class);
			intent.putExtra("chatid", chatId);
			intent.putExtra("gid", groupId);
			startActivity(intent);
			finish();
		} else if (v.getId() == R.id.add_group_confirm) {
			groupName = nameEdit.getText().toString().trim();
			// A new chat needs at least one picked member, while an existing chat can be saved
			// with only a rename.
			if (chatId == 0 && newMembers.isEmpty()) {
				Toast.makeText(this, "请添加群成员", Toast.LENGTH_SHORT).show();
				return;
			}
			progressDialog = DialogUtils.createLoadingDialog(this, "正在提交...");
			progressDialog.show();
			// A chat id of 0 means create; any other id means update.
			request(chatId == 0 ? "onUserChatCreate" : "onUserChatUpdate");
		} else {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("确定删除并退出该群聊吗？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteDialog = DialogUtils.createLoadingDialog(AddGroupMember.this, "正在退出...");
							deleteDialog.show();
							request("onUserChatQuit");
						}
					}).setNegativeButton("否", null).show();
		}
	}

	/**
	 * Sends the group's name and new members (create / update) or the leave request (quit) and answers the
	 * handler: 0 done, 5 / 6 a group of the same members existed (obj = its creator), 3 left; 2 / 4 failed.
	 */
	private void request(final String name) {
		// quit selects failure code 4 instead of 2, and success code 3 without saving a chat.
		final boolean quit = name.equals("onUserChatQuit");
		// Every endpoint gets the same parameters, name and members included; type=2 matches the
		// chat type saved below.
		final StringBuilder url = new StringBuilder("https://www.chat-service.example/apiV2/" + name + ".php?eid="
				+ AppConfig.eid + "&uid=" + loginUid + "&token=" + dbUtil.getUserValue(loginUid, "token") + "&chatid="
				+ chatId + "&gid=" + groupId + "&type=2&chatname=" + URLEncoder.encode(groupName));
		for (ContactInfo c : newMembers) {
			// One uid_array[] entry per new member, e.g. uids 7 and 9 give
			// "&uid_array[]=7&uid_array[]=9".
			url.append("&uid_array[]=").append(c.uid);
		}
		new Thread() {
			@Override
			public void run() {
				// Starts as the failure case with a network text, so any exception sends it
				// unchanged.
				Message msg = handler.obtainMessage(quit ? 4 : 2, "网络异常");
				try {
					JSONObject json = HttpRequestUtils.getJson(AddGroupMember.this, url.toString());
					// Only an explicit false state counts as failure, replacing the text with the
					// server's error, or an empty string when absent; a response without "state"
					// counts as success.
					if (json.has("state") && !json.getBoolean("state")) {
						msg.obj = json.optString("error");
					} else if (quit) {
						msg.what = 3;
					} else {
						JSONObject chat = json.getJSONObject("chat");
						// Written from the worker thread with the server's values, so a newly
						// created chat now carries its real id and name.
						chatId = chat.getInt("chatid");
						groupName = chat.getString("chatname");
						// The response's single update_time fills both time arguments.
						dbUtil.saveChat(loginUid, chatId, 2, chat.getInt("gid"), chat.getInt("create_uid"), 0,
								json.getLong("update_time"), json.getLong("update_time"), groupName,
								chat.getString("avatar"));
						String creator = json.optString("exist_create_name", null);
						// optString returns null when "exist_create_name" is absent, giving 0;
						// otherwise e.g. create_uid 12 with loginUid 12 gives 5, and any other
						// creator gives 6.
						msg.what = creator == null ? 0 : chat.getInt("create_uid") == loginUid ? 5 : 6;
						msg.obj = creator;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent once after the try on every path, success or exception.
				handler.sendMessage(msg);
			}
		}.start();
	}

	void showConfirmDialog(String message, String buttonText, DialogInterface.OnClickListener listener) {
		// Not cancelable, so back does not dismiss it; only its single button closes it.
		new AlertDialog.Builder(this).setTitle("提示").setMessage(message).setCancelable(false)
				.setPositiveButton(buttonText, listener).show();
	}
}
