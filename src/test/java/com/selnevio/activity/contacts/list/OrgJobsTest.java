/*
 * Robolectric tests drive the organisation screens against an in-process stub server and the local
 * contact database: searching organisations and applying to join, paging search results, handling
 * join requests as admin, shaking the phone to find unregistered members in the address book and
 * inviting them by SMS, group SMS, and the big picture viewer. setUp seeds the stub store and the
 * database with the same organisation 7 members, so server replies and locally read data agree.
 * Each test builds activities, clicks their views and polls with waitFor for the results of
 * background work. tearDown restores the static usePostApi flag, stops the server and then waits
 * for app threads, so no request outlives its test.
 */
package com.selnevio.activity.contacts.list;

import static com.selnevio.TestHelper.awaitAppThreads;
import static com.selnevio.TestHelper.click;
import static com.selnevio.TestHelper.waitFor;
import static com.selnevio.activity.contacts.list.MainJobsTest.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnevio.activity.R;
import com.selnevio.activity.msg.ApplyJoinMsgListAct;
import com.selnevio.activity.personal.edit.UserEditByAdminActivity;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.stub.Store;
import com.selnevio.stub.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrgJobsTest {
	/**
	 * Started fresh in each setUp; tests edit server.store directly to shape what it answers.
	 */
	StubServer server;
	/**
	 * Holds the logged-in user and organisation 7's members, which several screens read instead of
	 * asking the server.
	 */
	ContactDbHelper db;

	/** The phone's address book: 王五 twice (two records, three numbers), 赵七 once. */
	public static class PhoneBook extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * The name is taken from the first selection argument. Rows are filled by position, so the
		 * projection must have exactly three columns (contact id, mime type, number), or
		 * MatrixCursor.addRow throws.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			// Two contact ids, 1 with two numbers and 2 with one, give the result screen "2条重名记录"
			// and three phones for 王五.
			if ("王五".equals(args[0])) {
				c.addRow(new Object[] { 1L, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "13900000001" });
				c.addRow(new Object[] { 1L, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "13900000002" });
				c.addRow(new Object[] { 2L, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "13900000009" });
			} else if ("赵七".equals(args[0])) {
				// A single record: recycledRowShowsTheDuplicateWarning uses it as the row with no
				// warning.
				c.addRow(new Object[] { 3L, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "13900000004" });
			}
			// Any other name gets an empty cursor that still has the requested columns.
			return c;
		}
		/**
		 * Writes and type lookups are not used by these tests and do nothing.
		 */
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Users 1001 (admin of 7, logged in) and 1005; organisations 7 (three members, 王五 unregistered) and 8. */
	@Before
	public void setUp() throws Exception {
		server = StubServer.start(0);
		// AppConfig.serverUrl is static; resetting it here undoes tests that point it at an
		// unreachable address.
		AppConfig.serverUrl = server.url();
		// Each user's username and phone is "1380000" plus the uid, so 1001 gets 13800001001, the
		// same number as 张三 in organisation 7. The token is "tok" plus the uid, and the stub
		// checks it.
		for (int uid : new int[] { 1001, 1005 }) {
			Store.User u = new Store.User();
			u.uid = uid;
			u.username = u.phone = "1380000" + uid;
			u.token = "tok" + uid;
			server.store.users.put(uid, u);
		}
		server.store.orgs.put(7, org(7, "测试协会"));
		server.store.orgs.put(8, org(8, "测试协会二"));
		// Only organisation 8 asks a question, so applying to it brings up a second, verification
		// dialog.
		server.store.orgs.get(8).joinQuestion = "您的班级？";
		// Declares SMS messaging as a device feature; the SMS invite and group SMS tests run with
		// it present.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
		db = ContactDbHelper.getInstance(RuntimeEnvironment.getApplication(), "chahaoyou");
		// Logs 1001 in locally with the same token the stub holds, so authenticated requests pass.
		db.saveUser(new JSONObject().put("user", new JSONObject().put("uid", 1001).put("token", "tok1001")));
		// Mirrors organisation 7's members into the local database for user 1001. Without this,
		// the shake, accept and group SMS screens would find no local members.
		db.saveMembers(1001, server.store.orgs.get(7).members, null, 7);
	}

	/**
	 * Every organisation gets 1001 as admin and a short name of the first two characters, so
	 * "测试协会" gives "测试". Only gid 7 gets members: 1001, 1002 and 王五 with uid 0, who has no
	 * account.
	 */
	Store.Org org(int gid, String name) throws Exception {
		Store.Org org = new Store.Org();
		org.gid = gid;
		org.admin = 1001;
		org.name = name;
		org.shortName = name.substring(0, 2);
		if (gid == 7) {
			org.members.add(member(1, 1001, 7, "张三", "zhangsan", "13800001001"));
			org.members.add(member(2, 1002, 7, "李四", "lisi", "13800000002"));
			org.members.add(member(3, 0, 7, "王五", "wangwu", "13800000003"));
		}
		return org;
	}

	@After
	public void tearDown() throws Exception {
		// Some tests switch to the GET form; the rest expect the POST form.
		AppConfig.usePostApi = true;
		server.stop();
		awaitAppThreads(); // in-flight requests end now
	}

	/**
	 * Builds the search screen, types the keyword, presses search and waits for the progress
	 * dialog to close. Both success and failure close it, as failedSearchEndsTheWait shows.
	 */
	SerchGroupActivity search(String keyword) throws Exception {
		SerchGroupActivity activity = Robolectric.buildActivity(SerchGroupActivity.class).setup().get();
		activity.searchEdit.setText(keyword);
		activity.findViewById(R.id.serchgroup_btn).performClick();
		waitFor(() -> !activity.progressDialog.isShowing());
		return activity;
	}

	@Test
	public void searchAndApplyWithCardName() throws Exception {
		// Switches the local login to 1005, who belongs to neither organisation, so both rows
		// offer to apply.
		db.saveUser(new JSONObject().put("user", new JSONObject().put("uid", 1005).put("token", "tok1005")));
		SerchGroupActivity activity = search("测试协会");
		// "测试协会二" also contains the keyword, so both organisations match.
		assertEquals(2, activity.adapter.getCount());
		// Row 1 is organisation 8, the one with the join question, as the gid check below
		// confirms.
		activity.adapter.getView(1, null, activity.resultList).findViewById(R.id.serchgroup_item_flag_no).performClick();
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("赵六");
		click(AlertDialog.BUTTON_POSITIVE);
		AlertDialog verify = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的班级？", ((TextView) shadowOf(verify).getView().findViewById(R.id.apply_group_question)).getText().toString());
		((EditText) shadowOf(verify).getView().findViewById(R.id.apply_group_anser)).setText("三班");
		click(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> "申请成功，请等待管理员批准".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject request = server.store.joinRequests.get(0);
		// The stub recorded the card name, the organisation and the answer in one request.
		assertEquals("赵六 8 三班", request.getString("real_name") + " " + request.getInt("gid") + " " + request.getString("answer"));
		// The card name is also stored locally for 1005.
		assertEquals("赵六", db.getUserValue(1005, "real_name"));
		// The row, rendered again, now shows the request as pending.
		assertEquals("审核中", ((TextView) activity.adapter.getView(1, null, activity.resultList).findViewById(R.id.serchgroup_item_flag_yes)).getText().toString());
		server.route("onUserRequestJoinGroup", p -> new JSONObject()); // an answer without its state
		// Row 0 is organisation 7, which has no question, so one positive click sends the request.
		activity.adapter.getView(0, null, activity.resultList).findViewById(R.id.serchgroup_item_flag_no).performClick();
		click(AlertDialog.BUTTON_POSITIVE); // the stored name goes
		// The reply lacks the state field, and the app ends with a connection-failure dialog.
		waitFor(() -> "连接失败".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		AppConfig.usePostApi = false; // a GET request that fails ends the wait the same way
		// Port 1 on loopback has no listener, so the request fails to connect.
		AppConfig.serverUrl = "http://127.0.0.1:1";
		// Clears the earlier failure dialog, so the wait below can only succeed on a new one.
		ShadowAlertDialog.reset();
		activity.adapter.getView(0, null, activity.resultList).findViewById(R.id.serchgroup_item_flag_no).performClick();
		click(AlertDialog.BUTTON_POSITIVE);
		// The null check is needed because reset left no latest dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "连接失败".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
	}

	@Test
	public void searchPagesByTenAndFindsByNumber() throws Exception {
		AppConfig.usePostApi = false; // the GET form: the keyword goes in the URL
		// Twelve organisations, gids 10 to 21, whose names contain '+' characters; those must
		// survive in the URL for the keyword to match.
		for (int gid = 10; gid < 22; gid++) {
			server.store.orgs.put(gid, org(gid, "C++校友会" + gid));
		}
		SerchGroupActivity activity = search("C++校友会"); // the keyword reaches the server whole
		// The first page holds ten of the twelve matches.
		assertEquals(10, activity.adapter.getCount());
		assertEquals(View.VISIBLE, activity.nextPageButton.getVisibility());
		activity.nextPageButton.performClick();
		// The next page adds the remaining two, making 12. With no further page, the button is
		// then hidden.
		waitFor(() -> activity.adapter.getCount() == 12);
		waitFor(() -> activity.nextPageButton.getVisibility() == View.GONE);
		// Waits until no thread's stack mentions SearchGroupLooperTask, so the paging work has
		// ended before the next search starts.
		waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(s -> Arrays.toString(s).contains("SearchGroupLooperTask")));
		// The number is 李四's, and it finds organisation 7. The row names admin 1001 by the member
		// name 张三, and shows "已加入" because the logged-in user is a member.
		View row = search("13800000002").adapter.getView(0, null, null);
		assertEquals("测试协会 管理员：张三 已加入", ((TextView) row.findViewById(R.id.serchgroup_item_name)).getText() + " "
				+ ((TextView) row.findViewById(R.id.serchgroup_item_adimin)).getText() + " " + ((TextView) row.findViewById(R.id.serchgroup_item_flag_yes)).getText());
		// A keyword with no match shows the empty view.
		assertEquals(View.VISIBLE, search("没有的组织").emptyView.getVisibility());
		// This name has 13 characters, over the eleven that the row shows in full.
		server.store.orgs.put(9, org(9, "测试协会北京分会朝阳区支部"));
		SerchGroupActivity found = search("测试协会");
		// The returned view is not checked; rendering it only has to complete.
		found.adapter.getView(2, null, found.resultList); // over eleven characters: the name shows the keyword's first three
		Spanned title = (Spanned) ((TextView) found.adapter.getView(0, null, found.resultList).findViewById(R.id.serchgroup_item_name)).getText();
		// "测试协会" is four characters and matches at the start of row 0's name, so the highlight
		// ends at 4.
		assertEquals(4, title.getSpanEnd(title.getSpans(0, title.length(), ForegroundColorSpan.class)[0]));
	}

	@Test
	public void failedSearchEndsTheWait() throws Exception {
		server.store.users.get(1001).token = "other"; // the server refuses
		SerchGroupActivity activity = search("测试协会");
		assertEquals("搜索失败，请重新搜索", ShadowToast.getTextOfLatestToast());
		AppConfig.serverUrl = "http://127.0.0.1:1"; // no network for the next page (GET form)
		AppConfig.usePostApi = false;
		// With the server unreachable, the next-page request fails.
		activity.nextPageButton.performClick();
		waitFor(() -> !activity.progressDialog.isShowing());
		// A failed page closes the progress dialog and then shows the no-result dialog.
		assertTrue(activity.noResultDialog.isShowing());
	}

	/**
	 * Adds one pending request (state 0) to organisation 7 for each applicant uid, with mid
	 * 500+uid, time 100+uid, name "申请人"+uid and answer "答"+uid. It then opens the request list and
	 * waits until the list's static adapter holds that many rows.
	 */
	ApplyJoinMsgListAct openRequests(int... applicants) throws Exception {
		for (int uid : applicants) {
			server.store.joinRequests.add(new JSONObject().put("mid", 500 + uid).put("gid", 7).put("uid", uid)
					.put("real_name", "申请人" + uid).put("answer", "答" + uid).put("state", 0).put("time", 100 + uid));
		}
		ApplyJoinMsgListAct activity = Robolectric.buildActivity(ApplyJoinMsgListAct.class).setup().get();
		waitFor(() -> ApplyJoinMsgListAct.adapter.getCount() == applicants.length);
		return activity;
	}

	@Test
	public void acceptRequestMakesMemberAndOpensEditor() throws Exception {
		ApplyJoinMsgListAct activity = openRequests(1005);
		View row = ApplyJoinMsgListAct.adapter.getView(0, null, null);
		// The title joins the applicant's card name with the organisation's name.
		assertEquals("申请人1005申请加入测试协会", ((TextView) row.findViewById(R.id.apply_join_title)).getText().toString());
		row.findViewById(R.id.apply_join_accept).performClick();
		// Accepting runs in the background; the wait ends when the editor is started.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserEditByAdminActivity.class.getName(), edit.getComponent().getClassName());
		// The three seeded members occupy indexes 0 to 2, so the new member is at index 3.
		JSONObject added = server.store.orgs.get(7).members.get(3);
		assertEquals(1005, added.getInt("uid"));
		// The editor is opened for the new member's ufid.
		assertEquals(added.getInt("ufid"), edit.getIntExtra("ufid", 0));
		// The local database now holds the applicant under the card name.
		assertEquals("申请人1005", db.getMemberName(1001, 7, 1005));
		// The accepted request leaves the list.
		assertEquals(0, ApplyJoinMsgListAct.adapter.getCount());
	}

	@Test
	public void rejectAndIgnoreLeaveNoMembership() throws Exception {
		openRequests(1005, 1006);
		// With 1002 as admin, 1001's rejection is refused, and the toast carries the server's
		// reason.
		server.store.orgs.get(7).admin = 1002;
		ApplyJoinMsgListAct.adapter.getView(0, null, null).findViewById(R.id.apply_join_reject).performClick();
		waitFor(() -> "递交失败，原因:您不是该组织的管理员".equals(ShadowToast.getTextOfLatestToast()));
		server.store.orgs.get(7).admin = 1001;
		ApplyJoinMsgListAct.adapter.getView(0, null, null).findViewById(R.id.apply_join_reject).performClick();
		waitFor(() -> "递交成功".equals(ShadowToast.getTextOfLatestToast()));
		// One request, the one not rejected, remains.
		assertEquals(1, ApplyJoinMsgListAct.adapter.getCount());
		// A new list activity is opened for the ignore-all button.
		ApplyJoinMsgListAct activity = Robolectric.buildActivity(ApplyJoinMsgListAct.class).setup().get();
		activity.findViewById(R.id.apply_join_ignore).performClick();
		waitFor(() -> "未处理消息已全部忽略".equals(ShadowToast.getTextOfLatestToast()));
		// Request 1 ends in state 2 and request 0 in state 3, so the ignore and the rejection are
		// stored as different states.
		assertEquals("2 3", server.store.joinRequests.get(1).getInt("state") + " " + server.store.joinRequests.get(0).getInt("state"));
		// Neither rejecting nor ignoring added a member.
		assertEquals(3, server.store.orgs.get(7).members.size());
	}

	/**
	 * Registers the fake address book and an accelerometer, opens the shake screen for
	 * organisation 7 and sends one reading. It then waits for the result screen to be started and
	 * builds it from that intent.
	 */
	FindLostPeopleResultActivity shakeToResults() throws Exception {
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Adding the shadow sensor makes SensorManager return it for the accelerometer type.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		FindLostPeopleActivity shake = Robolectric.buildActivity(FindLostPeopleActivity.class,
				new Intent().putExtra("gid", 7)).setup().get();
		// The reading's magnitude is √(25²+3²+9²) = √715 ≈ 26.7, close to three times standard
		// gravity.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 25, 3, 9 }).build());
		waitFor(() -> shadowOf(shake).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(FindLostPeopleResultActivity.class, shadowOf(shake).getNextStartedActivity()).setup().get();
	}

	@Test
	public void shakeFindsUnregisteredMemberAndInvitesBySms() throws Exception {
		db.saveGroupList(new JSONObject().put("group_list", new JSONArray().put(new JSONObject().put("gid", 7).put("groupby1", "company"))),
				1001, "1"); // the organisation groups by company
		FindLostPeopleResultActivity result = shakeToResults();
		ListView list = (ListView) result.findViewById(R.id.find_result_list);
		View row = result.adapter.getView(0, null, list);
		// 王五 is the only member without an account, so only one row appears.
		assertEquals(1, result.adapter.getCount());
		// The row shows the duplicate warning for two address-book records, the first number, and
		// a count of all three numbers.
		assertEquals("公司3 (2条重名记录) 13900000001 等3个电话", ((TextView) row.findViewById(R.id.find_people_column)).getText() + " "
				+ ((TextView) row.findViewById(R.id.multi_record_warning)).getText() + " "
				+ ((TextView) row.findViewById(R.id.phone_number)).getText() + " " + ((TextView) row.findViewById(R.id.phone_more_number)).getText());
		// Ticking the person selects all three of their numbers.
		row.findViewById(R.id.selectable_people_select).performClick();
		assertEquals("邀请(3)", result.inviteButton.getText().toString());
		result.inviteButton.performClick();
		FindLostPeopleInviteActivity invite = Robolectric.buildActivity(FindLostPeopleInviteActivity.class,
				shadowOf(result).getNextStartedActivity()).setup().get();
		assertEquals("发送邀请(3)", FindLostPeopleInviteActivity.sendHint.getText().toString());
		FindLostPeopleInviteActivity.sendLayout.performClick();
		// The last text went to 13900000009, the third number, so the invite reached the end of
		// the list.
		assertEquals("13900000009", shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		// Sending the invites closes the invite screen.
		assertTrue(invite.isFinishing());
	}

	@Test
	public void recycledRowShowsTheDuplicateWarning() throws Exception {
		// 赵七 also has no account; both the stub and the local database get him.
		server.store.orgs.get(7).members.add(member(4, 0, 7, "赵七", "zhaoqi", "13800000004"));
		db.saveMembers(1001, server.store.orgs.get(7).members, null, 7);
		FindLostPeopleResultActivity result = shakeToResults();
		// 赵七's row, built without a warning, is passed below as the recycled view for 王五's row,
		// whose warning must become visible again.
		View row = result.adapter.getView(1, null, null); // 赵七: one record, no warning
		assertEquals(View.VISIBLE, result.adapter.getView(0, row, null).findViewById(R.id.multi_record_warning).getVisibility());
	}

	@Test
	public void onlyTickedNumbersAreInvited() throws Exception {
		FindLostPeopleResultActivity result = shakeToResults();
		// Clicking the row opens the list of that person's numbers.
		result.adapter.getView(0, null, null).findViewById(R.id.find_result_item_layout).performClick();
		FindLostPeopleNumListActivity numbers = Robolectric.buildActivity(FindLostPeopleNumListActivity.class,
				shadowOf(result).getNextStartedActivity()).setup().get();
		// The number list is the first child of the content view.
		ListView list = (ListView) ((android.view.ViewGroup) numbers.findViewById(android.R.id.content)).getChildAt(0);
		// Ticks numbers 0 and 2 of the three, which are 13900000001 and 13900000009.
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(2);
		// The test makes the result screen recount and redraw itself instead of returning from the
		// number list.
		result.onSelectionChanged();
		result.refreshSelectionViews();
		// Two of three numbers are ticked, so the select-all label still offers "全选".
		assertEquals("邀请(2) 全选", result.inviteButton.getText() + " " + result.selectAllText.getText());
		result.inviteButton.performClick();
		FindLostPeopleInviteActivity invite = Robolectric.buildActivity(FindLostPeopleInviteActivity.class,
				shadowOf(result).getNextStartedActivity()).setup().get();
		ListView inviteList = (ListView) invite.findViewById(R.id.findpeople_invite_list);
		// Clicking row 1 unticks 13900000009 and leaves only the first number.
		invite.contactAdapter.getView(1, null, inviteList).performClick();
		assertEquals(List.of("13900000001"), invite.contactAdapter.getSelectedNumbers());
		// Selecting all ticks both numbers carried over to the invite screen.
		FindLostPeopleInviteActivity.selectAllHint.getRootView().findViewById(R.id.findpeople_invite_selectall).performClick();
		assertEquals("发送邀请(2)", FindLostPeopleInviteActivity.sendHint.getText().toString());
		// A second click unticks all, and sending with nothing ticked only shows a prompt.
		FindLostPeopleInviteActivity.selectAllHint.getRootView().findViewById(R.id.findpeople_invite_selectall).performClick();
		FindLostPeopleInviteActivity.sendLayout.performClick();
		assertEquals("请选择要邀请的人", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void groupSmsToTickedMembers() throws Exception {
		GroupSmsActivity activity = Robolectric.buildActivity(GroupSmsActivity.class, new Intent().putExtra("groupId", 7)).setup().get();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.group_sms_list);
		// Sending with no one ticked is refused.
		activity.findViewById(R.id.group_sms_send).performClick();
		assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
		// Ticking group 0's header selects its members; organisation 7 has three, hence three
		// texts.
		activity.adapter.getGroupView(0, false, null, list).findViewById(R.id.picker_group_check).performClick();
		activity.textEdit.setText("周六聚会");
		activity.findViewById(R.id.group_sms_send).performClick();
		assertEquals("已发送3条短信", ShadowToast.getTextOfLatestToast());
		assertEquals("周六聚会", shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		// A successful send sets RESULT_OK for the caller.
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void bigPictureZoomsAndSaves() throws Exception {
		// A real drawable from the source tree serves as the picture file.
		String path = new java.io.File("src/main/res/drawable/icon_group_logo.png").getAbsolutePath();
		ActivityController<BigAvatarActivity> controller = Robolectric.buildActivity(BigAvatarActivity.class, new Intent().putExtra("Uri", path)).setup();
		BigAvatarActivity activity = controller.get();
		waitFor(() -> activity.avatarBitmap.getWidth() == 48); // the 48 px picture has replaced the 96 px placeholder
		// Copied so that later changes to the view's matrix cannot alter the baseline.
		android.graphics.Matrix before = new android.graphics.Matrix(activity.avatarView.getImageMatrix());
		// A touch down at (10,10) then a move to (60,30) makes a drag of 50 by 20 pixels.
		activity.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		activity.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, 60, 30, 0));
		assertFalse(before.equals(activity.avatarView.getImageMatrix()));
		activity.findViewById(R.id.big_avatar_btn_save).performClick();
		List<String> actions = new ArrayList<String>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) actions.add(i.getAction());
		// Saving broadcasts a media-mounted intent.
		assertTrue(actions.contains(Intent.ACTION_MEDIA_MOUNTED));
		controller.pause().stop().restart().start().resume(); // back from another app, the picture is still there to draw
		assertFalse(activity.avatarBitmap.isRecycled());
	}
}
