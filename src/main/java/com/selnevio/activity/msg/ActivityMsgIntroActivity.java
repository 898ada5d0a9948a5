/*
 * Shows the intro of one activity from intent extras, as the "title" and "content" text. For type
 * -1 it shows either a bundled HTML page in a WebView (when "from" is 1) or the content alone.
 * Back and the home button both reopen the detail screen with the same "aid" and finish this one.
 */
package com.selnevio.activity.msg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.lib.utils.utils.ResourceUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 活动介绍 详情界面
 * 
 */
public class ActivityMsgIntroActivity extends SherlockActivity {
	
	private TextView titleText;
	private WebView contentWeb;
	private TextView contentText;
	private String title;
	private String content;
	private int type;
	private int from;
	private int activityId;
	
	/**
	 * Starts the detail screen with the saved aid, plays the slide-from-left transition and
	 * finishes, so the detail screen reloads its message and this one does not stay on the stack.
	 */
	private void returnToDetail(){
		Intent intent = new Intent(this, ActivityMsgDetailActivity.class);
		intent.putExtra("aid", activityId);
		
		startActivity(intent);
		overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
		
		finish();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		
		setContentView(R.layout.msg_activity_intro);
		
		/*ActionBar*/	
		ActionBar ab = getSupportActionBar();
		ab.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.bg_actionbar));
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(Html.fromHtml("<font color='#ffffff'>活动介绍</font>"));
		if(!ResourceUtils.setHomeIcon(ActivityMsgIntroActivity.this, R.drawable.icon_pre)){
			ab.setIcon(R.drawable.icon_pre);
		}
		
		Intent intent = getIntent();
		activityId = intent.getIntExtra("aid", 0);
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		type = intent.getIntExtra("type", 0);
		// from defaults to 2, so only an explicit 1 selects the web page.
		from = intent.getIntExtra("from", 2);
		
		titleText = (TextView) findViewById(R.id.msg_activity_intro_title);
		contentWeb = (WebView) findViewById(R.id.msg_activity_intro_content_web);
		contentText = (TextView) findViewById(R.id.msg_activity_intro_content_text);
		
		// For type -1 the title is hidden. JavaScript is enabled on the WebView only in the from-1
		// case; otherwise the text view keeps the visibility its layout gives it.
		if(type == -1){
			titleText.setVisibility(View.GONE);
			if(from == 1){
				contentText.setVisibility(View.GONE);
				contentWeb.setVisibility(View.VISIBLE);
				contentWeb.getSettings().setJavaScriptEnabled(true);
				contentWeb.loadUrl("file:///android_asset/messages.html");

			}else{
				contentText.setText(content);
			}
		}else{
			titleText.setText(title);
			contentText.setText(content);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns true; only Back on key-down leaves for the detail screen.
		if (keyCode == KeyEvent.KEYCODE_BACK &&
			 event.getAction() == KeyEvent.ACTION_DOWN) {
	          returnToDetail();
	    }
		
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home behaves like Back; the superclass result is returned for every item.
		switch(item.getItemId()){
			case android.R.id.home:
				returnToDetail();
				break;
			default:				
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
