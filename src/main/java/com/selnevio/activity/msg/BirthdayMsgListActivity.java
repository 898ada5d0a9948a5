/*
 * Lists the rows that queryBirthdays returns for the current user. It binds the name and birthday
 * columns to the two text lines of a platform list item and opens a member's detail screen on tap.
 * The adapter is made with flags 0, so it registers no content observer and does not requery by
 * itself.
 */
package com.selnevio.activity.msg;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.activity.contacts.detail.DetailActivity;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ActivityUtils;
import com.selnevio.lib.utils.utils.ResourceUtils;

/**
 * 生日提醒：一周内过生日的组织成员，点击查看成员资料
 */
public class BirthdayMsgListActivity extends SherlockActivity implements AdapterView.OnItemClickListener {
	private ContactDbHelper db;
	private int uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.msg_birthdaylist);
		ResourceUtils.setupActionBar(this, true, "生日提醒", R.drawable.icon_pre);
		db = ContactDbHelper.getInstance(this, "chahaoyou");
		uid = db.getCurrentUserId();
		ListView listView = (ListView) findViewById(R.id.msg_birthdaylist);
		Cursor cursor = db.queryBirthdays(uid);
		// SimpleCursorAdapter requires an _id column; that value is the id that onItemClick
		// receives.
		listView.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
				new String[] { "name", "birthday" }, new int[] { android.R.id.text1, android.R.id.text2 }, 0));
		listView.setEmptyView(findViewById(R.id.msg_birthdaylist_empty));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor c = (Cursor) parent.getItemAtPosition(position);
		// The row id is cast to int and used as the friend id, and gid is read from the same
		// cursor row. The values -1, false, a 16-element all-false array and 2 are passed to
		// openContactDetail as they stand.
		ActivityUtils.openContactDetail(this, -1, uid, (int) id, c.getInt(c.getColumnIndex("gid")), db, false, new boolean[16], 2,
				DetailActivity.class);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
