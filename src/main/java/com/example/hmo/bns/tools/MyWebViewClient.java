/*
 * WebView client that tracks whether a page has finished loading and sends each link navigation to
 * a new WebPageLoader activity instead of loading it in place.
 */
package com.example.hmo.bns.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyWebViewClient extends WebViewClient {
    boolean pageLoaded = true;
    boolean ignoreNextFinish = false;

    @Override
    public void onPageFinished(WebView view, String url) {
        // A set ignoreNextFinish consumes one finish event and is cleared, without marking the
        // page loaded.
        if(!ignoreNextFinish) {
            pageLoaded = true;
        } else {
            ignoreNextFinish = false;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        pageLoaded = false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Context act = view.getContext();

        Intent intent = new Intent(act, WebPageLoader.class);
        intent.putExtra("url", url);
        act.startActivity(intent);

        ((Activity) act).overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out);

        // WebPageLoader reads the "url" extra; returning true keeps this WebView from loading it,
        // and the cast needs the view's context to be an Activity.
        return true;
    }
}
