/*
 * Shows the members of a chat so the user can pick whom a reply is addressed to. onCreate
 * registers the screen in the app-wide activity list and wires item clicks to
 * AtMemberClickListener. It reads the login user and chat ids from the launching intent, then
 * starts AtMemberLoadTask, which receives this activity, to fill the list in the background. The
 * action-bar home button closes the screen.
 */
package com.selnevio.activity.contacts.chat;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.lib.utils.adapter.MemberAdapter;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ResourceUtils;

import java.util.ArrayList;

/** 选择接收回复成员列表类
 * */
public class AtFunctionActivity extends SherlockActivity {
	private final String tag = AtFunctionActivity.class.getSimpleName();
	Context context = AtFunctionActivity.this;
	int loginUid;
	ListView listView = null;
	ArrayList memberList;
	ContactDbHelper dbUtil = null;
	int chatId;
	MemberAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_at_function);
		ResourceUtils.setupActionBar(this, true, "选择回复的人",
				R.drawable.icon_pre);
		dbUtil = ContactDbHelper.getInstance(this,
				"chahaoyou");
		listView = (ListView) findViewById(R.id.activity_at_function_listview);
		listView.setOnItemClickListener(new AtMemberClickListener(this));
		// Both integer extras "loginUid" and "chatId" must be present; unboxing a missing one
		// throws. They are read before the load task is created.
		loginUid = (Integer) getIntent().getExtras().get("loginUid");
		chatId = (Integer) getIntent().getExtras().get("chatId");
		AtMemberLoadTask task=new AtMemberLoadTask(this);
		task.execute(new String[]{""});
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
		  // After finishing on home, the result still comes from the superclass.
		  return super.onOptionsItemSelected(item);
	}
}
