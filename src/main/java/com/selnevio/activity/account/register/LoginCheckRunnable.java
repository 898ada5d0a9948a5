/*
 * Checks the input, tries to log in and, if both pass, calls onLoginSuccess on the running thread;
 * the loop body returns, so this happens at most once.
 */
package com.selnevio.activity.account.register;

final class LoginCheckRunnable
  implements Runnable
{
  final LoginActivity activity;

  LoginCheckRunnable(LoginActivity activity) {
    this.activity = activity;
  }

  public final void run()
  {
    while ((LoginActivity.checkInput(this.activity)) && (this.activity.login()))
    {
      LoginActivity.onLoginSuccess(this.activity);
      return;
    }
  }
}
