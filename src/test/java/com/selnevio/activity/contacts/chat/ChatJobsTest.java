/*
 * Runs chat flows under Robolectric against a stub server seeded in setUp with one org, gid 7, and
 * three users, 1001 to 1003, each holding token "tok" plus its uid, while the local
 * ContactDbHelper holds 1001 as current user with the org's members. The phone's own actions go
 * through clicks, touch events and dialog buttons; other members act by calling the server's GET
 * API directly through call(). New messages reach an open ChatActivity through MainActivity's
 * periodic sync, so main() builds that screen and push() advances the main looper 5 s at a time
 * until a condition holds. Asynchronous work is awaited by polling messageList, the local store or
 * server.store.
 */
package com.selnevio.activity.contacts.chat;

import static com.selnevio.TestHelper.awaitAppThreads;
import static com.selnevio.TestHelper.click;
import static com.selnevio.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.activity.contacts.detail.DetailActivity;
import com.selnevio.activity.contacts.list.AddChatMemAct;
import com.selnevio.activity.contacts.list.MainActivity;
import com.selnevio.activity.fragment.ChatListFragment;
import com.selnevio.activity.setting.ChatSettingActivity;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.model.ChatMessage;
import com.selnevio.lib.model.ContactInfo;
import com.selnevio.lib.model.GroupItem2;
import com.selnevio.lib.utils.adapter.GroupListAdapter;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ActivityUtils;
import com.selnevio.stub.Store;
import com.selnevio.stub.StubServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Two or three users chat through the stub server; the phone is logged in as 张三 (1001). */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
	StubServer server;
	/**
	 * The process-wide store for the phone's data, keyed first by the logged-in uid, 1001 here.
	 */
	ContactDbHelper db;

	/**
	 * Member rows in the shape the server and local store use; for ufid 2 the phone is
	 * "13800000002", and gid is fixed at 7.
	 */
	static JSONObject member(int ufid, int uid, String name) throws Exception {
		return new JSONObject().put("ufid", ufid).put("uid", uid).put("gid", 7).put("name", name).put("pinyin", name)
				.put("phone_1", "1380000000" + ufid).put("update_time", 1);
	}

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(0);
		AppConfig.serverUrl = server.url();
		// globalData is static and outlives a test, and mentionAMemberAndOpenASendersDetail reads
		// "SendTime" from it, so it is emptied first.
		ExitApplication.globalData.clear();
		Store.Org org = new Store.Org();
		org.gid = 7;
		org.name = "测试协会";
		String[] names = { "张三", "李四", "王五" };
		// Users i = 0, 1, 2 get uid 1001 + i and ufid i + 1, so 王五 is uid 1003 with ufid 3.
		for (int i = 0; i < 3; i++) {
			Store.User u = new Store.User();
			u.uid = 1001 + i;
			u.name = names[i];
			u.token = "tok" + u.uid;
			server.store.users.put(u.uid, u);
			org.members.add(member(i + 1, u.uid, names[i]));
		}
		server.store.orgs.put(7, org);
		db = ContactDbHelper.getInstance(RuntimeEnvironment.getApplication(), "chahaoyou");
		db.saveUser(new JSONObject().put("user", new JSONObject().put("uid", 1001).put("token", "tok1001").put("username", "张三")));
		// Copies the same member rows into the local store for org 7, so screens can show names
		// without asking the server.
		db.saveMembers(1001, org.members, null, 7);
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		awaitAppThreads(); // in-flight requests end now
	}

	/** What another member's client asks the server (GET form). */
	JSONObject call(int uid, String name, String query) throws Exception {
		// For uid 1002 and name onUserChatSend this requests
		// /apiV2/onUserChatSend.php?uid=1002&token=tok1002&… and parses the whole UTF-8 body as
		// one JSON object.
		InputStream in = new URL(server.url() + "/apiV2/" + name + ".php?uid=" + uid + "&token=tok" + uid + "&" + query).openStream();
		return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
	}

	/** A chat that 张三 created with the others named. */
	int chat(String uids) throws Exception {
		// "1002,1003" becomes uid_array[]=1002&uid_array[]=1003&type=2, while a single uid sends
		// no type; the new chat's id is read from chat.chatid.
		return call(1001, "onUserChatCreate", "gid=7&uid_array[]=" + uids.replace(",", "&uid_array[]=")
				+ (uids.contains(",") ? "&type=2" : "")).getJSONObject("chat").getInt("chatid");
	}

	ChatActivity open(int chatId, int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("name", "聊天")
				.putExtra("chatid", chatId).putExtra("chatType", type);
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	static String texts(ChatActivity a) {
		StringBuilder s = new StringBuilder();
		// Each message contributes its kind followed by its content, e.g. kind 1 with "hi" gives
		// "1hi"; trim drops the last space, and an empty list gives "".
		for (Object m : a.messageList) {
			s.append(((ChatMessage) m).kind).append(((ChatMessage) m).getContent()).append(' ');
		}
		return s.toString().trim();
	}

	static String message() {
		// Returns "" when no dialog has been shown, so the equals and startsWith checks inside
		// polls never hit null.
		return ShadowAlertDialog.getLatestAlertDialog() == null ? ""
				: String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	void send(ChatActivity a, String text) {
		a.inputEdit.setText(text);
		a.findViewById(R.id.btn_send).performClick();
	}

	/** The main screen, once its chat sync (the push stand-in) has run; it runs again every 5 s of the looper's clock. */
	MainActivity main() throws Exception {
		// A stored msg_updatetime above 0 shows the screen's first sync has finished.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> db.getUserLong(1001, "msg_updatetime") > 0);
		return main;
	}

	/** Lets 5 s pass at a time, so that the main screen's chat sync fetches, until the condition holds. */
	static void push(Callable<Boolean> condition) throws Exception {
		waitFor(() -> {
			// Each poll moves the main looper's clock 5 s, enough for the next periodic sync,
			// before checking the condition.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			return condition.call();
		});
	}


	@Test
	public void chatListShowsStoredChatsKeepsCurrentAndOpensOne() throws Exception {
		db.saveChat(1001, 11, 1, 7, 1001, 0, 1, 1, "李四", "");
		db.insertChatContent(1001, 11, 1002, "在吗", "", 1, 100, 0, 0, 0, 100, 0, 0, 0);
		// Two stored messages; the row is expected to show "在", the second one, from 1001.
		db.insertChatContent(1001, 11, 1001, "在", "", 1, 100, 10, 0, 0, 100, 10, 0, 0);
		SherlockFragmentActivity host = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
		ChatListFragment list = new ChatListFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
		// Runs the commit at once, so the fragment's view exists for the next line.
		host.getSupportFragmentManager().executePendingTransactions();
		ListView view = (ListView) list.getView().findViewById(R.id.chat_list_view);
		View row = view.getAdapter().getView(0, null, view);
		assertEquals("李四", ((TextView) row.findViewById(R.id.chat_list_name)).getText().toString());
		assertEquals("在", ((TextView) row.findViewById(R.id.chat_list_content)).getText().toString());
		db.saveChat(1001, 12, 2, 7, 1002, 0, 200, 200, "项目组", "");
		// This broadcast makes the list read the local store again, which now also holds chat 12.
		host.sendBroadcast(new Intent("cn.example.action.readdb"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, view.getAdapter().getCount());
		// Row 0 now opens chat 12, so after the reload chat 12 is listed ahead of chat 11.
		view.performItemClick(row, 0, 0);
		Intent chat = shadowOf(host).getNextStartedActivity();
		assertEquals(12, chat.getIntExtra("chatid", 0));
		assertEquals(2, chat.getIntExtra("chatType", 0));
	}

	@Test
	public void failedSendShowsResendWhichDelivers() throws Exception {
		final int chatId = chat("1002");
		final ChatActivity a = open(chatId, 1);
		// Waiting for the chat's members to be synced first keeps that request out of the offline
		// step.
		waitFor(() -> db.getChatMemberName(1001, chatId, 1002) != null);
		AppConfig.serverUrl = "http://127.0.0.1:1";
		send(a, "重要");
		// sendState 1 marks a failed send and 0 a delivered one, as the status icon and the later
		// resend show.
		waitFor(() -> ((ChatMessage) a.messageList.get(0)).sendState == 1);
		View row = a.chatAdapter.getView(0, null, a.chatListView);
		assertEquals(View.VISIBLE, row.findViewById(R.id.chat_item_status_icon).getVisibility());
		AppConfig.serverUrl = server.url();
		row.findViewById(R.id.chat_item_status_icon).performClick();
		// Confirms the resend dialog; the same entry is resent, so the list still holds one
		// message.
		click(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> ((ChatMessage) a.messageList.get(0)).sendState == 0);
		assertEquals("重要", server.store.chatMessages.get(0).getString("content"));
		assertEquals(1, a.messageList.size());
	}

	@Test
	public void holdToRecordSendsAVoiceClipThatPlaysFromTheServer() throws Exception {
		final int chatId = chat("1002");
		final ChatActivity a = open(chatId, 1);
		// Pressing starts recording and relabels the button.
		a.recordButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals("松开结束", a.recordButton.getText().toString());
		// Three bytes in the record file, so the upload's size can be recognised later.
		Files.write(a.recordFile.toPath(), new byte[] { 1, 2, 3 });
		// Backdating the start by 3000 ms makes the sent duration "3".
		a.recordStartTime = System.currentTimeMillis() - 3000; // held 3 s
		a.recordButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		waitFor(() -> ((ChatMessage) a.messageList.get(0)).sendState == 0);
		JSONObject sent = server.store.chatMessages.get(0);
		assertEquals(2, sent.getInt("type"));
		assertEquals("3", sent.getString("content"));
		String url = ((ChatMessage) a.messageList.get(0)).getAttachment();
		assertTrue(url.endsWith(".amr") && url.equals(sent.getString("attachment")));
		final File local = new File(ChatAdapter.chatDir, url.substring(url.lastIndexOf('/') + 1));
		// Deleting the local copy makes a tap on the bubble fetch the clip again; a length of 3
		// shows it came from the server.
		local.delete();
		a.chatAdapter.getView(0, null, a.chatListView).findViewById(R.id.chat_item_right_content).performClick();
		waitFor(() -> local.length() == 3);
		// 李四's clip is given content "4" and a send time one later than ours, so it sorts after
		// our clip and shows as "4'' 语音".
		server.store.chatMessages.add(new JSONObject().put("chatid", chatId).put("from_uid", 1002).put("type", 2)
				.put("content", "4").put("attachment", url).put("send_time", sent.getLong("send_time") + 1).put("milli_time", 0));
		main();
		push(() -> a.messageList.size() == 2); // 李四's clip arrives through the re-run
		View row = a.chatAdapter.getView(1, null, a.chatListView);
		assertEquals("4'' 语音", ((TextView) row.findViewById(R.id.chat_item_left_content)).getText().toString());
	}

	@Test
	public void recordingStopsAndSendsAtTheLimit() throws Exception {
		final ChatActivity a = open(chat("1002"), 1);
		a.recordButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Files.write(a.recordFile.toPath(), new byte[] { 1 });
		// With one second left the countdown reaches the limit during the hold, and the clip is
		// sent with "60" rather than a measured duration.
		a.recordSecondsLeft = 1;
		waitFor(() -> server.store.chatMessages.size() == 1);
		assertEquals("录音长度已达上限", ShadowToast.getTextOfLatestToast());
		assertEquals("60", server.store.chatMessages.get(0).getString("content"));
	}

	@Test
	public void pictureFromTheGalleryIsSentAndOpensFullScreen() throws Exception {
		final ChatActivity a = open(chat("1002"), 1);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A real 4×4 JPEG, registered under a content URI so the resolver returns these bytes when
		// the app reads the pick.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		Uri picture = Uri.parse("content://media/external/images/1");
		shadowOf(a.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg.toByteArray()));
		((GridView) a.morePanel).performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("image/*", pick.intent.getType());
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		waitFor(() -> ((ChatMessage) a.messageList.get(0)).sendState == 0);
		String url = server.store.chatMessages.get(0).getString("attachment");
		// The stored file key is the attachment URL with the server base removed.
		String path = url.substring(server.url().length());
		assertEquals(jpeg.size(), server.store.files.get(path).length);
		// The upload also stores a "_large" variant, and tapping the image opens a viewer with
		// that URL.
		assertTrue(server.store.files.containsKey(path.replace(".jpg", "_large.jpg")));
		a.chatAdapter.getView(0, null, a.chatListView).findViewById(R.id.chat_item_image).performClick();
		assertEquals(url.replace(".jpg", "_large.jpg"), shadowOf(a).getNextStartedActivity().getStringExtra("Uri"));
	}

	@Test
	public void olderMessagesComeFromTheServerThenFromTheLocalStore() throws Exception {
		int chatId = chat("1002");
		// Messages m0 to m24 have send times 1000 to 1024; even i comes from 1002 and odd i from
		// 1001, so m5 shows as "0m5" and m6 as "1m6".
		for (int i = 0; i < 25; i++) {
			server.store.chatMessages.add(new JSONObject().put("chatid", chatId).put("from_uid", 1002 - i % 2).put("type", 1)
					.put("content", "m" + i).put("attachment", "").put("send_time", 1000 + i).put("milli_time", 0));
		}
		// 5000 is later than all 25 send times.
		db.setContentUpdateTime(1001, 5000);
		final ChatActivity a = open(chatId, 1);
		new LoadHistoryListener(a).onRefresh();
		waitFor(() -> a.messageList.size() == 20);
		// The first page holds the 20 newest, m5 to m24; the second refresh adds m0 to m4, giving
		// 25.
		assertTrue(texts(a).startsWith("0m5 1m6"));
		new LoadHistoryListener(a).onRefresh();
		waitFor(() -> a.messageList.size() == 25);
		assertTrue(texts(a).startsWith("1m0 0m1") && texts(a).endsWith("0m23 1m24"));
		final ChatActivity again = open(chatId, 1);
		// Reopening reads 20 messages from the local store, and its history refresh completes on
		// the main looper, matching the first screen.
		assertEquals(20, again.messageList.size());
		new LoadHistoryListener(again).onRefresh();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(texts(a), texts(again));
	}


	@Test
	public void mentionAMemberAndOpenASendersDetail() throws Exception {
		final int chatId = chat("1002,1003");
		main();
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, new Intent()
				.putExtra("chatid", chatId).putExtra("chatType", 2)).setup();
		final ChatActivity a = chat.get();
		// The mention picker needs 王五's name locally before "@" is typed.
		waitFor(() -> db.getChatMemberName(1001, chatId, 1003) != null);
		a.inputEdit.setText("@");
		final AtFunctionActivity at = Robolectric.buildActivity(AtFunctionActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		waitFor(() -> at.adapter != null);
		// The click position is the item's index in memberList, which can differ from its position
		// in the adapter.
		at.listView.performItemClick(null, at.memberList.indexOf(at.adapter.getItem(0)), 0);
		// Pausing and resuming lets the chat screen insert the picked member into the input.
		chat.pause().resume();
		assertEquals("@" + at.adapter.getItem(0).getName() + " ", a.inputEdit.getText().toString());
		send(a, "@李四 开会");
		waitFor(() -> ((ChatMessage) a.messageList.get(0)).sendState == 0);
		// Mentioned uids are sent comma-terminated.
		assertEquals("1002,", server.store.chatMessages.get(0).getString("at_uid"));
		// The static adapter is replaced with one group item for org 7 before 王五's mention
		// arrives.
		MainActivity.groupListAdapter = new GroupListAdapter(a, Arrays.asList(new GroupItem2(0, 2, 0, "", 7, true)), 2, 7);
		// 王五 mentions 1001 with at_uid=1001,; its send time is kept to compare with the value the
		// app records.
		long later = call(1003, "onUserChatSend", "chatid=" + chatId + "&type=1&content=%40%E5%BC%A0%E4%B8%89&at_uid=1001,")
				.getJSONObject("chatcontent").getLong("send_time");
		push(() -> message().equals("王五@了你"));
		click(DialogInterface.BUTTON_POSITIVE);
		final ChatActivity atChat = Robolectric.buildActivity(ChatActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		waitFor(() -> atChat.recordDialog != null && !atChat.recordDialog.isShowing());
		// The value is stored as an int, so the long send time is cast before comparing.
		assertEquals((int) later, ExitApplication.globalData.get("SendTime"));
		int last = a.messageList.size() - 1;
		a.chatAdapter.getView(last, null, a.chatListView).findViewById(R.id.chat_item_left_avatar).performClick();
		// The last message is 王五's, whose ufid is 3.
		assertEquals(3, shadowOf(a).getNextStartedActivity().getIntExtra("contactUfid", 0));
	}

	@Test
	public void createAGroupChatFromPickedMembersAndInviteBySms() throws Exception {
		Intent pick = new Intent().putExtra("gid", 7);
		final ArrayList<Activity> opened = new ArrayList<Activity>();
		// Records every activity created from here on, to check the picker's setup creates only
		// itself.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) { opened.add(a); }
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		});
		AddChatMemAct picker = Robolectric.buildActivity(AddChatMemAct.class, pick).setup().get();
		assertEquals(Arrays.asList(picker), opened); // the screen is created once
		ListView members = (ListView) picker.findViewById(R.id.add_member_list);
		// Picks the first two rows; with the current user the new chat has 3 members.
		members.setItemChecked(0, true);
		members.setItemChecked(1, true);
		picker.findViewById(R.id.add_member_ok).performClick();
		final AddGroupMember info = Robolectric.buildActivity(AddGroupMember.class,
				shadowOf(picker).getNextStartedActivity()).setup().get();
		((TextView) info.findViewById(R.id.add_group_name)).setText("项目组");
		info.findViewById(R.id.add_group_confirm).performClick();
		waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
		Intent chat = shadowOf(info).getNextStartedActivity();
		assertEquals(2, chat.getIntExtra("chatType", 0));
		JSONObject created = server.store.chats.get(chat.getIntExtra("chatid", 0));
		assertEquals("项目组", created.getString("chatname"));
		assertEquals(3, created.getJSONObject("members").length());
		// The new name is stored both on the server and locally.
		assertEquals("项目组", db.getChatString(1001, created.getInt("chatid"), "chatname"));
		picker.findViewById(R.id.add_member_sms).performClick();
		// The phone list is added by hand to the intent the invite button started.
		Intent invite = shadowOf(picker).getNextStartedActivity().putExtra("phoneList", new ArrayList<String>(Arrays.asList("13900000009")));
		SendMessageActivity sms = Robolectric.buildActivity(SendMessageActivity.class, invite).setup().get();
		sms.findViewById(R.id.activity_send_message_button).performClick();
		assertEquals("smsto:13900000009", shadowOf(sms).getNextStartedActivity().getDataString());
	}

	@Test
	public void sameMembersAgainRenamesTheExistingGroup() throws Exception {
		int chatId = chat("1002,1003");
		// The same two members as the existing chat, so confirming renames it instead of creating
		// a second one.
		ArrayList<ContactInfo> picked = new ArrayList<ContactInfo>(Arrays.asList(new ContactInfo(2, "李四", "", 1002, ""),
				new ContactInfo(3, "王五", "", 1003, "")));
		final AddGroupMember info = Robolectric.buildActivity(AddGroupMember.class,
				new Intent().putExtra("gid", 7).putExtra("regMemList", picked)).setup().get();
		((TextView) info.findViewById(R.id.add_group_name)).setText("新名字");
		info.findViewById(R.id.add_group_confirm).performClick();
		waitFor(() -> message().equals("您曾创建过相同成员的群，已将名称修改为新名字"));
		assertEquals("新名字", server.store.chats.get(chatId).getString("chatname"));
		assertEquals(1, server.store.chats.size());
	}

	@Test
	public void muteClearRenameAndLeaveAGroup() throws Exception {
		final int chatId = chat("1002,1003");
		db.saveChat(1001, chatId, 2, 7, 1001, 0, 1, 1, "项目组", "");
		db.insertChatContent(1001, chatId, 1002, "旧消息", "", 1, 5, 0, 0, 0, 5, 0, 0, 0);
		Intent settings = new Intent().putExtra("chatId", chatId).putExtra("chatType", 2);
		ChatSettingActivity s = Robolectric.buildActivity(ChatSettingActivity.class, settings).setup().get();
		assertEquals("管理群成员", ((TextView) s.findViewById(R.id.chat_setting_btn_group_info)).getText().toString());
		s.findViewById(R.id.chat_setting_switch_userupdate).performClick();
		// The back key leaves the settings screen, which then sends the mute flag.
		s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(() -> db.getChatFlag(1001, chatId, "no_push_flag") == 1);
		assertEquals(1, server.store.chats.get(chatId).getJSONObject("members").getJSONObject("1001").getInt("no_push_flag"));
		final ChatActivity a = open(chatId, 2);
		// Opening a muted group shows a notice whose positive button leads to the settings screen.
		waitFor(() -> message().startsWith("您已设置屏蔽"));
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(ChatSettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		s = Robolectric.buildActivity(ChatSettingActivity.class, settings).setup().get();
		s.findViewById(R.id.chat_setting_btn_clean_msg).performClick();
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, db.queryMessagesSince(1001, chatId, 0).getCount());
		s.findViewById(R.id.chat_setting_btn_group_info).performClick();
		Intent group = shadowOf(s).getNextStartedActivity();
		AddGroupMember info = Robolectric.buildActivity(AddGroupMember.class, group).setup().get();
		((TextView) info.findViewById(R.id.add_group_name)).setText("新群名");
		info.findViewById(R.id.add_group_confirm).performClick();
		waitFor(() -> "新群名".equals(db.getChatString(1001, chatId, "chatname")));
		assertEquals("新群名", server.store.chats.get(chatId).getString("chatname"));
		// A new screen from the same intent, since the earlier one handled the rename.
		info = Robolectric.buildActivity(AddGroupMember.class, group).setup().get();
		info.findViewById(R.id.add_group_delete).performClick();
		click(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> db.getChatString(1001, chatId, "chatname") == null);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.store.chats.get(chatId).getJSONObject("members").getJSONObject("1003").getInt("quit"));
	}

	@Test
	public void dissolvedChatIsLeftFromItsDialog() throws Exception {
		// 1002 creates the group and then quits it, before the phone has the chat stored.
		final int chatId = call(1002, "onUserChatCreate", "gid=7&type=2&uid_array[]=1001&uid_array[]=1003")
				.getJSONObject("chat").getInt("chatid");
		call(1002, "onUserChatQuit", "chatid=" + chatId);
		db.saveChat(1001, chatId, 2, 7, 1002, 0, 1, 1, "群", "");
		final ChatActivity a = open(chatId, 2);
		waitFor(() -> a.quitDialog != null);
		// The negative button removes the chat locally, returns to the main screen and finishes
		// the chat screen.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(null, db.getChatString(1001, chatId, "chatname"));
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void messagesShowInSendOrder() throws Exception {
		int chatId = chat("1002");
		// Stored out of order, 300, 100, 200, to show the screen orders by time.
		for (int t : new int[] { 300, 100, 200 }) {
			db.insertChatContent(1001, chatId, 1002, "t" + t, "", 1, t, 0, 0, 0, t, 0, 0, 0);
		}
		db.setContentUpdateTime(1001, 5000);
		assertEquals("1t100 1t200 1t300", texts(open(chatId, 1)));
	}

	@Test
	public void openChatSyncsMembersAndShowsNewMessages() throws Exception {
		int chatId = call(1002, "onUserChatCreate", "gid=7&uid_array[]=1001").getJSONObject("chat").getInt("chatid");
		// Only the first message mentions 1001, so the local at_me values read "100".
		call(1002, "onUserChatSend", "chatid=" + chatId + "&type=1&content=hi&at_uid=1001,");
		call(1002, "onUserChatSend", "chatid=" + chatId + "&type=1&content=%E4%BD%A0%E5%A5%BD");
		MainActivity main = main();
		ActivityUtils.openContactDetail(main, -1, 1001, 2, 7, db, false, null, 1, DetailActivity.class);
		final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		((GridView) detail.findViewById(R.id.detail_grid)).performItemClick(null, 0, 0); // 聊天 with 李四
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		final ChatActivity a = Robolectric.buildActivity(ChatActivity.class, shadowOf(detail).getNextStartedActivity())
				.setup().get();
		assertEquals("李四", a.getSupportActionBar().getTitle().toString());
		waitFor(() -> texts(a).equals("1hi 1你好"));
		call(1002, "onUserChatSend", "chatid=" + chatId + "&type=1&content=%E5%9C%A8");
		push(() -> texts(a).equals("1hi 1你好 1在"));
		// This broadcast must not add the messages a second time.
		a.sendBroadcast(new Intent("cn.example.action.broadcast"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1hi 1你好 1在", texts(a));
		android.database.Cursor c = db.queryMessagesSince(1001, chatId, 0);
		String atMe = "";
		while (c.moveToNext()) atMe += c.getInt(c.getColumnIndex("at_me"));
		assertEquals("100", atMe);
		assertEquals("李四", db.getChatMemberName(1001, chatId, 1002));
		assertEquals("李四", db.getChatString(1001, chatId, "chatname"));
	}

	@Test
	public void sendCopyAndDeleteAText() throws Exception {
		final int chatId = chat("1002");
		final ChatActivity a = open(chatId, 1);
		send(a, "晚上好");
		waitFor(() -> ((ChatMessage) a.messageList.get(0)).sendState == 0);
		assertEquals("晚上好", server.store.chatMessages.get(0).getString("content"));
		View row = a.chatAdapter.getView(0, null, a.chatListView);
		row.findViewById(R.id.chat_item_right_content).performLongClick();
		// The long click shows the copy and delete views this uses.
		a.chatAdapter.copyView.performClick();
		assertEquals("晚上好", a.chatAdapter.clipboard.getText().toString());
		row.findViewById(R.id.chat_item_right_content).performLongClick();
		a.chatAdapter.deleteView.performClick();
		assertEquals(0, a.messageList.size());
		assertEquals(0, db.queryMessagesSince(1001, chatId, 0).getCount());
		while (System.currentTimeMillis() % 1000 > 500) Thread.sleep(10); // two texts within one second
		send(a, "好");
		send(a, "好的，一会儿见");
		// The server holds 3 messages because deleting removed the first only from the phone.
		waitFor(() -> server.store.chatMessages.size() == 3 && a.messageList.size() == 2
				&& ((ChatMessage) a.messageList.get(0)).sendState + ((ChatMessage) a.messageList.get(1)).sendState == 0);
		assertEquals("0好 0好的，一会儿见", texts(a)); // as stored: the list was read again after each answer
	}
}
