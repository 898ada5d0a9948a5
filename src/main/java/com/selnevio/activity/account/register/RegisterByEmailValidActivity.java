/*
 * Shows the waiting screen after an email registration: it reads email, pw and uid from the
 * launching intent, renders the HTML hint and the address, and wires the login text to
 * RegisterByEmailValidClickListener. The handler and checkTask are created with this activity. The
 * static setEmailVerified and goToMain give code that holds the activity a way to mark the email
 * verified and to leave for the main screen. Back goes to the home screen without finishing, and
 * the up icon returns to RegisterActivity.
 */
package com.selnevio.activity.account.register;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.activity.contacts.list.MainActivity;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ActivityUtils;
import com.selnevio.lib.utils.utils.ResourceUtils;

@SuppressLint("HandlerLeak")
public class RegisterByEmailValidActivity extends SherlockActivity{
	String email = null;
	String password = null;	
	
	private TextView emailText = null;
	private TextView hintText = null;
	private final String hintHtml = "为了您的信息安全，我们已将验证邮件发送到您的邮箱<font color=\"#82B115\">（可能在垃圾邮件中）</font>，请点击邮件中的验证链接完成注册。";
	TextView loginText = null;
	boolean emailVerified = false;
	private final String loginLabel = "转到登录";
	LinearLayout errorLayout = null;
	TextView errorText = null;

	ContactDbHelper dataManager = null;
	int uid = -1;	
	
	ProgressDialog progressDialog = null;
	private final int mode = 1;

	/**
	 * Built in a field initializer, before onCreate runs, so the runnable receives the activity
	 * before any view has been looked up.
	 */
	Runnable checkTask = new EmailActivationRunnable(RegisterByEmailValidActivity.this);

	/**
	 * Only ever sets the flag to true; no code in this class clears it.
	 */
	static void setEmailVerified(RegisterByEmailValidActivity activity) {
		activity.emailVerified = true;
	}

	/** 进入主界面并关闭进度框 */
	static void goToMain(RegisterByEmailValidActivity activity) {
		ActivityUtils.startActivity(activity, MainActivity.class, null, -1, -1);
		ResourceUtils.dismissDialog(activity.progressDialog);
		activity.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView so that the inflated
		// layout uses it.
		this.setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.register_validbyemail);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		dataManager = ContactDbHelper.getInstance(this, "chahaoyou");
		
		// BEGIN: 初始手工处理ActionBar
		ResourceUtils.setupActionBar(this, true, "检查验证邮件", R.drawable.icon_pre);
		// END
		
		final Intent intent = getIntent();
		email = intent.getStringExtra("email");
		password = intent.getStringExtra("pw");
		// uid stays -1 when the intent carries no uid extra.
		uid = intent.getIntExtra("uid", -1);
		
		hintText = (TextView)findViewById(R.id.register_validatebyemail_hint);
		// Html.fromHtml turns the font tag into styled text, so the note in brackets shows in
		// colour.
		hintText.setText(Html.fromHtml(hintHtml));

		emailText = (TextView)findViewById(R.id.register_validatebyemail_email);
		emailText.setText(email);
		
		loginText = (TextView)findViewById(R.id.register_validatebyemail_login);
		loginText.setOnClickListener(new RegisterByEmailValidClickListener(RegisterByEmailValidActivity.this));
		
		errorLayout = (LinearLayout)findViewById(R.id.register_validatebyemail_error);
		errorText = (TextView)findViewById(R.id.register_validatebyemail_errorinfo);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the home screen instead of finishing, so this screen stays on the task; the
		// method returns true for every key, so other keys are consumed as well.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	        case android.R.id.home: {//点击了应用程序左上角的小图标
	        	ActivityUtils.startActivity(RegisterByEmailValidActivity.this, 
	        			RegisterActivity.class, null, R.anim.pushin_fromleft, R.anim.pushout_toright);
	            finish();
	            break;
	        }
	    }		
		return super.onOptionsItemSelected(item);
	}
	
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled on
	 * that thread.
	 */
	Handler handler = new RegisterByEmailValidHandler(RegisterByEmailValidActivity.this);	
}
