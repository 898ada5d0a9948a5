package com.selnevio.activity.setting;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.ResourceUtils;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends SherlockActivity{
	
	private TextView titleView;
	private TextView contentView;
	private TextView websiteHintView;
	private TextView websiteView;
	
	private RelativeLayout serviceLayout;
	private TextView serviceHintView;
	private TextView serviceView;
	
	private TextView footView;
	
	private TextView testView;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so that the inflated views
		// and the action bar pick it up.
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
        super.onCreate(savedInstanceState);
        // Registers the activity with the shared ExitApplication instance before any view work
        // starts.
        ExitApplication.getInstance().addActivity(this);
        
        setContentView(R.layout.about);
        
        // Bind header views.        
        ResourceUtils.setupActionBar(this, true, "关于" + AppConfig.appName, R.drawable.icon_pre);
        
        titleView = (TextView) findViewById(R.id.about_title);
        titleView.setText("查好友 Android 3.2.0");
        
        contentView = (TextView) findViewById(R.id.about_content);
        contentView.setText("Copyright©2014 Example Software\nAll Rights Reserved\nExample Software 版权所有");
        
        websiteHintView = (TextView) findViewById(R.id.about_website_hint);
        websiteHintView.setText("详情请见：");
        
        websiteView = (TextView) findViewById(R.id.about_website);
        // Html.fromHtml turns the text into a Spanned; this text holds no tags, so it shows
        // exactly as typed.
        websiteView.setText(Html.fromHtml("www.groupbook.example"));
        websiteView.setOnClickListener(new OpenWebsiteClickListener(this));
        
        serviceLayout = (RelativeLayout) findViewById(R.id.about_servicelayout);
        // The whole service row receives the click, not just the number text inside it.
        serviceLayout.setOnClickListener(new TelephoneClickListener(this));
        
        serviceHintView = (TextView) findViewById(R.id.about_service_hint);
        serviceHintView.setText("客服电话");
        
        serviceView = (TextView) findViewById(R.id.about_service);
        serviceView.setText("4000123456");
        
        footView = (TextView) findViewById(R.id.about_foot);
        footView.setText("技术支持：Example Software");
        
        testView = (TextView) findViewById(R.id.about_test);
        
        // Shown only when the server address is the test server.
        if ("http://www.groupbook.example/".equals("http://203.0.113.10:9180/app_test/")) 
        	testView.setVisibility(View.VISIBLE);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
       // Only the home item is handled here, and the call then still reaches the superclass for
       // every item.
       switch (item.getItemId()) {
           case android.R.id.home: this.onBackPressed();
       }   
       return super.onOptionsItemSelected(item);
    }
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The transition is set right after super.onBackPressed starts finishing, so the closing
		// screen slides out to the right while the previous one comes in from the left.
		overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are paired so the analytics agent can measure the time spent on this
		// screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
