package com.selnevio.activity.contacts.list;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;

/** Shown when the user belongs to no organisation: offers to create one. */
public class NoGroupActivity extends SherlockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.no_group);
        findViewById(R.id.no_group_create).setOnClickListener(new CreateGroupClickListener(this));
    }
}
