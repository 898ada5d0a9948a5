/*
 * Robolectric tests drive the message screens against a StubServer: the message centre tab and its
 * unread badge, news acknowledgement and praise, activity sign-up, notes, discussion and QR
 * check-in limited by distance, supply and demand lists and publishing, the contact-update,
 * birthday and custom channels, and the message settings. setUp seeds both sides alike: the server
 * store gets user 1001 with token "tok", organisation 7 with two members, news 501 asking for
 * acknowledgement and activity 601 starting a day ahead with coordinates and a check code, while
 * the local database gets the logged-in user, the group list and the members. Helpers build each
 * screen from the intent the previous one started, find the server's reply record of user 1001,
 * and fake location fixes and camera frames for check-in. Assertions read server.store to see what
 * the app sent, or the local database to see what it kept.
 */
package com.selnevio.activity.msg;

import static com.selnevio.TestHelper.awaitAppThreads;
import static com.selnevio.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selnevio.activity.R;
import com.selnevio.activity.account.register.LoginActivity;
import com.selnevio.activity.contacts.detail.DetailActivity;
import com.selnevio.activity.contacts.list.MainActivity;
import com.selnevio.activity.fragment.MsgCatListFragment;
import com.selnevio.activity.setting.MsgSettingActivity;
import com.selnevio.activity.zxing.CaptureActivity;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.database.UidCache;
import com.selnevio.lib.view.SlipSwitch;
import com.selnevio.stub.Store;
import com.selnevio.stub.StubServer;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The message centre, news, activities (sign-up, note, discussion, check-in), supply/demand, lists, settings. */
@RunWith(RobolectricTestRunner.class)
public class MsgJobsTest {
	StubServer server;
	ContactDbHelper db;
	Store.Org org;
	/**
	 * Seconds since the epoch, taken once when the class loads; 601 starts NOW + 86400, one day
	 * ahead, and ends 3600 seconds after that.
	 */
	static final long NOW = System.currentTimeMillis() / 1000;

	/**
	 * Builds a member of organisation 7 whose phone_1 is "1380000000" followed by the ufid, so
	 * ufid 2 gets 13800000002, the number the supply test expects in the saved contact.
	 */
	static JSONObject member(int ufid, int uid, String name, String sign) throws Exception {
		return new JSONObject().put("ufid", ufid).put("uid", uid).put("gid", 7).put("name", name).put("sign", sign).put("remark", "")
				.put("phone_1", "1380000000" + ufid).put("birthday", "1990-01-01").put("update_time", 1);
	}

	/** User 1001 in organisation 7 (with 李四), logged in; the server holds news 501 (to acknowledge) and activity 601. */
	@Before
	public void setUp() throws Exception {
		server = StubServer.start(0);
		AppConfig.serverUrl = server.url();
		Store.User u = new Store.User();
		u.uid = 1001;
		u.username = "13800000001";
		u.token = "tok";
		// The token matches the one saved locally below, so the app's requests are accepted.
		server.store.users.put(u.uid, u);
		org = new Store.Org();
		org.gid = 7;
		org.name = "测试协会";
		org.shortName = "测协";
		org.members.add(member(1, 1001, "张三", ""));
		org.members.add(member(2, 1002, "李四", ""));
		server.store.orgs.put(7, org);
		// need_execute_flag 1 is what makes the news detail show its acknowledge button.
		server.store.messages.add(new JSONObject().put("mid", 501).put("gid", 7).put("type", 4).put("title", "年会通知")
				.put("content", "<p>年会</p>").put("need_execute_flag", 1).put("updatetime", NOW));
		// The coordinates here are what check-in measures the device against, and check_code is
		// the only QR text the server accepts for 601.
		server.store.messages.add(new JSONObject().put("mid", 601).put("gid", 7).put("type", 1).put("title", "周末登山")
				.put("organizer", "测试协会").put("content", "香山集合").put("location", "香山").put("start_time", NOW + 86400)
				.put("end_time", NOW + 90000).put("msg_latitude", "39.990000").put("msg_longitude", "116.190000")
				.put("check_code", "CHECK-601").put("updatetime", NOW));
		db = ContactDbHelper.getInstance(RuntimeEnvironment.getApplication(), "chahaoyou");
		db.saveUser(new JSONObject().put("user", new JSONObject().put("uid", 1001).put("token", "tok").put("username", "张三")));
		db.saveGroupList(new JSONObject().put("group_list", new JSONArray().put(new JSONObject().put("gid", 7)
				.put("gname", "测试协会").put("gname_short", "测协").put("hidden_flag", 0))), 1001, "1");
		// Local members of group 7, so screens that read the database find both people without a
		// sync.
		db.saveMembers(1001, org.members, null, 7);
	}

	@After
	public void tearDown() throws Exception {
		// The login in the message-centre test fills this static cache, and it would carry over
		// into later tests.
		UidCache.cachedUids.clear(); // an admin's uid, kept by a login
		server.stop();
		awaitAppThreads(); // in-flight requests end now
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	<T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Looks up the local activity id stored for message mid; with no row, getInt on the empty
	 * cursor throws.
	 */
	int aid(int mid) {
		android.database.Cursor c = db.getDatabase().rawQuery("select aid from msg_activity where mid=?", new String[] { "" + mid });
		c.moveToFirst();
		return c.getInt(0);
	}

	/**
	 * Returns the first reply of user 1001 to message mid; with none it returns an empty object,
	 * so getInt on the result throws instead of giving 0.
	 */
	JSONObject reply(int mid) throws Exception {
		for (JSONObject r : server.store.replies) {
			if (r.getInt("mid") == mid && r.getInt("uid") == 1001) {
				return r;
			}
		}
		return new JSONObject();
	}

	/**
	 * Set by messageCentre and by the login test; next(main, ...) reads intents from it.
	 */
	MainActivity main;

	/** The rows of the message centre tab of the main screen. */
	ListView messageCentre() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The fragment and its adapter appear only after the screen's own loading ends, so both
		// are polled.
		waitFor(() -> main.msgCatListFragment != null && main.msgCatListFragment.getListAdapter() != null);
		return main.msgCatListFragment.getListView();
	}

	/** Title and summary of each row of the message centre. */
	String rowTexts() {
		// Joins title and summary of every item of the static msgItems into one string that the
		// tests search for row text.
		String texts = "";
		for (com.selnevio.lib.common.MsgItem item : MsgCatListFragment.msgItems) {
			texts += item.title + ";" + item.summary + ";";
		}
		return texts;
	}

	/** The activity detail as the list opens it. */
	ActivityMsgDetailActivity activityDetail() throws Exception {
		final ActivityMsgListActivity list = Robolectric.buildActivity(ActivityMsgListActivity.class).setup().get();
		// The list loads from the server, so it waits for the single activity, 601.
		waitFor(() -> list.listView.getAdapter().getCount() == 1);
		list.listView.performItemClick(null, 0, 0);
		final ActivityMsgDetailActivity detail = next(list, ActivityMsgDetailActivity.class);
		// mLat is set once the detail has loaded the activity's coordinates, which check-in needs.
		waitFor(() -> detail.mLat != null);
		return detail;
	}

	@Test
	public void messageCentreCountsUnreadRowsAndOpensThem() throws Exception {
		// A password and a verified user let the login below succeed.
		server.store.users.get(1001).password = "secret12";
		server.store.users.get(1001).verified = true;
		org.admin = 1001; // 王五 asks to join
		server.store.joinRequests.add(new JSONObject().put("mid", 801).put("gid", 7).put("uid", 1003).put("real_name", "王五")
				.put("answer", "").put("state", 0).put("time", NOW));
		// Emptying the local members makes the app fetch them from the server after login.
		db.saveMembers(1001, new java.util.ArrayList(), null, 7); // the members are on the server only, as at a first login
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_id)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_pw)).setText("secret12");
		login.findViewById(R.id.login_submit).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		// The badge counts 3, one each for the join request, news 501 and activity 601; the wait
		// also needs the rows to have lost the no-organisation text, so the group list has loaded.
		waitFor(() -> main.msgCatListFragment != null && "3".equals(MainActivity.badgeView.getText().toString()) && !rowTexts().contains("还没组织"));
		String titles = rowTexts();
		assertTrue(titles, titles.contains("1个</font>管理员操作;王五申请加入测试协会") && titles.contains("1条</font>新闻公告")
				&& titles.contains("1个</font>组织活动") && titles.contains("生日提醒;"));
		ListView rows = main.msgCatListFragment.getListView();
		// Rows are counted from the end: news is third from last and activities follow it, so rows
		// added above do not shift them.
		int news = rows.getAdapter().getCount() - 3;
		rows.performItemClick(null, news, 0);
		assertEquals(NewsMsgListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		rows.performItemClick(null, news + 1, 0);
		assertEquals(ActivityMsgListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// With the news read, refresh recounts and the badge falls from 3 to 2.
		db.markNewsRead(1001); // read news no longer count
		main.msgCatListFragment.refresh();
		assertEquals("2", MainActivity.badgeView.getText().toString());
	}

	@Test
	public void newsListDetailAcknowledgeAndPraise() throws Exception {
		final NewsMsgListActivity list = Robolectric.buildActivity(NewsMsgListActivity.class).setup().get();
		waitFor(() -> list.newsList.size() == 1);
		list.newsListView.performItemClick(null, 0, 0);
		final NewsMsgDetailActivity detail = next(list, NewsMsgDetailActivity.class);
		assertEquals(View.VISIBLE, detail.feedbackButton.getVisibility());
		// From here startActivity throws when no activity handles an intent, so the next call
		// passes only if the page's client copes with a link nothing can open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app takes a mailto: link of the page
		shadowOf(detail.webView).getWebViewClient().shouldOverrideUrlLoading(detail.webView, "mailto:info@example.com");
		detail.feedbackButton.performClick();
		waitFor(() -> detail.feedbackSuccessButton.getVisibility() == View.VISIBLE);
		// Acknowledging stores attend 1 on the server, and the local message record is then marked
		// as signed up.
		assertEquals(1, reply(501).getInt("attend"));
		assertTrue(new com.selnevio.lib.model.MessageInfo(aid(501), db).isSignupFlag());
		detail.praiseIcon.performClick();
		waitFor(() -> "(1)".equals(detail.praiseCountView.getText().toString()));
		assertTrue(db.isPraised(1001, 501));
		detail.praiseIcon.performClick(); // a second praise is refused by the server
		waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		// The praise is stored as a single comment, and the refused second praise adds none.
		assertEquals(1, server.store.comments.size());
	}

	@Test
	public void signUpNoteAndCancel() throws Exception {
		final ActivityMsgDetailActivity detail = activityDetail();
		assertEquals("周末登山", text(detail, R.id.msg_activity_detail_title));
		detail.findViewById(R.id.msg_activity_detail_signup).performClick();
		waitFor(() -> "报名成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, reply(601).getInt("attend"));
		// The recent sign-up tag shows the count of sign-ups, now one.
		assertEquals("最近报名[1]", text(detail, R.id.msg_activity_detail_tag_recent));
		detail.findViewById(R.id.msg_activity_detail_ps).performClick();
		final ActivityMsgPsActivity ps = next(detail, ActivityMsgPsActivity.class);
		((EditText) ps.findViewById(R.id.msg_activity_ps_edit)).setText("带两位家属");
		ps.findViewById(R.id.msg_activity_ps_submit).performClick();
		// The note screen finishes after the server has taken the note, so the reply holds it
		// afterwards.
		waitFor(() -> ps.isFinishing());
		assertEquals("带两位家属", reply(601).getString("ps"));
		detail.findViewById(R.id.msg_activity_detail_unsignup).performClick();
		waitFor(() -> "取消报名成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Cancelling sets attend back to 0 and the sign-up button comes back.
		assertEquals(0, reply(601).getInt("attend"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.msg_activity_detail_signup).getVisibility());
	}

	@Test
	public void discussionAndIntroduction() throws Exception {
		final ActivityMsgDetailActivity detail = activityDetail();
		// Tapping the content area opens the full introduction.
		detail.findViewById(R.id.msg_activity_detail_content_layout).performClick();
		ActivityMsgIntroActivity intro = next(detail, ActivityMsgIntroActivity.class);
		assertEquals("香山集合", text(intro, R.id.msg_activity_intro_content_text));
		detail.editIcon.performClick();
		final ActivityMsgDiscuss discuss = next(detail, ActivityMsgDiscuss.class);
		discuss.commentEdit.setText("我报名了");
		discuss.findViewById(R.id.discuss_send).performClick();
		waitFor(() -> discuss.comments.size() == 1);
		// Clicking the first comment makes the next one a reply to it; since the user replies to
		// his own comment, to_name is his own name.
		discuss.discussList.performItemClick(null, 0, 0); // reply to that comment
		discuss.commentEdit.setText("欢迎");
		discuss.findViewById(R.id.discuss_send).performClick();
		waitFor(() -> discuss.comments.size() == 2);
		assertEquals("张三", server.store.comments.get(1).getString("to_name"));
		// Both comments are also kept in the local database for user 1001 and message 601.
		assertEquals(2, db.queryComments(1001, 601).getCount());
		// Nothing listens on port 1, so the like request fails and the screen reports a network
		// problem.
		AppConfig.serverUrl = "http://127.0.0.1:1"; // no network: the like fails and says so
		detail.goodIcon.performClick();
		waitFor(() -> "网络不给力，请检查".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void detailKeepsTheCommentsOfItsReply() throws Exception {
		// A stored like by uid 1002, type 1 with empty text; loading the detail must keep it, so
		// the local praise count becomes 1.
		server.store.comments.add(new JSONObject().put("mcid", 9).put("mid", 601).put("from_uid", 1002).put("to_uid", 0).put("type", 1)
				.put("name", "李四").put("to_name", "").put("comment", "").put("create_time", NOW).put("update_time", NOW)); // 李四 likes it
		activityDetail();
		waitFor(() -> db.getPraiseCount(1001, 601) == 1);
	}

	/** Puts the device at lat/lon (network fix). */
	static void locate(double lat, double lon) {
		// A network-provider fix stamped with the current time; idle delivers it to location
		// listeners on the main looper.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The QR scan that the check-in opened, shown a frame holding text. */
	static CaptureActivity scan(Activity detail, String text) throws Exception {
		// Takes the for-result intent the check-in started, builds the scanner from it, and sets a
		// 240 × 240 preview size so the frame passed in has the size the decoder reads.
		Intent scan = shadowOf(detail).getNextStartedActivityForResult().intent;
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(240, 240);
		camera.setParameters(parameters);
		capture.onPreviewFrame(qrFrame(text, 240), camera);
		return capture;
	}

	/** A camera preview frame (NV21) showing the QR code of text. */
	static byte[] qrFrame(String text, int size) throws Exception {
		// NV21 holds a full-size luminance plane followed by chroma at half that size, so 240 ×
		// 240 × 3 / 2 is 86400 bytes; only luminance is written, 0 for a dark module and 255 for a
		// light one, and chroma stays 0.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		byte[] frame = new byte[size * size * 3 / 2];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				frame[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
			}
		}
		return frame;
	}

	@Test
	public void checkInWithin200MetresByQrCode() throws Exception {
		// Location and camera permissions are granted so check-in reaches the scanner instead of
		// asking for them.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CAMERA);
		final ActivityMsgDetailActivity detail = activityDetail();
		detail.findViewById(R.id.msg_activity_detail_signup).performClick();
		waitFor(() -> "报名成功！".equals(ShadowToast.getTextOfLatestToast()));
		// 0.0005 degree of latitude is about 55 m and 0.0005 degree of longitude near 40 degrees
		// north about 43 m, so the distance is about 70 m.
		locate(39.9905, 116.1905); // about 70 m away
		detail.findViewById(R.id.msg_activity_detail_check).performClick();
		// Peeks so the intent stays queued for scan() to take, and keeps it to deliver the
		// scanner's result later.
		Intent scan = shadowOf(detail).peekNextStartedActivityForResult().intent;
		final CaptureActivity capture = scan(detail, "CHECK-601");
		// The scanner finishes once the server has accepted the code, which the reply's check_in
		// then shows.
		waitFor(() -> capture.isFinishing());
		assertEquals(1, reply(601).getInt("check_in"));
		shadowOf(detail).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		assertEquals("恭喜您，签到成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.msg_activity_detail_check_in).getVisibility());
		assertEquals(1, new com.selnevio.lib.model.MessageInfo(aid(601), db).getCheckIn()); // shown again on the next reload
		detail.findViewById(R.id.msg_activity_detail_unsignup).performClick();
		// After check-in, cancelling the sign-up is refused with a toast.
		assertEquals("你已签到，不能取消报名！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkInRulesDistanceFixCoordinatesAndCode() throws Exception {
		final ActivityMsgDetailActivity detail = activityDetail();
		detail.findViewById(R.id.msg_activity_detail_signup).performClick();
		waitFor(() -> "报名成功！".equals(ShadowToast.getTextOfLatestToast()));
		View check = detail.findViewById(R.id.msg_activity_detail_check);
		// Drains every for-result intent queued so far, so the assertNull below sees only what
		// these clicks start.
		while (shadowOf(detail).getNextStartedActivityForResult() != null) {
		}
		// A latitude of 0 means no fix yet, and check-in asks the user to retry.
		com.selnevio.activity.ExitApplication.mLat = 0;
		check.performClick();
		assertEquals("正在定位，请稍后重试！", ShadowToast.getTextOfLatestToast());
		// 0.003 degree of latitude × about 111 km per degree is about 333 m, outside the allowed
		// distance.
		com.selnevio.activity.ExitApplication.mLat = 39.9930; // about 330 m north
		com.selnevio.activity.ExitApplication.mLon = 116.19;
		check.performClick();
		assertEquals("您还没到现场吧？地点不一致哦~", ShadowToast.getTextOfLatestToast());
		// A latitude of 91 is refused before any distance check, and no scanner is started.
		com.selnevio.activity.ExitApplication.mLat = 91;
		check.performClick();
		assertEquals("纬度必须小于90度", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivityForResult());
		// 0.0001 degree north is about 11 m, close enough, so the scanner opens and the wrong code
		// is judged.
		com.selnevio.activity.ExitApplication.mLat = 39.9901;
		check.performClick();
		scan(detail, "OTHER");
		waitFor(() -> "签到失败：不是该活动的签到二维码".equals(ShadowToast.getTextOfLatestToast()));
		// The sign-up above created the reply, so check_in can be read and stays 0.
		assertEquals(0, reply(601).getInt("check_in"));
	}

	/** 李四 posts "出售红酒" as his supply text; the contact sync records it as an update. */
	void supplyUpdate() throws Exception {
		// Replaces the server record of uid 1002 with one carrying supply text; saveContacts with
		// true and NOW stores it locally as an update.
		org.members.set(1, member(2, 1002, "李四", "出售红酒"));
		db.saveContacts(1001, new JSONArray().put(org.members.get(1)), true, NOW);
	}

	@Test
	public void supplyListSearchSaveAndPublish() throws Exception {
		supplyUpdate();
		Store.Org club = new Store.Org(); // 张三 is also in 登山社; he publishes there
		club.gid = 8;
		club.name = club.shortName = "登山社";
		// The user is also member ufid 3 of group 8, with an empty birthday there.
		club.members.add(member(3, 1001, "张三", "").put("gid", 8).put("birthday", "")); // no birthday given there
		server.store.orgs.put(8, club);
		// The local group list now has both groups, and group 8's members are saved beside it.
		db.saveGroupList(new JSONObject().put("group_list", new JSONArray().put(new JSONObject().put("gid", 7).put("gname", "测试协会")
				.put("gname_short", "测协").put("hidden_flag", 0)).put(new JSONObject().put("gid", 8).put("gname", "登山社")
				.put("gname_short", "登山社").put("hidden_flag", 0))), 1001, "1");
		db.saveMembers(1001, club.members, null, 8);
		messageCentre(); // the supply list is opened from the main screen
		final UserUpdateSupplyListActivity list = Robolectric.buildActivity(UserUpdateSupplyListActivity.class).setup().get();
		assertEquals(1, list.listView.getAdapter().getCount());
		// A search with no match shows the empty hint, and a search for text in the supply shows
		// the row again.
		list.searchEdit.setText("茶叶");
		list.findViewById(R.id.serch_group_textview_supply).performClick();
		assertEquals(View.VISIBLE, list.emptyHint.getVisibility());
		list.searchEdit.setText("红酒");
		list.findViewById(R.id.serch_group_textview_supply).performClick();
		assertEquals(1, list.listView.getAdapter().getCount());
		list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, 0, 0);
		// Dialog item 3 saves the contact to the phone; the shadow resolver's insert statements
		// must hold the member's name and number.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(3);
		String inserts = "";
		for (org.robolectric.shadows.ShadowContentResolver.InsertStatement insert : shadowOf(list.getContentResolver()).getInsertStatements()) {
			inserts += insert.getContentValues();
		}
		assertTrue(inserts, inserts.contains("李四") && inserts.contains("13800000002"));
		shadowOf(list).clickMenuItem(R.id.msg_supply_info);
		Msg_supply_info first = next(list, Msg_supply_info.class);
		first.gdiButton.performClick();
		((ListView) first.popupWindow.getContentView().findViewById(R.id.personalinfo_selectgrouplist)).performItemClick(null, 1, 1);
		final Msg_supply_info publish = next(first, Msg_supply_info.class);
		publish.noteEdit.setText("供应茶叶");
		publish.noteEdit2.setText("求购红酒");
		publish.findViewById(R.id.msg_supply_text).performClick();
		waitFor(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The supply and demand texts go to the user's record in group 8 only; his record in group
		// 7 keeps an empty sign.
		assertEquals("供应茶叶", club.members.get(0).getString("sign"));
		assertEquals("求购红酒", club.members.get(0).getString("remark"));
		assertEquals("", org.members.get(0).getString("sign"));
		// A fresh publish screen refills both fields with the saved draft.
		Msg_supply_info again = Robolectric.buildActivity(Msg_supply_info.class).setup().get(); // the draft comes back
		assertEquals("供应茶叶 求购红酒", again.noteEdit.getText() + " " + again.noteEdit2.getText());
	}

	@Test
	public void supplyPublishOpensForUserInNoOrganisation() throws Exception {
		// With no organisation on the server or locally, opening the publish screen only asks the
		// user to pick a group.
		server.store.orgs.clear();
		db.saveGroupList(new JSONObject().put("group_list", new JSONArray()), 1001, "1");
		messageCentre();
		Robolectric.buildActivity(Msg_supply_info.class).setup();
		assertEquals("请您在右上角选择群组获取供求信息哦！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contactUpdatesBirthdaysAndCustomChannels() throws Exception {
		// Month and day of today, so a birthday of 1990 plus that date falls today and the
		// birthday channel lists it.
		String today = new java.text.SimpleDateFormat("MM-dd").format(new java.util.Date());
		org.members.set(1, member(2, 1002, "李四", "出售红酒").put("birthday", "1990-" + today).put("phone_1", "13900000002")); // as the main screen's sync brings it
		db.saveContacts(1001, new JSONArray().put(org.members.get(1)), true, NOW);
		// A message of type 11, which the centre shows as its own custom channel.
		server.store.messages.add(new JSONObject().put("mid", 701).put("gid", 7).put("type", 11).put("title", "会刊").put("updatetime", NOW));
		// Pulls the server's messages for user 1001 into the database so the centre lists the
		// custom channel.
		ListLoadTask.sync(RuntimeEnvironment.getApplication(), db, 1001);
		ListView rows = messageCentre();
		rows.performItemClick(null, 1, 0); // supply, contact updates, news, activities, birthdays, the custom channel
		UserUpdateListActivity updates = next(main, UserUpdateListActivity.class);
		assertEquals(1, updates.listView.getAdapter().getCount());
		updates.listView.performItemClick(null, 0, 0); // the changed number shows in red
		DetailActivity detail = next(updates, DetailActivity.class);
		ListView phones = (ListView) detail.findViewById(R.id.detail_phoneList);
		// The second phone row holds phone_1, changed from 13800000002 to 13900000002, so it is
		// drawn in red.
		TextView mobile = (TextView) phones.getAdapter().getView(1, null, phones).findViewById(R.id.detail_info_content);
		assertEquals("13900000002 " + Color.RED, mobile.getText() + " " + mobile.getCurrentTextColor());
		rows.performItemClick(null, 4, 0);
		BirthdayMsgListActivity birthdays = next(main, BirthdayMsgListActivity.class);
		assertEquals(1, ((ListView) birthdays.findViewById(R.id.msg_birthdaylist)).getAdapter().getCount());
		rows.performItemClick(null, 5, 0);
		CustomNewsListActivity custom = next(main, CustomNewsListActivity.class);
		assertEquals("会刊", ((com.selnevio.lib.model.MsgListItem) custom.newsList.get(0)).title);
		custom.newsListView.performItemClick(null, 0, 0);
		// Backing out of the detail starts the channel list again for the same channel, holding
		// its one item.
		next(custom, NewsMsgDetailActivity.class).onBackPressed(); // back to the same channel
		assertEquals(1, next(custom, CustomNewsListActivity.class).newsList.size());
	}

	@Test
	public void settingsSwitchRemindersAndActivities() throws Exception {
		// With contact-update reminders off, row 1 of the centre opens the settings screen instead
		// of the update list.
		db.putUserField(1001, "flag_msg_userupdate", "0");
		messageCentre().performItemClick(null, 1, 0); // 联系人更新提醒已关闭
		final MsgSettingActivity settings = next(main, MsgSettingActivity.class);
		// Turning the reminder back on lists the single group of the user.
		settings.findViewById(R.id.msg_setting_userupdate).performClick();
		final ListView groups = (ListView) settings.findViewById(R.id.msg_setting_list);
		waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 1);
		settings.findViewById(R.id.msg_setting_birthday).performClick();
		((SlipSwitch) settings.findViewById(R.id.msg_setting_activity)).performClick();
		// After these toggles the single group entry reads as disabled.
		assertTrue(!((com.selnevio.lib.model.MessageItem) groups.getAdapter().getItem(0)).isEnabled());
		settings.onBackPressed();
		// The settings are written when the screen is left, so the wait checks the stored flags
		// afterwards.
		waitFor(() -> !db.isBirthdayOn(1001) && !db.isOrgActivityOn() && db.isContactUpdateOn(1001));
	}
}
