/*
 * Detail screen for one public-group contact. The contact is loaded from the local database by the
 * pgfid and pgid Intent extras and marked with state 3 and the current time in seconds. The name
 * and column labels live in the action bar's custom view built in onCreateOptionsMenu, while the
 * phone label comes from the layout. The phone and SMS buttons get DialPublicClickListener and
 * DetailSmsClickListener, and DetailSmsClickListener reads the package-private contact.
 */
package com.selnevio.activity.contacts.detail;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.lib.model.PublicGroupInfo;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ResourceUtils;
import com.umeng.analytics.MobclickAgent;

public class DetailPublicActivity extends SherlockActivity {

	/**
	 * Not null once onCreate has run: a missing database row yields an entry with empty name,
	 * phone and column.
	 */
	PublicGroupInfo contact = null;
	private TextView nameView;
	private TextView phoneView;
	private TextView columnView;
	private ImageButton phoneButton;
	private ImageButton smsButton;
	private ContactDbHelper dbHelper = null;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.pushin_fromleft,
				R.anim.pushout_toright);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置主题
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.detail_publicgroup);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getBaseContext().getResources()
				.getDrawable(R.drawable.bg_actionbar));
		actionBar.setDisplayHomeAsUpEnabled(true);
		if (!ResourceUtils.setHomeIcon(
				this, R.drawable.icon_pre)) {
			actionBar.setIcon(R.drawable.icon_pre);
		}

		// 获取数据库
		dbHelper = ContactDbHelper.getInstance(this,
				"chahaoyou");

		// 从intent中获取联系人信息
		Intent intent = this.getIntent();
		// Both extras default to 0 when absent.
		int pgfid = intent.getIntExtra("pgfid", 0);
		int pgid = intent.getIntExtra("pgid", 0);
		// 获取联系人信息
		Cursor cursor = dbHelper.queryPublicGroupContact(dbHelper.getCurrentUserId(), pgfid);
		// moveToNext on a fresh cursor moves to its first row; only that row is read.
		if (cursor.moveToNext()) {
			contact = new PublicGroupInfo(pgfid, pgid, cursor.getString(cursor
					.getColumnIndex("name")), cursor.getString(cursor
					.getColumnIndex("phone")), cursor.getString(cursor
					.getColumnIndex("groupby")));
		} else {
			contact = new PublicGroupInfo(pgfid, pgid, "", "", "");
		}
		cursor.close();

		dbHelper.updateContactState(dbHelper.getCurrentUserId(), contact.pgfid,
				contact.pgid, 3, System.currentTimeMillis() / 1000L);

		// 显示联系人姓名
		if (nameView != null) {
			// nameView and columnView belong to the action bar view that onCreateOptionsMenu
			// builds. If that method runs after this one, they are still null here and that method
			// sets the text instead.
			nameView.setText(contact.name);
		}
		phoneView = (TextView) findViewById(R.id.detail_publicgroup_phone);
		phoneView.setText(contact.phone);
		if (columnView != null) {
			columnView.setText(contact.column);
		}
		// 获取电话、短信按键并设置监听器
		phoneButton = (ImageButton) findViewById(R.id.detail_publicgroup_phoneButton);
		phoneButton.setOnClickListener(new DialPublicClickListener(DetailPublicActivity.this));
		smsButton = (ImageButton) findViewById(R.id.detail_publicgroup_smsButton);
		smsButton.setOnClickListener(new DetailSmsClickListener(DetailPublicActivity.this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The action view of detail_public_menu_content holds the name and column labels; this is
		// the only place they are assigned.
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.detail_public, menu);
		MenuItem actionItem = menu.findItem(R.id.detail_public_menu_content);
		nameView = (TextView) actionItem.getActionView().findViewById(
				R.id.detail_public_ab_name);
		// contact is null only if the menu is built before onCreate has loaded it.
		if (contact != null) {
			nameView.setText(contact.name);
		}
		columnView = (TextView) actionItem.getActionView().findViewById(
				R.id.detail_public_ab_column);
		if (contact != null) {
			columnView.setText(contact.column);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * ActionBar事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home/up button behaves like Back, with the same slide animation.
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent pause and resume are paired across these two callbacks.
		MobclickAgent.onPause(DetailPublicActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(DetailPublicActivity.this);
	}
}
