/*
 * Lists the members of one organisation, minus the current user, in a multiple-choice list.
 * onCreate builds members and the shown names in one pass over the contacts query, so list
 * position i is members[i]; onClick relies on that. Either button rebuilds selectedList from the
 * ticked rows, then calls the subclass's onMembersConfirmed or onSendMessage.
 */
package com.selnevio.lib.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.selnevio.activity.R;
import com.selnevio.lib.model.ContactInfo;
import com.selnevio.lib.utils.database.ContactDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks members of the organisation (extra "gid") for a chat (extra "chatid"): "确定" hands the picked ones on,
 * "短信邀请" the phone numbers of the picked ones who have not registered.
 */
public abstract class AddMemberListActivity extends SherlockActivity implements View.OnClickListener {
	/**
	 * Refilled on each click with the ticked ContactInfo objects in list order, for subclasses to
	 * read in the callbacks.
	 */
	protected ArrayList selectedList = new ArrayList();
	protected int chatId, groupId;
	private final List<ContactInfo> members = new ArrayList<ContactInfo>();
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_member_list);
		// A missing extra gives 0.
		chatId = getIntent().getIntExtra("chatid", 0);
		groupId = getIntent().getIntExtra("gid", 0);
		ContactDbHelper db = ContactDbHelper.getInstance(this, "chahaoyou");
		int uid = db.getCurrentUserId();
		members.clear();
		List<String> names = new ArrayList<String>();
		Cursor cursor = db.queryContacts(uid);
		while (cursor.moveToNext()) {
			ContactInfo c = new ContactInfo(cursor.getInt(cursor.getColumnIndex("ufid")),
					cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("phone_1")),
					cursor.getInt(cursor.getColumnIndex("uid")), cursor.getString(cursor.getColumnIndex("avatar")));
			// A uid of 0 or less marks a member who has not registered; such a name gets a suffix.
			if (cursor.getInt(cursor.getColumnIndex("gid")) == groupId && c.uid != uid) {
				members.add(c);
				names.add(c.uid > 0 ? c.name : c.name + "（未注册）");
			}
		}
		cursor.close();
		listView = (ListView) findViewById(R.id.add_member_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		findViewById(R.id.add_member_ok).setOnClickListener(this);
		findViewById(R.id.add_member_sms).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Cleared first so a second click does not add the same members twice.
		selectedList.clear();
		ArrayList<String> phones = new ArrayList<String>();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < members.size(); i++) {
			if (checked.get(i)) {
				ContactInfo c = members.get(i);
				selectedList.add(c);
				// Only ticked members with uid <= 0 and a non-null phone give a number, so the
				// list can be empty.
				if (c.uid <= 0 && c.phone != null) {
					phones.add(c.phone);
				}
			}
		}
		// Any view other than the OK button counts as the SMS button.
		if (v.getId() == R.id.add_member_ok) {
			onMembersConfirmed();
		} else {
			onSendMessage(phones);
		}
	}

	public abstract void onMembersConfirmed();

	public abstract void onSendMessage(ArrayList phones);
}
