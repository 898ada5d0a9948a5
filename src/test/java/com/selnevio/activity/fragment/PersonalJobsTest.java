/*
 * Robolectric tests drive the personal tab of the main screen and the screens it opens against a
 * local StubServer: the profile display, avatar upload from the camera, profile edits by the user
 * and by an admin, the feedback form over POST and GET, an update check answered after the screen
 * is gone, and the about screen. Each test starts from what setUp builds: a fresh server, an
 * organisation from seedAdmin filled with two members, and the same members saved into the local
 * contact database, so screens that read locally and screens that ask the server see matching
 * data. Tests poll background work with waitFor and drain the main looper with idle before they
 * check results.
 */
package com.selnevio.activity.fragment;

import static com.selnevio.TestHelper.awaitAppThreads;
import static com.selnevio.TestHelper.seedAdmin;
import static com.selnevio.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnevio.activity.R;
import com.selnevio.activity.contacts.list.AcountAdminActivity;
import com.selnevio.activity.contacts.list.MainActivity;
import com.selnevio.activity.contacts.list.MyDialogActivity;
import com.selnevio.activity.personal.edit.PersonalEditActivity;
import com.selnevio.activity.personal.edit.PersonalEditForProvinceActivity;
import com.selnevio.activity.personal.edit.UserEditByAdminActivity;
import com.selnevio.activity.setting.AboutActivity;
import com.selnevio.activity.setting.CreateGroupActivity;
import com.selnevio.activity.setting.MsgSettingActivity;
import com.selnevio.activity.setting.NewFeedbackActivity;
import com.selnevio.activity.setting.ReadmeActivity;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.stub.Store;
import com.selnevio.stub.StubServer;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal tab: the user 1001 (张三) of organisation 7, which he administers, with member 李四. */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {
	/**
	 * Recreated for each test; its store holds the server-side records that assertions read to see
	 * what the app sent.
	 */
	StubServer server;
	/**
	 * The organisation the server serves; members.get(0) is uid 1001 and members.get(1) is uid
	 * 1002, and later tests index them that way.
	 */
	Store.Org org;
	ContactDbHelper db;
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server choose its port, and AppConfig.serverUrl is static, so every
		// screen built in the test talks to this server.
		server = StubServer.start(0);
		AppConfig.serverUrl = server.url();
		org = seedAdmin(server);
		org.shortName = "测试协会";
		org.members.add(new JSONObject().put("ufid", 1).put("uid", 1001).put("gid", 7).put("name", "张三").put("gender", "m")
				.put("phone_1", "13800000001").put("update_time", 1));
		org.members.add(new JSONObject().put("ufid", 2).put("uid", 1002).put("gid", 7).put("name", "李四").put("update_time", 1));
		// The singleton helper for the named contact database, which the screens under test read
		// too.
		db = ContactDbHelper.getInstance(app, "chahaoyou");
		// The array is parsed from the list's string form, so the local rows are copies: later
		// changes the server makes to org.members do not reach this database.
		db.saveContacts(1001, new JSONArray(org.members.toString()), false, 0);
	}

	@After
	public void tearDown() throws Exception {
		// Both are static, and tests change them, so they are reset here or the next test would
		// start with an avatar already marked as updated or with the GET API.
		MyDialogActivity.avatarUpdated = false;
		AppConfig.usePostApi = true;
		server.stop();
		// Stopping the server first makes any request still running fail, so waiting for app
		// threads here cannot hang on an open connection.
		awaitAppThreads(); // in-flight requests end now
	}

	/**
	 * Takes the next started intent off the shadow's queue, so two calls return two different
	 * starts; it fails with a null pointer when nothing was started.
	 */
	static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void personalTabShowsProfileAndOpensItsScreens() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // as after the first login
		// The contact list is checked as well, because the profile name and progress are filled
		// from the loaded contacts, not only from the fragment's view.
		waitFor(() -> main.settingsFragment != null && main.settingsFragment.getView() != null && MainActivity.contactList.size() > 0);
		// Tab index 3 is the personal tab.
		main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(3));
		SettingsFragment tab = main.settingsFragment;
		assertEquals("张三", ((TextView) tab.getView().findViewById(R.id.setting_bar_name)).getText().toString());
		// 3 of the 28 fields he can fill in: name, gender, phone
		assertEquals("10%", ((TextView) tab.getView().findViewById(R.id.setting_bar_progressValue)).getText().toString());
		assertEquals(8, tab.gridView.getAdapter().getCount());
		// Clears the intents that setup started, so each click in the loop below is matched with
		// the intent it started itself.
		shadowOf(main).clearNextStartedActivities();
		// The null entries are cells 4 and 6, which start no screen checked this way; they are
		// clicked after the loop.
		Class<?>[] screens = { MsgSettingActivity.class, CreateGroupActivity.class, NewFeedbackActivity.class, AcountAdminActivity.class, null, ReadmeActivity.class, null, AboutActivity.class };
		for (int i = 0; i < 8; i++) {
			if (screens[i] != null) {
				tab.gridView.performItemClick(null, i, i);
				Intent intent = shadowOf(main).getNextStartedActivity();
				assertEquals(screens[i].getName(), intent.getComponent().getClassName());
				// Cell 5 passes from=102 and a website string; dropping its first 22 characters
				// must leave the name of an asset file, and opening it throws if no such asset
				// exists.
				if (i == 5) {
					assertEquals(102, intent.getIntExtra("from", 0));
					app.getAssets().open(intent.getStringExtra("website").substring(22)).close();
				}
			}
		}
		// Cell 6 starts an SMS whose body is an invitation naming the current user.
		tab.gridView.performItemClick(null, 6, 6);
		assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("sms_body").startsWith("您的好友张三邀请您安装"));
		// Cell 4 runs an update check, answered by the stub with a toast saying the app is up to
		// date.
		tab.gridView.performItemClick(null, 4, 4);
		waitFor(() -> "当前已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
		tab.getView().findViewById(R.id.setting_bar_avatar).performClick();
		assertEquals(MyDialogActivity.class.getName(), next(main));
		tab.getView().findViewById(R.id.setting_layout_edit).performClick();
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(7, edit.getIntExtra("selectedGid", 0));
		// coming back to the tab, the feedback dialog offers the questionnaire
		main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(2));
		main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(3));
		((AlertDialog) MainActivity.feedbackDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(NewFeedbackActivity.class.getName(), next(main));
	}

	/**
	 * Clicks the camera button, takes the intent started for a result and answers RESULT_OK with a
	 * 400 × 300 bitmap in the "data" extra, the way a camera returns a thumbnail; the upload
	 * starts from that result, and callers wait for its outcome.
	 */
	MyDialogActivity uploadPicture() {
		MyDialogActivity dialog = Robolectric.buildActivity(MyDialogActivity.class).setup().get();
		dialog.findViewById(R.id.mydialog_camera).performClick();
		Intent camera = shadowOf(dialog).getNextStartedActivityForResult().intent;
		shadowOf(dialog).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
		return dialog;
	}

	@Test
	public void avatarUploadStoresPictureAndShowsIt() throws Exception {
		MyDialogActivity dialog = uploadPicture();
		// The dialog finishes only after the upload succeeds, so this waits for the whole round
		// trip.
		waitFor(dialog::isFinishing);
		// The server writes the stored picture's URL into the record of uid 1001; the app's static
		// URL and the local database row must both match it.
		String avatar = org.members.get(0).getString("avatar");
		assertEquals(avatar, MyDialogActivity.avatarUrl);
		assertTrue(MyDialogActivity.avatarUpdated);
		Cursor local = db.queryUserName(1001);
		local.moveToFirst();
		assertEquals(avatar, local.getString(local.getColumnIndex("avatar")));
		// the personal tab shows the picture the server serves at that URL
		final MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("default_page", 3)).setup().get();
		waitFor(() -> main.settingsFragment != null && main.settingsFragment.getView() != null);
		final ImageView view = (ImageView) main.settingsFragment.getView().findViewById(R.id.setting_bar_avatar);
		// Polls until the image view holds a drawable 200 pixels wide by intrinsic size, that is,
		// until the picture fetched from the server has been set.
		waitFor(() -> view.getDrawable().getIntrinsicWidth() == 200);
	}

	@Test
	public void uploadRefusedKeepsDialogAndOffersRetry() throws Exception {
		// The app still sends the token it saved, which no longer matches the stored user, so the
		// server refuses the upload.
		server.store.users.get(1001).token = "other";
		final MyDialogActivity dialog = uploadPicture();
		// The progress dialog is replaced by a retry dialog once the refusal arrives; the test
		// waits for that switch.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("网络不稳定上传头像失败，请重新上传", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isFinishing());
		assertFalse(MyDialogActivity.avatarUpdated);
		// A second refusal, carrying state false and no reason, must reach the same retry dialog.
		server.route("onUserUploadAvatar", p -> new JSONObject().put("state", false)); // refused without a reason
		uploadPicture();
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void editOwnProfileWithProvinceIsSentAndSynced() throws Exception {
		// The controller is kept so that the picker's result can be delivered to this same screen
		// through newIntent.
		ActivityController<PersonalEditActivity> controller = Robolectric.buildActivity(PersonalEditActivity.class,
				new Intent(app, PersonalEditActivity.class).putExtra("selectedGid", 7)).setup();
		PersonalEditActivity edit = controller.get();
		assertEquals("张三", ((EditText) edit.findViewById(R.id.personaledit_nameView)).getText().toString());
		((EditText) edit.findViewById(R.id.personaledit_companyView)).setText("新公司");
		ListView other = (ListView) edit.findViewById(R.id.personaledit_otherListView);
		// Row 0 of the other-fields list is the location row, which opens the province picker.
		other.performItemClick(null, 0, 0);
		PersonalEditForProvinceActivity pick = Robolectric.buildActivity(PersonalEditForProvinceActivity.class,
				shadowOf(edit).getNextStartedActivity()).setup().get();
		((ListView) pick.findViewById(R.id.personaledit_provinces)).performItemClick(null, 19, 19);
		// Picks the first city of the dialog that follows the province choice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Delivers the picker's intent to the existing edit screen, so the company typed earlier
		// is still there when it saves.
		controller.newIntent(shadowOf(pick).getNextStartedActivity());
		assertEquals("所在地：广东广州", ((Map) other.getAdapter().getItem(0)).get("text"));
		// The same menu item saves the user's own profile; afterwards the record must hold the new
		// company and province and a raised update_time.
		shadowOf(edit).clickMenuItem(R.id.edit_user_byadmin);
		final JSONObject record = org.members.get(0);
		waitFor(() -> "新公司".equals(record.optString("company")) && record.optInt("province") == 20);
		assertTrue(record.getLong("update_time") > 1);
		assertEquals(MainActivity.class.getName(), next(edit));
	}

	@Test
	public void adminEditsMemberOnServer() throws Exception {
		UserEditByAdminActivity edit = Robolectric.buildActivity(UserEditByAdminActivity.class,
				new Intent(app, UserEditByAdminActivity.class).putExtra("selectedGid", 7).putExtra("ufid", 2)).setup().get();
		((EditText) edit.findViewById(R.id.personaledit_phone1View)).setText("13900000002");
		edit.findViewById(R.id.personaledit_birthdayView).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so month 4 is May and the saved birthday reads 1990-05-06.
		date.updateDate(1990, 4, 6);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles so the date listener writes the birthday field before the save is sent.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(edit).clickMenuItem(R.id.edit_user_byadmin);
		waitFor(() -> "13900000002".equals(org.members.get(1).optString("phone_1")));
		assertEquals("1990-05-06", org.members.get(1).getString("birthday"));
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Fills name, company, position, phone and answer in that order and submits; it returns
	 * without waiting, so callers choose what to wait for.
	 */
	NewFeedbackActivity feedback(String name, String answer) {
		NewFeedbackActivity form = Robolectric.buildActivity(NewFeedbackActivity.class).setup().get();
		int[] ids = { R.id.newfeedback_name, R.id.newfeedback_company, R.id.newfeedback_position, R.id.newfeedback_phone, R.id.newfeedback_remark1 };
		String[] texts = { name, "某公司", "经理", "13800000009", answer };
		for (int i = 0; i < ids.length; i++) {
			((EditText) form.findViewById(ids[i])).setText(texts[i]);
		}
		form.findViewById(R.id.newfeedback_submit).performClick();
		return form;
	}

	@Test
	public void feedbackIsSubmitted() throws Exception {
		final NewFeedbackActivity form = feedback("赵六", "很好用");
		waitFor(form::isFinishing);
		assertEquals("递交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("赵六", server.store.feedbacks.get(0).getString("name"));
		assertEquals("很好用", server.store.feedbacks.get(0).getString("remark"));
		// With the GET form the text travels in the query string, so a space and an ampersand must
		// arrive unchanged in the stored remark.
		AppConfig.usePostApi = false; // the GET form carries the same text
		final NewFeedbackActivity byGet = feedback("赵六", "好用 & 快");
		waitFor(byGet::isFinishing);
		assertEquals("好用 & 快", server.store.feedbacks.get(1).getString("remark"));
		// Nothing listens on port 1 of the loopback address, so the request fails at once with a
		// network error.
		AppConfig.serverUrl = "http://127.0.0.1:1"; // no network: the failure is told, and the form stays
		AppConfig.usePostApi = true;
		final NewFeedbackActivity failed = feedback("赵六", "很好用");
		waitFor(() -> "失败：原因：网络错误".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the progress dialog is closed and the form stays open for another try.
		assertFalse(ShadowDialog.getLatestDialog().isShowing() || failed.isFinishing());
	}

	@Test
	public void updateCheckAnsweredAfterLeavingTheTab() throws Exception {
		// The test has no assertion: it passes when running the checker's callback after the
		// screen is destroyed throws nothing.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("default_page", 3)).setup();
		waitFor(() -> main.get().settingsFragment != null && main.get().settingsFragment.getView() != null);
		SettingsFragment tab = main.get().settingsFragment;
		awaitAppThreads(); // the start-up work posts to the screen while it still lives
		shadowOf(Looper.getMainLooper()).idle();
		main.pause().stop().destroy();
		// Runs the callback by hand, as an answer arriving after the tab's activity has been
		// destroyed.
		tab.updateChecker.run(); // the answer of a check started before leaving
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void feedbackNeedsDetailsAndAnswer() throws Exception {
		// A name of a single space counts as missing.
		feedback(" ", "很好用");
		assertEquals("资料信息请填写完整", ShadowToast.getTextOfLatestToast());
		feedback("赵六", "");
		assertEquals("亲，答案必须填写哦", ShadowToast.getTextOfLatestToast());
		// Gives any request that was wrongly started time to reach the server before the store is
		// checked for emptiness.
		Thread.sleep(300);
		assertTrue(server.store.feedbacks.isEmpty());
	}

	@Test
	public void aboutShowsVersionOpensWebsiteAndDials() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("查好友 Android 3.2.0", ((TextView) about.findViewById(R.id.about_title)).getText().toString());
		TextView website = (TextView) about.findViewById(R.id.about_website);
		website.performClick(); // what is shown is what is opened and dialled
		assertEquals("http://" + website.getText(), shadowOf(about).getNextStartedActivity().getDataString());
		about.findViewById(R.id.about_servicelayout).performClick();
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Dials the number shown in the service row, with the tel: scheme.
		assertEquals("tel:" + ((TextView) about.findViewById(R.id.about_service)).getText(), dial.getDataString());
	}
}
