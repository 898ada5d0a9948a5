package com.selnevio.activity.contacts.search;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.lib.model.ContactItem;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ContactsListHelper;
import com.selnevio.lib.utils.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Search of the contacts kept on the phone by name, pinyin, number or province (picked in SearchForProvinceActivity),
 * a page of 30 at a time as the list scrolls to its end; a tap forwards the contact's card by SMS.
 */
public class SearchChatlistActivity extends SherlockActivity {
	EditText searchEdit;
	View clearButton;
	String keyword = "";
	List<ContactItem> results = new ArrayList<ContactItem>();
	int selectedPosition;
	ContactDbHelper dbHelper;
	int userId;
	TextView tipText;
	ListView resultListView;
	View loadingView, noResultView;
	Thread searchThread;
	Runnable loadRunnable = new PageLoadRunnable(this);
	int page;
	Handler handler = new SearchChatlistHandler(this);
	private List<ContactItem> pageItems = new ArrayList<ContactItem>();
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.search_chatlist);
		ResourceUtils.setupActionBar(this, true, "查找联系人", R.drawable.icon_pre);
		dbHelper = ContactDbHelper.getInstance(this, "chahaoyou");
		userId = dbHelper.getCurrentUserId();
		searchEdit = (EditText) findViewById(R.id.search_edit);
		clearButton = findViewById(R.id.search_clear);
		tipText = (TextView) findViewById(R.id.search_tip);
		resultListView = (ListView) findViewById(R.id.search_list);
		loadingView = findViewById(R.id.search_loading);
		noResultView = findViewById(R.id.search_noresult);
		searchEdit.setOnKeyListener(new ChatlistEnterKeyListener(this));
		searchEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				keyword = text.toString();
				clearButton.setVisibility(keyword.isEmpty() ? View.GONE : View.VISIBLE);
				page = 0;
				results.clear();
				handler.sendEmptyMessage(1);
			}

			public void beforeTextChanged(CharSequence text, int start, int count, int after) {
			}

			public void afterTextChanged(Editable text) {
			}
		});
		clearButton.setOnClickListener(new ClearSearchClickListener(this));
		noResultView.setOnClickListener(new HideKeyboardClickListener(this));
		resultListView.setOnTouchListener(new TouchHideKeyboardListener(this));
		adapter = new SimpleAdapter(this, rows, R.layout.peoplelist_list_item, new String[] { "name", "phone", "column" },
				new int[] { R.id.peoplelist_list_item_name, R.id.peoplelist_list_item_phone,
						R.id.peoplelist_list_item_column });
		resultListView.setAdapter(adapter);
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedPosition = position;
				new AlertDialog.Builder(SearchChatlistActivity.this).setTitle("请选择您要做的事情")
						.setItems(new String[] { "转发联系人" }, new ForwardChatlistContactListener(SearchChatlistActivity.this)).show();
			}
		});
		resultListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (total > 0 && first + visible >= total && pageItems.size() == 30 && !searchThread.isAlive()) {
					handler.sendEmptyMessage(1);
				}
			}

			public void onScrollStateChanged(AbsListView view, int state) {
			}
		});
	}

	/** A province picked in SearchForProvinceActivity becomes the keyword. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		searchEdit.setText(intent.getStringExtra("keyword"));
	}

	/** Runs on the loader thread: reads the page (1 = first) of the keyword's results, then hands them to handler. */
	void loadSearchPage(String keyword, int page) {
		ContactsListHelper lists = new ContactsListHelper(this);
		lists.loadItems(userId, dbHelper.searchContacts(userId, keyword.trim(), page - 1));
		pageItems = lists.getItems();
		handler.sendEmptyMessage(2);
	}

	void showSearchResults() {
		results.addAll(pageItems);
		tipText.setText("找到" + results.size() + "个联系人");
		noResultView.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
		resultListView.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
	}

	void refreshResultList() {
		rows.clear();
		SearchActivity.addRows(rows, results);
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "按省份").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			new OpenProvinceRunnable(this).run();
		} else if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
