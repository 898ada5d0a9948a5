/*
 * Polls the chat screen's recorder every 200 ms until stopRecording clears the volatile flag. For
 * each non-zero peak amplitude it stores a level on the activity and posts that level to the UI
 * handler as message 14.
 */
package com.selnevio.activity.contacts.chat;

import android.os.Message;

/** 获取音量大小的线程
 * 
 *音量大小会由一个线程动态监测
 */
final class AmplitudeMonitorThread extends Thread {
	final ChatActivity activity;
	private volatile boolean running = true;

	private AmplitudeMonitorThread(ChatActivity activity) {
		super();
		this.activity = activity;
	}

	AmplitudeMonitorThread(ChatActivity chatActivity, byte unused) {
		this(chatActivity);
	}

	public final void stopRecording() {
		running = false;
	}

	@Override
	public final void run() {
		while (running) {
			try {
				Thread.sleep(200L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The flag is checked again after the sleep, so a stop that arrives during the wait
			// posts no further level.
			if (!running)
				break;
			if (activity.recorder != null) {
				int amplitude = activity.recorder.getMaxAmplitude();
				if (amplitude != 0) {
					// The level is 10·log10(amplitude); for example, amplitude 1000 gives 30. Zero
					// is skipped above because log(0) is negative infinity.
					activity.volumeDecibel = (int) (10D * Math.log(amplitude) / Math
							.log(10D));
					Message msg = new Message();
					msg.what = 14;
					msg.obj = Integer.valueOf(activity.volumeDecibel);
					activity.uiHandler.sendMessage(msg);
				}
			}
		}
	}
}
