/*
 * Checks the current login password before the bind-phone screen opens, reusing the find-password
 * layout with its account field turned into a masked password field. A click sends the encoded
 * password on a background thread. It then hops back to the UI thread to either show the server's
 * error or open BindPhoneActivity and close this screen. progressDialog is shared between the
 * click and that UI callback.
 */
package com.selnevio.activity.personal.edit;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ActivityUtils;
import com.selnevio.lib.utils.utils.HttpRequestUtils;
import com.selnevio.lib.utils.utils.PasswordUtil;
import com.selnevio.lib.utils.utils.ResourceUtils;


import org.json.JSONObject;

/**
 * 绑定新手机前验证当前登录密码
 */
public class PassTestActivity extends SherlockActivity implements View.OnClickListener {
	private EditText pwInput = null;
	private LinearLayout errorLayout = null;
	private TextView errorText = null;
	private ProgressDialog progressDialog = null;
	private ContactDbHelper dbHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.findpw);
		ResourceUtils.setupActionBar(this, true, "验证密码", R.drawable.icon_pre);
		dbHelper = ContactDbHelper.getInstance(this, "chahaoyou");
		pwInput = (EditText) findViewById(R.id.findpw_account);
		pwInput.setHint("请输入当前登录密码");
		// Because the findpw layout is reused, the hint and input type are overridden here so the
		// text is masked.
		pwInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		errorLayout = (LinearLayout) findViewById(R.id.findpw_error);
		errorText = (TextView) findViewById(R.id.findpw_errorinfo);
		findViewById(R.id.findpw_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The password is not trimmed, so spaces count; only an empty field is rejected locally.
		String password = pwInput.getText().toString();
		if (password.length() == 0) {
			ResourceUtils.showError(errorLayout, errorText, "请输入密码");
			return;
		}
		int uid = dbHelper.getCurrentUserId();
		final String url = "https://www.contacts.example/apiV2/onUserCheckPw.php?uid=" + uid + "&token="
				+ dbHelper.getUserValue(uid, "token") + "&pw=" + PasswordUtil.encode(password) + "&eid=" + AppConfig.eid;
		progressDialog = ProgressDialog.show(this, "请稍等", "正在验证，请稍等...");
		new Thread() {
			public void run() {
				String error;
				try {
					JSONObject json = HttpRequestUtils.getJson(PassTestActivity.this, url);
					// Success is decided by the absence of an error key: any reply without one
					// counts as a pass.
					error = json.has("error") ? json.getString("error") : null;
				} catch (Exception e) {
					// Every failure, including a reply that cannot be parsed, is reported as a
					// network failure.
					error = "网络连接失败，请稍后再试";
				}
				final String message = error;
				// Views may only be touched on the UI thread, so the dialog and error views are
				// handled inside runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {
						ResourceUtils.dismissDialog(progressDialog);
						if (message != null) {
							ResourceUtils.showError(errorLayout, errorText, message);
						} else {
							ActivityUtils.startActivity(PassTestActivity.this, BindPhoneActivity.class, null, R.anim.pushin_fromright, R.anim.pushout_toleft);
							// Finishing removes this screen, so going back from the bind screen
							// does not return to the password check.
							finish();
						}
					}
				});
			}
		}.start();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
