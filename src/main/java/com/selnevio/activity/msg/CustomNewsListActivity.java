package com.selnevio.activity.msg;

import android.os.Bundle;
import android.text.Html;

/**
 * 自定义消息频道：新闻列表的界面，只列出 customtype 类型的消息
 */
public class CustomNewsListActivity extends NewsMsgListActivity {
	/** The channel shown last: the detail's back (nextActivityClass) comes without the extra. */
	static int customType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		customType = getIntent().getIntExtra("customtype", customType);
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>组织消息</font>"));
	}

	@Override
	void loadNews() {
		newsList = ActivityMsgListActivity.readItems(dataManager.queryCustomNews(userId, customType));
	}
}
