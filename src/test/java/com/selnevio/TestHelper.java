package com.selnevio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.stub.Store;
import com.selnevio.stub.StubServer;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the tests share. */
public final class TestHelper {
	/** Runs the main looper, its clock 100 ms on a round, until the condition holds (background threads post to it), at most 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertTrue(condition.call());
	}

	/** Waits (at most 5 s) until no other thread runs the app's code (idle looper threads aside), so that none posts into the next test. */
	public static void awaitAppThreads() throws Exception {
		for (int i = 0; i < 100 && appThreadRuns(); i++) {
			Thread.sleep(50);
		}
	}

	static boolean appThreadRuns() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			String stack = Arrays.toString(thread.getValue());
			if (thread.getKey() != Thread.currentThread() && !stack.contains("nativePollOnce")
					&& stack.replace("com.selnevio.stub.", "").contains("com.selnevio.")) {
				return true;
			}
		}
		return false;
	}

	/** Clicks a button of the last alert dialog. */
	public static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** User 1001 (张三's phone 13800000001, password secret12, token tok) logged in on the device, admin of organisation 7 (测试协会, no members yet). */
	public static Store.Org seedAdmin(StubServer server) throws Exception {
		Store.User u = new Store.User();
		u.uid = 1001;
		u.username = u.phone = "13800000001";
		u.password = "secret12";
		u.token = "tok";
		u.verified = true;
		server.store.users.put(u.uid, u);
		Store.Org org = new Store.Org();
		org.gid = 7;
		org.admin = 1001;
		org.name = "测试协会";
		server.store.orgs.put(org.gid, org);
		ContactDbHelper.getInstance(RuntimeEnvironment.getApplication(), "chahaoyou").saveUser(new JSONObject().put("user",
				new JSONObject().put("uid", 1001).put("token", "tok").put("username", u.username).put("pw", "secret12")));
		return org;
	}
}
