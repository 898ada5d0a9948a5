/*
 * Shake screen for finding lost contacts. onShake vibrates, runs the light animation, hides the
 * no-result icon and plays a sound, then starts shakeRunnable on a thread if none is active.
 * clearShakeThread resets that thread field so the next shake can start another. foundPeople is a
 * static list reset in each onCreate and read later by FindLostPeopleInviteActivity. A
 * ResultObserver with a SearchResultListener is created in every onResume, and its listener is
 * removed in onStop.
 */
package com.selnevio.activity.contacts.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.observer.ResultObserver;
import com.selnevio.lib.utils.utils.ActivityUtils;
import com.selnevio.lib.utils.utils.AnimUtils;
import com.selnevio.lib.utils.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找失联朋友主类
 * 
 * 
 */
@SuppressLint("HandlerLeak")
public class FindLostPeopleActivity extends SherlockActivity {

	/* Views */
	public static ImageView shakeAnimView;// 摇一摇动画组件
	ImageView shakeLightView;// 摇一摇灯泡图标
	ImageView noResultView;// 没有找到人的图标
	TextView hintView;// 摇一摇提示文字
	final String shakeHintText = "摇晃一下\n帮助组织寻找失去联系的人";// 摇一摇文字说明
	final String noResultText = "没有摇到结果\n试试换个组织";// 没有结果说明

	ContactDbHelper settings = null;// 用于查询上次登录状态

	int lastState;// 上次登录状态
	int groupId;// 当前登录组织

	private final int shakeDelay = 2000;// 首页摇一摇的封印时间
	private final int shakeCount = 1;// 摇一摇剩余次数

	List contactList;// 联系人列表
	public static List foundList;// 本次搜索得到结果的联系人列表
	/**
	 * Static, so the found contacts outlive this instance and other screens can read them without
	 * intent extras.
	 */
	public static List foundPeople;// 本次搜索得到结果的联系人列表

	// 摇晃时线程管理
	volatile Thread shakeThread;// 摇晃时更新UI的线程
	Handler handler = new ShakeHandler(this);
	/**
	 * Also serves as the lock object in onShake, besides being the thread's task.
	 */
	Runnable shakeRunnable = new ShakeRunnable(this);

	/**
	 * 摇晃线程结束后置空，允许下一次摇晃
	 */
	static void clearShakeThread(FindLostPeopleActivity activity) {
		// Until this runs, onShake ignores further shakes completely, with no vibration or
		// animation.
		activity.shakeThread = null;
	}

	/**
	 * 摇晃时震动、播放动画和声音，并在没有摇晃线程时启动一个
	 */
	static void onShake(FindLostPeopleActivity activity) {
		// The first check, made without the lock, skips all feedback while a thread is active. The
		// second check, inside the lock, stops two near-simultaneous shakes from starting two
		// threads. shakeThread is volatile, so the null written by clearShakeThread is seen here.
		if (activity.shakeThread == null) {
			Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator == null) {
				// Falls back to the application context if the activity returns no vibrator.
				vibrator = (Vibrator) activity.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
			}
			vibrator.vibrate(400L);
			AnimUtils.startShakeAnimation(shakeAnimView, activity.shakeLightView);
			activity.noResultView.setVisibility(View.GONE);
			ActivityUtils.playSound(activity, R.raw.sound_shake);
			synchronized (activity.shakeRunnable) {
				if (activity.shakeThread == null) {
					activity.shakeThread = new Thread(activity.shakeRunnable);
					activity.shakeThread.start();
				}
			}
		}
	}

	/* Activity生命周期 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);

		setContentView(R.layout.find_people);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR); // 屏幕方向不随传感器旋转

		ResourceUtils.setupActionBar(this, true, "收集通讯录", R.drawable.icon_pre);

		settings = ContactDbHelper.getInstance(
						this, "chahaoyou");

		lastState = settings.getCurrentUserId();
		// Without a gid extra the group id defaults to 1. The found list is replaced right after,
		// so results from an earlier visit are dropped.
		groupId = this.getIntent().getIntExtra("gid", 1);
		// 本次摇一摇周期中得到的好友list
		foundPeople = new ArrayList();

		// 摇一摇的灯泡动画
		shakeAnimView = (ImageView) this
				.findViewById(R.id.find_people_icon_shake_light_anim);
		// 亮灯泡
		shakeLightView = (ImageView) this
				.findViewById(R.id.find_people_icon_shake_light);
		// 没摇到结果时显示的 哭的表情
		noResultView = (ImageView) this
				.findViewById(R.id.find_people_icon_shake_noresult);
		hintView = (TextView) this.findViewById(R.id.find_people_hint);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		this.getSupportMenuInflater().inflate(R.menu.find_people, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.find_people_menu_about:
			// The about screen slides in from the right, the reverse of this screen's back
			// animation.
			ActivityUtils.startActivity(this, FindLostPeopleAboutActivity.class, null, R.anim.pushin_fromright, R.anim.pushout_toleft);
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/*
	 * 返回时带退出动画
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 每次进入界面时重新实例化观察者并设置监听
		resultObserver = new ResultObserver(this);
		// A new observer is made on each resume and onStop detaches its listener, so a listener is
		// set only from resume until stop.
		resultObserver.setListener(new SearchResultListener(this));
	}

	@Override
	protected void onStop() {
		super.onStop();

		resultObserver.setListener(null);
	}
	private ResultObserver resultObserver;

}
