/*
 * Changes the password of the logged-in user. onClick checks the two new entries locally, builds
 * the request from uid, credentials() and the encoded new password, and runs it on a worker
 * thread; the result returns to the UI thread, where onReset runs on success. credentials() and
 * onReset are the package-visible hooks FindPwResetActivity overrides, and oldPwInput and uid are
 * package-visible for the same subclass.
 */
package com.selnevio.activity.account.managepw;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.HttpRequestUtils;
import com.selnevio.lib.utils.utils.PasswordUtil;
import com.selnevio.lib.utils.utils.ResourceUtils;


import org.json.JSONObject;

/**
 * 重置密码：输入原密码和两次新密码（账号管理）
 */
public class ResetPwActivity extends SherlockActivity implements View.OnClickListener {
	EditText oldPwInput = null;
	private EditText newPwInput = null;
	private EditText newPwInput2 = null;
	private LinearLayout errorLayout = null;
	private TextView errorText = null;
	private ProgressDialog progressDialog = null;
	ContactDbHelper dbHelper = null;
	int uid = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.resetpw);
		ResourceUtils.setupActionBar(this, true, "重置密码", R.drawable.icon_pre);
		dbHelper = ContactDbHelper.getInstance(this, "chahaoyou");
		// Defaults to the current user; a subclass may overwrite it after super.onCreate returns
		// and before any click.
		uid = dbHelper.getCurrentUserId();
		oldPwInput = (EditText) findViewById(R.id.resetpw_old);
		newPwInput = (EditText) findViewById(R.id.resetpw_new);
		newPwInput2 = (EditText) findViewById(R.id.resetpw_new2);
		errorLayout = (LinearLayout) findViewById(R.id.resetpw_error);
		errorText = (TextView) findViewById(R.id.resetpw_errorinfo);
		findViewById(R.id.resetpw_confirm).setOnClickListener(this);
	}

	/** 身份参数：当前登录的token和原密码 */
	String credentials() {
		// Reads the old-password field at the moment the URL is built, and encodes it the same way
		// as the new password.
		return "&token=" + dbHelper.getUserValue(uid, "token") + "&old_pw=" + PasswordUtil.encode(oldPwInput.getText().toString());
	}

	/** 重置成功 */
	void onReset(String password) {
		// Stores the typed new password under "pw", the same field LoginActivity writes after a
		// successful login.
		dbHelper.putUserField(uid, "pw", password);
		Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onClick(View v) {
		final String password = newPwInput.getText().toString();
		// The untrimmed length is counted, e.g. "abc12" (5 characters) is rejected and "abc123"
		// passes.
		if (password.length() < 6) {
			ResourceUtils.showError(errorLayout, errorText, "请输入6位以上的密码");
			return;
		}
		if (!password.equals(newPwInput2.getText().toString())) {
			ResourceUtils.showError(errorLayout, errorText, "两次输入的密码不一致");
			return;
		}
		// Built on the UI thread before the worker starts, so credentials() reads the views here
		// and not off-thread.
		final String url = "https://www.contacts.example/apiV2/onUserResetPw.php?uid=" + uid + credentials()
				+ "&pw=" + PasswordUtil.encode(password) + "&eid=" + AppConfig.eid;
		progressDialog = ProgressDialog.show(this, "请稍等", "正在提交，请稍等...");
		new Thread() {
			public void run() {
				String error;
				try {
					JSONObject json = HttpRequestUtils.getJson(ResetPwActivity.this, url);
					// Success is the absence of an "error" key; any exception becomes the network
					// message below.
					error = json.has("error") ? json.getString("error") : null;
				} catch (Exception e) {
					error = "网络连接失败，请稍后再试";
				}
				final String message = error;
				runOnUiThread(new Runnable() {
					public void run() {
						ResourceUtils.dismissDialog(progressDialog);
						// A null message means success, so onReset runs; a subclass decides where
						// the user goes next.
						if (message == null) {
							onReset(password);
						} else {
							ResourceUtils.showError(errorLayout, errorText, message);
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
