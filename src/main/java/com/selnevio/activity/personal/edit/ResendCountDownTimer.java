/*
 * Counts down 60 seconds in one-second ticks on BindPhoneActivity's resend button. During the
 * count it keeps the button unclickable and shows the seconds left, then re-enables it with the
 * voice-resend label.
 */
package com.selnevio.activity.personal.edit;

import android.os.CountDownTimer;

final class ResendCountDownTimer extends CountDownTimer {

    final BindPhoneActivity activity;

    public ResendCountDownTimer(BindPhoneActivity activity) {
		super(60000, 1000);
		this.activity = activity;
	}

	@Override
    public final void onFinish() {
        activity.resendButton.setText("重发语音验证");
        activity.resendButton.setClickable(true);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        activity.resendButton.setClickable(false);
        // Integer division drops the remainder, so 42800 ms shows 42.
        activity.resendButton.setText("等待验证：" + millisUntilFinished / 1000 + "秒");
    }
}
