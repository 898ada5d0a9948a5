/*
 * A 60 s countdown that ticks each second. It disables the resend text as soon as it is
 * constructed, shows the seconds left on each tick, and enables the text again when it finishes.
 */
package com.selnevio.activity.account.register;

import android.os.CountDownTimer;

final class ResendCountDownTimer extends CountDownTimer
{
  final ValidByPhoneActivity activity;

  public ResendCountDownTimer(ValidByPhoneActivity activity)
  {
    super(60000L, 1000L);
    this.activity = activity;
    this.activity.resendText.setEnabled(false);
    this.activity.resendText.setClickable(false);
  }

  public final void onFinish()
  {
    this.activity.resendText.setText("重发语音验证");
    this.activity.resendText.setEnabled(true);
    this.activity.resendText.setClickable(true);
  }

  public final void onTick(long millisUntilFinished)
  {
    // Integer division truncates, so 59500 ms left shows as 59s.
    this.activity.resendText.setText("等待重发 " + millisUntilFinished / 1000L + "s");
  }
}
