package com.selnevio.activity.msg;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class MsgDetailWebViewClient extends WebViewClient {
    final NewsMsgDetailActivity activity;

    MsgDetailWebViewClient(NewsMsgDetailActivity newsMsgDetailActivity) {
        this.activity = newsMsgDetailActivity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        if (str.contains("book_view")) {
            str = str + "&uid=" + this.activity.dataManager.getCurrentUserId() + "&d=a";
            webView.loadUrl(str);
        } else if (str.contains("javascript:")) {
            webView.loadUrl(str);
        } else if (str.contains("http") || str.contains("https")) {
            webView.loadUrl(str);
        } else {
            // Non-web schemes are handed to other apps
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
            try {
                this.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
