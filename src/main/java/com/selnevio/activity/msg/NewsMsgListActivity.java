/*
 * Lists the current user's news messages from the local database. The list is built from unread
 * rows and then read rows. onResume clears notifications, rebuilds the list with loadNews and
 * shows either a fresh adapter or the empty hint through refreshView. onCreate wires the list, the
 * footer and the empty-state load-more buttons, logs an event when the screen is opened from a
 * push notification, and starts loadTask on a background thread. Leaving by back or home marks all
 * news read and returns to MainActivity. onStop asks MsgCatListFragment to refresh when an
 * instance exists.
 */
package com.selnevio.activity.msg;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.activity.contacts.list.MainActivity;
import com.selnevio.activity.fragment.MsgCatListFragment;
import com.selnevio.lib.utils.adapter.NewsListAdapter;
import com.selnevio.lib.utils.utils.NewsUtils;
import com.selnevio.lib.utils.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class NewsMsgListActivity extends SherlockActivity {
	Context context = NewsMsgListActivity.this;
	com.selnevio.lib.utils.database.ContactDbHelper dataManager;
	int userId;
	com.selnevio.lib.utils.adapter.NewsListAdapter newsAdapter;
	/**
	 * Holds MsgListItem objects; loadNews replaces it with a new list on every call.
	 */
	List newsList;
	ListView newsListView;
	private View footerView;
	private TextView loadMoreButton;
	private TextView emptyLoadMoreButton;
	private ImageView emptyHintView;
	
	ProgressDialog progressDialog;

	private final int tabFirst = 1;
	private final int tabSecond = 2;
	private final int tabThird = 3;
	private final int tabFourth = 4;


	Handler uiHandler = new ListHandler(this);

	Runnable loadTask = new ListLoadTask(this);

	/**
	 * Runs on the calling thread; onResume calls it on the UI thread before refreshView reads
	 * newsList.
	 */
	void loadNews() {

		// 优先加载未读数据
		newsList = new ArrayList();
		Cursor mActivityCursor = dataManager.queryUnreadNews(userId);
		
		// A flag column equal to 1 maps to true; 0 or any other value maps to false.
		while (mActivityCursor.moveToNext()) {
			String newsContent = mActivityCursor.getString(mActivityCursor
					.getColumnIndex("content"));
			com.selnevio.lib.model.MsgListItem item = new com.selnevio.lib.model.MsgListItem(
					mActivityCursor.getInt(mActivityCursor
							.getColumnIndex("aid")), // activityId
					mActivityCursor.getInt(mActivityCursor
							.getColumnIndex("mid")), // messageId
					mActivityCursor.getInt(mActivityCursor
							.getColumnIndex("gid")), // groupId
					mActivityCursor.getString(mActivityCursor
							.getColumnIndex("image_url")), // postUrl
					mActivityCursor.getString(mActivityCursor
							.getColumnIndex("title")), // shortTitle
					newsContent,
					(mActivityCursor.getInt(mActivityCursor
							.getColumnIndex("flag_read")) == 1),
					mActivityCursor.getString(mActivityCursor
							.getColumnIndex("url")), // url
					(mActivityCursor.getInt(mActivityCursor
							.getColumnIndex("flag_signup")) == 1),// issignuped
					(mActivityCursor.getInt(mActivityCursor
							.getColumnIndex("need_execute_flag")) == 1));// isNeedExecute
			
			newsList.add(item);
			// sortNews runs on the whole list after every added row. The final order is therefore
			// whatever that sort gives over unread and read items together, not simply unread
			// first.
			NewsUtils.sortNews(newsList);
		}
		// Each cursor is closed after it is fully read, before the next query opens.
		mActivityCursor.close();
		// 加载已读数据
		Cursor mActCursor = dataManager.getReadNews(userId);
		while (mActCursor.moveToNext()) {
			String newsContent = mActCursor.getString(mActCursor
					.getColumnIndex("content"));
			com.selnevio.lib.model.MsgListItem item = new com.selnevio.lib.model.MsgListItem(
					mActCursor
							.getInt(mActCursor
									.getColumnIndex("aid")), // activityId
					mActCursor.getInt(mActCursor
							.getColumnIndex("mid")), // messageId
					mActCursor.getInt(mActCursor
							.getColumnIndex("gid")), // groupId
					mActCursor.getString(mActCursor
							.getColumnIndex("image_url")), // postUrl
					mActCursor.getString(mActCursor
							.getColumnIndex("title")), // shortTitle
					newsContent,
					(mActCursor.getInt(mActCursor
							.getColumnIndex("flag_read")) == 1),
					mActCursor.getString(mActCursor
							.getColumnIndex("url")), // url
					(mActCursor.getInt(mActCursor
							.getColumnIndex("flag_signup")) == 1),// issignuped
					(mActCursor.getInt(mActCursor
							.getColumnIndex("need_execute_flag")) == 1));// isNeedExecute
			
			newsList.add(item);
			NewsUtils.sortNews(newsList);
		}
		mActCursor.close();
	}
	
	final void refreshView() {
		// A non-empty list gets a new adapter on every call. An empty list hides the ListView and
		// shows the hint image and its load-more button instead.
		if (newsList.size() > 0 ) {
			newsListView.setVisibility(View.VISIBLE);
			emptyHintView.setVisibility(View.GONE);
			emptyLoadMoreButton.setVisibility(View.GONE);
			newsAdapter = new NewsListAdapter(this, newsList);
			newsListView.setAdapter(newsAdapter);
		} else {
			newsListView.setVisibility(View.GONE);
			emptyHintView.setVisibility(View.VISIBLE);
			emptyLoadMoreButton.setVisibility(View.VISIBLE);
		}
		

	}

	private void goBack() {

		// Leaving the screen marks all news read for this user. MainActivity is reopened on page 2
		// through the "default_page" extra.
		dataManager.markNewsRead(userId);

		Intent launchNewIntent = new Intent(NewsMsgListActivity.this,
				MainActivity.class);
		launchNewIntent.putExtra("default_page", 2);
		startActivity(launchNewIntent);
		overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
		NewsMsgListActivity.this.finish();
	}

	@Override
	public void onBackPressed() {
		goBack();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it reaches the inflated layout.
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);

		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.msg_newslist);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(this.getBaseContext().getResources()
				.getDrawable(R.drawable.bg_actionbar));

		// 给左上角图标的左边加上一个返回的图标
		actionBar.setDisplayHomeAsUpEnabled(true);
		// 自己的应用名称、标题
		actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>新闻公告</font>"));
		if (!ResourceUtils.setHomeIcon(this,
				R.drawable.icon_pre))
			actionBar.setIcon(R.drawable.icon_pre);

		dataManager = com.selnevio.lib.utils.database.ContactDbHelper.getInstance(this, "chahaoyou");
		userId = dataManager.getCurrentUserId();

		newsListView = (ListView) findViewById(R.id.msg_newslist);
		newsListView.setOnItemClickListener(new ItemClickListener(this));
		
		emptyLoadMoreButton = (TextView) findViewById(R.id.empty_loadMoreButton);
		emptyLoadMoreButton.setOnClickListener(new LoadMoreClickListener(this));
		
		
		emptyHintView = (ImageView) this.findViewById(R.id.msg_newslist_emptyhint);
		emptyHintView.setImageResource(R.drawable.hint_news);
		
		// 增加底部栏
		footerView = getLayoutInflater().inflate(R.layout.listview_more, null);
		loadMoreButton = (TextView) footerView
				.findViewById(R.id.loadMoreButton);
		// The footer button and the empty-state button each get their own LoadMoreClickListener.
		View.OnClickListener clickListener = new LoadMoreClickListener(this);
		loadMoreButton.setOnClickListener(clickListener);

		// 加上底部View，注意要放在setAdapter方法的前面
		newsListView.addFooterView(footerView);
		
		// 统计汇报用户从push通知栏进入
		
		Intent intent = getIntent();
		// entry defaults to 2; only 1 logs event 203. That event carries the mid extra (default
		// 0), the type extra as a string (default "7") and the time in whole seconds: 12345678 ms
		// gives 12345.
		int entry = intent.getIntExtra("entry", 2);
		if (entry == 1) {
			dataManager.addBiEvent(userId,
							203,
							intent.getIntExtra("mid", 0),
							intent.getIntExtra("type", 7)
									+ "",
							System.currentTimeMillis() / 1000);
		}
		
		// 每次进入页面启动子线程，更新ui
		new Thread(loadTask).start();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			goBack();
			break;

		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);//友盟
	}

	@Override
	protected void onResume() {
		// cancelAll removes every notification this app has posted, not only news ones.
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		
		// The list is rebuilt from the database on every resume, so changes made on other screens
		// appear when the user returns.
		loadNews();
		refreshView();//数据为空显示帮助界面
		super.onResume();
		
		com.umeng.analytics.MobclickAgent.onResume(this);//友盟
	}

	@Override
	protected void onStop() {
		// instance is a static reference that may be null, so it is checked before refresh is
		// called.
		if(MsgCatListFragment.instance!=null){
			MsgCatListFragment.instance.refresh();
		}
		super.onStop();
	}
}
