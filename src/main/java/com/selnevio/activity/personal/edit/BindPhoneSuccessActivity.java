/*
 * Confirmation screen after a phone number is bound: it shows the new number passed in the "phone"
 * extra and hands the logout button to LogoutClickListener. The dbHelper, uid and logoutRunnable
 * fields are filled here for that listener and LogoutRunnable, both of which receive this
 * activity. stopServices stops the update download service.
 */
package com.selnevio.activity.personal.edit;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ResourceUtils;
import com.selnevio.lib.utils.utils.UpdateService;

/**
 * 绑定成功：显示新号码，注销后用新号码重新登录
 */
public class BindPhoneSuccessActivity extends SherlockActivity {
	ContactDbHelper dbHelper = null;
	int uid = -1;
	Runnable logoutRunnable = new LogoutRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.bindphone_success);
		ResourceUtils.setupActionBar(this, false, "绑定成功", R.drawable.icon_pre);
		dbHelper = ContactDbHelper.getInstance(this, "chahaoyou");
		uid = dbHelper.getCurrentUserId();
		((TextView) findViewById(R.id.bindphone_success_phone)).setText("已绑定新手机号：" + getIntent().getStringExtra("phone"));
		findViewById(R.id.bindphone_success_logout).setOnClickListener(new LogoutClickListener(this));
	}

	/** 停止后台服务（下载更新） */
	void stopServices() {
		stopService(new Intent(this, UpdateService.class));
	}
}
