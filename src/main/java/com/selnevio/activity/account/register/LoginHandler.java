/*
 * Turns result codes sent as Message.what into changes on the login screen: error text in the
 * error layout, a success call, or switching the login button to registration.
 */
package com.selnevio.activity.account.register;

import android.os.Handler;
import android.os.Message;

import com.selnevio.activity.R;
import com.selnevio.lib.utils.utils.ResourceUtils;

final class LoginHandler extends Handler {
    
	final LoginActivity activity;
    
	LoginHandler(LoginActivity activity) {
        super();
        this.activity = activity;
    }
    
	  public final void handleMessage(Message msg) {
		  // This runs before the switch, so the progress dialog closes for every message, even for
		  // a code that has no case.
		  ResourceUtils.dismissDialog(this.activity.progressDialog);
		  switch (msg.what) {
		  case 0x0B:
			  ResourceUtils.showError(this.activity.errorLayout, this.activity.errorText, "请输入用户名");
			  return;
		  case 0x0C:
			  ResourceUtils.showError(this.activity.errorLayout, this.activity.errorText, "请输入密码");
			  return;
		  case 0x0D:
			  ResourceUtils.showError(this.activity.errorLayout, this.activity.errorText, "请输入6位以上的密码");
			  return;
		  case 0x0E:
			  ResourceUtils.showError(this.activity.errorLayout, this.activity.errorText, "网络连接失败，请稍后再试");
			  return;
		  // Cases 0x0F and 0x11 show activity.errorMessage, so the sender must set it before
		  // sending the message.
		  case 0x0F:
			  ResourceUtils.showError(this.activity.errorLayout, this.activity.errorText, this.activity.errorMessage);
			  return;
		  case 0x10:
			  LoginActivity.onLoginSuccess(this.activity);
			  return;
		  case 0x11:
			  ResourceUtils.showError(this.activity.errorLayout, this.activity.errorText, this.activity.errorMessage);
			  //显示具体的错误信息，引导用户下一步操作
			  this.activity.idInput.setText(this.activity.accountName);
			  return;
		  case 0x12:
			  ResourceUtils.showError(this.activity.errorLayout, this.activity.errorText, "该账号未注册，请选择注册");
			  // Code 0x12 relabels the login button with registerLabel and colours it orange;
			  // nothing in this handler sets it back.
			  this.activity.loginButton.setText(this.activity.registerLabel);
			  this.activity.loginButton.setBackgroundResource(R.drawable.selector_btn_orange);
			  return;
		  case 0x13:
			  ResourceUtils.showError(this.activity.errorLayout, this.activity.errorText, "服务器返回错误，解析失败");
			  return;
		  }
	  }
  }
