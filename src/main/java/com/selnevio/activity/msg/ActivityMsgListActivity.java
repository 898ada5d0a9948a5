/*
 * Lists organisation activity messages from the local database and keeps them in step with the
 * server. onCreate wires the click, long-press and sync listeners and, when the network is
 * available, starts MsgSyncTask, which reloads the list when it ends. onResume reloads from the
 * database each time the screen returns. onConfirm deletes the row at selectedPosition and
 * reloads. Back and home both go through goBack, which opens MainActivity on page 2 and finishes
 * this screen. onStop asks the message category fragment, if an instance exists, to refresh.
 */
package com.selnevio.activity.msg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.activity.contacts.list.MainActivity;
import com.selnevio.activity.fragment.MsgCatListFragment;
import com.selnevio.lib.model.MsgListItem;
import com.selnevio.lib.utils.adapter.NewsListAdapter;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.HttpRequestUtils;
import com.selnevio.lib.utils.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织活动列表
 */
public class ActivityMsgListActivity extends SherlockActivity {
	Context context = this;
	ContactDbHelper db;
	int uid;
	List msgList = new ArrayList();
	NewsListAdapter adapter;
	ListView listView;
	View emptyHint;
	/**
	 * onConfirm deletes the msgList entry at this index, so it must point at a current row
	 * whenever onConfirm runs.
	 */
	int selectedPosition;
	int clickedPosition;

	/** msg_activity rows as list items. */
	static List readItems(Cursor c) {
		List items = new ArrayList();
		// readItems consumes the cursor from its current position to the end and then closes it,
		// so callers must not touch it afterwards. A flag column equal to 1 becomes true and any
		// other value false. CustomNewsListActivity builds its list with this same method.
		while (c.moveToNext()) {
			items.add(new MsgListItem(c.getInt(c.getColumnIndex("aid")), c.getInt(c.getColumnIndex("mid")),
					c.getInt(c.getColumnIndex("gid")), c.getString(c.getColumnIndex("image_url")),
					c.getString(c.getColumnIndex("title")), c.getString(c.getColumnIndex("content")),
					c.getInt(c.getColumnIndex("flag_read")) == 1, c.getString(c.getColumnIndex("url")),
					c.getInt(c.getColumnIndex("flag_signup")) == 1, c.getInt(c.getColumnIndex("need_execute_flag")) == 1));
		}
		c.close();
		return items;
	}

	final void loadList() {
		// Each load builds a fresh list and a fresh adapter, so the positions later used by
		// markRead and onConfirm refer to the newest rows. An empty result shows the hint view.
		msgList = readItems(db.queryActivityMsgs(uid));
		adapter = new NewsListAdapter(this, msgList);
		listView.setAdapter(adapter);
		emptyHint.setVisibility(msgList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	final void markRead(int position) {
		adapter.markRead(position);
	}

	final void markPreviousRead(int position) {
		adapter.markPreviousRead(position);
	}

	final void deleteItem(int position) {
		new AlertDialog.Builder(this).setTitle("确定删除该活动吗？")
				.setPositiveButton("确定", new MsgListConfirmClickListener(this)).setNegativeButton("取消", null).show();
	}

	final void onConfirm() {
		db.deleteActivityMsg(((MsgListItem) msgList.get(selectedPosition)).getAid());
		loadList();
	}

	private void goBack() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("default_page", 2);
		startActivity(intent);
		overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
		// Finishing after starting MainActivity keeps this screen off the back stack.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.msg_activitylist);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>组织活动</font>"));
		if (!ResourceUtils.setHomeIcon(this, R.drawable.icon_pre)) {
			getSupportActionBar().setIcon(R.drawable.icon_pre);
		}
		db = ContactDbHelper.getInstance(this, "chahaoyou");
		uid = db.getCurrentUserId();
		listView = (ListView) findViewById(R.id.msg_activitylist);
		emptyHint = findViewById(R.id.msg_activitylist_emptyhint);
		listView.setOnItemClickListener(new MsgListItemClickListener(this));
		listView.setOnItemLongClickListener(new MsgListItemLongClickListener(this));
		View syncButton = findViewById(R.id.msg_activitylist_sync);
		syncButton.setOnClickListener(new MsgListSyncClickListener(this));
		// Without a network no sync runs, but onResume still shows the stored rows.
		if (HttpRequestUtils.isNetworkAvailable(this)) {
			new MsgSyncTask(this).execute(new String[] { "" });
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadList();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			goBack();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStop() {
		if (MsgCatListFragment.instance != null) {
			MsgCatListFragment.instance.refresh();
		}
		super.onStop();
	}
}
