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

	AmplitudeMonitorThread(ChatActivity activity2, byte byte0) {
		this(activity2);
	}

	public final void stopRecording() {
		running = false;
	}

	@Override
	public final void run() {
		while (running) {
			try {
				Thread.sleep(200L);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			if (!running)
				break;
			if (activity.recorder != null) {
				int x = activity.recorder.getMaxAmplitude();
				String tag = activity.tag;
				(new StringBuilder("x 音量= ")).append(x).toString();
				if (x != 0) {
					activity.pageIndex = (int) (10D * Math.log(x) / Math
							.log(10D));
					Message msg = new Message();
					msg.what = 14;
					msg.obj = Integer.valueOf(activity.pageIndex);
					activity.uiHandler.sendMessage(msg);
				}
			}
		}
	}
}
