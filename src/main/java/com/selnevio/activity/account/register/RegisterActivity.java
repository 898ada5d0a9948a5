/*
 * Registration screen with two action-bar tabs, phone and email, sharing one password field.
 * onCreate wires the inputs to helper listeners, each given this activity, adds the tabs and
 * pre-fills from the intent's "username", "type" and "pw" extras. readInput copies the fields;
 * isAccountValid and isFormValid each post a numeric code to the handler on their first failure.
 * register() calls the phone or email endpoint; on success it stores the temp token and password
 * under the returned uid and opens ValidByPhoneActivity or RegisterByEmailValidActivity, and when
 * the account already exists it flags phoneRegistered or emailRegistered.
 */
package com.selnevio.activity.account.register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ActivityUtils;
import com.selnevio.lib.utils.utils.HttpRequestUtils;
import com.selnevio.lib.utils.utils.PasswordUtil;
import com.selnevio.lib.utils.utils.ResourceUtils;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面：第一个标签用手机号注册，第二个标签用邮箱注册
 */
public class RegisterActivity extends SherlockActivity {
	EditText phoneInput = null;
	EditText emailInput = null;
	EditText pwInput = null;
	ImageView phoneClear = null;
	ImageView emailClear = null;
	ImageView pwClear = null;
	ImageView agreementCheckbox = null;
	/**
	 * Starts ticked; isFormValid posts 15 when it is false.
	 */
	boolean agreed = true;
	TextView submitButton = null;
	final String registerLabel = "注册";
	final String goToLoginLabel = "转到登录";
	LinearLayout errorLayout = null;
	TextView errorText = null;
	String messageText = null;

	/**
	 * Starts at 0; showPhoneForm and showEmailForm set it, and isAccountValid checks every value
	 * other than AppConfig.TYPE_PHONE as an email.
	 */
	int accountType = 0;
	boolean phoneRegistered = false;//该手机号已注册，再点按钮转到登录
	boolean emailRegistered = false;
	String phone = null;
	String email = null;
	String password = null;

	ContactDbHelper userStore = null;
	ProgressDialog progressDialog = null;
	Handler handler = new RegisterHandler(this);
	Runnable registerThread = new RegisterSubmitRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.register);
		ResourceUtils.setupActionBar(this, false, "注册", R.drawable.ic_launcher);
		userStore = ContactDbHelper.getInstance(this, "chahaoyou");

		phoneInput = (EditText) findViewById(R.id.register_info_form_phone_text);
		emailInput = (EditText) findViewById(R.id.register_info_form_email_text);
		pwInput = (EditText) findViewById(R.id.register_info_form_pw_text);
		phoneClear = (ImageView) findViewById(R.id.register_info_form_phone_clear);
		emailClear = (ImageView) findViewById(R.id.register_info_form_email_clear);
		pwClear = (ImageView) findViewById(R.id.register_info_form_pw_clear);
		agreementCheckbox = (ImageView) findViewById(R.id.register_agreement_check);
		submitButton = (TextView) findViewById(R.id.register_submit);
		errorLayout = (LinearLayout) findViewById(R.id.register_error);
		errorText = (TextView) findViewById(R.id.register_errorinfo);

		phoneInput.addTextChangedListener(new RegisterPhoneWatcher(this));
		emailInput.addTextChangedListener(new RegisterEmailWatcher(this));
		pwInput.addTextChangedListener(new RegisterPwWatcher(this));
		RegisterFocusListener focusListener = new RegisterFocusListener(this);
		phoneInput.setOnFocusChangeListener(focusListener);
		emailInput.setOnFocusChangeListener(focusListener);
		pwInput.setOnFocusChangeListener(focusListener);
		RegisterClearClickListener clearListener = new RegisterClearClickListener(this);
		phoneClear.setOnClickListener(clearListener);
		emailClear.setOnClickListener(clearListener);
		pwClear.setOnClickListener(clearListener);
		agreementCheckbox.setOnClickListener(new AgreementCheckListener(this));
		findViewById(R.id.register_agreement).setOnClickListener(new AgreementClickListener(this));
		submitButton.setOnClickListener(new RegisterSubmitClickListener(this));

		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		RegisterTabListener tabListener = new RegisterTabListener(this);
		actionBar.addTab(actionBar.newTab().setText("手机注册").setTabListener(tabListener));
		actionBar.addTab(actionBar.newTab().setText("邮箱注册").setTabListener(tabListener));

		//从登录界面带过来的账号和密码
		Intent intent = getIntent();
		String username = intent.getStringExtra("username");
		// A type extra equal to TYPE_EMAIL selects the second tab and fills the email field; a
		// missing type falls back to phone, so the username goes into the phone field.
		if (intent.getIntExtra("type", AppConfig.TYPE_PHONE) == AppConfig.TYPE_EMAIL) {
			actionBar.setSelectedNavigationItem(1);
			emailInput.setText(username);
		} else {
			phoneInput.setText(username);
		}
		// A missing "pw" extra passes null, which leaves the field empty.
		pwInput.setText(intent.getStringExtra("pw"));
	}

	void showPhoneForm() {
		accountType = AppConfig.TYPE_PHONE;
		findViewById(R.id.register_info_form_phone).setVisibility(View.VISIBLE);
		findViewById(R.id.register_info_form_email).setVisibility(View.GONE);
	}

	void showEmailForm() {
		accountType = AppConfig.TYPE_EMAIL;
		findViewById(R.id.register_info_form_phone).setVisibility(View.GONE);
		findViewById(R.id.register_info_form_email).setVisibility(View.VISIBLE);
	}

	/** 修改了已注册的手机号：重新按注册处理 */
	void clearPhoneRegistered() {
		phoneRegistered = false;
	}

	void clearEmailRegistered() {
		emailRegistered = false;
	}

	/** 读取输入 */
	void readInput() {
		phone = phoneInput.getText().toString().trim();
		email = emailInput.getText().toString().trim();
		password = pwInput.getText().toString();
	}

	/** 按当前注册方式检查手机号或邮箱 */
	boolean isAccountValid() {
		// Only the length is checked: an 11-character entry such as "12345678901" passes, a
		// 10-character one posts 11.
		if (accountType == AppConfig.TYPE_PHONE) {
			if (phone.length() == 11) {
				return true;
			}
			handler.sendEmptyMessage(11);
		} else if (email.length() == 0) {
			handler.sendEmptyMessage(12);
		} else if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
			handler.sendEmptyMessage(13);
		} else {
			return true;
		}
		return false;
	}

	boolean isFormValid() {
		// Length is checked before the agreement, so a password under 6 characters posts 14 even
		// when the agreement is unticked.
		if (password.length() < 6) {
			handler.sendEmptyMessage(14);
		} else if (!agreed) {
			handler.sendEmptyMessage(15);
		} else {
			return true;
		}
		return false;
	}

	/** 向服务器注册；手机注册转到输入验证码，邮箱注册转到检查验证邮件 */
	void register() {
		// The tab chosen when register() runs decides both the account value and the endpoint.
		boolean byPhone = accountType == AppConfig.TYPE_PHONE;
		String username = byPhone ? phone : email;
		// Both endpoints receive the encoded password, eid, platform and version; only the path
		// and the account parameter name differ.
		String url = "https://www.contacts.example/apiV2/" + (byPhone ? "onUserRegisterByPhone.php?phone=" : "onUserRegisterByEmail.php?email=")
				+ URLEncoder.encode(username) + "&pw=" + PasswordUtil.encode(password)
				+ "&eid=" + AppConfig.eid + "&platform=" + AppConfig.platform + "&version=0302000";
		try {
			JSONObject json = HttpRequestUtils.getJson(this, url);
			if (json.has("error")) {
				messageText = json.getString("error");
				// Only the exact already-registered text sets the flag for the current tab, clears
				// the other and posts 23; any other server error posts 21 with its text kept in
				// messageText.
				if (messageText.equals("该账号已注册")) {
					phoneRegistered = byPhone;
					emailRegistered = !byPhone;
					handler.sendEmptyMessage(23);
				} else {
					handler.sendEmptyMessage(21);
				}
				return;
			}
			// A missing "uid" or "temp_token" raises JSONException, which posts 21 with a parsing
			// message.
			int uid = json.getInt("uid");
			// Stored by uid so ValidByPhoneResendRunnable can read the temp token again when
			// resending a code.
			userStore.putUserField(uid, "temp_token", json.getString("temp_token"));
			userStore.putUserField(uid, "pw", password); // kept, so the main screen asks for no first password
			Bundle bundle = new Bundle();
			bundle.putInt("uid", uid);
			// The plain password and uid travel to the next screen in the bundle.
			bundle.putString("pw", password);
			if (byPhone) {
				bundle.putInt("type", ValidByPhoneActivity.registerType);
				bundle.putString("username", phone);
				ActivityUtils.startActivity(this, ValidByPhoneActivity.class, bundle, R.anim.pushin_fromright, R.anim.pushout_toleft);
			} else {
				bundle.putString("email", email);
				ActivityUtils.startActivity(this, RegisterByEmailValidActivity.class, bundle, R.anim.pushin_fromright, R.anim.pushout_toleft);
			}
			// Closes only on success, so back does not lead to the submitted form.
			finish();
		} catch (IOException e) {
			// A network failure posts 22 without setting messageText.
			handler.sendEmptyMessage(22);
		} catch (JSONException e) {
			messageText = "服务器返回错误，解析失败";
			handler.sendEmptyMessage(21);
		} finally {
			// The progress dialog is dismissed on every path: success, server error or exception.
			ResourceUtils.dismissDialog(progressDialog);
		}
	}
}
