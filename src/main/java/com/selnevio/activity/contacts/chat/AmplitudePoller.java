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
	 * getMaxAmplitude returns the peak since the previous call, so the second and third calls see
	 * only a few samples. For the level, 16384 gives 5, while anything below 3277 gives 0 and
	 * posts nothing.
	 */
	@Override
	public final void run() {
		if (activity.recorder != null) {
			activity.amplitudeLevel = (10 * activity.recorder.getMaxAmplitude() / 32768); // 振幅范围 0 ~ 32767

			// 分贝数 = 10 * log10(振幅)
			activity.decibel = (int) (10 * Math.log(activity.recorder
					.getMaxAmplitude()) / Math.log(10));
			if (activity.amplitudeLevel != 0) {
				Message msg = new Message();
				msg.obj = activity.recorder
						.getMaxAmplitude();
				msg.what = 100;
				activity.uiHandler.sendMessage(msg);
			}
		}

		// Reposts even when recorder is null. It stops only when removed from amplitudeHandler.
		activity.amplitudeHandler.postDelayed(activity.amplitudePoller, 10);
	}
}
