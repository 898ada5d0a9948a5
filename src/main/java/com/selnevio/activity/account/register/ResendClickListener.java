/*
 * Handles the resend tap: it resets the voice hint, counts the attempt, and either starts
 * resendTask on a new thread behind a progress dialog or shows a toast once the attempts reach
 * three.
 */
package com.selnevio.activity.account.register;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.selnevio.activity.R;

final class ResendClickListener
  implements View.OnClickListener
{
  final ValidByPhoneActivity activity;

  ResendClickListener(ValidByPhoneActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View v)
  {
    this.activity.voiceHintText.setText(R.string.hint_forvoice);
    // The count goes up before the check: taps one and two give counts 1 and 2 and resend, and tap
    // three gives 3 and only shows the toast.
    this.activity.resendCount++;
    if (this.activity.resendCount < 3)
    {
      this.activity.progressDialog = ProgressDialog.show(this.activity, "请稍等", "正在发送，请稍等...");
      new Thread(this.activity.resendTask).start();
      return;
    }
    Toast.makeText(this.activity, "验证次数过多，请稍后尝试", Toast.LENGTH_SHORT).show();
  }
}
