/*
 * Starts password recovery for a phone number or email address typed by the user. onCreate picks
 * the mode from the "findpw_type" extra and adapts the title and hint. onClick sends the account
 * to the server on a worker thread and hands the result back to the UI thread. On success by phone
 * it passes uid and username to ValidByPhoneActivity for code entry; by email it shows a toast and
 * returns to LoginActivity with the account filled in. Server and network errors are shown in the
 * inline error area.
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
import com.selnevio.activity.account.register.LoginActivity;
import com.selnevio.activity.account.register.ValidByPhoneActivity;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.ActivityUtils;
import com.selnevio.lib.utils.utils.HttpRequestUtils;
import com.selnevio.lib.utils.utils.ResourceUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 找回密码：findpw_type 16897 通过手机（发验证码），16898 通过邮箱（发重置邮件）
 */
public class FindPwActivity extends SherlockActivity implements View.OnClickListener {
	private EditText accountInput = null;
	private LinearLayout errorLayout = null;
	private TextView errorText = null;
	private ProgressDialog progressDialog = null;
	private boolean byPhone = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.findpw);
		// Any value other than 16897, including an unknown one, selects the email mode; a missing
		// extra means phone.
		byPhone = getIntent().getIntExtra("findpw_type", 16897) == 16897;
		ResourceUtils.setupActionBar(this, true, byPhone ? "通过手机找回密码" : "通过邮箱找回密码", R.drawable.icon_pre);
		accountInput = (EditText) findViewById(R.id.findpw_account);
		accountInput.setHint(byPhone ? "请输入注册的手机号" : "请输入注册的邮箱");
		errorLayout = (LinearLayout) findViewById(R.id.findpw_error);
		errorText = (TextView) findViewById(R.id.findpw_errorinfo);
		findViewById(R.id.findpw_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String account = accountInput.getText().toString().trim();
		// Only emptiness of the trimmed account is checked here; whether the account exists is
		// left to the server.
		if (account.length() == 0) {
			ResourceUtils.showError(errorLayout, errorText, byPhone ? "请输入手机号" : "请输入邮箱");
			return;
		}
		// Kept in a field so the UI runnable below can dismiss it.
		progressDialog = ProgressDialog.show(this, "请稍等", "正在提交，请稍等...");
		new Thread() {
			public void run() {
				String error;
				try {
					JSONObject json = HttpRequestUtils.getJson(FindPwActivity.this,
							"https://www.contacts.example/apiV2/onUserRequestRetrivePw.php?username="
									+ URLEncoder.encode(account) + "&eid=" + AppConfig.eid);
					// A response without an "error" key counts as success.
					error = json.has("error") ? json.getString("error") : null;
					if (error == null && byPhone) {//验证码已发到手机：去输入验证码
						Bundle bundle = new Bundle();
						bundle.putInt("type", ValidByPhoneActivity.findPwType);
						// If the response lacks "uid", getInt throws and the catch below shows the
						// network message instead.
						bundle.putInt("uid", json.getInt("uid"));
						bundle.putString("username", account);
						ActivityUtils.startActivity(FindPwActivity.this, ValidByPhoneActivity.class, bundle, R.anim.pushin_fromright, R.anim.pushout_toleft);
						// On the phone path the UI runnable below gets a null message and only
						// dismisses the dialog, since the next screen is already started.
						finish();
					}
				} catch (Exception e) {
					// Any exception, a malformed response included, is reported as a network
					// failure.
					error = "网络连接失败，请稍后再试";
				}
				// Copied into a final local so the UI runnable can capture it; views are only
				// touched on the UI thread.
				final String message = error;
				runOnUiThread(new Runnable() {
					public void run() {
						ResourceUtils.dismissDialog(progressDialog);
						if (message != null) {
							ResourceUtils.showError(errorLayout, errorText, message);
						} else if (!byPhone) {
							Toast.makeText(FindPwActivity.this, "重置密码的邮件已发送，请查收", Toast.LENGTH_LONG).show();
							goToLogin(account);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * The username extra pre-fills LoginActivity's account field; null, as sent by the home
	 * button, leaves it empty.
	 */
	private void goToLogin(String username) {
		Bundle bundle = new Bundle();
		bundle.putString("username", username);
		ActivityUtils.startActivity(this, LoginActivity.class, bundle, R.anim.pushin_fromleft, R.anim.pushout_toright);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action-bar home arrow goes back to login rather than just closing this screen.
		if (item.getItemId() == android.R.id.home) {
			goToLogin(null);
		}
		return super.onOptionsItemSelected(item);
	}
}
