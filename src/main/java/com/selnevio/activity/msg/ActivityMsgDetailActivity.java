/*
 * Shows one activity message read from the local account database and lets the user sign up,
 * cancel, add a note and check in. onCreate checks for a logged-in account, binds the views and
 * builds a MessageInfo from the "aid" extra. It marks that message read and fills the screen
 * through showDetail and updateSignupState. It then starts the background load tasks and the
 * shared location client. onNewIntent and onRestart both rebuild activityInfo from the database
 * and call showDetail again, so after either event the screen shows the stored state. Back and
 * home both reopen the message list and finish this screen.
 */
package com.selnevio.activity.msg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.activity.account.register.LoginActivity;
import com.selnevio.lib.model.MessageInfo;
import com.selnevio.lib.utils.adapter.ImageLoaderHolder;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.image.ImageLoader2;
import com.selnevio.lib.utils.image.LogoResources;
import com.selnevio.lib.utils.utils.ResourceUtils;
import com.selnevio.lib.utils.utils.StringUtils;
import com.selnevio.lib.view.SnowView;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

/**
 * 活动消息详情页面
 * 从消息列表进入，返回时回到消息列表
 */
@SuppressLint("HandlerLeak")
public class ActivityMsgDetailActivity extends SherlockActivity {
	/**
	 * Static, so the count is shared by every instance of this screen and lasts as long as the
	 * process; onNewIntent is the only place in this class that changes it.
	 */
	static int loadVersion = 0;
	
	/*Views in the UI*/
	private ImageView iconImage;//ActivityType Icon
	private ImageView iconOverImage;//Event-Over Icon
	private ImageView iconSignupImage;//已报名 标志
	private TextView titleText;//Activity Title
	private TextView organizerText;//Organizer
	private TextView dateText;//Datetime
	private TextView intervalText;//Time Interval
	private TextView locationText;//Location
	private Button psButton;
	private Button signupButton;//报名 click button
	private LinearLayout unsignupLayout;//取消报名 Layout
	private Button unsignupButton;//取消报名 click button
	private Button checkButton;//签到
	private Button checkInButton;//已签到
	private RelativeLayout contentLayout;//活动内容简介 Layout
	private TextView contentText;//活动内容简介 Text
	private TextView recentTagText;//最新报名
	private TextView recentText;//最新报名列表

	ProgressDialog progressDialog;

	//Snow
	SnowView snowView;
	int gid;
	int mid;
	int commentTime;
	int praiseCount;
	/*百度定位*/
	private LocationClient locationClient;//百度Android定位客户端
	private Vibrator vibrator;
	
	/*ACTIONBAR MENU*/
	//点赞
	public ImageView goodIcon;
	public TextView goodCountText;
	//写评论
	public ImageView editIcon;

	int screenWidth;//屏幕宽度
	int screenHeight;//屏幕高度
	
	FrameLayout detailLayout;
	ContactDbHelper accountDb;
	int accountId;
	String token;
	/**
	 * The message on screen, read by every UI method; onNewIntent and onRestart replace it whole,
	 * and it must be set before showDetail runs.
	 */
	MessageInfo activityInfo;
	
	private final String tag = ActivityMsgDetailActivity.class.getSimpleName();
	
	boolean isSigningUp = false;
	private final int codeOne = 1;
	private final int codeTwo = 2;
	private final int codeThree = 3;
	private final int codeFour = 4;
	private final int codeFive = 5;
	private final int codeSix = 6;
	
	/*ICON IMAGES*/
	int bitmapCount = 10;
	/**
	 * Sized from bitmapCount when the instance is built, so changing bitmapCount later does not
	 * resize the array.
	 */
	Bitmap[] iconBitmaps = new Bitmap[bitmapCount];
	
	/*下雪动画*/
	private RedrawHandler redrawHandler = new RedrawHandler(this);
	
	/**
	 * Set true on check-in and never reset in this class, not even when onNewIntent switches to
	 * another message; updateSignupState attaches the check listener only while it is false.
	 */
	boolean checkedIn = false;//Checked status

	String mLat = null;
	String mLon = null;
	
	/**
	 * Load Activity Progress
	 */
	Handler handler = new DetailMessageHandler(this);
	/**
	 * The handler and these tasks are built with this activity when the instance is constructed,
	 * before onCreate has bound any view; onCreate starts loadInfoTask and loadDiscussTask on
	 * plain threads.
	 */
	Runnable loadInfoTask = new LoadInfoTask(this);
	Runnable signUpRunnable = new SignUpRunnable(this);
	Runnable loadDiscussTask = new UpdateMsgRunnable(this);
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		//退出时销毁定位
		if (locationClient != null) {
			locationClient.stop();
		}
	}
	
	final void backToList(){
		// Starts the list explicitly instead of relying on the back stack, plays a
		// slide-in-from-left transition and finishes, so this screen does not stay behind the
		// list.
		Intent intent = new Intent(this, ActivityMsgListActivity.class);
		startActivity(intent);
		
		overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
		finish();
	}

	final void showDetail() {
		// The fallback icon comes from the group id. When a URL is present, the shared loader is
		// created on first use and given that fallback resource along with the URL.
		int defaultImage = LogoResources.getLogoResId(activityInfo.getGid());
		if(StringUtils.isEmpty(activityInfo.getIconUrl())){
			iconImage.setImageResource(defaultImage);
		}else{
			if(ImageLoaderHolder.imageLoader == null){
				ImageLoaderHolder.imageLoader = new ImageLoader2();
			}
			ImageLoaderHolder.imageLoader.displayImage(activityInfo.getIconUrl(), iconImage, defaultImage);
		}
		
		titleText.setText(activityInfo.getTitle());
		organizerText.setText(activityInfo.getOrganizer());
		dateText.setText(activityInfo.getDate());
		intervalText.setText(activityInfo.getInterval());
		locationText.setText(activityInfo.getLocation());
		
		
		updateSignupState();
		
		String content = activityInfo.getContent();
		if(StringUtils.isEmpty(content)){
			contentText.setText("点击查看");
		}else{
			// Long content is cut. A 60-character text shows its first 55 characters plus "...",
			// 58 characters in all. Empty content shows a tap-to-view prompt instead.
			if(content.length() > 55){
				content = content.substring(0, 55) + "...";
			}
			contentText.setText(content);
		}
	}
	
	/**
	 * Chooses one of four layouts. Type -1 turns the signup button into an intro link with
	 * placeholder recent-signup text. A finished activity disables signup and check-in and shows
	 * the ended badge. A signed-up user gets the cancel, note and check-in controls, and anyone
	 * else gets the plain signup button. Listeners are created fresh on each call, replacing any
	 * set before.
	 */
	final void updateSignupState(){
		if(activityInfo.getType() == -1){
			signupButton.setBackgroundResource(R.drawable.selector_btn_green);
			signupButton.setText("功能介绍");
			signupButton.setTextColor(Color.parseColor("#ffffff"));
			signupButton.setOnClickListener(new IntroClickListener(this));
			
			recentTagText.setText("最近报名[此处将显示报名人数]");
			recentText.setText("此处显示已报名人员的名单");
			
			iconOverImage.setVisibility(View.GONE);
			iconSignupImage.setVisibility(View.GONE);
		}else{
			// A recent count of 3 shows as "最近报名[3]".
			recentTagText.setText("最近报名[" + activityInfo.getRecentCount() + "]");
			recentText.setText(activityInfo.getRecentNames());
			
			if(activityInfo.isFinished()){/*activity has finished*/
				signupButton.setBackgroundResource(R.drawable.btn_disabled);
				signupButton.setText("活动已结束");
				signupButton.setTextColor(Color.parseColor("#aaaaaa"));
				
				// Removing the listener stops the grey "ended" button from still acting as signup.
				signupButton.setOnClickListener(null);
				checkButton.setClickable(false);
				
				iconOverImage.setVisibility(View.VISIBLE);
				iconSignupImage.setVisibility(View.GONE);
			}else{
				iconOverImage.setVisibility(View.GONE);
				
				if(activityInfo.isSignupFlag()){
					unsignupLayout.setVisibility(View.VISIBLE);
					unsignupButton.setOnClickListener(new SignUpClickListener(this));
					psButton.setOnClickListener(new PsClickListener(this));
					if (!checkedIn) {
						checkButton.setOnClickListener(new CheckInLocationListener(this));
					}
					
					// checkedIn is tested above, before this stored flag can set it. So on the
					// first call for an already checked-in message the check listener is still
					// attached, though the check button is then hidden.
					if(activityInfo.getCheckIn()==1){//已签到
						checkedIn = true;
						checkInButton.setVisibility(View.VISIBLE);
						checkButton.setVisibility(View.GONE);
						checkInButton.setText(R.string.msg_activity_detail_btn_check_in);
					}else{
						checkInButton.setVisibility(View.GONE);
						checkButton.setVisibility(View.VISIBLE);
						checkButton.setText(R.string.msg_activity_detail_btn_check);
					}
					
					
					iconSignupImage.setVisibility(View.VISIBLE);
					signupButton.setVisibility(View.GONE);
				}else{
					unsignupLayout.setVisibility(View.GONE);
					iconSignupImage.setVisibility(View.GONE);
					signupButton.setVisibility(View.VISIBLE);
					signupButton.setOnClickListener(new SignUpClickListener(this));
				}
			}
		}
	}
	
	/**
	 * Sizes the snow view from the current display, passing height before width. It then starts
	 * the view and its redraw loop, lays it over the detail layout and schedules a task on a new
	 * Timer 3000 ms later.
	 */
	public final void startSnow(){
		//snow
		snowView = new SnowView(this,null);
		snowView.init();
		
		//動態獲取 窗口高度寬度的
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		snowView.setScreenSize(dm.heightPixels,dm.widthPixels);
		snowView.startSnowing();
		redrawHandler.scheduleRedraw();
		detailLayout.addView(snowView);
		
		new Timer().schedule(new RefreshTimerTask(this), 3000);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK with a "result" extra equal to "ok" counts as a check-in; any other
		// result leaves the screen unchanged.
		if (resultCode == Activity.RESULT_OK) {
			Bundle b = data.getExtras();
			String result = b.getString("result");
			
            if (result.equals("ok")) {
            	
            	// After a check-in the cancel-signup button stops responding, and the flag keeps
            	// later redraws from reattaching the check listener.
            	unsignupButton.setClickable(false);
            	checkedIn = true;
            	accountDb.updateMessageField(activityInfo.getAid(), "msg_check_in", "1"); // reloads (onRestart) show it too
				checkInButton.setVisibility(View.VISIBLE);
				checkButton.setVisibility(View.GONE);
            	checkInButton.setText(R.string.msg_activity_detail_btn_check_in);
				Toast.makeText(ActivityMsgDetailActivity.this, "恭喜您，签到成功！",Toast.LENGTH_SHORT).show();
				
            }
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies before any view is inflated.
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);

		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		
		accountDb = ContactDbHelper.getInstance(this, "chahaoyou");
		accountId = accountDb.getCurrentUserId();
		// With no current user the screen opens login and returns before setContentView, so no
		// view, load task or location client is set up.
		if(accountId <= 0){
			Toast.makeText(this, "您的账号已经注销，请重新登录", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			
			finish();
			return;
		}
		
		setContentView(R.layout.msg_activity_detail);
		
		ActionBar ab = getSupportActionBar();
		ab.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.bg_actionbar));
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(Html.fromHtml("<font color='#ffffff'>活动详情</font>"));
		if(!ResourceUtils.setHomeIcon(ActivityMsgDetailActivity.this, R.drawable.icon_pre)){
			ab.setIcon(R.drawable.icon_pre);
		}
		
		//Info
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		screenWidth = mDisplayMetrics.widthPixels;
		screenHeight = mDisplayMetrics.heightPixels;
		token = accountDb.getUserValue(accountId, "token");
		
		Intent intent = getIntent();
		
		//activityMsg
		int aid = intent.getIntExtra("aid", 0);
		// A missing aid falls back to 0, and the message is marked read as soon as it is opened.
		activityInfo = new MessageInfo(aid, accountDb);
		accountDb.markMessageRead(activityInfo.getAid());
		
		// entry defaults to 2. Only entry 1 records event 203 with the group id, the type as text
		// and the time in whole seconds.
		int entry = intent.getIntExtra("entry", 2);
		if(entry == 1){
			accountDb.addBiEvent(accountId, 203, activityInfo.getGid()
					, (activityInfo.getType()) + "", System.currentTimeMillis()/1000);
		}
		
		detailLayout = (FrameLayout) findViewById(R.id.msg_activity_detail_layout);
		
		
		iconImage = (ImageView) findViewById(R.id.msg_activity_detail_icon);
		iconOverImage = (ImageView) findViewById(R.id.msg_activity_detail_icon_over);
		iconSignupImage = (ImageView) findViewById(R.id.msg_activity_detail_icon_signup);
		
		titleText = (TextView) findViewById(R.id.msg_activity_detail_title);
		organizerText = (TextView) findViewById(R.id.msg_activity_detail_organizer);
		dateText = (TextView) findViewById(R.id.msg_activity_detail_date);
		intervalText = (TextView) findViewById(R.id.msg_activity_detail_interval);
		locationText = (TextView) findViewById(R.id.msg_activity_detail_location);
		signupButton = (Button) findViewById(R.id.msg_activity_detail_signup);
		
		unsignupLayout = (LinearLayout) findViewById(R.id.msg_activity_detail_unsignup_layout);
		unsignupButton = (Button) findViewById(R.id.msg_activity_detail_unsignup);
		checkButton = (Button) findViewById(R.id.msg_activity_detail_check);
		checkInButton = (Button) findViewById(R.id.msg_activity_detail_check_in);
		// The check-in button gets its listener once here, while updateSignupState sets the check
		// button's listener.
		checkInButton.setOnClickListener(new CheckInClickListener(this));
		psButton = (Button) findViewById(R.id.msg_activity_detail_ps);
		
		contentLayout = (RelativeLayout) findViewById(R.id.msg_activity_detail_content_layout);
		contentText = (TextView) findViewById(R.id.msg_activity_detail_content);
		contentLayout.setOnClickListener(new ShareIntroClickListener(this));
		
		recentTagText = (TextView) findViewById(R.id.msg_activity_detail_tag_recent);
		recentText = (TextView) findViewById(R.id.msg_activity_detail_recent);
		
		//Content
		showDetail();
		
		//work
		new Thread(loadInfoTask).start();
		// loadInfoTask runs for every message. The discussion load is skipped for type -1, which
		// also hides praise and comment in the menu.
		if(activityInfo.getType() != -1){
			new Thread(loadDiscussTask).start();
		}
		/*初始化BDLocationClient*/
		locationClient = ExitApplication.locationClient;
        /*设置定位参数*/
		//----vibrator 震动
		vibrator =(Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE);
		// The vibrator is published on ExitApplication next to the shared location client that
		// this screen configures.
		ExitApplication.vibrator = vibrator;
		// Options ask for GPS, coordinates in the bd09ll system and full address data before the
		// shared client is started and asked for a fix.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");//返回值百度坐标系：  bd09ll
		option.setServiceName("com.selnevio.activity.service_v2.9");
		option.e();
		option.setAddrType("all");
		option.b();
		option.c();
		option.d();
		option.f();
		
		
		// The options are set on the shared ExitApplication.locationClient, so they apply to every
		// user of that client, and onDestroy stops it.
		locationClient.setLocOption(option);
		locationClient.start();
		locationClient.requestLocation();
		
	}

	/*ActionBar Menu*/
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		getSupportMenuInflater().inflate(R.menu.msg_discuss, menu);
		
		// Get the menuitem.
		com.actionbarsherlock.view.MenuItem item = menu.findItem(R.id.menu_msg_discuss);

		// The three icons live in the action view of the discuss item, so they exist only after
		// this menu has been inflated.
		goodIcon = (ImageView) item.getActionView().findViewById(R.id.msg_discuss_good);
		goodCountText = (TextView) item.getActionView().findViewById(R.id.msg_discuss_good_num);
		editIcon = (ImageView) item.getActionView().findViewById(R.id.msg_discuss_edit);
		// Type -1 hides praise, count and comment. The count is also hidden when praiseCount is 0
		// or less; otherwise 3 shows as "(3)".
		if(activityInfo.getType() == -1){
			goodIcon.setVisibility(View.GONE);
			editIcon.setVisibility(View.GONE);
			goodCountText.setVisibility(View.GONE);
		}
		if(praiseCount <= 0){
			goodCountText.setVisibility(View.GONE);
		}else{
			goodCountText.setText("(" + praiseCount +")");
		}
		// An already-praised message shows the finished praise icon; the click listener below is
		// set either way.
		if(accountDb.isPraised(accountId, mid)){//Already praised
			goodIcon.setClickable(true);
			goodIcon.setImageResource(R.drawable.icon_praisefinished_light);
		}
		editIcon.setOnClickListener(new ActivityDiscussClickListener(this));
		goodIcon.setOnClickListener(new RefreshClickListener(this));
		
		return true;
	}
	
	
	/**按Back 键返回*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so only Back on key-down does anything here and other keys
		// are consumed without effect.
		if (keyCode == KeyEvent.KEYCODE_BACK &&
			 event.getAction() == KeyEvent.ACTION_DOWN) {
	          backToList();
	    }
		
		
		return true;
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		++loadVersion;//累计访问其他消息的次数
		
		// Reuses this instance for another message. It reloads from the database and redraws, but
		// does not restart the load tasks or the location request.
		int aid = newIntent.getIntExtra("aid", 0);
		activityInfo = new MessageInfo(aid, accountDb);
		
		accountDb.markMessageRead(activityInfo.getAid());
		
		showDetail();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home leaves through backToList; the superclass result is still returned for every item.
		switch(item.getItemId()){
			case android.R.id.home:
				backToList();
				break;
			default:

		}
		return super.onOptionsItemSelected(item);
	}
	
	protected void onRestart() {
		super.onRestart();
		
		// Rebuilds the message from the database by its aid when the screen comes back from the
		// background, so changes stored while it was stopped are shown.
		activityInfo = new MessageInfo(activityInfo.getAid(), accountDb);
		showDetail();
	};
}
