/*
 * Activity that shows the FAQ page for the user's default edition in a WebView, with a toolbar, a
 * progress bar driven by page-load progress and no banner. Back, the toolbar home button and the
 * browser menu item all end in goBack, which runs the default back behaviour. The browser item
 * first opens the same address in an external app.
 */
package com.example.hmo.bns.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.example.hmo.bns.MyAppCompatActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.models.Edition;
import com.example.hmo.bns.models.News;

public class WebOageLoaderFAQ extends MyAppCompatActivity {

    protected String pagelink;
    private ProgressBar progressBar;
    private LinearLayout bannerFrame;
    private boolean shared = false;
    private News news;
    private String sharingmessage;
    @Override
    public void onBackPressed() {
        goBack();
    }
    private void goBack(){
        super.onBackPressed();
    }
    private Context getActivity(){
        return this;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this runs first.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_web_oage_loader_faq);

        WebView view = (WebView) this.findViewById(R.id.webview);

        getIntent();
        // The edition from Tools.defaultEdition is appended as the ed query parameter.
        pagelink = "http://news-app.example/faq/index.php?ed="+Tools.defaultEdition(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("FAQ");
        // An edition value of 3 selects ic_arrow_left instead of ic_arrow_back.
        toolbar.setNavigationIcon(Edition.currentEdition(this)==3 ? R.drawable.ic_arrow_left : R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setMax(100);

        view.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress){
                // The bar is shown on every progress update and hidden once progress reaches 100.
                WebOageLoaderFAQ.this.progressBar.setVisibility(View.VISIBLE);
                WebOageLoaderFAQ.this.progressBar.setProgress(newProgress);
                if(newProgress == 100){
                    WebOageLoaderFAQ.this.progressBar.setVisibility(View.GONE);
                }
            }
        });

        view.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // Followed links load in this same WebView rather than leaving the activity.
                view.loadUrl(url);
                return false;
            }
        });

        view.getSettings().setJavaScriptEnabled(true);
        view.setVerticalScrollBarEnabled(false);
        view.getSettings().setLoadWithOverviewMode(true);
        view.getSettings().setUseWideViewPort(true);

        view.loadUrl(pagelink);

        // loadUrl returns before the page loads, so this reset comes before any progress callback.
        progressBar.setProgress(0);



bannerFrame = (LinearLayout) findViewById(R.id.bannerFrame);

// The banner frame is always hidden here and no ad is loaded.
bannerFrame.setVisibility(View.GONE);



    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_web_frame, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home) {
            goBack();
            return true;
        }
        if(id == R.id.action_browser) {
            // Opens the page in an external app, then closes this activity.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pagelink));
            startActivity(intent);
            goBack();
            return false;
        }
        return false;
    }
}
