/*
 * Robolectric tests start MainActivity against a StubServer and check what the main screen does:
 * the redirect to login, tabs and title, switching organisations in the sliding menu, grouping and
 * sorting contacts, pull-to-refresh sync, token rejection, personal group fields, the update
 * reminder, usage log upload and setting a first password. setUp starts the server, points
 * AppConfig at it and sets the static sort field to name; seedLoggedIn builds the server-side
 * organisation through TestHelper.seedAdmin and adds three members. Loading runs on app threads,
 * so tests poll with waitFor, often on static MainActivity flags such as isBusy and
 * pullRefreshing. The device database is the named ContactDbHelper singleton that db() returns.
 */
package com.selnevio.activity.contacts.list;

import static com.selnevio.TestHelper.awaitAppThreads;
import static com.selnevio.TestHelper.seedAdmin;
import static com.selnevio.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.selnevio.activity.R;
import com.selnevio.activity.account.register.LoginActivity;
import com.selnevio.activity.contacts.detail.DetailActivity;
import com.selnevio.activity.contacts.detail.DetailPublicActivity;
import com.selnevio.activity.contacts.search.SearchChatlistActivity;
import com.selnevio.activity.setting.CreateGroupActivity;
import com.selnevio.activity.setting.CreateGroupSendEmailActivity;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.model.ContactEntry2;
import com.selnevio.lib.model.ContactItem;
import com.selnevio.lib.model.GroupItem2;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.UpdateService;
import com.selnevio.stub.Store;
import com.selnevio.stub.StubServer;

import java.util.Calendar;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
	StubServer server;
	/**
	 * The organisation seedLoggedIn creates; tests change its fields and members in place, before
	 * or after start, to alter what the server returns.
	 */
	Store.Org org;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(0);
		AppConfig.serverUrl = server.url();
		// Static, so it is set back to name before each test; expected lists such as "L 李四 W 王五 Z
		// 张三" are in this order.
		MainActivity.sortField = "name";
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		awaitAppThreads(); // in-flight requests end now
	}

	/**
	 * Takes the group id and sets pinyin1 as well as pinyin; the pinyin initials match the letter
	 * headers in the lists, zhangsan under Z.
	 */
	static JSONObject member(int ufid, int uid, int gid, String name, String pinyin, String phone) throws Exception {
		return new JSONObject().put("ufid", ufid).put("uid", uid).put("gid", gid).put("name", name).put("pinyin1", pinyin)
				.put("pinyin", pinyin).put("phone_1", phone).put("company", "公司" + ufid).put("update_time", 1);
	}

	/** User 1001 (password set) in organisation 7 with two more members, logged in on the device. */
	void seedLoggedIn() throws Exception {
		// seedAdmin registers user 1001 and organisation 7 on the server; the members follow, 张三
		// being user 1001 himself.
		org = seedAdmin(server);
		org.shortName = "测协";
		org.members.add(member(1, 1001, 7, "张三", "zhangsan", "13800000001"));
		org.members.add(member(2, 1002, 7, "李四", "lisi", "13800000002"));
		org.members.add(member(3, 0, 7, "王五", "wangwu", "13800000003"));
	}

	static String names(ListView list) {
		StringBuilder text = new StringBuilder();
		// The null check lets waitFor call this before the list has an adapter. Only ContactItem
		// entries are kept, and section letters and group tags are among them, as "L 李四 W 王五 Z 张三"
		// shows.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof ContactItem) text.append(((ContactItem) item).getName()).append(' ');
		}
		return text.toString().trim();
	}

	MainActivity startMain() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Returns once the list exists and holds 王五, the last member added, taken as the sign that
		// the members have loaded.
		waitFor(() -> activity.contactListView != null && names(activity.contactListView).contains("王五"));
		return activity;
	}

	@Test
	public void startLoggedOutShowsLogin() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Starts the activity with the launcher's own intent; with no user seeded it finishes and
		// starts LoginActivity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		waitFor(() -> controller.get().isFinishing());
		Intent next = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// a fresh install holds every table of the schema at version 14, with the columns the upgrades add
		android.database.Cursor c = db().getDatabase().rawQuery("select count(*) from sqlite_master where type='table'"
				+ " and name in ('personal','userbase','userfield','log','config','p_province','p_city','msg_activity',"
				+ "'p_chat','p_chatuser','p_chatcontent','user_recent','msg_discuss','msg_supply_deman')", null);
		c.moveToFirst();
		// The query names fourteen tables, so 14 means every one exists.
		assertEquals(14, c.getInt(0));
		// The query throws if any of the three columns is missing; the cursor is only closed.
		db().getDatabase().rawQuery("select real_name, msg_updatetime, flag_msg_savenative from personal", null).close();
	}

	@Test
	public void startLoggedInShowsTabsOrganisationAndContacts() throws Exception {
		seedLoggedIn();
		MainActivity activity = startMain();
		// Four tabs, the organisation's name as title and group 7 selected.
		assertEquals(4, activity.getSupportActionBar().getTabCount());
		assertEquals("测试协会", activity.getSupportActionBar().getTitle().toString());
		assertEquals(7, MainActivity.groupListAdapter.getSelectedGid());
		assertEquals("L 李四 W 王五 Z 张三", names(activity.contactListView));
		activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(1)); // the chats tab: its search
		// Item 1 of the menu built while the chats tab is selected opens the chat search.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.getItem(1));
		assertEquals(SearchChatlistActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	ContactDbHelper db() {
		// The same named singleton DetailJobsTest seeds.
		return ContactDbHelper.getInstance(RuntimeEnvironment.getApplication(), "chahaoyou");
	}

	/** Drags the contact list down and lets go: the pull-to-refresh gesture. */
	static void pull(ListView list) {
		// One down, move and up, 50 ms apart at x 10, dragging y from 10 to 800: a 790-pixel pull.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 800, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 800, 0));
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Taps the row of the organisation or public group id in the sliding menu. */
	static void pick(MainActivity activity, int id) {
		// Stays -1 if no row has the id; when several do, the last wins.
		int position = -1;
		for (int i = 0; i < MainActivity.groupList.size(); i++)
			if (((GroupItem2) MainActivity.groupList.get(i)).id == id) position = i;
		// The adapter's own view for the row is passed, with the position as both position and id.
		activity.groupListView.performItemClick(activity.groupListView.getAdapter().getView(position, null, activity.groupListView),
				position, position);
	}

	@Test
	public void pickOrganisationInMenuShowsItsContacts() throws Exception {
		seedLoggedIn();
		// A second organisation, 8, where user 1001 is member 4 next to 赵六.
		Store.Org other = new Store.Org();
		other.gid = 8;
		other.name = "校友会";
		other.shortName = "";
		other.members.add(member(4, 1001, 8, "张三", "zhangsan", "13800000001"));
		other.members.add(member(5, 1005, 8, "赵六", "zhaoliu", "13800000005"));
		server.store.orgs.put(8, other);
		final MainActivity activity = startMain();
		activity.slidingMenu.toggle();
		pick(activity, 8);
		waitFor(() -> names(activity.contactListView).contains("赵六"));
		// zhangsan and zhaoliu share the initial Z, so both follow a single Z header.
		assertEquals("Z 张三 赵六", names(activity.contactListView));
		waitFor(() -> ((View) activity.groupListView.getParent()).getVisibility() == View.GONE); // the menu panel closes
		pick(activity, 7);
		waitFor(() -> names(activity.contactListView).contains("李四"));
		pick(activity, 8); // the second pick shows the organisation again
		waitFor(() -> names(activity.contactListView).equals("Z 张三 赵六"));
		assertEquals("校友会", activity.getSupportActionBar().getTitle().toString());
	}

	@Test
	public void noOrganisationLeadsToCreateByEmail() throws Exception {
		seedLoggedIn();
		// With no organisation on the server the start leads to NoGroupActivity; the create,
		// invite and email screens are each built from the previous screen's started intent.
		server.store.orgs.clear();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NoGroupActivity.class.getName(), next.getComponent().getClassName());
		NoGroupActivity noGroup = Robolectric.buildActivity(NoGroupActivity.class, next).setup().get();
		noGroup.findViewById(R.id.no_group_create).performClick();
		CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class, shadowOf(noGroup).getNextStartedActivity()).setup().get();
		create.findViewById(R.id.creategroup_getinvite).performClick();
		CreateGroupSendEmailActivity send = Robolectric.buildActivity(CreateGroupSendEmailActivity.class,
				shadowOf(create).getNextStartedActivity()).setup().get();
		((EditText) send.findViewById(R.id.creategroup_email)).setText("boss@example.com");
		send.findViewById(R.id.creategroup_submit).performClick();
		// The email request is sent in the background; the server stores its email and the user's
		// uid.
		waitFor(() -> !server.store.groupRequests.isEmpty());
		assertEquals("boss@example.com", server.store.groupRequests.get(0).getString("email"));
		assertEquals(1001, server.store.groupRequests.get(0).getInt("uid"));
	}

	@Test
	public void contactsTabSortGroupLongPressAndDetail() throws Exception {
		seedLoggedIn();
		// The organisation's first group-by field becomes company, which the app picks up right
		// after login.
		org.groupBy[0] = "company";
		// 张三 becomes admin with a second number; the companies make A, B, C order 王五, 张三, 李四.
		org.members.get(0).put("company", "B公司").put("flag_admin", 1).put("phone_2", "13900000001");
		org.members.get(1).put("company", "C公司");
		org.members.get(2).put("company", "A公司");
		final MainActivity activity = startMain();
		// right after login: the organisation's group-by field, admins included
		waitFor(() -> "company".equals(activity.groupBy) && !MainActivity.isBusy);
		// group-by segment: one tag row per company
		((android.view.ViewGroup) activity.findViewById(R.id.contactlist_segment)).getChildAt(1).performClick();
		// Segment 1 groups by company: each company's tag row comes before its member, in A, B, C
		// order.
		assertEquals("A公司 王五 B公司 张三 C公司 李四", names(activity.contactListView));
		((android.view.ViewGroup) activity.findViewById(R.id.contactlist_segment)).getChildAt(0).performClick();
		// sort by company from the sort popup
		activity.findViewById(R.id.contactlist_sort).performClick();
		((ListView) activity.sortPopup.getContentView()).performItemClick(null, 1, 1);
		// Idled so the re-sorted list is in place before names is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("张三 王五 李四", names(activity.contactListView));
		assertEquals("company", MainActivity.sortPrefs.getString("7", ""));
		// long-press the first contact (two numbers): send an SMS to the first
		activity.contactListView.getOnItemLongClickListener().onItemLongClick(activity.contactListView, null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals("smsto:13800000001", sms.getDataString());
		// tap: the contact's detail
		activity.contactListView.performItemClick(null, 1, 1);
		assertEquals(DetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// 更多 -> 群发短信: one group per company, the admin's too
		activity.findViewById(R.id.contactlist_more).performClick();
		((ListView) activity.groupMenuPopup.getContentView().findViewById(R.id.options_list)).performItemClick(null, 0, 0);
		// Groups follow the company order, so group 1 is B公司 and counts its one member, the admin
		// 张三, in brackets.
		GroupSmsActivity groupSms = Robolectric.buildActivity(GroupSmsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("B公司 [1]", ((ContactEntry2) groupSms.adapter.getGroup(1)).getTitle());
	}

	@Test
	public void pullSyncsOnlyChangesSinceLastSync() throws Exception {
		seedLoggedIn();
		final MainActivity activity = startMain();
		// Waits out the start-up refresh so the pull begins a sync of its own.
		waitFor(() -> !MainActivity.pullRefreshing && activity.refreshing == false);
		pull(activity.contactListView);
		waitFor(() -> !MainActivity.pullRefreshing);
		// The stored sync time is a string; above 1 means it passed every member's update_time of
		// 1.
		final long synced = Long.parseLong(db().getContactUpdateTime(1001));
		assertTrue(synced > 1);
		// unchanged on the server since the last sync: a row removed on the device stays away
		db().deleteContact(1001, 3);
		// Only 李四 now has an update_time past the last sync, so only he is fetched again; 王五,
		// deleted on the device with update_time 1, is not, giving "L 李四改 Z 张三".
		org.members.get(1).put("name", "李四改").put("update_time", synced + 1);
		shadowOf(activity).clickMenuItem(3); // 重置组织列表: the selected organisation stays selected
		// Confirms the reset dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(7, MainActivity.groupListAdapter.getSelectedGid());
		pull(activity.contactListView);
		waitFor(() -> names(activity.contactListView).contains("李四改"));
		assertEquals("L 李四改 Z 张三", names(activity.contactListView));
		assertEquals("测试协会", activity.getSupportActionBar().getTitle().toString());
	}

	@Test
	public void pullWithRejectedTokenRetriesOnceThenLogsOut() throws Exception {
		seedLoggedIn();
		final MainActivity activity = startMain();
		waitFor(() -> server.store.reports.size() == 1); // the start-up work is done
		Thread.sleep(1000);
		// The device still sends "tok", which the server now rejects.
		server.store.users.get(1001).token = "other";
		pull(activity.contactListView);
		// The first rejection raises tokenErrorCount to 1 and keeps the activity; the second
		// finishes it, clears the current user to -1 and opens the login screen.
		waitFor(() -> activity.tokenErrorCount == 1 && !MainActivity.pullRefreshing);
		assertTrue(!activity.isFinishing());
		pull(activity.contactListView);
		waitFor(() -> activity.isFinishing());
		assertEquals(-1, db().getCurrentUserId());
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void personalGroupFieldsAndNewUserFields() throws Exception {
		seedLoggedIn();
		// Authority 2 for member 1002 is expected on the device after start, read through
		// getPermission.
		org.members.get(1).put("authority", 2);
		// A public group 50 with one field, 物业, whose number the detail shows at the end.
		server.store.publicGroups.add(new JSONObject().put("pgid", 50).put("name", "常用电话").put("short_name", ""));
		server.store.publicGroupFields.add(new JSONObject().put("pgfid", 1).put("pgid", 50).put("name", "物业")
				.put("phone", "01012345678").put("groupby", "").put("update_time", 1));
		db().needMsgRefresh = true;
		db().insertPendingRequest(1001, "http://www.contacts-api.example/apiV2/getSpecificUserfield.php?uid=1001&token=tok"
				+ "&field[]=company", AppConfig.userFieldLogType, 5); // queued after an upgrade, sent on this start
		final MainActivity activity = startMain();
		// The queued user-field request is sent on start and leaves the pending queue.
		waitFor(() -> db().getPermission(1001, 1002, 7) == 2 && db().getPendingLogs(1001, AppConfig.userFieldLogType).getCount() == 0);
		waitFor(() -> db().queryPgFields(1001, 50).getCount() == 1); // the rows come at the start, the group not yet opened
		activity.slidingMenu.toggle(); // opens the menu panel
		activity.findViewById(R.id.main_menu_refresh).performClick();
		// After the menu refresh the group still holds one row, not a duplicate.
		waitFor(() -> !activity.refreshRequested && db().queryPgFields(1001, 50).getCount() == 1);
		pick(activity, 50); // the personal group's row shows its phone list
		// The group's list holds only its field's name.
		waitFor(() -> names(activity.contactListView).equals("物业"));
		// Position 1 opens DetailPublicActivity for that row.
		activity.contactListView.performItemClick(null, 1, 1);
		DetailPublicActivity row = Robolectric.buildActivity(DetailPublicActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("01012345678", ((TextView) row.findViewById(R.id.detail_publicgroup_phone)).getText().toString());
	}

	@Test
	public void updateReminderOncePerDayAndDownload() throws Exception {
		seedLoggedIn();
		// The server advertises a version, a download address on the stub itself and a feature
		// text that the reminder dialog shows.
		server.store.appVersion = "0302001";
		server.store.appUrl = server.url() + "/apiV2/d.php";
		server.store.appFeature = "修复问题";
		MainActivity activity = startMain();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复问题", shadowOf(dialog).getMessage().toString());
		// Declining stores today's day of year in remind_day, and the second start on the same day
		// shows no reminder.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), db().getIntSetting("remind_day"));
		// Cleared so the null check below sees only a dialog from the second start.
		ShadowAlertDialog.reset();
		MainActivity again = startMain();
		// Gives the second start time to check for an update before the looper runs.
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
		// Starting the service with flags 0 and start id 1 enqueues one DownloadManager request
		// for appUrl.
		Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
		DownloadManager downloads = (DownloadManager) again.getSystemService(Context.DOWNLOAD_SERVICE);
		waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
		assertEquals(server.store.appUrl, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
	}

	@Test
	public void startupUploadsUsageLogsReportsClientAndResendsQueued() throws Exception {
		seedLoggedIn();
		// One usage event with value "open" and one queued report request exist before start.
		db().addBiEvent(1001, 1, 7, "open", 100);
		db().insertPendingRequest(1001, "http://www.contacts-api.example/apiV2/onUserReportBI.php?uid=1001&token=tok&cid=queued",
				AppConfig.pendingType, 123);
		startMain();
		// Two reports: the one the start sends itself and the queued one resent, where tests that
		// queue nothing see one.
		waitFor(() -> server.store.reports.size() == 2 && !server.store.biLogs.isEmpty());
		assertEquals("open", server.store.biLogs.get(0).getString("value"));
		assertEquals(0, db().getBiLogs(1001).getCount());
		// Both local queues are empty once their contents reach the server.
		assertEquals(0, db().getPendingLogs(1001, AppConfig.pendingType).getCount());
	}

	@Test
	public void setFirstPassword() throws Exception {
		seedLoggedIn();
		// An empty password field makes the start show the password dialog.
		db().putUserField(1001, "pw", "");
		MainActivity activity = startMain();
		waitFor(() -> server.store.reports.size() == 1); // the start-up work is done
		activity.passwordEdit.setText("abc");
		activity.passwordDialog.findViewById(R.id.main_password_submit).performClick();
		// Three characters fail the 6-16 length rule; "newpass1", eight, passes.
		waitFor(() -> "密码长度应为6-16位".equals(ShadowToast.getTextOfLatestToast()));
		activity.passwordEdit.setText("newpass1");
		activity.passwordDialog.findViewById(R.id.main_password_submit).performClick();
		waitFor(() -> "密码设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("newpass1", server.store.users.get(1001).password);
		// After the change the device's token equals the server's.
		assertEquals(server.store.users.get(1001).token, db().getUserValue(1001, "token"));
		assertTrue(!activity.passwordDialog.isShowing());
	}
}
