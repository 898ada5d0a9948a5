/*
 * Screen for inviting people to install the client. onCreate builds the view, wires the send
 * button to InviteSendClickListener and reads the current user id. onResume re-reads the extras
 * "gid", "chatid", "phoneList", "selectedList" and "from", and shows how many phone numbers will
 * be invited. It then pre-fills an editable invitation text: from == 1 gives a group-chat text
 * naming the user and the group, and any other value (default 2) gives a generic text.
 */
package com.selnevio.activity.contacts.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.R;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ResourceUtils;

import java.util.ArrayList;

/** 邀请消息发送类
 *
 * 可以看到所要邀请的用户数。可编辑所要发送的邀请内容
 * */
public class SendMessageActivity extends SherlockActivity {
	Context context = this;
	EditText messageEdit;
	ArrayList phoneList;
	private Button sendButton;
	private TextView infoText;
	private ContactDbHelper dbUtil;
	ArrayList selectedList;
	ArrayList invitees;
	private String userName;
	private String groupName;
	int groupId;
	private int loginUid;
	int chatId;
	private Intent intent;
	private int source;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it applies when the window is built.
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_message_layout);
		ResourceUtils.setupActionBar(this, true, "邀请用户",
				R.drawable.icon_pre);
		sendButton = (Button) findViewById(R.id.activity_send_message_button);
		sendButton.setOnClickListener(new InviteSendClickListener(this));
		messageEdit = (EditText) findViewById(R.id.activity_send_message_edit);
		infoText = (TextView) findViewById(R.id.activity_send_message_text);
		dbUtil = ContactDbHelper.getInstance(this,
				"chahaoyou");
		// loginUid is read once here; onResume, which always runs after onCreate, uses it to look
		// up the group name.
		loginUid = dbUtil.getCurrentUserId();
	}
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		  switch (item.getItemId()) {
			  case android.R.id.home:
				   finish();
				   break;
			  default:
				   break;
		  }
		  return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Extras are read on every resume, and invitees is recreated empty each time the screen
		// comes back.
		intent = getIntent();
		groupId = intent.getIntExtra("gid", 0);
		chatId = intent.getIntExtra("chatid", 0);
		invitees = new ArrayList();
		phoneList = (ArrayList) intent.getSerializableExtra("phoneList");
		selectedList = (ArrayList) intent.getSerializableExtra("selectedList");
		source = intent.getIntExtra("from", 2);
		// The "phoneList" extra must be present, because its size is read without a null check.
		infoText.setText("您将邀请" + phoneList.size() + "人安装示例客户端");
		userName = dbUtil.getCurrentUserName();
		// A missing "gid" gives group id 0 for this lookup.
		groupName = dbUtil.getGroupName(loginUid, groupId);
		if(source==1)
		{
			messageEdit.setText(userName + "在" + groupName
					+ "向您发起一个群会话，快去看看吧，下载地址：http://www.app.example/d.php");
		}
		else
			messageEdit.setText("您的好友邀请您安装示例客户端，下载地址： http://www.app.example/d.php");
	}
}
