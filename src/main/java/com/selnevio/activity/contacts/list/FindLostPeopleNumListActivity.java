package com.selnevio.activity.contacts.list;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.lib.model.ContactGroup;
import com.selnevio.lib.utils.utils.ResourceUtils;

import java.util.List;

/** 一个人的全部号码：逐个勾选要邀请的号码 */
public class FindLostPeopleNumListActivity extends SherlockActivity {
	public static String inviteMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		final ContactGroup person = (ContactGroup) FindLostPeopleActivity.foundList.get(getIntent().getIntExtra("personId", 0));
		ResourceUtils.setupActionBar(this, true, person.getName(), R.drawable.icon_pre);
		final List<String> numbers = person.getNumbers();
		final ListView list = new ListView(this);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, numbers));
		for (int i = 0; i < numbers.size(); i++) {
			list.setItemChecked(i, person.getSelectedNumbers().contains(numbers.get(i)));
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<String> selected = person.getSelectedNumbers();
				selected.remove(numbers.get(position));
				if (list.isItemChecked(position)) {
					selected.add(numbers.get(position));
				}
				person.setChecked(selected.size() == numbers.size());
				person.setPartiallyChecked(!selected.isEmpty() && selected.size() < numbers.size());
			}
		});
		setContentView(list);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
