/*
 * Shows one news message in a WebView, loaded from the local database using the "aid" extra.
 * onCreate sets up the action bar, reads the message through MessageInfo, marks it read, sets the
 * two feedback buttons from the message's execute and signup flags, loads either its URL or its
 * HTML content, and starts loadTask on a background thread. onCreateOptionsMenu wires the praise,
 * discuss and new-discussion views that sit inside one menu action view. Back and the home button
 * both go through goBack. reloadMessage lets callers re-read the same aid and redraw the page.
 */
package com.selnevio.activity.msg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.lib.view.SnowView;

import java.util.Timer;

@SuppressLint("HandlerLeak")
public class NewsMsgDetailActivity extends SherlockActivity {

	WebView webView;
	com.selnevio.lib.utils.database.ContactDbHelper dataManager;
	int userId;

	/**
	 * Static, so every instance shares it; goBack builds its Intent from whichever class was last
	 * assigned here.
	 */
	public static Class nextActivityClass;
	com.selnevio.lib.model.MessageInfo activityMsg;

	View newIndicator;
	int praiseCount;
	public ImageView praiseIcon;
	public TextView praiseCountView;
	public ImageView editIcon;
	RelativeLayout detailLayout;

	/**
	 * Starts at -2 in onCreate.
	 */
	public int stateFlag;
	Button feedbackButton, feedbackSuccessButton;

	private final String tag = "NewsMsgDetailActivity";

	final private int snowLimit = 4;
	static int loadCount = 0;
	int maxBitmaps = 10;
	Bitmap[] bitmapCache = new Bitmap[maxBitmaps];
	int mid;
	int gid;
	int screenWidth;
	int screenHeight;

	SnowView snowView;
	private RefreshHandler snowLauncher = new RefreshHandler(this);

	Handler handler = new MsgDetailHandler(this);
	Runnable loadTask = new MsgDetailUpdateRunnable(this);

	int commentTime;

	/**
	 * Reloads the message from the database and shows its content or its page.
	 */
	static void reloadMessage(NewsMsgDetailActivity activity) {
		// Builds a fresh MessageInfo from the same aid, so database changes made since the last
		// read are shown.
		activity.activityMsg = new com.selnevio.lib.model.MessageInfo(
				activity.activityMsg.getAid(), activity.dataManager);
		// A non-empty URL always wins, as in onCreate; content is used only when the URL is null
		// or empty. If both are empty, nothing is loaded and the current page stays.
		if ((activity.activityMsg.getContent() != null)
				&& (!activity.activityMsg.getContent().equals(""))
				&& ((activity.activityMsg.getUrl() == null) || activity.activityMsg.getUrl().equals(""))) {
			String htmlString = activity.activityMsg.getContent();
			// With a null base URL, the HTML string is rendered as UTF-8 text/html on its own,
			// without resolving links against any site.
			activity.webView.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
		} else if ((activity.activityMsg.getUrl() != null)
				&& (!activity.activityMsg.getUrl().equals(""))) {
			activity.webView.loadUrl(activity.activityMsg.getUrl());
		}
	}

	private void goBack() {
		Intent launchNewIntent = new Intent(NewsMsgDetailActivity.this,
				nextActivityClass);
		startActivity(launchNewIntent);
		
		// Only a message that needs feedback and is not yet signed up runs loadTask again on exit.
		// It runs on its own thread, so finishing is not held up.
		if(!activityMsg.isSignupFlag() && activityMsg.isNeedExecuteFlag()){
			// update msg状态
			Thread thread = new Thread(loadTask);
			thread.start();
		}
		
		overridePendingTransition(R.anim.pushin_fromleft,
				R.anim.pushout_toright);
		NewsMsgDetailActivity.this.finish();
	}

	/**
	 * Sizes a SnowView from the display metrics (height is passed before width), starts it and the
	 * refresh loop, and adds it over the layout. RemoveViewTimerTask runs on a Timer thread after
	 * 3000 ms.
	 */
	public final void startSnow() {
		snowView = new SnowView(NewsMsgDetailActivity.this, null);
		snowView.init();
		DisplayMetrics dm = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		int sHeight = dm.heightPixels;
		int sWidth = dm.widthPixels;
		snowView.setScreenSize(sHeight, sWidth);
		snowView.startSnowing();

		snowLauncher.scheduleRefresh();

		detailLayout.addView(snowView);
		Timer changeTimer = new Timer();
		changeTimer.schedule(new RemoveViewTimerTask(this), 3000);

	}

	/**
	 * goBack has already started the next activity and called finish; the super call then applies
	 * the default back handling to an activity that is finishing.
	 */
	@Override
	public void onBackPressed() {
		goBack();

		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it applies to the layout inflated below.
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);

		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.msg_news_detail);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getBaseContext().getResources()
				.getDrawable(R.drawable.bg_actionbar));

		// 给左上角图标的左边加上一个返回的图标
		actionBar.setDisplayHomeAsUpEnabled(true);
		// 自己的应用名称、标题
		actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>阅读新闻</font>"));
		if (!com.selnevio.lib.utils.utils.ResourceUtils.setHomeIcon(this, R.drawable.icon_pre))
			actionBar.setIcon(R.drawable.icon_pre);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// A missing extra gives aid 0.
		int activityId = getIntent().getIntExtra("aid", 0);
		dataManager = com.selnevio.lib.utils.database.ContactDbHelper.getInstance(
				NewsMsgDetailActivity.this, "chahaoyou");

		userId = dataManager.getCurrentUserId();
		activityMsg = new com.selnevio.lib.model.MessageInfo(activityId, dataManager);
		// The message is marked read as soon as it is opened, before any content loads.
		dataManager.markMessageRead(activityMsg.getAid());
		stateFlag = -2;
		detailLayout = (RelativeLayout) findViewById(R.id.msg_activity_detail_layout);

		webView = (WebView) findViewById(R.id.msg_news_detail_webview);
		feedbackButton = (Button) findViewById(R.id.msg_news_details_feedback);
		feedbackSuccessButton = (Button) findViewById(R.id.msg_news_details_feedback_success);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		WebViewClient webViewClient = new MsgDetailWebViewClient(
				NewsMsgDetailActivity.this);
		webView.setWebViewClient(webViewClient);
		// Needs-execute plus signed-up shows only the success button with its text. Needs-execute
		// without signup shows only the feedback button. Neither flag hides both. Signed-up
		// without needs-execute matches no branch, so the buttons keep their layout visibility.
		if (activityMsg.isNeedExecuteFlag() && activityMsg.isSignupFlag()) {
			feedbackSuccessButton.setText("反馈成功");
			feedbackButton.setVisibility(View.GONE);
			feedbackSuccessButton.setVisibility(View.VISIBLE);
		} else if (activityMsg.isNeedExecuteFlag()
				&& !activityMsg.isSignupFlag()) {
			feedbackButton.setText("反馈");
			feedbackButton.setVisibility(View.VISIBLE);
			feedbackSuccessButton.setVisibility(View.GONE);
		} else if (!activityMsg.isNeedExecuteFlag()
				&& !activityMsg.isSignupFlag()) {
			feedbackButton.setVisibility(View.GONE);
			feedbackSuccessButton.setVisibility(View.GONE);
		}
		if ((activityMsg.getUrl() != null)
				&& (!activityMsg.getUrl().equals(""))) {
			webView.loadUrl(activityMsg.getUrl());
		} else if ((activityMsg.getContent() != null)
				&& (!activityMsg.getContent().equals(""))) {

			String htmlString = activityMsg.getContent();

			// 以下方法中，第一个参数为baseURL，以及第二个参数是实际内容
			webView.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
		}

		// Calls the page's handleStateChange function through a javascript: URL, right after the
		// load request above.
		webView.loadUrl("javascript:handleStateChange()");
		feedbackButton.setOnClickListener(new FeedbackClickListener(this));

		// loadTask runs on a new background thread each time the activity is created.
		Thread thread = new Thread(loadTask);
		thread.start();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.msg_discuss, menu);
		MenuItem item = menu.findItem(R.id.menu_msg_discuss);
		// Every view wired here is looked up inside the single action view of the discuss menu
		// item.
		praiseIcon = (ImageView) item.getActionView().findViewById(
				R.id.msg_discuss_good);
		praiseCountView = (TextView) item.getActionView().findViewById(
				R.id.msg_discuss_good_num);
		editIcon = (ImageView) item.getActionView().findViewById(
				R.id.msg_discuss_edit);

		newIndicator = item.getActionView().findViewById(
				R.id.msg_discuss_new);

		// 判断新消息
		if (dataManager.hasNewDiscuss(userId,
				activityMsg.getMid())) {
			newIndicator.setVisibility(View.VISIBLE);
		} else {
			newIndicator.setVisibility(View.GONE);
		}

		// A count of zero or less hides the counter; a count of 3, for example, shows "(3)".
		if (praiseCount <= 0) {
			praiseCountView.setVisibility(View.GONE);
		} else {
			praiseCountView.setText("(" + (praiseCount) + ")");
		}

		// Once the user has praised, the icon stops taking clicks and shows the finished image.
		if (dataManager.isPraised(userId, mid)) {
			praiseIcon.setClickable(false);
			praiseIcon.setImageResource(R.drawable.icon_praisefinished_light);
		}

		editIcon.setOnClickListener(new DiscussClickListener(this));
		praiseIcon.setOnClickListener(new PraiseClickListener(this));

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.removeAllViews();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			goBack();
			break;

		}
		// Home is handled by goBack, then still passed to super, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics pause and resume are paired with onResume below.
		com.umeng.analytics.MobclickAgent.onPause(this);//友盟
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);//友盟
	}

}
