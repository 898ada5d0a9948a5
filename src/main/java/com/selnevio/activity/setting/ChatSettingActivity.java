/*
 * Lets the user change two per-chat switches, push notifications and message receiving. For group
 * chats it also offers a group info or member management button, and every chat gets a
 * clear-history button. onCreate reads the current user from the "chahaoyou" ContactDbHelper and
 * the chat id and type from the intent, then keeps the initial switch states in two fields.
 * Leaving through the home item or the back key calls saveSettings. That method finishes at once
 * when nothing changed or no network is available; otherwise it shows a progress dialog and starts
 * saveRunnable on a new thread. submitChatConfig reports back to the screen only through handler
 * messages.
 */
package com.selnevio.activity.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ApiPostClient;
import com.selnevio.lib.utils.utils.HttpRequestUtils;
import com.selnevio.lib.utils.utils.ResourceUtils;
import com.selnevio.lib.view.SlipSwitch;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

// 聊天设置代码。
public class ChatSettingActivity extends SherlockActivity {

	private final String tag = "ChatSettingActivity";  // Log tag.
	Context context = this;
	
	private LinearLayout userUpdateLayout = null;
	SlipSwitch userUpdateSwitch = null;
	/**
	 * Holds the switch state read from the database in onCreate; saveSettings compares it with the
	 * live switch to decide whether anything needs saving.
	 */
	private boolean notificationEnabled = false;
	private LinearLayout activityAllLayout = null;
	SlipSwitch activityAllSwitch = null;
	private TextView acceptMessageView = null;
	private boolean newsEnabled = false;
	
	/**
	 * Set only for group chats: true for plain members, false for group admins.
	 */
	boolean viewInfoMode = false;
	private Button groupInfoButton;
	private Button cleanMsgButton;
	
	ContactDbHelper dataStore;
	
	int userId;
	private int chatType;  // 1 = single chat
	int chatId;
	int groupId;
	
	/**
	 * Both switch containers get these params, so each is sized to the switch bitmap's width and
	 * height.
	 */
	private LinearLayout.LayoutParams layoutParams = null;
	private Bitmap switchBitmap = null;
	
	String chatName;
	
	ProgressDialog progressDialog = null;
	private final int resultNone = 0;
	private final int resultSuccess = 1;
	private final int resultNetworkError = 2;
	private final int resultError = 3;
	
	/**
	 * The handler and the runnable both take this activity in their constructors, so they exist
	 * before onCreate runs and read its fields later.
	 */
	Handler handler = new ChatSettingHandler(this);
	
	Runnable saveRunnable = new ChatSettingUpdateRunnable(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		
		setContentView(R.layout.chat_setting);
				
		// Bind header views.        
		ResourceUtils.setupActionBar(this, true, "聊天设置", R.drawable.icon_pre);
		
		dataStore = ContactDbHelper.getInstance(context, "chahaoyou");
    	userId = dataStore.getCurrentUserId();
    	
		// Bind main layout views.
		userUpdateLayout = (LinearLayout) findViewById(R.id.chat_setting_switch_userupdate_layout);
		userUpdateSwitch = (SlipSwitch) findViewById(R.id.chat_setting_switch_userupdate);
		
		activityAllLayout = (LinearLayout) findViewById(R.id.chat_setting_switch_activityall_layout);
		activityAllSwitch = (SlipSwitch) findViewById(R.id.chat_setting_switch_activityall);
		acceptMessageView = (TextView) findViewById(R.id.chat_setting_accept_message);
		
		groupInfoButton = (Button) findViewById(R.id.chat_setting_btn_group_info);
		
		cleanMsgButton = (Button) findViewById(R.id.chat_setting_btn_clean_msg);
		
		// decodeResource gives the natural pixel size of the switch image, and the container
		// layout params copy that size.
		switchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_switch);
		layoutParams = new LinearLayout.LayoutParams(
				switchBitmap.getWidth(), switchBitmap.getHeight());
		userUpdateLayout.setLayoutParams(layoutParams);
		activityAllLayout.setLayoutParams(layoutParams);
		
		// Init UI components.
		Intent intent = getIntent();
		// A missing "chatId" extra gives 0 and a missing "chatType" gives 1, so an intent without
		// extras is treated as a single chat.
		chatId = intent.getIntExtra("chatId", 0);
		chatType = intent.getIntExtra("chatType", 1);
		
		groupId = dataStore.getChatMemberInt(userId, chatId, "gid");
		
		// Any type other than 1 is handled as a group: the receive-switch label changes and the
		// group button becomes visible.
		if (chatType != 1) {  // 群设置
			acceptMessageView.setText("是否接收该群消息");  // 群消息接收开关
		
			groupInfoButton.setVisibility(View.VISIBLE);
			
	    	// Admins get the member management button; other members get a read-only info button
	    	// with a different listener.
	    	if (dataStore.isGroupAdmin(userId, chatId)) { 
	    		groupInfoButton.setText("管理群成员");
	    		viewInfoMode = false;
	    		
	    		// 群主设置按钮监听器
	    		groupInfoButton.setOnClickListener(new ChatSettingAddMemberListener(this));
	    	}
	    	else {  // 普通成员无群设置权限
	    		groupInfoButton.setText("查看群信息");
	    		viewInfoMode = true;
	    		groupInfoButton.setOnClickListener(new ChatSettingInviteListener(this));
	    	}
		}
		
		// 清空消息记录按钮监听器
		cleanMsgButton.setOnClickListener(new ChatSettingClickListener(this));

		notificationEnabled = dataStore.getChatFlag(userId, chatId, "no_push_flag") == 0;  // 0 = 接收推送
		newsEnabled = dataStore.getChatFlag(userId, chatId, "black_flag") == 0;  // 0 = 未拉黑
 		// The switches start from the stored flags, so a screen the user never touches compares
 		// equal in saveSettings and simply finishes.
 		userUpdateSwitch.setSwitchState(notificationEnabled);
 		activityAllSwitch.setSwitchState(newsEnabled);
 		
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		// The chat name is read again on every resume, so a rename made on another screen shows up
		// when the user returns.
		chatName = dataStore.getChatString(userId, chatId, "chatname");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
       switch (item.getItemId()) {
           case android.R.id.home: this.saveSettings();
       }      
       return super.onOptionsItemSelected(item);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, @SuppressWarnings("deprecation") KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
        	// Save settings before finish.
        	this.saveSettings();
        	}
		return true;
	}
	
	private void saveSettings() {
		// Save settings of declarations 
    	// and activity notifications into database
		// and server.
		
		// Check changes.
		if (this.notificationEnabled != userUpdateSwitch.getSwitchState() || 
				this.newsEnabled != activityAllSwitch.getSwitchState()) {
			// With no network the changes are dropped and the screen just closes, and nothing is
			// written locally.
			if (HttpRequestUtils.isNetworkAvailable(context)) {
				progressDialog = ProgressDialog.show(context, "正在保存", "正在提交保存，请稍候...");
				// The request runs off the main thread, and the progress dialog stays up until the
				// handler reacts to the result.
				new Thread(saveRunnable).start();
			}
			else {
				finish();
			}
		}
    	else {
    		finish();
    	}
	}
	
	// Sends the switch states to the server and stores them locally on success.
	static void submitChatConfig(ChatSettingActivity activity) {
		// no_push_flag is 0 when the first switch is on, and black_flag is 1 when the second
		// switch is off. For example, with the first switch off and the second on, the result is
		// no_push_flag=1 and black_flag=0.
		int blackFlag = 0;
		int noPushFlag;
		if (activity.userUpdateSwitch.getSwitchState()) {
			noPushFlag = 0;
		}
		else {
			noPushFlag = 1;
		}
		if (!activity.activityAllSwitch.getSwitchState()) {
			blackFlag = 1;
		}
		// The GET URL is built on every call but used only when AppConfig.usePostApi is false; the
		// POST branch sends the same values as strings inside a single JSON "data" field.
		String url = "https://www.groupbook.example/apiV2/onUserChatConfig.php?uid=" + activity.userId + "&token="
				+ activity.dataStore.getUserValue(activity.userId, "token") + "&chatid=" + activity.chatId
				+ "&no_push_flag=" + noPushFlag + "&black_flag=" + blackFlag + "&eid=" + AppConfig.eid;
		List params = null;
		if (AppConfig.usePostApi) {
			params = new ArrayList<BasicNameValuePair>();
			JSONObject data = new JSONObject();
			try {
				data.put("action", "tLvHRsoswAYY3S4e");
				data.put("eid", String.valueOf(AppConfig.eid));
				data.put("uid", String.valueOf(activity.userId));
				data.put("token", activity.dataStore.getUserValue(activity.userId, "token"));
				data.put("chatid", String.valueOf(activity.chatId));
				data.put("no_push_flag", String.valueOf(noPushFlag));
				data.put("black_flag", String.valueOf(blackFlag));
				params.add(new BasicNameValuePair("data", data.toString()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			JSONObject result;
			if (AppConfig.usePostApi) {
				result = ApiPostClient.post("https://www.groupbook.example/apiV2/api.php", params, activity.context);
			}
			else {
				result = HttpRequestUtils.getJson(activity.context, url);
			}
			// The local database is updated only after the server reports success, and message 0
			// follows.
			if (result.has("state") && result.getBoolean("state")) {
				activity.dataStore.updateChatConfig(activity.userId, activity.chatId, noPushFlag, blackFlag);
				activity.handler.sendEmptyMessage(0);
			}
			else if (!result.getBoolean("state")) {
				// Message 3 carries the server's "error" text in obj, or an empty string when that
				// field is absent.
				Message message = new Message();
				message.obj = result.optString("error");
				message.what = 3;
				activity.handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception during the request or the reading of the reply is reported as message
			// 1.
			activity.handler.sendEmptyMessage(1);
		}
	}
	
	// Asks the user to confirm clearing the chat history.
	static void showClearRecordDialog(ChatSettingActivity activity) {
		// Only the "是" button has a listener, so "否" just closes the dialog.
		new AlertDialog.Builder(activity).setTitle("提示")
				.setMessage("确定要清空该会话记录吗？")
				.setPositiveButton("是", new ConfirmChatActionListener(activity))
				.setNegativeButton("否", null).create().show();
	}
}
