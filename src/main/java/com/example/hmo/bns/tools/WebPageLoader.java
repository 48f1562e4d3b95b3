/*
 * Activity that shows one web page in a WebView, opened with a "url" extra and optionally
 * "sharingmessage" and a serialized "news". The header shows the page's domain, with a back button
 * and a button that opens the address externally and closes. A load progress bar runs, and a
 * banner shows when Tools.showAds allows. When Tooltip.checkTooltip allows, tooltip 5 appears once
 * as a bubble over a dimmed overlay, and every way of dismissing it records its id through
 * DBS.addTooltip. shareNewsWPL sends the sharing message and records the share once per activity.
 */
package com.example.hmo.bns.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.hmo.bns.MyAppCompatActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.Learner;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Tooltip;

public class WebPageLoader extends MyAppCompatActivity  {

    private String pagelink;
    private ProgressBar progressBar;
    private LinearLayout bannerFrame, blockbntooltip, blockrectangle;
    /**
     * Set after the first recorded share, so DAO.partageNews and Learner.engage run at most once
     * per activity however often the user shares.
     */
    private boolean shared = false;
    /**
     * Null when the "news" extra is absent, since getSerializableExtra returns null then; the
     * catch only covers a failing read or cast.
     */
    private News news;
    private String sharingmessage;
    private View bgoverlay;
    private ImageButton gobrowse,icback;
    private TextView urllink, tooltiptxtmore;
    private Button okiunderstand;
    private Animation slideUp,slidedown;
    private ImageView icclose;
    @Override
    public void onBackPressed() {
        goBack();
    }
    private void goBack(){
        super.onBackPressed();
    }
    //method to hide the bubble message
    private void hideBubbleMessage(){
        // Same dismissal as the close button and bubble tap, without the slide-down animation.
        blockbntooltip.setVisibility(View.GONE);
        bgoverlay.setVisibility(View.GONE);
        Tooltip tooltip = Tooltip.getTooltip(5, getActivity());
        DBS.getInstance(getActivity()).addTooltip(tooltip.getId());
    }
    /**
     * Public with a single View parameter, the signature a layout onClick attribute needs.
     */
    public void bgoverlayClick(View view){
        hideBubbleMessage();
    }
    private Context getActivity(){
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception from here to the ad setup is swallowed and skips the rest of this block,
        // but the tooltip setup after it still runs.
        try{
        super.onCreate(savedInstanceState);
        // Must precede setContentView, as window features cannot be requested once content is set.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_web_page_loader);

        WebView view = (WebView) this.findViewById(R.id.webview);
        urllink =(TextView) this.findViewById(R.id.urllink);
        icback = (ImageButton) this.findViewById(R.id.icback);
        gobrowse = (ImageButton) this.findViewById(R.id.gobrowse);
        bgoverlay = this.findViewById(R.id.bgoverlay);
        Intent intent = getIntent();

        pagelink = intent.getStringExtra("url");
        sharingmessage = intent.getStringExtra("sharingmessage");

        try {
            news = (News) intent.getSerializableExtra("news");
        }catch (Exception ex){
            news = new News();
        }

        // Only the domain from Tools.getDomainName is shown, not the full address.
        urllink.setText(Tools.getDomainName(pagelink));
        icback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        gobrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A failure to start a viewer, e.g. no app for the address, is ignored, and
                    // the activity closes either way.
                    Intent intentgo = new Intent(Intent.ACTION_VIEW, Uri.parse(pagelink));
                    startActivity(intentgo);
                }catch (Exception e){

                }
                goBack();
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setMax(100);

        view.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress){
                try{
                WebPageLoader.this.progressBar.setVisibility(View.VISIBLE);
                WebPageLoader.this.progressBar.setProgress(newProgress);
                if(newProgress == 100){
                    WebPageLoader.this.progressBar.setVisibility(View.GONE);
                }}catch (Exception e){

                }
            }
        });

        view.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // Followed links stay inside this WebView.
                view.loadUrl(url);
                return false;
            }
        });

        view.getSettings().setJavaScriptEnabled(true);
        view.setVerticalScrollBarEnabled(false);
        view.getSettings().setLoadWithOverviewMode(true);
        view.getSettings().setUseWideViewPort(true);

        view.loadUrl(pagelink);

        // Runs before any progress callback, since loading continues after loadUrl returns.
        progressBar.setProgress(0);

            bannerFrame = (LinearLayout) findViewById(R.id.bannerFrame);

            if(Tools.showAds(this)){
                // The ad unit id comes from FirebaseValues.getValue for the key returned by
                // Tools.WebPageLoader_banner and is placed in bannerFrame.
                adsManager.banner(WebPageLoader.this, FirebaseValues.getValue(Tools.WebPageLoader_banner(this),getActivity()), "",R.id.bannerFrame);
            }

        }catch (Exception ex){}
        //Grabbing the tooltip animations needed
        slideUp = AnimationUtils.loadAnimation(getActivity(),R.anim.bouncevisibility);
        // The animations and tooltip views are set up outside the try, so this part runs even when
        // the setup above failed.
        slidedown = AnimationUtils.loadAnimation(getActivity(), R.anim.bounceback);

        tooltiptxtmore = (TextView) findViewById(R.id.tooltipwebpageloadertext);
        blockbntooltip = (LinearLayout) findViewById(R.id.blockbntooltip);

        icclose = (ImageView) findViewById(R.id.icclosetooltip);
        icclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //hide the bubble message
                blockbntooltip.startAnimation(slidedown);
                // GONE is set right after the animation starts, and the tooltip id is recorded
                // just as in hideBubbleMessage.
                blockbntooltip.setVisibility(View.GONE);
                bgoverlay.setVisibility(View.GONE);
                //we are updating the table
                Tooltip tooltip = Tooltip.getTooltip(5,getActivity());
                DBS.getInstance(getActivity()).addTooltip(tooltip.getId());

            }
        });
        //when clicked, hide the bubble message
        blockbntooltip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                blockbntooltip.startAnimation(slidedown);
                blockbntooltip.setVisibility(View.GONE);
                //we are updating the table
                Tooltip tooltip = Tooltip.getTooltip(5,getActivity());
                DBS.getInstance(getActivity()).addTooltip(tooltip.getId());
                //we make the view gone again
                bgoverlay.setVisibility(View.GONE);
            }
        });
        //method to animate the bubble message
        //if the message is not shown
        if(!Tooltip.checkTooltip(5, getActivity())){

            // Runs 1000 ms later on the UI thread; if anything fails, e.g. the tooltip lookup, the
            // bubble's visibility stays as it was.
            blockbntooltip.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        //getting the message to show
                        Tooltip tooltip = Tooltip.getTooltip(5, getActivity());
                        tooltiptxtmore.setText(tooltip.getDescription());
                        //show message view
                        blockbntooltip.setVisibility(View.VISIBLE);
                        //show the overlay
                        bgoverlay.setVisibility(View.VISIBLE);
                        //put the animation
                        blockbntooltip.startAnimation(slideUp);
                    } catch (Exception ex) {
                        //ignore this
                    }
                }
            },1000);
            }else{
            // When checkTooltip returns true the bubble is kept hidden.
            blockbntooltip.setVisibility(View.GONE);
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so the options menu is empty.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false for every item, including home.
        return false;
    }
    /**
     * Public with a View parameter to serve as an onClick handler; the chooser is titled with
     * share_news and the text is the sharingmessage extra, null if it was absent.
     */
    public void shareNewsWPL(View view){
        try{
            Intent sharingintent = new Intent(android.content.Intent.ACTION_SEND);
            sharingintent.setType("text/plain");
            try{
                // A null news only loses the subject here.
                sharingintent.putExtra(Intent.EXTRA_SUBJECT, news.getTitle());
            }catch (Exception e){}

            //Grabbing the data to be shared

            sharingintent.putExtra(Intent.EXTRA_TEXT,sharingmessage);
            startActivity(Intent.createChooser(sharingintent, getResources().getString(R.string.share_news)));
            if(shared == false){
                // If news is null this throws into the outer catch after the chooser has started,
                // so the share is not recorded and shared stays false.
                DAO.partageNews(news.getId());

                Learner.engage(getActivity(), news, 3);
                shared = true;
            }
        }catch (Exception e){}
    }


}
