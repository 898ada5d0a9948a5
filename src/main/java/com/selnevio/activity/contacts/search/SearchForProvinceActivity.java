package com.selnevio.activity.contacts.search;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/** Picks a province: the search screen then looks for the contacts living in or coming from it. */
public class SearchForProvinceActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		ResourceUtils.setupActionBar(this, true, "选择省份", R.drawable.icon_pre);
		final List<String> provinces = new ArrayList<String>();
		Cursor cursor = ContactDbHelper.getInstance(this, "chahaoyou").queryProvinces();
		while (cursor.moveToNext()) {
			provinces.add(cursor.getString(cursor.getColumnIndex("pname")));
		}
		cursor.close();
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, provinces));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(SearchForProvinceActivity.this, SearchChatlistActivity.class).putExtra("keyword", provinces.get(position))
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
				finish();
				overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
			}
		});
		setContentView(list);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
