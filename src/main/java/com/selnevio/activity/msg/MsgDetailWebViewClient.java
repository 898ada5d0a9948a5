/*
 * Routes link taps inside the detail WebView. Links containing book_view load with the current
 * user id appended, javascript: and http(s) URLs load in the same view, and any other scheme is
 * offered to other apps.
 */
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
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url.contains("book_view")) {
            // Appending with & extends an existing query, e.g. id=5 becomes id=5&uid=<current
            // id>&d=a; this check runs before the http check.
            url = url + "&uid=" + this.activity.dataManager.getCurrentUserId() + "&d=a";
            webView.loadUrl(url);
        } else if (url.contains("javascript:")) {
            webView.loadUrl(url);
        } else if (url.contains("http") || url.contains("https")) {
            webView.loadUrl(url);
        } else {
            // Non-web schemes are handed to other apps
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                this.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Every branch returns true, so the WebView never loads a URL on its own; each load goes
        // through the loadUrl calls above, and a scheme no app handles only prints a stack trace.
        return true;
    }
}
