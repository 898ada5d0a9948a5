/*
 * Robolectric tests drive the contact detail screen, the wrong-number report screen and the
 * incoming-call popup against a StubServer and the on-device ContactDbHelper database. setUp
 * starts the server and calls seed, which writes the same organisation 7 into the server's Store
 * and into the device database and points the app at the server, so both sides agree before any
 * screen opens. Tests reach DetailActivity through detail(), which lets
 * ActivityUtils.openContactDetail start it from a SearchActivity and then builds it from that
 * captured intent. They then click grid items and dialogs and check started intents, toasts,
 * database rows and the shadow content resolver's inserts and deletes, polling with waitFor for
 * work done on app threads.
 */
package com.selnevio.activity.contacts.detail;

import static com.selnevio.TestHelper.awaitAppThreads;
import static com.selnevio.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.activity.contacts.chat.ChatActivity;
import com.selnevio.activity.contacts.list.MainActivity;
import com.selnevio.activity.contacts.search.SearchActivity;
import com.selnevio.activity.personal.edit.PersonalEditActivity;
import com.selnevio.common.AppState;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ActivityUtils;
import com.selnevio.popup.PopupHelper;
import com.selnevio.stub.Store;
import com.selnevio.stub.StubServer;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** The contact detail, its actions, the wrong-number report and the incoming-call popup. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {
	/**
	 * Reassigned by offlineReportStaysQueuedAndBadNumbersAreRefused after it stops the first
	 * server, so tearDown stops the current one.
	 */
	public StubServer server;
	/**
	 * The database seed returns for user 1001; tests query and alter it directly to set up or
	 * check what the screens do.
	 */
	public ContactDbHelper db;

	/** An address book with no contacts, or with one named 李四 (raw contact 5, number and lookup key 010-1) when named. */
	static BaseCursor phoneBook(final boolean named) {
		// A fake address book with one row when named and none otherwise, whose reads return fixed
		// values whatever the row.
		return new BaseCursor() {
			// Starts before the first row, so moveToNext first moves to row 0: with one row it
			// returns true once (0 < 1) and then false (1 < 1).
			int row = -1;

			public int getCount() {
				return named ? 1 : 0;
			}

			public boolean moveToNext() {
				return ++row < getCount();
			}

			public boolean moveToFirst() {
				// Resets the position to row 0; on the empty book 0 < 0 is false, so callers see
				// no rows.
				return (row = 0) < getCount();
			}

			public int getColumnIndex(String column) {
				// Every column name maps to index 0, so by-name reads get 5 from getLong and
				// "010-1" from getString.
				return 0;
			}

			public long getLong(int column) {
				return 5;
			}

			public String getString(int column) {
				// Only index 1 gives the phone item MIME type; as getColumnIndex never returns 1,
				// a caller sees it only when it reads column 1 by number.
				return column == 1 ? ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE : "010-1";
			}

			public void close() {
			}
		};
	}

	/**
	 * Builds one member row as the server and saveMembers take it, in group 7 unless the caller
	 * puts another gid afterwards as the ringing test does with 9, with pinyin equal to the name
	 * and company "公司" plus the ufid; member 2's company is "公司2", which the detail test reads
	 * back.
	 */
	public static JSONObject member(int ufid, int uid, String name, String phone1, String phone3) throws Exception {
		return new JSONObject().put("ufid", ufid).put("uid", uid).put("gid", 7).put("name", name).put("pinyin", name)
				.put("phone_1", phone1).put("phone_3", phone3).put("company", "公司" + ufid).put("update_time", 1);
	}

	/** User 1001 (admin) of organisation 7 (members 张三 = self, 李四 with two numbers, 王五 with one), on server and phone. */
	public static ContactDbHelper seed(StubServer server) throws Exception {
		// Set before anything else so any request the app makes during the test goes to the stub
		// server.
		AppConfig.serverUrl = server.url();
		// The server's user 1001 holds token "tok", the same token saved on the device below.
		Store.User u = new Store.User();
		u.uid = 1001;
		u.username = "13800000001";
		u.token = "tok";
		server.store.users.put(u.uid, u);
		// User 1002 is 李四 on the server; the chat test checks that the created chat includes this
		// uid.
		Store.User other = new Store.User();
		other.uid = 1002;
		other.name = "李四";
		server.store.users.put(other.uid, other);
		Store.Org org = new Store.Org();
		org.gid = 7;
		org.admin = 1001;
		org.name = "测试协会";
		// 张三 (uid 1001) is flagged admin, and 李四 alone has a second number in phone_3, so dialling
		// 李四 offers a choice while 王五's single number goes straight to a confirmation.
		org.members.addAll(Arrays.asList(member(1, 1001, "张三", "13800000001", "").put("flag_admin", 1),
				member(2, 1002, "李四", "13800000002", "01012345678"), member(3, 1003, "王五", "13800000003", "")));
		server.store.orgs.put(7, org);
		// The singleton the app itself uses; MainJobsTest opens the same named database.
		ContactDbHelper db = ContactDbHelper.getInstance(RuntimeEnvironment.getApplication(), "chahaoyou");
		// Stores 1001 with token "tok" as the device's user.
		db.saveUser(new JSONObject().put("user", new JSONObject().put("uid", 1001).put("token", "tok").put("username", "张三")));
		// Group 7's device row has hidden_flag 0, so its numbers are not hidden until the dial
		// test makes the server report 1.
		db.saveGroupList(new JSONObject().put("group_list", new JSONArray().put(new JSONObject().put("gid", 7)
				.put("gname", "测试协会").put("gname_short", "测协").put("groupby1", "").put("hidden_flag", 0))), 1001, "1");
		// Copies the server's member list to the device for user 1001 and group 7, so both start
		// with the same three members.
		db.saveMembers(1001, org.members, null, 7);
		// Every resolver query now returns an empty address book; tests that need a phone contact
		// install phoneBook(true) for a single URI, which then answers that URI only.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(phoneBook(false));
		return db;
	}

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(0);
		// seed reads server.url(), so the server has to be started first.
		db = seed(server);
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		awaitAppThreads(); // in-flight requests end now
	}

	/** The detail as the app opens it (ActivityUtils.openContactDetail from the search screen). */
	DetailActivity detail(int ufid) {
		// Built only as the caller; the detail is built afterwards from the intent it started, so
		// it gets the same extras the app would give it.
		SearchActivity from = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ActivityUtils.openContactDetail(from, -1, 1001, ufid, 7, db, false, null, 1, DetailActivity.class);
		return Robolectric.buildActivity(DetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** What was written to the phone's address book. */
	static String inserts() {
		StringBuilder values = new StringBuilder();
		// The shadow resolver records every insert made during the test; one line per
		// ContentValues lets tests search the text for a number or a raw_contact_id.
		for (ShadowContentResolver.InsertStatement insert : shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements()) {
			values.append(insert.getContentValues()).append('\n');
		}
		return values.toString();
	}

	public static void ok() {
		// Clicks the positive button of the latest dialog, then runs the main looper so work
		// posted by the click is done before the next step.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static AlertDialog dialog() {
		// Robolectric's most recently shown dialog; each new dialog replaces it, so call this
		// after the click that opens the wanted one.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsTheContactAndMarksItRecent() throws Exception {
		DetailActivity activity = detail(2);
		// Opening the detail sets the shared current contact to 李四.
		assertEquals("李四", AppState.currentContact.name);
		assertEquals("李四", text(activity.getWindow().getDecorView(), R.id.detail_name));
		ListView phones = (ListView) activity.findViewById(R.id.detail_phoneList);
		assertEquals(3, phones.getAdapter().getCount());
		// Row 1 of the work list shows member 2's company, built by member() as "公司2".
		assertEquals("公司2", text(((ListView) activity.findViewById(R.id.detail_workList)).getAdapter().getView(1, null, phones), R.id.detail_info_content));
		// Opening also records one recent entry of type 2 for this ufid.
		assertEquals(1, db.getDatabase().rawQuery("select * from user_recent where ufid=2 and type=2", null).getCount());
	}

	@Test
	public void callPicksTheChosenNumberAndForwardsTheCard() throws Exception {
		DetailActivity activity = detail(2);
		GridView grid = (GridView) activity.findViewById(R.id.detail_grid);
		// Grid position 1 is the dial action; 李四 has two numbers, so a chooser appears.
		grid.performItemClick(null, 1, 0);
		// Item 1 is the phone_3 number 01012345678: it goes into an ACTION_DIAL intent and is kept
		// in the selected_phone setting.
		shadowOf(dialog()).clickOnItem(1);
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:01012345678", call.getDataString());
		assertEquals("01012345678", db.getSetting("selected_phone"));
		// Grid position 3 forwards the card; item 0 of its dialog sends the name and first number
		// in sms_body.
		grid.performItemClick(null, 3, 0);
		shadowOf(dialog()).clickOnItem(0);
		assertEquals("李四： 13800000002", shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body"));
	}

	@Test
	public void dialOfOneNumberConfirmsItAndALowAuthorityIsRefusedAndMasked() throws Exception {
		db.getDatabase().execSQL("update userfield set authority=1 where ufid=1"); // the viewer's own authority hides nothing
		((GridView) detail(3).findViewById(R.id.detail_grid)).performItemClick(null, 1, 0);
		// 王五 has one number, so dialling skips the chooser and shows a confirmation with it.
		assertEquals("您要打电话的号码为：13800000003", shadowOf(dialog()).getMessage().toString());
		// With the contact's authority at 2 and ExitApplication.permission at 3, dialling is
		// refused with a toast and the phone list shows the number with its middle four digits
		// starred.
		db.getDatabase().execSQL("update userfield set authority=2 where ufid=3");
		ExitApplication.permission = 3;
		DetailActivity low = detail(3);
		((GridView) low.findViewById(R.id.detail_grid)).performItemClick(null, 1, 0);
		assertEquals("该组织已禁用此功能，请通过软件内部聊天进行沟通！", ShadowToast.getTextOfLatestToast());
		ListView phones = (ListView) low.findViewById(R.id.detail_phoneList);
		assertEquals("138****0003", text(phones.getAdapter().getView(1, null, phones), R.id.detail_info_content));
		// The permission is static, so it is cleared before the last part, which tests only the
		// organisation's hidden flag.
		ExitApplication.permission = 0;
		server.store.orgs.get(7).hiddenFlag = 1; // the organisation hides its numbers: the start reads it from the server
		db.getDatabase().execSQL("delete from userbase");
		Robolectric.buildActivity(MainActivity.class).setup();
		// The flag is read on a background thread; polling until the device stores 1 for user 1001
		// and group 7 ensures the next detail sees it.
		waitFor(() -> db.getHiddenFlag(1001, 7) == 1);
		// Cleared so the final assertion cannot pass on the identical toast shown before.
		ShadowToast.reset();
		((GridView) detail(3).findViewById(R.id.detail_grid)).performItemClick(null, 1, 0);
		assertEquals("该组织已禁用此功能，请通过软件内部聊天进行沟通！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chatCreatesTheChatAndOpensIt() throws Exception {
		final DetailActivity activity = detail(2);
		((GridView) activity.findViewById(R.id.detail_grid)).performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat id in the intent's extra names a device chat that contains 李四's uid 1002.
		assertTrue(db.getChatMemberIds(1001, chat.getIntExtra("chatid", 0)).contains(1002));
	}

	@Test
	public void saveAfterACallAndAdminDelete() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.findViewById(R.id.contactlist_list) instanceof ListView
				&& ((ListView) main.findViewById(R.id.contactlist_list)).getCount() == 4); // header, 张三, 李四, 王五
		ListView list = (ListView) main.findViewById(R.id.contactlist_list);
		// With the header at position 0, position 3 is 王五.
		list.performItemClick(null, 3, 3); // 王五, from the contacts tab
		final DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((GridView) activity.findViewById(R.id.detail_grid)).performItemClick(null, 1, 0);
		// The first ok confirms dialling the single number; receiveResult then returns result code
		// -1 (RESULT_OK) for the activity started for result, and the second ok accepts saving,
		// whose insert carries 王五's number.
		ok();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, -1, null);
		ok();
		assertTrue(inserts().contains("13800000003"));
		// Option 1 of the edit popup deletes the member; after ok the server sets delete_flag on
		// its third member (王五) and the device row is removed.
		activity.editButton.performClick();
		((ListView) activity.popupWindow.getContentView().findViewById(R.id.options_list)).performItemClick(null, 1, 0);
		ok();
		waitFor(() -> server.store.orgs.get(7).members.get(2).optInt("delete_flag") == 1);
		waitFor(() -> db.queryMember(1001, 3).getCount() == 0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		shadowOf(main).clickMenuItem(2); // 重置通讯录: the deleted member stays away
		ok();
		// The reset runs in the background; isBusy clears when it ends.
		waitFor(() -> !MainActivity.isBusy);
		assertEquals(0, db.queryMember(1001, 3).getCount());
		// One less than the four rows before: the header, 张三 and 李四.
		assertEquals(3, list.getCount());
	}

	@Test
	public void sameNameInThePhoneMergesAndOwnRecordEdits() throws Exception {
		// Only Data.CONTENT_URI queries see the one-row book, so saving finds a phone contact
		// named 李四 with raw contact 5.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(ContactsContract.Data.CONTENT_URI, phoneBook(true));
		DetailActivity activity = detail(2);
		((GridView) activity.findViewById(R.id.detail_grid)).performItemClick(null, 2, 0);
		shadowOf(dialog()).clickOnItem(0);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, -1, null);
		ok();
		shadowOf(dialog()).clickOnItem(0);
		assertTrue(inserts().contains("raw_contact_id=5") && inserts().contains("13800000002"));
		// ufid 1 is the viewer's own record; option 0 of its edit popup opens PersonalEditActivity
		// for group 7.
		DetailActivity self = detail(1);
		self.editButton.performClick();
		((ListView) self.popupWindow.getContentView().findViewById(R.id.options_list)).performItemClick(null, 0, 0);
		Intent edit = shadowOf(self).getNextStartedActivity();
		assertEquals(PersonalEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(7, edit.getIntExtra("selectedGid", 0));
	}

	/**
	 * Opens 李四's detail and taps the action of phone row 1, then builds the report screen from the
	 * intent that tap started.
	 */
	CorrectPhoneActivity correct() {
		DetailActivity activity = detail(2);
		ListView phones = (ListView) activity.findViewById(R.id.detail_phoneList);
		phones.getAdapter().getView(1, null, phones).findViewById(R.id.detail_info_action).performClick();
		return Robolectric.buildActivity(CorrectPhoneActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
	}

	@Test
	public void wrongNumberIsReported() throws Exception {
		CorrectPhoneActivity activity = correct();
		((EditText) activity.findViewById(R.id.correctphone_content)).setText("13900000002");
		activity.findViewById(R.id.correctphone_submit).performClick();
		// Submission is asynchronous, so the success toast is polled for.
		waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After success the screen starts an activity with FLAG_ACTIVITY_CLEAR_TOP.
		assertTrue((shadowOf(activity).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		JSONObject report = server.store.corrections.get(0);
		// The stored report joins key, value and ufid: field phone_1, the new number and contact
		// 2.
		assertEquals("phone_1 13900000002 2", report.getString("key") + " " + report.getString("value") + " " + report.getInt("ufid"));
		// A sent report leaves nothing in the pending queue.
		assertEquals(0, db.getPendingLogs(1001, AppConfig.pendingType).getCount());
	}

	@Test
	public void offlineReportStaysQueuedAndBadNumbersAreRefused() throws Exception {
		CorrectPhoneActivity activity = correct();
		EditText number = (EditText) activity.findViewById(R.id.correctphone_content);
		// Each pair is an input and the reason the refusal toast gives: empty, the two-digit "12",
		// and 李四's existing number.
		for (String[] refused : new String[][] { { "", "输入号码为空" }, { "12", "号码长度错误" }, { "13800000002", "输入号码与原号码相同" } }) {
			number.setText(refused[0]);
			activity.findViewById(R.id.correctphone_submit).performClick();
			// Runs the main looper so this click's toast is shown before it is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("递交失败：" + refused[1], ShadowToast.getTextOfLatestToast());
		}
		// With the server down the submission fails, and the report stays in the pending queue as
		// one row.
		server.stop();
		number.setText("13900000002");
		activity.findViewById(R.id.correctphone_submit).performClick();
		waitFor(() -> "提交失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, db.getPendingLogs(1001, AppConfig.pendingType).getCount());
		// A fresh server so tearDown has one to stop.
		server = StubServer.start(0);
	}

	@Test
	public void ringingFromAKnownNumberShowsThePopupUntilHangUp() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor( // the contact added while it rings
				Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, "13800000002"), phoneBook(true));
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// Setting the ringing state notifies the app's call listener, which fills and attaches the
		// popup.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000002");
		assertTrue(PopupHelper.popupView.getText().toString().contains("李四"));
		assertTrue(PopupHelper.popupView.getText().toString().contains("测试协会"));
		// A parent means the popup view is attached; after the idle state it is detached.
		assertTrue(PopupHelper.popupView.getParent() != null);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		assertFalse(PopupHelper.popupView.getParent() != null);
		// Hang-up deletes the phone contact found while ringing by its lookup key, "010-1" from
		// phoneBook.
		assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, "010-1"),
				shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getDeletedUris().get(0));
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor( // the user's own contact
				Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, "13900000009"), phoneBook(true));
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000009"); // no organisation's number
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		// Still one deletion: the call from a number that no member has removed nothing.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getDeletedUris().size());
		db.saveMembers(1001, Arrays.asList(member(4, 1004, "赵六", "13800000004", "").put("gid", 9)), null, 9); // no group row 9
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000004");
		// A member of group 9, which has no group row on the device, is still named in the popup.
		assertTrue(PopupHelper.popupView.getText().toString().contains("赵六"));
	}
}
