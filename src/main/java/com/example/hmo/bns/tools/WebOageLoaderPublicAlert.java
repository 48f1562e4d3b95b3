/*
 * Opens the public alerts page for the current edition, reusing the FAQ screen's layout and web
 * view.
 */
package com.example.hmo.bns.tools;

import android.os.Bundle;
import android.webkit.WebView;

import com.example.hmo.bns.R;

/**
 * The public alerts page: the FAQ page's screen on the public alerts link.
 */
public class WebOageLoaderPublicAlert extends WebOageLoaderFAQ {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate has built the screen, so the web view found below already
        // exists.
        pagelink = "http://news-app.example/publicalerts/index.php?ed="+Tools.defaultEdition(this);
        setTitle(getString(R.string.publicalerts));
        ((WebView) findViewById(R.id.webview)).loadUrl(pagelink);
    }
}
