package com.selnevio.activity.contacts.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.activity.contacts.detail.DetailActivity;
import com.selnevio.lib.model.ContactItem;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ActivityUtils;
import com.selnevio.lib.utils.utils.ContactsListHelper;
import com.selnevio.lib.utils.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Search of the contacts kept on the phone: members of one's organisations and public phone groups. */
public class SearchActivity extends SherlockActivity {
	List<ContactItem> results = new ArrayList<ContactItem>();
	int selectedPosition;
	ContactDbHelper dbHelper;
	int userId;
	View clearButton;
	String keyword = "";
	/** 1: search by name while typing; 4: no search while typing. */
	int searchMode = 1;
	private ListView resultList;
	/** 1: search again for the keyword. */
	Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			showResults();
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.search);
		ResourceUtils.setupActionBar(this, true, "搜索联系人", R.drawable.icon_pre);
		dbHelper = ContactDbHelper.getInstance(this, "chahaoyou");
		userId = dbHelper.getCurrentUserId();
		final EditText searchEdit = (EditText) findViewById(R.id.search_edit);
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		searchEdit.setOnKeyListener(new SearchEnterKeyListener(this));
		clearButton = findViewById(R.id.search_clear);
		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});
		resultList = (ListView) findViewById(R.id.search_list);
		resultList.setOnItemClickListener(new SearchItemClickListener(this));
		resultList.setOnItemLongClickListener(new SearchItemLongClickListener(this));
	}

	/** The contacts whose name, pinyin or number holds the keyword; none for an empty keyword. */
	private void showResults() {
		ContactsListHelper lists = new ContactsListHelper(this);
		lists.loadItems(userId, dbHelper.searchContacts(userId, keyword.trim(), 0));
		results = lists.getItems();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		addRows(rows, results);
		resultList.setAdapter(new SimpleAdapter(this, rows, R.layout.peoplelist_list_item, new String[] { "name",
				"phone", "column" }, new int[] { R.id.peoplelist_list_item_name, R.id.peoplelist_list_item_phone,
				R.id.peoplelist_list_item_column }));
	}

	/** One row (name, phone, column) a contact, for the peoplelist_list_item rows of both searches. */
	static void addRows(List<Map<String, String>> rows, List<ContactItem> items) {
		for (ContactItem item : items) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", item.getName());
			row.put("phone", item.getPhone());
			row.put("column", item.getColumn());
			rows.add(row);
		}
	}

	void openContactDetail(int friendId, int groupId) {
		ActivityUtils.openContactDetail(this, -1, userId, friendId, groupId, dbHelper, false, null, 1,
				DetailActivity.class);
		overridePendingTransition(R.anim.pushin_fromright, R.anim.pushout_toleft);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
