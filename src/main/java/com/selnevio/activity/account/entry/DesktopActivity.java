/*
 * Entry screen offering login or registration: either button opens the matching screen with a
 * slide-in animation and then closes this one, so pressing back does not return here.
 */
package com.selnevio.activity.account.entry;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.activity.account.register.LoginActivity;
import com.selnevio.activity.account.register.RegisterActivity;
import com.selnevio.lib.utils.utils.ActivityUtils;

/**
 * 入口界面：选择登录或注册
 */
public class DesktopActivity extends SherlockActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the window is built with it.
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.desktop);
		findViewById(R.id.desktop_login).setOnClickListener(this);
		findViewById(R.id.desktop_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the login button's id is tested, so any other click, i.e. the register button,
		// opens RegisterActivity.
		ActivityUtils.startActivity(this, v.getId() == R.id.desktop_login ? LoginActivity.class : RegisterActivity.class,
				null, R.anim.pushin_fromright, R.anim.pushout_toleft);
		finish();
	}
}
