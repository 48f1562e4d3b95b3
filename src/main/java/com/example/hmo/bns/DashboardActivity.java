/*
 * Hosts the app's main news screen: a toolbar showing the weekday, month and local city above a
 * tab strip, with a ViewPager of news fragments built once in onCreate. onCreate also counts
 * launches in shared preferences to decide when to show a review prompt, and otherwise shows at
 * most one of three power or data saving prompts. Tab selections are pushed onto tabsInBack so
 * onBackPressed can walk back through visited tabs before falling through to the review prompt and
 * a press-again-to-leave check. getNextAds hands out one prefetched native ad at a time and
 * immediately starts loading the next into the nextAds slot.
 */
package com.example.hmo.bns;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.fragments.downloadednews;
import com.example.hmo.bns.fragments.newsFragment;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.SettingPermissions;
import com.example.hmo.bns.models.Tooltip;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.pops.askBatterySaving;
import com.example.hmo.bns.pops.askDataMobile;
import com.example.hmo.bns.pops.askDisableSavingMode;
import com.example.hmo.bns.pops.smartAppReviewSteps;
import com.example.hmo.bns.tools.BottomBarAppCompatActivity;
import com.example.hmo.bns.tools.CustomFontTabLayout;
import com.example.hmo.bns.tools.FirebaseValues;
import com.example.hmo.bns.tools.Tools;
import com.example.hmo.bns.tools.WebOageLoaderFAQ;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DashboardActivity extends BottomBarAppCompatActivity {

    private AppBarLayout appBarLayout;
    private CustomFontTabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private TextView cityname;
    private RelativeLayout profile;
    private ImageButton btnnews, btnsearch, userLive;
    /**
     * Epoch seconds of the last back press that showed the press-again toast; starting at 0 makes
     * the first such press always show the toast.
     */
    private Long closes = 0L;
    private User me;
    private ImageView profilephoto,profilephotowithoutborder;
    private TextView tday, tmonth, textbtnnews,tooltiptxtmore;
    private View bottomnav,bottomnav2;
    private Intent intent;
    private Animation slideUp,slidedown;
    private LinearLayout blockbntooltip;
    private ImageView icclose;
    private int unredmessagenbr;
    private SharedPreferences preferences;
    /**
     * Mirror of the "onemin" preference, a launch counter that also gates the review prompt; after
     * the counter reaches 10 the in-memory value can run one ahead of the stored one (11 vs 10).
     */
    private int onemin;
    /**
     * Single-slot cache of one loaded native ad, either a Facebook NativeAd or a UnifiedNativeAd,
     * consumed by getNextAds.
     */
    private Object nextAds;
    /**
     * Set by every prompt method so that, once the review dialog opens in onCreate, the
     * saving-mode prompts are skipped for that launch.
     */
    private Boolean popOpened = false;
    private int indice = 0;
    private int hasLocal = 0;
    /**
     * True while an ad request is in flight; it blocks duplicate requests and is cleared on both
     * success and failure.
     */
    private boolean nextAdsLoading = false;
    /**
     * Set at the start of each back press so the tab selection it causes is not pushed onto
     * tabsInBack; the selection listener resets it.
     */
    private boolean isBackPressed = false;
    private boolean isBackPressedOnce = false;
    /**
     * Stack of tab positions the user selected, most recent last, replayed in reverse by
     * onBackPressed.
     */
    private List<Integer> tabsInBack = new ArrayList<>();
    View loadingView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A value of 8 from Tools.appVersion selects the alternate layout; any other value uses
        // the standard one. Every view looked up below must exist in both layouts.
        if (Tools.appVersion(this)==8) {
            setContentView(R.layout.activity_dashboard_noox);
        }else {
            setContentView(R.layout.activity_dashboard);
        }
        Tools.setLangue(this);
        intent = getIntent();

        if (Tools.supportLocalNews(getActivity())){
            hasLocal = 1;
        }else {
            hasLocal = 0;
        }

        bottomnav = findViewById(R.id.bottomnav);
        bottomnav2 = findViewById(R.id.bottomnav2);
        appBarLayout = findViewById(R.id.appBarLayout);
        profile = (RelativeLayout) findViewById(R.id.profile);
        loadingView =  findViewById(R.id.loading) ;
        // Hidden on create and again in onResume so it never stays visible on return to this
        // screen.
        loadingView.setVisibility(View.GONE);

        tday = (TextView) findViewById(R.id.tday);
        tmonth = (TextView) findViewById(R.id.tmonth);
        cityname = (TextView) findViewById(R.id.cityname);
        btnnews = (ImageButton) findViewById(R.id.btnNews);
        textbtnnews = (TextView) findViewById(R.id.textbtnnews);
        btnsearch = (ImageButton) findViewById(R.id.btnsearch);
        userLive = (ImageButton) findViewById(R.id.userLive);
        profilephoto = findViewById(R.id.profilephoto);
        profilephotowithoutborder = findViewById(R.id.profilephotowithoutborder);
        slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.bouncevisibility);
        slidedown = AnimationUtils.loadAnimation(getActivity(), R.anim.bounceback);
        tooltiptxtmore = (TextView) findViewById(R.id.tooltiptxtmore);
        blockbntooltip = (LinearLayout) findViewById(R.id.blockbntooltip);
        icclose = (ImageView) findViewById(R.id.icclosetooltip);
        // The close icon and the tooltip block itself both dismiss the tooltip with the same
        // slide-down animation.
        icclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blockbntooltip.startAnimation(slidedown);
                blockbntooltip.setVisibility(View.GONE);
            }
        });
        blockbntooltip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blockbntooltip.startAnimation(slidedown);
                blockbntooltip.setVisibility(View.GONE);
            }
        });


        // When Tools.canreact is false, the profile block and the main bottom bar are hidden and
        // the second bottom bar takes their place.
        if (!Tools.canreact(getActivity())){
            profile.setVisibility(View.GONE);
            bottomnav.setVisibility(View.GONE);
            bottomnav2.setVisibility(View.VISIBLE);
        }

        // Tooltip 3 appears only if checkTooltip reports it unseen, after a 5000 ms delay; its id
        // is then stored through DBS.addTooltip.
        if (!Tooltip.checkTooltip(3, getActivity())){
            blockbntooltip.postDelayed(new Runnable() {
                @Override
                public void run() {
                    blockbntooltip.setVisibility(View.VISIBLE);
                    tooltiptxtmore.setText(Tooltip.getTooltip(3, getActivity()).getDescription());
                    blockbntooltip.startAnimation(slideUp);
                    DBS.getInstance(getActivity()).addTooltip(Tooltip.getTooltip(3, getActivity()).getId());
                }
            }, 5000);
        }else {
            blockbntooltip.setVisibility(View.GONE);
        }

        // The news button is tinted as the active bottom-bar item because this screen is the news
        // section.
        btnnews.setColorFilter(ContextCompat.getColor(getActivity(), R.color.coloractivetab), PorterDuff.Mode.SRC_IN);
        textbtnnews.setTextColor(getResources().getColor(R.color.coloractivetab));
        // Formats the current day with the default locale: the full weekday name in one view, and
        // the full month name followed by the day of the month in the other.
        java.text.DateFormat df = new SimpleDateFormat("EEEE");
        DateFormat df_month = new SimpleDateFormat("MMMM");
        String week_day = df.format(new Date());
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        String month = df_month.format(date);
        tday.setText(week_day);
        tmonth.setText(month + " " + calendar.get(Calendar.DAY_OF_MONTH));
        City mycity = Tools.getUserLocalCity(getActivity());

        // Any exception here, such as a null city, is swallowed, which leaves the label as laid
        // out and skips the analytics user property.
        try {
            cityname.setText(mycity.getName());
            Tools.firebaseUserProperty(getActivity(), "User_local", mycity.getId()+"/"+mycity.getName());
        } catch (Exception e) {
        }



        // init toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);

        // Index 1 is the local news tab only when Tools.supportLocalNews is true; otherwise it is
        // the trending tab, because setupViewPager adds the local tab conditionally.
        cityname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gototab(1);
            }
        });
        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(getActivity(), SearchActivity.class);
                newIntent.putExtra("fromdashboard", "ok");
                startActivity(newIntent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
            }
        });
        // A signed-in user's photo fills both avatar views; with no user, the userLive button is
        // shown instead.
        me = User.getUser(getActivity(), true);
        if (me != null) {
            me.putPhoto(getActivity(), profilephoto, true);
            me.putPhoto(getActivity(), profilephotowithoutborder, true);
        } else {
            userLive.setVisibility(View.VISIBLE);
        }
        // init view pager
        viewPager = (ViewPager) findViewById(R.id.container);
        // Keeps one page on each side of the current one alive, so adjacent feeds keep their state
        // while swiping.
        viewPager.setOffscreenPageLimit(1);
        setupViewPager(viewPager);
        tabLayout = (CustomFontTabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Launch counter worked through: stored 0 becomes 1 and is saved, and so on up to 7 being
        // saved. On the next launch, 7 triggers the review dialog and stores 10. Later launches
        // compute 11 in memory without saving, so the dialog never reappears on launch.
        onemin = preferences.getInt("onemin", 0);
        if (onemin == 7) {
            lunchSupportus();
            updateOneMin(10);
        } else {
            onemin++;
            if (onemin < 10) {
                updateOneMin(onemin);
            }

        }
        // Only the first applicable prompt in this chain is shown, and none at all if the review
        // dialog already opened.
        if (!popOpened) {
            if (SettingPermissions.canAskDisallowSavingMode(this)) askDisableSavingMode();
            else if (SettingPermissions.canAskToAllowPowerSaving(this)) askEnableBatterySaving();
            else if (SettingPermissions.canAskToAllowDataSaving(this)) askEnableDataSaving();
        }

        try {
            // If the "local" extra is absent, getStringExtra returns null and the resulting
            // exception is caught, so the pager stays on the first tab.
            if (getIntent().getStringExtra("local").equals("ok") && Tools.supportLocalNews(getActivity())) {
                viewPager.setCurrentItem(1);
            }
        } catch (Exception e) {
        }

        User.lastConnect(this);

        // Each tab gets a plain TextView as its custom view so the selection listener can restyle
        // it; tab 0 starts in the selected style to match the pager's initial page.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                TextView newTextView = new TextView(this);
                tab.setCustomView(newTextView);
                newTextView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                newTextView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                newTextView.setText(tab.getText());
                if (i == 0) {
                    selectedTabStyle(newTextView);
                } else {
                    unSelectedTabStyle(newTextView);
                }
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selections made by the user are pushed; a selection caused by onBackPressed is
                // not pushed, and it consumes the flag.
                if (!isBackPressed){
                    tabsInBack.add(tab.getPosition());
                }else {
                    isBackPressed = false;
                }
                // The tab layout's first child is the strip holding one view per tab. Any TextView
                // inside the tab at this position, including the custom view set above, is
                // restyled.
                ViewGroup vg = (ViewGroup)(tabLayout.getChildAt(0));
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(tab.getPosition());
                int tabChildsCount = vgTab.getChildCount();
                for (int j = 0; j < tabChildsCount; j++) {
                    View tabViewChild = vgTab.getChildAt(j);
                    if (tabViewChild instanceof TextView) {
                        selectedTabStyle((TextView)tabViewChild);
                    }

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ViewGroup vg = (ViewGroup)(tabLayout.getChildAt(0));
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(tab.getPosition());

                int tabChildsCount = vgTab.getChildCount();
                for (int j = 0; j < tabChildsCount; j++) {
                    View tabViewChild = vgTab.getChildAt(j);
                    if (tabViewChild instanceof TextView) {
                        unSelectedTabStyle((TextView)tabViewChild);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void goToFAQ(View view) {
        try {
            startActivity(new Intent(getActivity(), WebOageLoaderFAQ.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception e) {
        }
    }

    public void gototab(int i) {
        // Also expands the app bar with animation, so the toolbar is visible after switching tabs
        // programmatically.
        viewPager.setCurrentItem(i);
        appBarLayout.setActivated(true);
        appBarLayout.setExpanded(true, true);
    }

    public void loginUser(View view) {
        startActivity(new Intent(this, SigninActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Re-runs the base class's notification and message tasks on every return to the
            // screen; exceptions are ignored.
            loadingView.setVisibility(View.GONE);
            ((BottomBarAppCompatActivity) getActivity()).executenotiftask();
            ((BottomBarAppCompatActivity) getActivity()).executemsgftask();
            } catch (Exception e) {
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Selected and unselected styles share size and bold typeface and differ only in text colour.
     */
    private void selectedTabStyle(TextView textView) {
        textView.setTextSize(14f);
        textView.setTextColor(getResources().getColor(R.color.selectedtabtext));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    private void unSelectedTabStyle(TextView textView) {
        textView.setTextSize(14f);
        textView.setTextColor(getResources().getColor(R.color.unselectedtabtext));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Tabs are added in the order for you, local news (optional), trending, breaking, news feed
     * and offline. Because each is in its own try, a tab that throws is skipped and later tabs
     * shift left, changing the indices used by gototab.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        /** tab for you*/
        try {
            newsFragment forYou = new newsFragment();
            // Only the second argument and the two trailing booleans differ between tabs; the
            // booleans are true only for this first tab.
            forYou.init(0, -3, null, "", true, true);
            adapter.addFrag(forYou, getResources().getString(R.string.for_you));
        } catch (Exception e) {
        }
        /** tab local news*/
        if (Tools.supportLocalNews(getActivity())) {
            try {
                newsFragment localnews = new newsFragment();
                localnews.init(0, -9, null, "", false, false);
                adapter.addFrag(localnews, getResources().getString(R.string.local_news));
            } catch (Exception e) {
            }
        }
         /** tab trending*/
        try {
            newsFragment trending = new newsFragment();
            trending.init(0, -2, null, "", false, false);
            adapter.addFrag(trending, getResources().getString(R.string.trending));
        } catch (Exception e) {
        }
        /** tab breaking */
        try {
            newsFragment breaking = new newsFragment();
            breaking.init(0, -1, null, "", false, false);
            adapter.addFrag(breaking, getResources().getString(R.string.breaking));
        } catch (Exception e) {

        }
        /** tab news feed */
        try {
            newsFragment newsfeed = new newsFragment();
            newsfeed.init(0, 0, null, "", false, false);
            adapter.addFrag(newsfeed, getResources().getString(R.string.news_feed));
        } catch (Exception e) {
        }
        //offline news
        try {
            // The last tab uses a separate fragment type whose init takes no second numeric
            // argument.
            downloadednews downloadednews = new downloadednews();
            downloadednews.init(0, null, "", false, false);
            adapter.addFrag(downloadednews, getResources().getString(R.string.localdevicenews));
        } catch (Exception e) {
        }


        try {
            viewPager.setAdapter(adapter);
        } catch (Exception e) {
        }
    }


    @Override
    public void onBackPressed() {
        isBackPressed = true;
        // Back on the first tab always discards the history, so the press falls through to the
        // review and exit handling below.
        if (viewPager.getCurrentItem() == 0){
            try {
                tabsInBack.clear();
            }catch (Exception e){}

        }
        // Example: from tab 0 the user picks 2 then 4, giving [2, 4]. Back on 4 pops 4 and selects
        // 2. Back on 2 pops 2, the list is empty, and gototab(0) runs. Selecting a tab here
        // re-enters onTabSelected, which clears isBackPressed instead of pushing.
        if (tabsInBack.size() > 0){
            if (tabLayout.getSelectedTabPosition() == tabsInBack.get(tabsInBack.size() - 1)){
                tabsInBack.remove(tabsInBack.size() - 1);
            }
            if (tabsInBack.size() > 0){
                tabLayout.getTabAt(tabsInBack.get(tabsInBack.size() - 1)).select();
                return;

            }else {
                gototab(0);
                return;

            }

        }
        // No tab is selected from here on, so the flag is dropped; left set, it would swallow the
        // next manual selection.
        isBackPressed = false;

        // On early launches (stored counter 1 to 4), the first back press that reaches here shows
        // the review dialog instead of leaving, and storing 10 stops it from happening again.
        if (onemin < 5) {
            lunchSupportus();
            updateOneMin(10);
            return;
        }

        Long totals = 0L;
        try {
            totals = System.currentTimeMillis() / 1000;
        } catch (Exception e) {
        }
        try {
            // Two presses within 5 seconds leave the app: a press at 1000 s shows the toast and
            // records 1000; a press at 1003 s (gap 3) proceeds to the home intent; a press at 1007
            // s would show the toast again.
            if (totals - closes > 5) {
                Toast.makeText(this, getString(R.string.clickagain), Toast.LENGTH_SHORT).show();
                closes = totals;
                return;
            }
            // Sends the user to the home screen rather than finishing this activity, so the task
            // stays in the background.
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } catch (Exception e) {
        }
    }

    /**
     * Pages come from two parallel lists indexed by position, filled once in setupViewPager before
     * the adapter is attached.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Fragment and title are appended together so both lists stay the same length and share
         * positions.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    public void selectTopics(View view) {
        Tools.callSelectTopics(getActivity());
    }

    private Activity getActivity() {
        return this;
    }

    /**
     * Uses commit, a synchronous write, and updates the field so later checks in onBackPressed see
     * the new value.
     */
    private void updateOneMin(int one) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("onemin", one);
        editor.commit();
        onemin = one;
    }

    /**
     * Each prompt method marks popOpened, shows its dialog through the platform fragment manager,
     * and reports the display through Tools.askDisplayed.
     */
    private void lunchSupportus() {
        popOpened = true;
        new smartAppReviewSteps().show(getFragmentManager(), "");
        Tools.askDisplayed(getActivity());
    }

    private void askDisableSavingMode() {
        popOpened = true;
        new askDisableSavingMode().show(getFragmentManager(), "");
        Tools.askDisplayed(getActivity());
    }

    private void askEnableBatterySaving() {
        popOpened = true;
        new askBatterySaving().show(getFragmentManager(), "");
        Tools.askDisplayed(getActivity());
    }

    private void askEnableDataSaving() {
        popOpened = true;
        new askDataMobile().show(getFragmentManager(), "");
        Tools.askDisplayed(getActivity());
    }

    /**
     * Returns the cached ad, or null if none is ready, then empties the slot and starts loading a
     * replacement. The first call therefore usually returns null and only triggers the prefetch.
     */
    public Object getNextAds() {
        try {
            Object ads = nextAds;
            nextAds = null;
            loadNextAds();
            return ads;
        } catch (Exception e) {

        }
        return null;
    }

    private void loadNextAds() {
        // Loads only when the slot is empty, no request is pending and Tools.showAds allows ads. A
        // failed load resets the flag, so the next getNextAds call retries.
        if (nextAds == null && !nextAdsLoading && Tools.showAds(this)) {
            nextAdsLoading = true;
            String key = FirebaseValues.getValue(Tools.listRowAdvancedNative(this), this);
            // The remote-config value chooses the network: keys recognised by Tools.isFbAds go to
            // the Facebook path after conversion to an ad unit, and all other keys are used
            // directly as the AdLoader unit id.
            if (Tools.isFbAds(key)) {
                String adUnit = Tools.reelFacebookAdUnit(key);
                final NativeAd nativeAd = new NativeAd(this, adUnit);
                nativeAd.setAdListener(new NativeAdListener() {

                    @Override
                    public void onError(Ad ad, AdError error) {
                        nextAdsLoading = false;
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Ignores callbacks for any ad other than the one this listener was
                        // created for.
                        if (nativeAd == null || nativeAd != ad) {
                            return;
                        }
                        // The pending flag is cleared and the ad stored together, so the next
                        // getNextAds call returns it and starts a fresh load.
                        nextAdsLoading = false;
                        nextAds = nativeAd;
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }
                });
                nativeAd.loadAd();
            } else {
                // The Google path stores the UnifiedNativeAd on load; failure only clears the
                // pending flag, leaving the slot empty.
                AdLoader.Builder builder = new AdLoader.Builder(this, key)
                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                nextAds = unifiedNativeAd;
                                nextAdsLoading = false;
                            }
                        });
                AdLoader adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        nextAdsLoading = false;
                    }
                }).build();
                adLoader.loadAd(new AdRequest.Builder().addTestDevice("DFC30AB0534104F7D0EC43E4F35AE305").build());
            }
        }
    }
}
