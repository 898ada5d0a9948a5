/*
 * Explains how to create an organization directory through three hint paragraphs, two of them
 * rendered from HTML with colored highlights. Two clickable texts hand control to listener classes
 * that receive this activity. openSendEmailPage moves on to the invitation e-mail screen and
 * closes this one. Orientation is fixed, so rotating the device doesn't recreate the page.
 */
package com.selnevio.activity.setting;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.ActivityUtils;
import com.selnevio.lib.utils.utils.ResourceUtils;
import com.umeng.analytics.MobclickAgent;

public class CreateGroupActivity extends SherlockActivity{

	private TextView customizeHintView;
	
	private TextView hint1View;
	private TextView hint2View;
	
	private TextView okView;
	private TextView inviteView;
	
	/**
	 * This hint is set as plain text, while the two below contain font tags and go through
	 * Html.fromHtml to get their colors.
	 */
	private final String customizeHintText = "● " + AppConfig.appName + "是查好友与【查好友】软件的合作版本，如果您想为自己的组织创建通讯录，可以使用查好友管理员平台。方法如下：";
	private final String hint1Text = "● 您可以点击本页下方“ <font color=\"#82B115\">获取邀请</font> ”按钮，系统将会把管理员注册页面的地址和通讯录模板以 <font color=\"#82B115\">邮件</font> 的形式发送给您。"; 
	private final String hint2Text = "● 您也可以登录 <font color=\"#82B115\">www.groupbook.example</font> 注册成为组织 <font color=\"#82B115\">管理员</font> ，然后在网站上填写组织信息并上传通讯录完成组织创建。"; 
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.Theme_Chahaoyou_SingleIcon);
            super.onCreate(savedInstanceState);
            ExitApplication.getInstance().addActivity(this);
            
            setContentView(R.layout.creategroup);
            
            // Set screen orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            
            // Bind header views.        
            ResourceUtils.setupActionBar(this, true, "创建组织", R.drawable.icon_pre);
            
            customizeHintView = (TextView) findViewById(R.id.creategroup_hint_customize);
            customizeHintView.setText(customizeHintText);
            
            hint1View = (TextView) findViewById(R.id.creategroup_hint1);
            hint1View.setText(Html.fromHtml(hint1Text));
            
            hint2View = (TextView) findViewById(R.id.creategroup_hint2);
            hint2View.setText(Html.fromHtml(hint2Text));
            
            okView = (TextView) findViewById(R.id.creategroup_ok);
            // The ok text and the invite text each get their own listener class, both holding this
            // activity.
            okView.setOnClickListener(new GoToMainClickListener(this));
            
            inviteView = (TextView) findViewById(R.id.creategroup_getinvite);
            inviteView.setOnClickListener(new CreateGroupClickListener(this));
	}
	
	// Opens the invitation e-mail page and closes this one.
	static void openSendEmailPage(CreateGroupActivity activity) {
		// No extras are passed (null); the new page slides in from the right while this one slides
		// out to the left.
		ActivityUtils.startActivity(activity, CreateGroupSendEmailActivity.class, null, R.anim.pushin_fromright,
				R.anim.pushout_toleft);
		// Finishing here means that pressing back on the e-mail page skips this explanation
		// screen.
		activity.finish();
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
       switch (item.getItemId()) {
           // The home item behaves like the back key, and the call still reaches the superclass
           // afterwards.
           case android.R.id.home: this.onBackPressed();
       }   
       return super.onOptionsItemSelected(item);
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
