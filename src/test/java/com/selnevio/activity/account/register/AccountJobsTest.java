/*
 * Drives the account screens (login, registration, phone and email verification, password recovery
 * and reset, phone binding, logout) under Robolectric against a stub server whose store each test
 * seeds. Small helpers open an activity, type into an EditText, click a view, and poll for the
 * next started activity or for a text, because the app answers requests off the main thread.
 * start() gives each test a fresh server. stop() waits for app threads before restoring
 * AppConfig.serverUrl and usePostApi, since several tests point these at an unreachable address or
 * at GET requests to force failures.
 */
package com.selnevio.activity.account.register;

import static com.selnevio.TestHelper.awaitAppThreads;
import static com.selnevio.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.selnevio.activity.R;
import com.selnevio.activity.account.entry.DesktopActivity;
import com.selnevio.activity.account.managepw.FindPwActivity;
import com.selnevio.activity.account.managepw.FindPwResetActivity;
import com.selnevio.activity.account.managepw.ResetPwActivity;
import com.selnevio.activity.contacts.list.AcountAdminActivity;
import com.selnevio.activity.contacts.list.MainActivity;
import com.selnevio.activity.personal.edit.BindPhoneActivity;
import com.selnevio.activity.personal.edit.BindPhoneSuccessActivity;
import com.selnevio.activity.personal.edit.PassTestActivity;
import com.selnevio.activity.setting.ReadmeActivity;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.stub.Store.User;
import com.selnevio.stub.StubServer;

import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The account jobs run through the app's screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Replaced in start() for every test, so users and codes never carry over between tests.
	 */
	StubServer server;
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		server = StubServer.start(0);
		AppConfig.serverUrl = server.url();
	}

	@After
	public void stop() throws Exception {
		server.stop();
		// Stopping the server first makes pending requests fail instead of hang, and waiting
		// before the reset means no running request reads the restored config.
		awaitAppThreads(); // in-flight requests end now
		AppConfig.serverUrl = null;
		// Restores the POST default even when a test fails before it switches back itself.
		AppConfig.usePostApi = true;
	}

	/** The next screen the app starts, which must be of class cls. */
	Intent next(Class<?> cls) throws Exception {
		// The start may come from a background answer, so this polls with peek, which leaves the
		// queue alone; getNextStartedActivity then removes the intent, so each call consumes
		// exactly one start in order.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume; a null intent lets
		// Robolectric supply a default one.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Polls until the view's text equals text exactly, which lets a test wait on error fields that
	 * a network answer fills in.
	 */
	static void awaitText(Activity a, int id, String text) throws Exception {
		waitFor(() -> text.equals(((TextView) a.findViewById(id)).getText().toString()));
	}

	/**
	 * Stores a verified account keyed by a fresh store id; phone is left unset unless the caller
	 * sets it.
	 */
	User user(String name, String password) {
		User u = new User();
		u.uid = server.store.newId();
		u.username = name;
		u.password = password;
		u.verified = true;
		server.store.users.put(u.uid, u);
		return u;
	}

	/** The user logged in on the phone, as a login answer leaves it. */
	User loggedIn(String name, String password) throws Exception {
		User u = user(name, password);
		u.token = "token1";
		// Writes the same {"user":{uid,username,token}} shape a login answer carries, so the
		// screens start already logged in without a request.
		ContactDbHelper.getInstance(app, "chahaoyou").saveUser(new JSONObject().put("user",
				new JSONObject().put("uid", u.uid).put("username", name).put("token", u.token)));
		return u;
	}

	@Test
	public void logInOpensMainScreen() throws Exception {
		User u = user("13800000001", "secret1");
		LoginActivity a = open(LoginActivity.class, null);
		type(a, R.id.login_id, "13800000001");
		type(a, R.id.login_pw, "secret1");
		click(a, R.id.login_submit);
		next(MainActivity.class);
		ContactDbHelper db = ContactDbHelper.getInstance(app, "chahaoyou");
		// A successful login must both record the current user locally and keep the token the
		// server holds.
		assertEquals(u.uid, db.getCurrentUserId());
		assertEquals(u.token, db.getUserValue(u.uid, "token"));
	}

	@Test
	public void loginErrors() throws Exception {
		// The username is an email but the account also has a phone, so logging in by phone must
		// still reach it.
		user("mail@example.cn", "secret1").phone = "13800000002";
		LoginActivity a = open(LoginActivity.class, null);
		click(a, R.id.login_submit);
		// Validation runs before any request: an empty id, then an empty password, then "12345",
		// whose 5 characters fail the 6-character minimum, then a well-formed but wrong password
		// that the server rejects.
		awaitText(a, R.id.login_errorinfo, "请输入用户名");
		type(a, R.id.login_id, "13800000002");
		click(a, R.id.login_submit);
		awaitText(a, R.id.login_errorinfo, "请输入密码");
		type(a, R.id.login_pw, "12345");
		click(a, R.id.login_submit);
		awaitText(a, R.id.login_errorinfo, "请输入6位以上的密码");
		type(a, R.id.login_pw, "wrong12");
		click(a, R.id.login_submit);
		awaitText(a, R.id.login_errorinfo, "密码错误");
		// After the wrong-password answer the id field shows the account's username, not the phone
		// that was typed.
		assertEquals("mail@example.cn", a.idInput.getText().toString());
		// Nothing listens on port 1, so the connection fails and the network-failure text is
		// expected.
		AppConfig.serverUrl = "http://127.0.0.1:1";
		click(a, R.id.login_submit);
		awaitText(a, R.id.login_errorinfo, "网络连接失败，请稍后再试");
	}

	@Test
	public void unknownAccountGoesToRegister() throws Exception {
		LoginActivity a = open(LoginActivity.class, null);
		type(a, R.id.login_id, "13900000009");
		type(a, R.id.login_pw, "secret1");
		click(a, R.id.login_submit);
		awaitText(a, R.id.login_errorinfo, "该账号未注册，请选择注册");
		// The unknown-account answer relabels the submit button, so the same button's next click
		// opens registration with the typed id, password and the phone type.
		assertEquals("注册", a.loginButton.getText().toString());
		click(a, R.id.login_submit);
		Intent r = next(RegisterActivity.class);
		assertEquals("13900000009", r.getStringExtra("username"));
		assertEquals("secret1", r.getStringExtra("pw"));
		assertEquals(AppConfig.TYPE_PHONE, r.getIntExtra("type", 0));
	}

	@Test
	public void registerByPhoneVerifiesCodeAndResendsByVoice() throws Exception {
		// No "type" extra, so the screen treats the username as a phone number.
		RegisterActivity r = open(RegisterActivity.class, new Intent().putExtra("username", "13911112222").putExtra("pw", "secret1"));
		click(r, R.id.register_submit);
		ValidByPhoneActivity v = open(ValidByPhoneActivity.class, next(ValidByPhoneActivity.class));
		// The code is read before the resend, so the check that follows proves the voice message
		// repeats the same code.
		String sms = server.lastCode("13911112222");
		click(v, R.id.validbyphone_resend);
		waitFor(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.outbox.get(server.outbox.size() - 1).contains("语音验证码 " + sms));
		type(v, R.id.validbyphone_checkcode_text, sms);
		AppConfig.serverUrl = "http://127.0.0.1:1"; // a GET without network: the code is not taken as verified
		AppConfig.usePostApi = false;
		click(v, R.id.validbyphone_confirm);
		awaitText(v, R.id.validbyphone_errorinfo, "网络连接失败，请稍后再试");
		// Restoring the real server and POST lets the same typed code verify on the next click.
		AppConfig.serverUrl = server.url();
		AppConfig.usePostApi = true;
		click(v, R.id.validbyphone_confirm);
		next(MainActivity.class);
		User u = server.store.user("13911112222");
		assertTrue(u.verified);
		assertEquals(u.uid, ContactDbHelper.getInstance(app, "chahaoyou").getCurrentUserId());
		// Registration stores the password locally under the new user id.
		assertEquals("secret1", ContactDbHelper.getInstance(app, "chahaoyou").getUserValue(u.uid, "pw"));
	}

	@Test
	public void registerByEmailActivatesThenLogsIn() throws Exception {
		RegisterActivity r = open(RegisterActivity.class, new Intent().putExtra("username", "new@example.cn")
				.putExtra("pw", "secret1").putExtra("type", AppConfig.TYPE_EMAIL));
		click(r, R.id.register_submit);
		RegisterByEmailValidActivity e = open(RegisterByEmailValidActivity.class, next(RegisterByEmailValidActivity.class));
		click(e, R.id.register_validatebyemail_login);
		// Before the emailed link is opened, logging in from this screen only shows the
		// activate-first text.
		awaitText(e, R.id.register_validatebyemail_errorinfo, "请先登录邮箱激活，然后登录。");
		// For an email address the last code is a link; fetching it activates the account on the
		// server.
		new URL(server.lastCode("new@example.cn")).openStream().close();
		click(e, R.id.register_validatebyemail_login);
		LoginActivity a = open(LoginActivity.class, next(LoginActivity.class));
		// Submitting without typing relies on the intent from the activation screen filling the
		// login fields.
		click(a, R.id.login_submit);
		next(MainActivity.class);
	}

	@Test
	public void registerErrors() throws Exception {
		user("13922223333", "secret1");
		// "1392222" has 7 digits, so the 11-digit phone check fails before any request.
		RegisterActivity r = open(RegisterActivity.class, new Intent().putExtra("username", "1392222").putExtra("pw", "secret1"));
		click(r, R.id.register_submit);
		awaitText(r, R.id.register_errorinfo, "请输入11位手机号");
		type(r, R.id.register_info_form_phone_text, "13922223333");
		// The agreement box starts checked, so this click unchecks it and the next submit shows
		// the agreement error; the following click rechecks it.
		click(r, R.id.register_agreement_check);
		click(r, R.id.register_submit);
		awaitText(r, R.id.register_errorinfo, "注册前请先阅读用户协议");
		click(r, R.id.register_agreement_check);
		click(r, R.id.register_submit);
		awaitText(r, R.id.register_errorinfo, "您已用账号13922223333注册，请转到登录");
		// Once the duplicate-account text is shown, the same button moves to login with the
		// existing username.
		click(r, R.id.register_submit);
		assertEquals("13922223333", next(LoginActivity.class).getStringExtra("username"));
	}

	@Test
	public void verifyCodeErrorsAndExpiredToken() throws Exception {
		RegisterActivity r = open(RegisterActivity.class, new Intent().putExtra("username", "13933334444").putExtra("pw", "secret1"));
		click(r, R.id.register_submit);
		ValidByPhoneActivity v = open(ValidByPhoneActivity.class, next(ValidByPhoneActivity.class));
		click(v, R.id.validbyphone_confirm);
		awaitText(v, R.id.validbyphone_errorinfo, "请输入验证码");
		type(v, R.id.validbyphone_checkcode_text, "12");
		click(v, R.id.validbyphone_confirm);
		awaitText(v, R.id.validbyphone_errorinfo, "请输入4位验证码");
		String sms = server.lastCode("13933334444");
		// The wrong code is whichever of "0000" and "1111" differs from the real one, so it always
		// has 4 digits and never matches.
		type(v, R.id.validbyphone_checkcode_text, sms.equals("0000") ? "1111" : "0000");
		click(v, R.id.validbyphone_confirm);
		awaitText(v, R.id.validbyphone_errorinfo, "验证码错误");
		// Changing the server's temporary token makes the correct code fail with the bad-network
		// text; confirming again then falls back to login with the password carried.
		server.store.user("13933334444").tempToken = "expired";
		type(v, R.id.validbyphone_checkcode_text, sms);
		click(v, R.id.validbyphone_confirm);
		awaitText(v, R.id.validbyphone_errorinfo, "网络环境不好，请尝试登录");
		click(v, R.id.validbyphone_confirm);
		assertEquals("secret1", next(LoginActivity.class).getStringExtra("pw"));
	}

	@Test
	public void agreementPageOpensFromRegister() throws Exception {
		RegisterActivity r = open(RegisterActivity.class, new Intent());
		click(r, R.id.register_agreement);
		ReadmeActivity page = open(ReadmeActivity.class, next(ReadmeActivity.class));
		assertEquals("file:///android_asset/user_agreement.html",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.readme_web)).getLastLoadedUrl());
		// read() returns -1 at end of stream, so a value above 0 means the asset exists and has
		// content.
		assertTrue(page.getAssets().open("user_agreement.html").read() > 0);
	}

	@Test
	public void findPasswordByPhone() throws Exception {
		User u = user("13800000003", "oldpass1");
		LoginActivity a = open(LoginActivity.class, null);
		click(a, R.id.login_findpw);
		// Item 0 of the recovery chooser leads to the phone flow; findPasswordByEmail uses item 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		FindPwActivity f = open(FindPwActivity.class, next(FindPwActivity.class));
		type(f, R.id.findpw_account, "13800000003");
		click(f, R.id.findpw_submit);
		ValidByPhoneActivity v = open(ValidByPhoneActivity.class, next(ValidByPhoneActivity.class));
		type(v, R.id.validbyphone_checkcode_text, server.lastCode("13800000003"));
		click(v, R.id.validbyphone_confirm);
		FindPwResetActivity reset = open(FindPwResetActivity.class, next(FindPwResetActivity.class));
		type(reset, R.id.resetpw_new, "newpass1");
		// Mismatched entries are rejected locally before the reset request.
		type(reset, R.id.resetpw_new2, "newpass2");
		click(reset, R.id.resetpw_confirm);
		awaitText(reset, R.id.resetpw_errorinfo, "两次输入的密码不一致");
		type(reset, R.id.resetpw_new2, "newpass1");
		click(reset, R.id.resetpw_confirm);
		next(LoginActivity.class);
		assertEquals("newpass1", u.password);
		click(v, R.id.validbyphone_confirm); // the used code: the server has closed this reset
		// After the used-code click the app lands on DesktopActivity, whose register and login
		// buttons are then checked in turn.
		click(open(DesktopActivity.class, next(DesktopActivity.class)), R.id.desktop_register);
		next(RegisterActivity.class);
		click(open(DesktopActivity.class, null), R.id.desktop_login);
		next(LoginActivity.class);
	}

	@Test
	public void findPasswordByEmail() throws Exception {
		user("old@example.cn", "oldpass1");
		click(open(LoginActivity.class, null), R.id.login_findpw);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		FindPwActivity f = open(FindPwActivity.class, next(FindPwActivity.class));
		type(f, R.id.findpw_account, "old@example.cn");
		click(f, R.id.findpw_submit);
		// An email recovery returns straight to login with the address prefilled.
		assertEquals("old@example.cn", next(LoginActivity.class).getStringExtra("username"));
		new URL(server.lastCode("old@example.cn")).openStream().close(); // the link mails a new password
		LoginActivity a = open(LoginActivity.class, null);
		type(a, R.id.login_id, "old@example.cn");
		// After the link is fetched, the last code mailed to the address is the new password, so
		// it is typed as the password.
		type(a, R.id.login_pw, server.lastCode("old@example.cn"));
		click(a, R.id.login_submit);
		next(MainActivity.class);
	}

	@Test
	public void accountAdminResetsPassword() throws Exception {
		User u = loggedIn("13800000004", "oldpass1");
		AcountAdminActivity admin = open(AcountAdminActivity.class, null);
		click(admin, R.id.resetpw_submit);
		ResetPwActivity reset = open(ResetPwActivity.class, next(ResetPwActivity.class));
		// The old password is checked by the server, whose answer fills the error field.
		type(reset, R.id.resetpw_old, "wrongpw");
		type(reset, R.id.resetpw_new, "newpass1");
		type(reset, R.id.resetpw_new2, "newpass1");
		click(reset, R.id.resetpw_confirm);
		awaitText(reset, R.id.resetpw_errorinfo, "原密码错误");
		type(reset, R.id.resetpw_old, "oldpass1");
		click(reset, R.id.resetpw_confirm);
		// A successful change closes the screen rather than starting another.
		waitFor(reset::isFinishing);
		assertEquals("newpass1", u.password);
	}

	@Test
	public void accountAdminBindsNewPhoneThenLogsOut() throws Exception {
		User u = loggedIn("13800000005", "secret1");
		click(open(AcountAdminActivity.class, null), R.id.bind_phone);
		PassTestActivity test = open(PassTestActivity.class, next(PassTestActivity.class));
		// PassTestActivity reuses the findpw_account field for the current password.
		type(test, R.id.findpw_account, "secret1");
		click(test, R.id.findpw_submit);
		BindPhoneActivity bind = open(BindPhoneActivity.class, next(BindPhoneActivity.class));
		AppConfig.serverUrl = "http://127.0.0.1:1"; // GETs without network: the screen stays for another try
		AppConfig.usePostApi = false;
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the tasks run at the click
		type(bind, R.id.bindphone_phone, "13700000009");
		click(bind, R.id.bindphone_getcode);
		type(bind, R.id.bindphone_code, "1234");
		click(bind, R.id.bindphone_confirm);
		// Runs the callbacks the failed requests posted, so the screen has handled both failures
		// before the server comes back.
		shadowOf(Looper.getMainLooper()).idle();
		AppConfig.serverUrl = server.url();
		AppConfig.usePostApi = true;
		type(bind, R.id.bindphone_phone, "13700000005");
		click(bind, R.id.bindphone_getcode);
		// The code request runs on its own, so the test polls until the server has issued a code
		// for the new number.
		waitFor(() -> server.lastCode("13700000005") != null);
		type(bind, R.id.bindphone_code, server.lastCode("13700000005"));
		click(bind, R.id.bindphone_confirm);
		BindPhoneSuccessActivity done = open(BindPhoneSuccessActivity.class, next(BindPhoneSuccessActivity.class));
		assertEquals("13700000005", u.phone);
		click(done, R.id.bindphone_success_logout);
		next(LoginActivity.class);
		// The server clears the token from its own request after the screen change, hence the
		// poll.
		waitFor(() -> u.token == null);
		// -1 is what the local store reports when no user is current.
		assertEquals(-1, ContactDbHelper.getInstance(app, "chahaoyou").getCurrentUserId());
	}

	@Test
	public void accountAdminLogsOut() throws Exception {
		User u = loggedIn("13800000006", "secret1");
		click(open(AcountAdminActivity.class, null), R.id.logout);
		// Logging out carries the username to the login screen and clears the current user
		// locally.
		assertEquals("13800000006", next(LoginActivity.class).getStringExtra("username"));
		assertEquals(-1, ContactDbHelper.getInstance(app, "chahaoyou").getCurrentUserId());
		waitFor(() -> u.token == null);
	}
}
