package com.selnevio.activity.account.register;

import android.os.Bundle;
import android.view.View;

import com.selnevio.activity.R;
import com.selnevio.lib.utils.utils.ActivityUtils;

final class ConfirmCodeListener
  implements View.OnClickListener
{
  final ValidByPhoneActivity activity;

  ConfirmCodeListener(ValidByPhoneActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View v)
  {
    // Once a registration code is marked verified, confirm
    // opens login with username and password instead of checking again.
    if ((this.activity.verifyType == ValidByPhoneActivity.registerType) && (this.activity.verified))
    {
      Bundle localBundle = new Bundle();
      //将注册数据传递过去
      localBundle.putString("username", this.activity.username);
      localBundle.putString("pw", this.activity.password);
      ActivityUtils.startActivity(this.activity, LoginActivity.class, localBundle, R.anim.pushin_fromright, R.anim.pushout_toleft);
      this.activity.finish();
      return;
    }
    //直接进行验证码校验
    new Thread(this.activity.verifyTask).start();
  }
}
