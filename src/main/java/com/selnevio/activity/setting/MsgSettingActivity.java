/*
 * Message settings screen. Three switches are loaded from the database in onCreate, and the
 * per-organisation list is built by the handler once a background runnable posts to it. Each
 * organisation row starts enabled or disabled according to the master activity switch, which
 * SwitchChangeListener watches. Leaving the screen starts MsgSettingRefreshRunnable on a worker
 * thread. saveSettings writes every switch state back as user fields and per-group flags.
 */
package com.selnevio.activity.setting;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.lib.model.MessageItem;
import com.selnevio.lib.utils.adapter.SwitchAdapter;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ResourceUtils;
import com.selnevio.lib.view.SlipSwitch;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息设置：联系人更新提醒、生日提醒、组织活动（总开关及每个组织一个开关），离开时保存
 */
public class MsgSettingActivity extends SherlockActivity {
	ContactDbHelper db;
	int uid;
	SlipSwitch userUpdateSwitch, birthdaySwitch;
	/** The master switch of organisation activities. */
	SlipSwitch activitySwitch;
	SwitchAdapter settingAdapter;
	/**
	 * Holds one item per organisation; if a save runs before the handler has filled it, no
	 * per-organisation flag is written.
	 */
	List<MessageItem> items = new ArrayList<MessageItem>();
	private ListView listView;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// The Handler is created on the main thread, so this code runs there and may set the
			// list adapter.
			Cursor c = db.queryGroups(uid);
			while (c.moveToNext()) {
				MessageItem item = new MessageItem(c.getInt(c.getColumnIndex("gid")), c.getString(c.getColumnIndex("gname")),
						c.getInt(c.getColumnIndex("flag_msg_activity")) == 1, c.getInt(c.getColumnIndex("flag_msg_activity_last")) == 1);
				// While the master switch is off, every organisation row is shown disabled.
				item.setEnabled(activitySwitch.getSwitchState());
				items.add(item);
			}
			c.close();
			settingAdapter = new SwitchAdapter(MsgSettingActivity.this, items, db, uid,
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			listView.setAdapter(settingAdapter);
		}
	};

	/** Writes every switch to the database (run on a worker thread). */
	final void saveSettings() {
		// User fields take the states as the strings "1" and "0", while per-group flags go through
		// updateFlag as the integers 1 and 0.
		db.putUserField(uid, "flag_msg_userupdate", userUpdateSwitch.getSwitchState() ? "1" : "0");
		db.putUserField(uid, "flag_msg_birthday", birthdaySwitch.getSwitchState() ? "1" : "0");
		for (MessageItem item : items) {
			db.updateFlag(uid, item.getId(), "flag_msg_activity", item.isChecked() ? 1 : 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.msg_setting);
		ResourceUtils.setupActionBar(this, true, "消息设置", R.drawable.icon_pre);
		db = ContactDbHelper.getInstance(this, "chahaoyou");
		uid = db.getCurrentUserId();
		userUpdateSwitch = (SlipSwitch) findViewById(R.id.msg_setting_userupdate);
		birthdaySwitch = (SlipSwitch) findViewById(R.id.msg_setting_birthday);
		activitySwitch = (SlipSwitch) findViewById(R.id.msg_setting_activity);
		listView = (ListView) findViewById(R.id.msg_setting_list);
		userUpdateSwitch.setSwitchState(db.isContactUpdateOn(uid));
		birthdaySwitch.setSwitchState(db.isBirthdayOn(uid));
		activitySwitch.setSwitchState(db.isOrgActivityOn());
		activitySwitch.setOnToggleListener(new SwitchChangeListener(this));
		// the group list is filled once the screen is up
		new Thread(new DelayedMessageRunnable(this)).start();
	}

	@Override
	public void onBackPressed() {
		// The runnable is started before the normal back handling finishes the screen, so its work
		// does not hold up leaving.
		new Thread(new MsgSettingRefreshRunnable(this)).start();
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Home goes through onBackPressed, so the same background runnable starts as with the
			// back key.
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
