/*
 * WebView callbacks for ReadmeActivity that drive its progress bar. The bar shows when a page
 * starts loading and hides when loading finishes or fails. A failure also shows a network toast.
 */
package com.selnevio.activity.setting;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * 网页WebViewClient，在网页载入过程中调用
 */
final class ReadmeWebViewClient extends WebViewClient {
	
	/**
	 * Reads the activity's package-visible progressBar directly, so that view must be found before
	 * any page starts loading.
	 */
	final ReadmeActivity activity;
	
	ReadmeWebViewClient(ReadmeActivity readmeActivity) {
		super();
		this.activity = readmeActivity;
	}

	// 网页加载完成时调用
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		// 隐藏进度条
		this.activity.progressBar.setVisibility(View.GONE);

	}

	// 网页加载开始时调用
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		// 显示进度条
		this.activity.progressBar.setVisibility(View.VISIBLE);
	}

	// 网页加载失败时调用
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);

		// 隐藏进度条
		this.activity.progressBar.setVisibility(View.GONE);
		Toast.makeText(activity, "网络连接失败，请检查网络。", Toast.LENGTH_LONG).show();
	}

}
