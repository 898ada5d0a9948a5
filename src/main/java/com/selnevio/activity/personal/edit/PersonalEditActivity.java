package com.selnevio.activity.personal.edit;

import android.os.Bundle;
import android.text.Html;

import com.selnevio.lib.utils.database.ContactDbHelper;

/** Edits one's own record in the organisation "selectedGid": the admin's edit screen on one's own ufid. */
public class PersonalEditActivity extends UserEditByAdminActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ContactDbHelper db = ContactDbHelper.getInstance(this, "chahaoyou");
		getIntent().putExtra("ufid", db.getContactFuid(db.getCurrentUserId(), getIntent().getIntExtra("selectedGid", 0)));
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>编辑个人资料</font>"));
	}
}
