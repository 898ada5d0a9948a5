/*
 * Shows up to 20 recent updates read from the local ContactDbHelper database: contact updates
 * first, then supply updates. A search box rebuilds the list from contacts whose sign or remark
 * contains the typed text. The list is filled in onCreateOptionsMenu rather than onCreate, so the
 * views stay empty until the action-bar menu is built. The package-visible methods share the
 * updateItems, adapter and selectedPosition fields. Leaving through back or home calls
 * markUpdatesRead for the current user and starts MainActivity.
 */
package com.selnevio.activity.msg;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.activity.contacts.list.MainActivity;
import com.selnevio.activity.fragment.MsgCatListFragment;
import com.selnevio.lib.model.ContactInfo2;
import com.selnevio.lib.model.ContactEntry;
import com.selnevio.lib.model.UserUpdate;
import com.selnevio.lib.utils.adapter.UpdateListAdapter;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ActivityUtils;
import com.selnevio.lib.utils.utils.PhoneUtils;
import com.selnevio.lib.utils.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserUpdateSupplyListActivity extends SherlockActivity  {
	String keyword;
	private ImageView searchButton;
	TextView searchEdit;
	private String[] keyBuffer;

	/**
	 * Holds the rows for whichever adapter is current; search clears and refills this same list
	 * object.
	 */
	List updateItems = new ArrayList();
	UpdateListAdapter adapter;
	/**
	 * Set by search. markRead, markPreviousRead, saveContact and removeSelectedItem act on
	 * adapter, not on this one.
	 */
	UpdateListAdapter filteredAdapter;

	/**
	 * Overwritten with the updatetime of each row visited. After a load it holds the last visited
	 * row's time, including user rows the flag filter skipped.
	 */
	long lastUpdateTime = 0;
	boolean searchMode = false;

	ListView listView;
	ContactDbHelper chatDb;
	int currentUid;
	ContactInfo2 contact;
	List localContacts;
	/**
	 * Row index that removeSelectedItem acts on; it must be set before that call.
	 */
	int selectedPosition = 0;

	
	ImageView emptyHint;
	/**
	 * Search sets it false for user updates and true for supply updates, and passes it to each new
	 * UserUpdate.
	 */
	boolean fromSelf = false;
	 /**
	  * Static, so other classes can reach the item; it is replaced each time the options menu is
	  * created.
	  */
	 public static MenuItem supplyInfoItem;

	@Override
	protected void onCreate(Bundle bundle) {
		// The theme is set before super.onCreate so it applies to the views inflated afterwards.
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(bundle);
		ExitApplication.getInstance().addActivity(UserUpdateSupplyListActivity.this);
		setContentView(R.layout.msg_usersupplyupdatelist);


		keyBuffer = new String[500];


		searchEdit = (EditText) this.findViewById(R.id.serch_group_edittext_supply);
        searchEdit.setOnKeyListener(new SearchKeyListener(this));
        searchButton = (ImageView) this.findViewById(R.id.serch_group_textview_supply);
        searchButton.setOnClickListener(new SearchClickListener(this));

            
        com.actionbarsherlock.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.bg_actionbar));
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The title is wrapped in a font tag so that Html.fromHtml renders it in white.
        actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>" + "最新供求信息" + "</font>"));
        int icon = R.drawable.icon_pre;
        if (!ResourceUtils.setHomeIcon(this, R.drawable.icon_pre)) {
        	actionBar.setIcon(icon);
        }
		
		searchMode = false;
		
	}
    


    /**
     * Besides inflating the menu, this opens the database, wires the list listeners and fills the
     * list. It looks up views, so it must run after setContentView.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();  
        inflater.inflate(R.menu.msg_supply_user_updatelist, menu);
        supplyInfoItem = menu.findItem(R.id.msg_supply_info);
        final UserUpdateSupplyListActivity self = UserUpdateSupplyListActivity.this;
        
       
        if (chatDb == null) {
        	chatDb = ContactDbHelper.getInstance(self, "chahaoyou");
    	}
		currentUid = chatDb.getCurrentUserId();
		
		listView = (ListView) this.findViewById(R.id.msg_userupdatelist);
		listView.setOnItemLongClickListener(new MsgItemLongClickListener(self));
		listView.setOnItemClickListener(new UserItemClickListener(self));
		

		emptyHint = (ImageView) this.findViewById(R.id.msg_userupdatelist_emptyhint);
		
		chatDb = ContactDbHelper.getInstance(self, "chahaoyou");
		currentUid = chatDb.getCurrentUserId();

		

		// count caps the combined list at 20 rows. User updates are read first, so supply updates
		// fill only what remains: for example, 15 kept user updates leave room for 5 supply
		// updates.
		int count = 0;

		//只显示最新的个人消息
		{
			Cursor cursor = chatDb.queryUserUpdates(currentUid);
			
			while(cursor.moveToNext() && count < 20) {
				int gid = cursor.getInt(cursor.getColumnIndex("gid"));
				
				UserUpdate entry = new UserUpdate(
						self,
						currentUid, 
						cursor.getInt(cursor.getColumnIndex("mid")), 
						cursor.getInt(cursor.getColumnIndex("ufid")), 
						gid, 
						cursor.getInt(cursor.getColumnIndex("flag_read"))==1?true:false, 
						cursor.getInt(cursor.getColumnIndex("flag_remark"))==1?true:false, 
						cursor.getInt(cursor.getColumnIndex("flag_sign"))==1?true:false, 
						cursor.getLong(cursor.getColumnIndex("updatetime"))
					);
				// A user update is kept only if flag_remark or flag_sign is 1. Rows that are
				// skipped do not count toward the 20.
				if (cursor.getInt(cursor.getColumnIndex("flag_remark"))==1 || cursor.getInt(cursor.getColumnIndex("flag_sign"))==1) {
					updateItems.add(entry);
					count ++;	
				}
				lastUpdateTime = cursor.getLong(cursor.getColumnIndex("updatetime"));
				
			}
			cursor.close();
		}
		{
			Cursor cursor = chatDb.querySupplyUpdates(currentUid);
			while(cursor.moveToNext() && count < 20) {
				int gid = cursor.getInt(cursor.getColumnIndex("gid"));
				
				UserUpdate entry = new UserUpdate(
						self,
						currentUid, 
						cursor.getInt(cursor.getColumnIndex("mid")), 
						cursor.getInt(cursor.getColumnIndex("ufid")), 
						gid, 
						cursor.getInt(cursor.getColumnIndex("flag_read"))==1?true:false, 
						cursor.getInt(cursor.getColumnIndex("flag_remark"))==1?true:false, 
						cursor.getInt(cursor.getColumnIndex("flag_sign"))==1?true:false, 
						cursor.getLong(cursor.getColumnIndex("updatetime"))
					);
				// Supply updates are added without the flag filter.
				updateItems.add(entry);
				count ++;
				lastUpdateTime = cursor.getLong(cursor.getColumnIndex("updatetime"));
			}
			cursor.close();
		}
		
		// With no rows, no adapter is created and adapter stays null. The list is hidden, the
		// empty-hint image is shown, and the null checks in markRead and the other methods make
		// those calls do nothing.
		if (updateItems.size() > 0) {
			adapter = new UpdateListAdapter(self, updateItems, chatDb, currentUid);
			listView.setAdapter(adapter);
		}
		else {
			listView.setVisibility(View.GONE);
			emptyHint.setVisibility(View.VISIBLE);
		}
        return true;
    }

	/**
	 * Marks the current user's updates read and starts MainActivity with a slide back to the left.
	 */
	private void returnToMain() {
		chatDb.markUpdatesRead(currentUid);
		
		startActivity(new Intent(this, MainActivity.class));
		overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
	}

	/**
	 * Delegates to the adapter; does nothing before the list is loaded or when it was empty.
	 */
	void markRead(int position) {
		if (adapter != null) {
			adapter.markRead(position);
		}
	}

	// Lists the updates of friends whose sign or remark contains the search text
	void search() {
		// The shared list is cleared first, so a search with no matches ends with the empty hint
		// showing.
		updateItems.clear();
		if (chatDb == null) {
			chatDb = ContactDbHelper.getInstance(this, "chahaoyou");
		}
		Cursor cursor = chatDb.queryContacts(chatDb.getCurrentUserId());
		while (cursor.moveToNext()) {
			// Java evaluates && before ||, so a contact passes when name and remark are both
			// non-empty, or when sign is non-empty.
			if (!cursor.getString(cursor.getColumnIndex("name")).equals("")
					&& !cursor.getString(cursor.getColumnIndex("remark")).equals("")
					|| !cursor.getString(cursor.getColumnIndex("sign")).equals("")) {
				String sign = cursor.getString(cursor.getColumnIndex("sign"));
				String remark = cursor.getString(cursor.getColumnIndex("remark"));
				int uid = cursor.getInt(cursor.getColumnIndex("uid"));
				int gid = cursor.getInt(cursor.getColumnIndex("gid"));
				// An empty search text is contained in every string, so it matches every contact
				// that passed the check above.
				String input = searchEdit.getText().toString();
				if (!sign.contains(input) && !remark.contains(input)) {
					continue;
				}
				// Both update tables are queried again for each matching contact and joined on uid
				// and gid in memory. The work grows with contacts times updates.
				Cursor userCursor = chatDb.queryUserUpdates(currentUid);
				Cursor supplyCursor = chatDb.querySupplyUpdates(currentUid);
				while (userCursor.moveToNext()) {
					int updateUid = userCursor.getInt(userCursor.getColumnIndex("uid"));
					int updateGid = userCursor.getInt(userCursor.getColumnIndex("gid"));
					if (uid == updateUid && gid == updateGid) {
						fromSelf = false;
						lastUpdateTime = userCursor.getLong(userCursor.getColumnIndex("updatetime"));
						// The entry uses the contact row's ufid and a shorter constructor that
						// takes no read or flag values.
						UserUpdate entry = new UserUpdate(this, chatDb.getCurrentUserId(),
								cursor.getInt(cursor.getColumnIndex("ufid")), gid, fromSelf, lastUpdateTime);
						updateItems.add(entry);
					}
				}
				while (supplyCursor.moveToNext()) {
					int updateUid = supplyCursor.getInt(supplyCursor.getColumnIndex("uid"));
					int updateGid = supplyCursor.getInt(supplyCursor.getColumnIndex("gid"));
					if (updateUid == uid && updateGid == gid) {
						fromSelf = true;
						lastUpdateTime = supplyCursor.getLong(supplyCursor.getColumnIndex("updatetime"));
						UserUpdate entry = new UserUpdate(this, chatDb.getCurrentUserId(),
								cursor.getInt(cursor.getColumnIndex("ufid")), gid, fromSelf, lastUpdateTime);
						updateItems.add(entry);
					}
				}
				userCursor.close();
				supplyCursor.close();
			}
		}
		cursor.close();
		// Sorted after merging, because rows are appended contact by contact and source by source.
		Collections.sort(updateItems, new UpdateEntryComparator(this));
		if (updateItems.size() > 0) {
			// Shown again in case an earlier empty result hid the list.
			listView.setVisibility(View.VISIBLE);
			emptyHint.setVisibility(View.GONE);
			filteredAdapter = new UpdateListAdapter(this, updateItems, chatDb, currentUid);
			listView.setAdapter(filteredAdapter);
		} else {
			listView.setVisibility(View.GONE);
			emptyHint.setVisibility(View.VISIBLE);
		}
	}

	void markPreviousRead(int position) {
		if (adapter != null) {
			adapter.markPreviousRead(position);
		}
	}

	void enterSearchMode() {
		searchMode = true;
	}

	// Saves the friend of the selected update to the local address book, or offers to merge with local entries of the same name
	void saveContact(int position) {
		if (adapter != null) {
			adapter.markRead(position);
		}
		// The update's getUserId is used as the friend id to look up the member row.
		int ufid = ((UserUpdate) updateItems.get(position)).getUserId();
		Cursor cursor = chatDb.queryMember(currentUid, ufid);
		// contact is a field and is not reset here. Without a member row, the previous value is
		// used below, or null on first use.
		if (cursor.moveToNext()) {
			// Only the name, four formatted phones, the email and the admin flag come from the
			// row; every other field is null or false.
			contact = new ContactInfo2(ufid, 0, 0, cursor.getString(cursor.getColumnIndex("name")), null, null,
					PhoneUtils.formatPhone(cursor.getString(cursor.getColumnIndex("phone_1"))),
					PhoneUtils.formatPhone(cursor.getString(cursor.getColumnIndex("phone_2"))),
					PhoneUtils.formatPhone(cursor.getString(cursor.getColumnIndex("phone_3"))),
					PhoneUtils.formatPhone(cursor.getString(cursor.getColumnIndex("phone_4"))),
					cursor.getString(cursor.getColumnIndex("email")), null, null, null, null, null, null, null, null,
					null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, false,
					false, null, cursor.getInt(cursor.getColumnIndex("flag_admin")) == 1);
		}
		if (contact != null) {
			localContacts = ActivityUtils.findLocalContacts(this, contact.name);
			int size = localContacts.size();
			// With no local contact of that name, the contact is saved straight to the address
			// book with its mobile, telephone and landline numbers.
			if (size != 0) {
				boolean exists = false;
				for (int i = 0; i < size; i++) {
					ContactEntry localContact = (ContactEntry) localContacts.get(i);
					// A local entry counts as the same contact only when all three numbers and the
					// email match.
					if (localContact.matchesPhone(contact.getMobile()) && localContact.matchesPhone(contact.getTelephone())
							&& localContact.matchesPhone(contact.getLandline()) && localContact.matchesEmail(contact.email)) {
						exists = true;
					}
				}
				if (!exists) {
					// Otherwise a dialog lists each same-name entry as "name: number", plus a
					// final item to create a new contact. DialogItemClickListener handles the
					// choice.
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("本地已有【" + contact.name + "】，点击合并");
					int localCount = localContacts.size();
					List items = new ArrayList();
					for (int i = 0; i < localCount; i++) {
						ContactEntry localContact = (ContactEntry) localContacts.get(i);
						items.add(localContact.getName() + ": " + localContact.getNumber());
					}
					items.add("创建新的联系人");
					// items holds localCount + 1 strings, so toArray allocates a new array of that
					// size rather than using the one passed in.
					builder.setItems((String[]) items.toArray(new String[localCount]), new DialogItemClickListener(this));
					builder.create().show();
					return;
				}
				// A local entry already matched on every detail, so nothing is saved.
				Toast.makeText(this, "您的本地通讯录已有该联系人", Toast.LENGTH_LONG).show();
				return;
			}
			ActivityUtils.saveContact(this, null, contact.name, null, null, contact.email,
					contact.getMobile(), contact.getTelephone(), contact.getLandline());
		}
	}

	void removeSelectedItem() {
		if (adapter != null) {
			adapter.removeItem(selectedPosition);
		}
		if (updateItems.size() == 0) {
			listView.setVisibility(View.GONE);
			emptyHint.setVisibility(View.VISIBLE);
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// On back press, returnToMain starts MainActivity, then super.onKeyDown handles the key as
    	// usual.
    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
    		returnToMain();
    	}
    	return super.onKeyDown(keyCode, event);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
        case android.R.id.home: 
        	{
        		returnToMain();
        	}
            // app icon in action bar clicked; go home
        	break;
        case R.id.msg_supply_info:
        {
        	Intent intent = new Intent(this, Msg_supply_info.class);
			// REORDER_TO_FRONT brings an existing Msg_supply_info instance to the front instead of
			// creating another one.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			overridePendingTransition(R.anim.pushin_fromright, R.anim.pushout_toleft);
			startActivity(intent);
        }
        break;
	        default:
	            break;
	    }
	    
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The analytics session is paused and resumed in step with the activity lifecycle.
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// On stop, the category list fragment is refreshed through its static instance, if one
		// exists.
		if (MsgCatListFragment.instance != null)
			MsgCatListFragment.instance.refresh();
	}

}
