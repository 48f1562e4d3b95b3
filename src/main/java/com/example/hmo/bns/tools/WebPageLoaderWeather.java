/*
 * Activity that shows a weather page from Tools.getlinkweather inside an iframe of a small
 * generated HTML document, clipped so the top of the embedded page is hidden. A browser button
 * opens the raw weather address in an external app, and a back button runs the default back
 * behaviour. A progress bar follows page loading and the banner frame is always hidden.
 */
package com.example.hmo.bns.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.example.hmo.bns.MyAppCompatActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.models.News;

public class WebPageLoaderWeather extends MyAppCompatActivity {
    /**
     * link holds the weather address; pagelink holds the generated HTML, not an address.
     */
    private String link,pagelink;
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
        // Must come before setContentView, as window features cannot be requested once content is
        // set.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_web_page_loader_weather);

        WebView view = (WebView) this.findViewById(R.id.webview);

        getIntent();

        link = Tools.getlinkweather(this);
        // The iframe sits 260 px above the container top and the container clips overflow, so the
        // top 260 px of the weather page never show; the 4200 px container height sets the
        // iframe's height.
        pagelink = "<!DOCTYPE html><html><head><title></title><style>.hidden </style><meta name='viewport' content='width=device-width, initial-scale=1.0'></head><body><div style='margin: 0px ;padding: 0px ; overflow: hidden; width: 100%; height: 4200px; position: relative;'><iframe style='position: absolute; left: 0px; top: -260px;' src='"+link+"' width='100%' frameborder='0' height='100%' ></iframe></div></body></html>";

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setMax(100);

        view.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress){
                WebPageLoaderWeather.this.progressBar.setVisibility(View.VISIBLE);
                WebPageLoaderWeather.this.progressBar.setProgress(newProgress);
                if(newProgress == 100){
                    WebPageLoaderWeather.this.progressBar.setVisibility(View.GONE);
                }
            }
        });

        view.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // Top-level navigations stay in this WebView.
                view.loadUrl(url);
                return false;
            }
        });

        view.getSettings().setJavaScriptEnabled(true);
        view.setVerticalScrollBarEnabled(false);
        view.getSettings().setLoadWithOverviewMode(true);
        view.getSettings().setUseWideViewPort(true);

        // The markup is passed as data with an empty base URL and history URL, as UTF-8 text/html.
        view.loadDataWithBaseURL("", pagelink, "text/html", "UTF-8", "");

        // Reset before any progress callback arrives, since loading continues after this call
        // returns.
        progressBar.setProgress(0);

        bannerFrame = (LinearLayout) findViewById(R.id.bannerFrame);

        bannerFrame.setVisibility(View.GONE);

        findViewById(R.id.browser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the weather address itself, not the generated wrapper.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(intent);
            }
        });

        findViewById(R.id.BackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }
}
