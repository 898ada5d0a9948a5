package com.selnevio.activity.contacts.list;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.contacts.ui.FindPeopleResultAdapter;
import com.selnevio.lib.model.ContactGroup;
import com.selnevio.lib.utils.utils.ActivityUtils;
import com.selnevio.lib.utils.utils.ResourceUtils;

import java.util.List;

/** 摇到的人：勾选要邀请的号码，再去邀请 */
public class FindLostPeopleResultActivity extends SherlockActivity {
	public static String inviteMessage;
	FindPeopleResultAdapter adapter;
	TextView selectAllText;
	Button inviteButton;
	boolean allSelected;
	int gid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.find_people_result);
		ResourceUtils.setupActionBar(this, true, "摇到的人", R.drawable.icon_pre);
		gid = getIntent().getIntExtra("gid", 0);
		adapter = new FindPeopleResultAdapter(this, FindLostPeopleActivity.foundList, gid);
		((ListView) findViewById(R.id.find_result_list)).setAdapter(adapter);
		selectAllText = (TextView) findViewById(R.id.find_result_selectall);
		selectAllText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (allSelected) {
					adapter.deselectAll();
				} else {
					adapter.selectAll();
				}
			}
		});
		inviteButton = (Button) findViewById(R.id.find_result_invite);
		inviteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("gid", gid);
				ActivityUtils.startActivity(FindLostPeopleResultActivity.this, FindLostPeopleInviteActivity.class, bundle,
						R.anim.pushin_fromright, R.anim.pushout_toleft);
			}
		});
	}

	/** Back from the number list: its ticks count too. */
	@Override
	protected void onResume() {
		super.onResume();
		onSelectionChanged();
		refreshSelectionViews();
		adapter.notifyDataSetChanged();
	}

	/** The ticked numbers become the people to invite (name, number). */
	public void onSelectionChanged() {
		List people = FindLostPeopleActivity.foundPeople;
		people.clear();
		allSelected = true;
		for (Object item : FindLostPeopleActivity.foundList) {
			ContactGroup person = (ContactGroup) item;
			for (String number : person.getSelectedNumbers()) {
				people.add(new String[] { person.getName(), number });
			}
			allSelected &= person.getSelectedNumbers().size() == person.getNumberCount();
		}
	}

	public void refreshSelectionViews() {
		selectAllText.setText(allSelected ? "取消全选" : "全选");
		inviteButton.setText("邀请(" + FindLostPeopleActivity.foundPeople.size() + ")");
		inviteButton.setEnabled(!FindLostPeopleActivity.foundPeople.isEmpty());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
