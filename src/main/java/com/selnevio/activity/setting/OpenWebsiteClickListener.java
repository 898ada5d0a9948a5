/*
 * Click handler for the About screen. It passes a fixed site address to
 * HttpRequestUtils.openWebsite, using the activity as context.
 */
package com.selnevio.activity.setting;

import android.view.View;

import com.selnevio.lib.utils.utils.HttpRequestUtils;

/**
 * 访问官网按钮点击监听
 */
final class OpenWebsiteClickListener implements View.OnClickListener {
	
	final AboutActivity activity;
	
	OpenWebsiteClickListener(AboutActivity aboutActivity) {
		this.activity = aboutActivity;
	}
	
	
	@Override
	public final void onClick(View view) {
		
		HttpRequestUtils.openWebsite(activity, "http://www.groupbook.example");
	}
	
}
