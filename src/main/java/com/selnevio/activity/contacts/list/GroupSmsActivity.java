/*
 * Builds an expandable list of an organisation's phone numbers, one row per value of the
 * organisation's group-by field, and sends one text to the numbers collected in the recipients
 * group. onCreate reads the group id from the intent and queries members through ContactDbHelper.
 * It buckets each non-empty phone_1 under its field value, then hands the titles, the number lists
 * and the recipients group to CheckableGroupAdapter. The send button calls send, which reads the
 * chosen numbers back from recipients.
 */
package com.selnevio.activity.contacts.list;

import android.database.Cursor;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.lib.model.ContactEntry2;
import com.selnevio.lib.model.ContactGroup;
import com.selnevio.lib.utils.adapter.CheckableGroupAdapter;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ResourceUtils;
import com.selnevio.lib.utils.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 群发短信：组织成员按分组字段列出，勾选号码后用手机短信发送 */
public class GroupSmsActivity extends SherlockActivity {
	CheckableGroupAdapter adapter;
	/**
	 * The only section given to the adapter; send reads its child values, so it has to stay the
	 * same object the adapter holds.
	 */
	ContactGroup recipients = new ContactGroup("sms");
	EditText textEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.group_sms);
		ResourceUtils.setupActionBar(this, true, "群发短信", R.drawable.icon_pre);
		ContactDbHelper db = ContactDbHelper.getInstance(this, "chahaoyou");
		// gid is 0 when the intent carries no groupId extra.
		int uid = db.getCurrentUserId(), gid = getIntent().getIntExtra("groupId", 0);
		// An empty result means no group-by field: the query then orders by name and every member
		// falls under the single all-members title.
		String field = db.getGroupByField(gid, uid);
		// One group row per value of the organisation's sort field (or one for all), holding its members' numbers.
		Map<String, List<String>> numbers = new LinkedHashMap<String, List<String>>();
		Cursor c = db.queryGroupMembers(uid, gid, field.length() == 0 ? "name" : field, true);
		while (c.moveToNext()) {
			String title = field.length() == 0 ? "全部成员" : c.getString(c.getColumnIndex(field));
			String phone = c.getString(c.getColumnIndex("phone_1"));
			// Members with an empty value for the field share one fallback row instead of each
			// getting a blank title.
			title = StringUtils.isEmpty(title) ? "未填" : title;
			// Members without phone_1 are skipped, so a title whose members all lack a number gets
			// no row at all.
			if (!StringUtils.isEmpty(phone)) {
				if (!numbers.containsKey(title)) {
					numbers.put(title, new ArrayList<String>());
				}
				numbers.get(title).add(phone);
			}
		}
		c.close();
		List<ContactEntry2> groups = new ArrayList<ContactEntry2>();
		// The LinkedHashMap keeps titles in first-seen order, so this list and numbers.values()
		// below line up index for index; a title with 2 numbers shows as "title [2]".
		for (String title : numbers.keySet()) {
			groups.add(new ContactEntry2(title + " [" + numbers.get(title).size() + "]", 0));
		}
		List<ContactGroup> sections = new ArrayList<ContactGroup>();
		sections.add(recipients);
		adapter = new CheckableGroupAdapter(this, groups, new ArrayList<List<String>>(numbers.values()), sections);
		((ExpandableListView) findViewById(R.id.group_sms_list)).setAdapter(adapter);
		textEdit = (EditText) findViewById(R.id.group_sms_text);
		findViewById(R.id.group_sms_send).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send();
			}
		});
	}

	/** Sends the text to every ticked number, then closes with RESULT_OK. */
	void send() {
		// Trimmed, so text made only of spaces counts as empty.
		String text = textEdit.getText().toString().trim();
		// Recipients are checked before the text, so with neither set only the select-contacts
		// toast shows.
		if (recipients.getChildValues().isEmpty()) {
			Toast.makeText(this, "请选择联系人", Toast.LENGTH_SHORT).show();
		} else if (text.length() == 0) {
			Toast.makeText(this, "请输入短信内容", Toast.LENGTH_SHORT).show();
		} else {
			SmsManager sms = SmsManager.getDefault();
			// One sendTextMessage call per chosen number with null sent and delivery intents, so
			// the toast counts numbers handed to SmsManager, not confirmed deliveries.
			for (String number : recipients.getChildValues()) {
				sms.sendTextMessage(StringUtils.getKey(number), null, text, null, null);
			}
			Toast.makeText(this, "已发送" + recipients.getChildValues().size() + "条短信", Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
