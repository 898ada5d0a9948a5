/*
 * Screen that loads the page named by the website extra into a WebView, with its title and back
 * behavior chosen by the from extra. Code 101 titles the page as the user agreement and leaves to
 * RegisterActivity. Code 102 titles it as the FAQ and leaves to MainActivity. Any other value
 * keeps an empty title and only finishes. ReadmeWebViewClient reads the progressBar field, so that
 * field is found before the client is attached.
 */
package com.selnevio.activity.setting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.activity.account.register.RegisterActivity;
import com.selnevio.activity.contacts.list.MainActivity;
import com.selnevio.lib.utils.utils.ActivityUtils;
import com.selnevio.lib.utils.utils.ResourceUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 协议、常见问题Activity
 */
public class ReadmeActivity extends SherlockActivity {
	
	private WebView webView = null;
	ProgressBar progressBar = null;
	private String websiteUrl = null;		//网页地址
	private int fromType = 0;				//来自哪个页面，从而确定点击返回键的功能
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it applies when the window and ActionBar
		// are built.
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		
		super.onCreate(savedInstanceState);
		
		//添加到Activity堆栈
        ExitApplication.getInstance().addActivity(this);
		
		setContentView(R.layout.readme);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		
		//设置ActionBar返回键
		ResourceUtils.setupActionBar(ReadmeActivity.this, true, "", R.drawable.icon_pre);
		
		Intent intent = getIntent();
		// A missing extra yields 0, which matches neither code below, so the title stays empty and
		// back only finishes.
		fromType = intent.getIntExtra("from", 0);
		websiteUrl = intent.getStringExtra("website");
		
		if (fromType == 101) {
			
			//标题显示用户协议
			this.getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>用户协议</font>"));
			
		} else if (fromType == 102) {
			
			//标题显示常见问题
			this.getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>常见问题</font>"));
			
		}
		
		//页面加载进度条
		progressBar = (ProgressBar)findViewById(R.id.readme_progressBar);
		
		//WebView
		webView = (WebView)findViewById(R.id.readme_web);
        //支持JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        //设置webViewClient，用于截获webView状态
        webView.setWebViewClient(new ReadmeWebViewClient(ReadmeActivity.this));
        //装载要访问的网页URL
        webView.loadUrl(websiteUrl);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back runs navigateBack, so the key goes to the screen chosen by fromType instead of to
		// the previous one.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			navigateBack();
		}
		
		// Returning true marks the key as handled, which stops the system's default Back from
		// finishing the activity a second time.
		return true;
	}
	
	//点击Actionbar返回键
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
	        case android.R.id.home: 
	        	navigateBack();
	            break;
        }
        // After handling home, the superclass still sees the item, and its result is returned.
        return super.onOptionsItemSelected(item);
    }
	
	
	/**
	 * 返回按钮的功能定义
	 */
	private void navigateBack() {
		
		// Each branch explicitly starts the screen matching fromType, with slide animations,
		// rather than relying on the back stack.
		if (fromType == 101) {
			
			ActivityUtils.startActivity(ReadmeActivity.this, RegisterActivity.class, null, R.anim.pushin_fromleft, R.anim.pushout_toright);
			
		} else if (fromType == 102) {
			
			ActivityUtils.startActivity(ReadmeActivity.this, MainActivity.class, null, R.anim.pushin_fromleft, R.anim.pushout_toright);
			
		}
		
		// Runs for every fromType value, so this page always closes.
		finish();
		
	}
	
	/**重写该方法以确保页面结束时被调用*/
    @Override
    protected void onPause() {
        super.onPause();
        //统计时长
        MobclickAgent.onPause(this);
    }
    
    /**重写该方法以确保页面再回来时被调用*/
    @Override
    protected void onResume() {
        super.onResume();
        //统计时长
        MobclickAgent.onResume(this);
    }
	
}
