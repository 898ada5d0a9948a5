/*
 * Fills the inherited update list with every contact update of the current user, read row by row
 * from the database cursor. When there are none, it shows an empty hint instead. It reuses the
 * parent's fields (chatDb, listView, updateItems, adapter) and its click listeners, and does all
 * of this loading when the options menu is created.
 */
package com.selnevio.activity.msg;

import android.database.Cursor;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.selnevio.activity.R;
import com.selnevio.lib.model.UserUpdate;
import com.selnevio.lib.utils.adapter.UpdateListAdapter;
import com.selnevio.lib.utils.database.ContactDbHelper;

/**
 * 联系人更新列表：与供求列表相同的界面和操作，列出 msg_userupdate 的全部更新
 */
public class UserUpdateListActivity extends UserUpdateSupplyListActivity {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>联系人更新</font>"));
		chatDb = ContactDbHelper.getInstance(this, "chahaoyou");
		currentUid = chatDb.getCurrentUserId();
		listView = (ListView) findViewById(R.id.msg_userupdatelist);
		listView.setOnItemLongClickListener(new MsgItemLongClickListener(this));
		listView.setOnItemClickListener(new UserItemClickListener(this));
		emptyHint = (ImageView) findViewById(R.id.msg_userupdatelist_emptyhint);
		Cursor c = chatDb.queryContactUpdates(currentUid);
		while (c.moveToNext()) {
			// Each row becomes one UserUpdate, and the read, remark and sign columns become
			// booleans by comparing them with 1.
			UserUpdate update = new UserUpdate(this, currentUid, c.getInt(c.getColumnIndex("mid")), c.getInt(c.getColumnIndex("ufid")),
					c.getInt(c.getColumnIndex("gid")), c.getInt(c.getColumnIndex("flag_read")) == 1,
					c.getInt(c.getColumnIndex("flag_remark")) == 1, c.getInt(c.getColumnIndex("flag_sign")) == 1,
					c.getLong(c.getColumnIndex("updatetime")));
			// Relies on the flag columns following flag_innerPosition consecutively in the cursor,
			// one column per entry of update.flags.
			for (int i = 0; i < update.flags.length; i++) { // flag_innerPosition .. flag_classes
				update.flags[i] = c.getInt(c.getColumnIndex("flag_innerPosition") + i) == 1;
			}
			updateItems.add(update);
		}
		c.close();
		// The adapter is created only when at least one row was read; otherwise the list is hidden
		// and the hint is shown.
		if (updateItems.size() > 0) {
			adapter = new UpdateListAdapter(this, updateItems, chatDb, currentUid);
			listView.setAdapter(adapter);
		} else {
			listView.setVisibility(View.GONE);
			emptyHint.setVisibility(View.VISIBLE);
		}
		return true;
	}
}
