/*
 * Login screen: onCreate wires the fields to helper classes (text watchers, focus and clear
 * listeners, LoginClickListener, FindPwDialogListener), each given this activity, and pre-fills
 * from the intent. checkInput validates the fields and sets username, password and accountType;
 * login() calls the server, stores the returned user, group update time, admin list and password,
 * and returns true, or posts a handler code for each failure. onLoginSuccess dismisses the
 * progress dialog and opens MainActivity. registerMode is set when the server reports the account
 * unregistered and cleared by leaveRegisterMode.
 */
package com.selnevio.activity.account.register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.activity.contacts.list.MainActivity;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ActivityUtils;
import com.selnevio.lib.utils.utils.HttpRequestUtils;
import com.selnevio.lib.utils.utils.PasswordUtil;
import com.selnevio.lib.utils.utils.ResourceUtils;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面：手机号或邮箱加密码登录；账号未注册时转为注册按钮
 */
public class LoginActivity extends SherlockActivity {
	EditText idInput = null;
	EditText pwInput = null;
	ImageView idClear = null;
	ImageView pwClear = null;
	TextView loginButton = null;
	LinearLayout errorLayout = null;
	TextView errorText = null;

	boolean registerMode = false;//账号未注册时，按钮转到注册
	final String registerLabel = "注册";
	private final String loginLabel = "登录";
	String username = null;
	String password = null;
	int accountType = AppConfig.TYPE_PHONE;
	String errorMessage = null;
	String accountName = null;

	ContactDbHelper userStore = null;
	ProgressDialog progressDialog = null;
	/**
	 * The handler receives the numeric codes posted by checkInput and login(); both it and the
	 * runnable are given this activity.
	 */
	Handler handler = new LoginHandler(this);
	Runnable loginThread = new LoginCheckRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.login);
		ResourceUtils.setupActionBar(this, false, loginLabel, R.drawable.ic_launcher);
		userStore = ContactDbHelper.getInstance(this, "chahaoyou");

		idInput = (EditText) findViewById(R.id.login_id);
		pwInput = (EditText) findViewById(R.id.login_pw);
		idClear = (ImageView) findViewById(R.id.login_id_clear);
		pwClear = (ImageView) findViewById(R.id.login_pw_clear);
		errorLayout = (LinearLayout) findViewById(R.id.login_error);
		errorText = (TextView) findViewById(R.id.login_errorinfo);
		loginButton = (TextView) findViewById(R.id.login_submit);

		idInput.addTextChangedListener(new LoginIdWatcher(this));
		pwInput.addTextChangedListener(new LoginPwWatcher(this));
		LoginFocusListener focusListener = new LoginFocusListener(this);
		idInput.setOnFocusChangeListener(focusListener);
		pwInput.setOnFocusChangeListener(focusListener);
		ClearButtonListener clearListener = new ClearButtonListener(this);
		idClear.setOnClickListener(clearListener);
		pwClear.setOnClickListener(clearListener);
		loginButton.setOnClickListener(new LoginClickListener(this));
		findViewById(R.id.login_findpw).setOnClickListener(new FindPwDialogListener(this));

		Intent intent = getIntent();
		// The "username" and "pw" extras pre-fill the form, e.g. the account FindPwActivity sent a
		// reset email for.
		if (intent.getStringExtra("username") != null) {
			idInput.setText(intent.getStringExtra("username"));
		}
		if (intent.getStringExtra("pw") != null) {
			pwInput.setText(intent.getStringExtra("pw"));
		}
	}

	/** 校验输入：账号不能为空，密码不能少于6位；含@的账号为邮箱 */
	static boolean checkInput(LoginActivity activity) {
		activity.username = activity.idInput.getText().toString().trim();
		activity.password = activity.pwInput.getText().toString();
		if (activity.username.length() == 0) {
			activity.handler.sendEmptyMessage(0x0B);
		} else if (activity.password.length() == 0) {
			activity.handler.sendEmptyMessage(0x0C);
		} else if (activity.password.length() < 6) {
			activity.handler.sendEmptyMessage(0x0D);
		} else {
			// Only the presence of "@" decides the type: "a@b" is email, "12345678901" is phone.
			activity.accountType = activity.username.contains("@") ? AppConfig.TYPE_EMAIL : AppConfig.TYPE_PHONE;
			return true;
		}
		return false;
	}

	/** 向服务器登录并保存登录结果；失败时向handler发送对应的消息 */
	boolean login() {
		// The username is URL-encoded, the password goes through PasswordUtil.encode, and cid is
		// the setting stored under AppConfig.cidKey.
		String url = "https://www.contacts.example/apiV2/onUserLogin.php?username=" + URLEncoder.encode(username)
				+ "&pw=" + PasswordUtil.encode(password) + "&eid=" + AppConfig.eid + "&platform=" + AppConfig.platform
				+ "&version=0302000&cid=" + userStore.getSetting(AppConfig.cidKey);
		try {
			JSONObject json = HttpRequestUtils.getJson(this, url);
			if (json.has("error")) {
				errorMessage = json.getString("error");
				// The exact error text picks the case: the unregistered text turns on register
				// mode and posts 0x12; an error carrying "username" stores it in accountName and
				// posts 0x11; any other error stays in errorMessage and posts 0x0F.
				if (errorMessage.equals("该账号未注册")) {
					registerMode = true;
					handler.sendEmptyMessage(0x12);
				} else if (json.has("username")) {//账号存在但密码不对：显示该账号
					accountName = json.getString("username");
					handler.sendEmptyMessage(0x11);
				} else {
					handler.sendEmptyMessage(0x0F);
				}
				return false;
			}
			// Stored only after the error check; a missing "user.uid" or "group.update_time"
			// raises JSONException, which posts 0x13.
			userStore.saveUser(json);
			int uid = json.getJSONObject("user").getInt("uid");
			JSONObject group = json.getJSONObject("group");
			userStore.setContactUpdateTime(uid, group.getString("update_time"));
			// The admin list is optional; when present it is kept both as raw JSON under
			// "info_admin" and through saveAdmins.
			if (group.has("groupadmin_list")) {
				JSONArray adminList = group.getJSONArray("groupadmin_list");
				userStore.putUserField(uid, "info_admin", adminList.toString());
				userStore.saveAdmins(uid, adminList);
			}
			// The typed password, not its encoded form, is stored under "pw".
			userStore.putUserField(uid, "pw", password);
			return true;
		} catch (IOException e) {
			// Network failures post 0x0E; both catch paths fall through to return false.
			handler.sendEmptyMessage(0x0E);
		} catch (JSONException e) {
			handler.sendEmptyMessage(0x13);
		}
		return false;
	}

	/** 登录成功：进入主界面 */
	static void onLoginSuccess(LoginActivity activity) {
		ResourceUtils.dismissDialog(activity.progressDialog);
		// The global logged-in flag is set before MainActivity starts.
		AppConfig.loggedIn = true;
		ActivityUtils.startActivity(activity, MainActivity.class, null, -1, -1);
		activity.finish();
	}

	/** 修改账号后按新输入的手机号或邮箱登录，离开注册模式 */
	void leaveRegisterMode() {
		registerMode = false;
		// Puts the login label back on the button.
		loginButton.setText(loginLabel);
	}
}
