/*
 * Shows pending join requests to an administrator through an adapter kept in a static field.
 * onCreate binds the list with its empty view, then runs ListLoadTask.sync on a background thread.
 * Only when the sync succeeds does it tell the adapter, on the UI thread, to redraw. The ignore
 * button sets ignoreAll and calls deal(-1, 3). The reject and accept callbacks act on the
 * positions stored in ExitApplication.
 */
package com.selnevio.activity.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.contacts.ui.ApplyJoinMsgAdapter;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.OnRejectListener;
import com.selnevio.lib.utils.utils.ResourceUtils;
import com.selnevio.listener.OnAcceptListener;

/** 管理员操作：组织的加入申请，同意、拒绝或全部忽略 */
public class ApplyJoinMsgListAct extends SherlockActivity {
	public static ApplyJoinMsgAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.apply_join_list);
		ResourceUtils.setupActionBar(this, true, "管理员操作", R.drawable.icon_pre);
		adapter = new ApplyJoinMsgAdapter(this);
		ListView list = (ListView) findViewById(R.id.apply_join_list);
		list.setEmptyView(findViewById(R.id.apply_join_empty));
		list.setAdapter(adapter);
		findViewById(R.id.apply_join_ignore).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With no rows nothing happens, so ignoreAll is set and deal is called only when
				// at least one row exists.
				if (adapter.getCount() > 0) {
					adapter.ignoreAll = true;
					adapter.deal(-1, 3);
				}
			}
		});
		final ContactDbHelper db = ContactDbHelper.getInstance(this, "chahaoyou");
		new Thread(new Runnable() {
			public void run() {
				if (ListLoadTask.sync(ApplyJoinMsgListAct.this, db, db.getCurrentUserId())) {
					runOnUiThread(new Runnable() {
						public void run() {
							adapter.notifyDataSetChanged();
						}
					});
				}
			}
		}).start();
	}

	public void afterReject(OnRejectListener listener) {
		// The listener runs first; only then is the stored row passed to deal with action 2.
		listener.onReject();
		adapter.deal(ExitApplication.rejectPosition, 2);
	}

	public void afterAccept(OnAcceptListener listener) {
		listener.onAccept();
		adapter.openEditor(ExitApplication.acceptPosition);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
