package com.selnevio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowAlertDialog;

/** What the job tests share. */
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
}
