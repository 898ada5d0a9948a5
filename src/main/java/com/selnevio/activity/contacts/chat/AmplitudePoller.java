package com.selnevio.activity.contacts.chat;

import android.os.Message;

/**
 * Polls the recorder amplitude and reposts itself every 10 ms.
 */
final class AmplitudePoller implements Runnable {
	private final ChatActivity activity;
	
	AmplitudePoller(ChatActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * getMaxAmplitude returns the peak since the previous call, so it is read once a poll and the level,
	 * the decibels and the posted value all come from that peak. For the level, 16384 gives 5, while
	 * anything below 3277 gives 0 and posts nothing.
	 */
	@Override
	public final void run() {
		if (activity.recorder != null) {
			int amplitude = activity.recorder.getMaxAmplitude();
			activity.amplitudeLevel = (10 * amplitude / 32768); // 振幅范围 0 ~ 32767

			// 分贝数 = 10 * log10(振幅)
			activity.decibel = (int) (10 * Math.log(amplitude) / Math.log(10));
			if (activity.amplitudeLevel != 0) {
				Message msg = new Message();
				msg.obj = amplitude;
				msg.what = 100;
				activity.uiHandler.sendMessage(msg);
			}
		}

		// Reposts even when recorder is null. It stops only when removed from amplitudeHandler.
		activity.amplitudeHandler.postDelayed(activity.amplitudePoller, 10);
	}
}
