/*
 * Drives hold-to-talk recording: finger down prepares audio and starts a one-second countdown
 * timer, finger up stops recording and sends the clip as a type 2 message if it lasted at least
 * 1.5 seconds, and cancel discards it. recordState links this to ChatMessageHandler: 0 means
 * recording, 1 means the 60-second limit already sent the clip, and 2 means finger-up handled it.
 */
package com.selnevio.activity.contacts.chat;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.selnevio.lib.media.audio.AudioHelper;
import com.selnevio.lib.utils.utils.DialogUtils;

import java.util.Timer;

final class RecordTouchListener implements View.OnTouchListener {
	private final ChatActivity activity;

	RecordTouchListener(ChatActivity activity) {
		this.activity = activity;
	}

	/**
	 * Down, up and cancel are handled. Moves are ignored, and false is always returned.
	 */
	@Override
	public final boolean onTouch(View v,
			MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) { // 按下去

			// The loading dialog is built once and reused on later presses.
			if (activity.waitDialog == null) {
				activity.waitDialog = DialogUtils
						.createLoadingDialog(activity.context, "请稍后...");
			}
			if (!activity.waitDialog.isShowing()) {
				activity.waitDialog.show();
			}
			activity.initMediaPlayer();

			// 记录按下去的时间
			activity.recordStartTime = System.currentTimeMillis();

			activity.recordButton.setText("松开结束");
			activity.clearRecord();

			AudioHelper
					.prepareForRecord(activity.context);
			activity.showRecordingState();// 显示录音状态

			// 初始化最大录音时间，状态
			activity.recordSecondsLeft = 60; // 60秒
			activity.recordState = 0; // 初始为可以录制

			// CountdownTask first runs after one second and then every second; the limit path in
			// ChatMessageHandler cancels this timer.
			activity.recordTimer = new Timer();
			// 每秒执行一次
			activity.recordTimer.schedule(new CountdownTask(activity), 1000, 1000);

		} else if (event.getAction() == MotionEvent.ACTION_UP) { // 松开 结束

			// 判断录音是否已达到最长时间
			if (activity.recordSecondsLeft > 0 && activity.recordState == 0) {

				// Reached only while state is 0 and seconds remain, so a finger-up after the limit
				// was reached does nothing here.
				activity.recordState = 2;

				activity.recordButton.setText("按住说话");

				// 记录结束时间
				activity.recordEndTime = System.currentTimeMillis();

				activity.recordStatusView
						.setVisibility(View.GONE); // 设置清除状态
				activity.volumeImage
						.setVisibility(View.GONE); // 设置音量显示范围

				activity.stopRecorder();

				if (activity.vibrator != null) { // 取消振动
					activity.vibrator.cancel();
					activity.releaseVibrator();
				}

				// 取消录音定时任务
				if (activity.recordTimer != null) {
					activity.recordTimer.cancel();
				}
				// 判断时间是否太短
				if (activity.recordEndTime - activity.recordStartTime < 1500) {
					// Clips shorter than 1500 ms are discarded with a toast.
					activity.clearRecord();
					Toast.makeText(activity.context, "时间太短 无法录制！", Toast.LENGTH_SHORT)
							.show();

				} else {
					// Integer division truncates, so 2900 ms gives 2 seconds; the seconds go as
					// the message content and the file's string form as the attachment.
					activity.voiceSeconds = (int) ((activity.recordEndTime - activity.recordStartTime) / 1000);
					activity.sendChatMessage("" + activity.voiceSeconds, 2,
							"" + activity.recordFile);
				}
				// The recording is cleared after sending when its file still exists.
				if (activity.recordFile != null && activity.recordFile.exists()) {
					activity.clearRecord();
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			// Cancel discards the recording without sending anything.
			activity.clearRecord();

			activity.recordButton.setText("按住说话");
			activity.recordStatusView.setVisibility(View.GONE);

			if (activity.recordTimer != null) {
				activity.recordTimer.cancel();
			}
		}
		return false;
	}
}
