/*
 * Static helpers for the whole app. Most of them turn the installed package name into an integer
 * code through appVersion, then switch on that code to pick per-build ad keys, XML resources,
 * editions, local ids, weather pages and feature flags. Many get/put pairs keep user state in the
 * default SharedPreferences under fixed string keys, and every write goes through a synchronous
 * commit(). defaultEdition drives language, font and emoji layout direction for getLangue,
 * setLangue, getFont and the two emoji-row builders. Network helpers fetch bitmaps over
 * HttpURLConnection and fetch text or post forms through one shared OkHttp client. Many methods
 * swallow exceptions and return a fallback value.
 */
package com.example.hmo.bns.tools;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatDelegate;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.hmo.bns.LoginActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.Country;
import com.example.hmo.bns.models.Edition;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.NewsFeed;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.countReactions;
import com.example.hmo.bns.pops.selectTopics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;

public class Tools {

    /**
     * Battery percentage below which isModeLowUseActive treats the device as low on power. For
     * example, 15 counts as low, and 16 does not because the test is a strict "<".
     */
    public static final int batteryMin = 16;
    /**
     * One shared OkHttp client. loadUrl derives a per-call copy with newBuilder(), so its timeouts
     * apply only to that call and never change this instance; sendDataToUrl uses the instance as
     * is.
     */
    public static final OkHttpClient okClient = new OkHttpClient();

    /**
     * Downloads the image in one blocking call and decodes it. Any failure (bad URL, I/O error,
     * non-2xx status) returns null, and BitmapFactory also returns null for bytes it cannot
     * decode, so callers must handle null.
     */
    public static Bitmap GetImageBitmapFromUrl(String imgurl) {

        HttpURLConnection connectio = null;
        try {
            URL url = new URL(imgurl);
            connectio = (HttpURLConnection) url.openConnection();
            connectio.setDoInput(true);
            connectio.connect();
            InputStream is = connectio.getInputStream();
            return BitmapFactory.decodeStream(is);

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns 1 when Setting.checkSetting reports id 20 as set and 0 otherwise. The int form lets
     * callers pass the result on directly as a numeric flag.
     */
    public static int HDimageValue(Context context) {
        if (Setting.checkSetting(20, context, false)) {
            return 1;
        }
        return 0;

    }

    /**
     * Opens the store listing for this build's package, or for the fixed premium package when
     * premium is true. The market: scheme is tried first; if no activity can handle it,
     * ActivityNotFoundException triggers the https store-page fallback. A null premium would throw
     * on unboxing.
     */
    public static void OpenAppInStore (Context context, Boolean premium){
        String app_com_id=appPackage(context);
        if(premium){ app_com_id="ma.safe.bnpremium";}
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + app_com_id)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + app_com_id)));
        }
    }

    /**
     * Reads the stream line by line and joins the lines with no separator, because readLine strips
     * terminators; "a\nb" comes back as "ab". On an exception it returns whatever was read so far,
     * and the stream is closed only when reading finishes normally.
     */
    public static String Stream2String(InputStream in) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line = "";
        String page = "";
        try {
            while ((line = reader.readLine()) != null) {
                // Repeated String concatenation copies the whole page each time, so cost grows
                // quadratically with the number of lines.
                page += line;
            }
            in.close();
        } catch (Exception e) {
        }
        return page;
    }

    /**
     * Maps the appVersion code to a key string. Codes with no case, such as 0 for an unknown
     * package and 7, fall to the default key.
     */
    public static String WebPageLoader_banner(Context context) {
        switch (appVersion(context)) {
            case 9: {  // bnglobal
                return "bnglobal_WebPageLoader_banner";
            }

            case 8: {  // noox
                return "noox_WebPageLoader_banner";
            }

            case 11: {  // bnuk
                return "bnguk_WebPageLoader_banner";
            }

            case 21: {  // bnus
                return "bngus_WebPageLoader_banner";
            }

            case 31: {  // bnca
                return "bngca_WebPageLoader_banner";
            }

            case 41: {  // bnau
                return "bngau_WebPageLoader_banner";
            }

            case 51: {  // bnfr
                return "bnfr_WebPageLoader_banner";
            }

            case 71: {
                return "bngsa_WebPageLoader_banner";
            }

            case 61: {
                return "bngeg_WebPageLoader_banner";
            }

            case 81: {  // morocco
                return "bngma_WebPageLoader_banner";
            }

            case 91: {  // bnbe french
                return "bngbe_WebPageLoader_banner";
            }

            case 101: {  // bnae
                return "bngae_WebPageLoader_banner";
            }

            case 111: {  // bnflash
                return "bngflash_WebPageLoader_banner";
            }

            case 121: {  // ng
                return "bnng_WebPageLoader_banner";
            }

            case 131: {  // za
                return "bnza_WebPageLoader_banner";
            }

            case 141: {  // ke
                return "bnke_WebPageLoader_banner";
            }


            case 1991 : { //hmonews
                return "hmonews_WebPageLoader_banner";
            }


            default: {
                return "bnfr_WebPageLoader_banner";
            }
        }
    }

    /**
     * Stores the "Consent" flag that isAcceptConsent reads. commit() writes to disk before
     * returning, so a read right after sees true; any exception is ignored.
     */
    public static void acceptConsent(Context activity){
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("Consent", true);
            editor.commit();
        }catch (Exception ignored) {}
    }

    public static boolean activateTracking(Context contxt){
        boolean activate = true;

        return activate;
    }

    /**
     * Same code-to-key switch as WebPageLoader_banner, but there is no case for 1991 here, so that
     * code gets the default key along with 0 and 7.
     */
    public static String ads_newsfeed_native_advanced(Context context) {
        switch (appVersion(context)) {
            case 9: {  // bnglobal
                return "bnglobal_newsfeed_native_advanced";
            }

            case 8: {  // noox
                return "noox_newsfeed_native_advanced";
            }

            case 11: {  // bnuk
                return "bnguk_newsfeed_native_advanced";
            }

            case 21: {  // bnus
                return "bngus_newsfeed_native_advanced";
            }

            case 31: {  // bnca
                return "bngca_newsfeed_native_advanced";
            }

            case 41: {  // bnau
                return "bngau_newsfeed_native_advanced";
            }

            case 51: {  // bnfr
                return "bnfr_newsfeed_native_advanced";
            }

            case 71: {
                return "bngsa_newsfeed_native_advanced";
            }

            case 61: {
                return "bngeg_newsfeed_native_advanced";
            }

            case 81: {  // morocco
                return "bngma_newsfeed_native_advanced";
            }

            case 91: {  // bnbe french
                return "bngbe_newsfeed_native_advanced";
            }

            case 101: {  // bnae
                return "bngae_newsfeed_native_advanced";
            }

            case 111: {  // bnflash
                return "bngflash_newsfeed_native_advanced";
            }

            case 121: {  // ng
                return "bnng_newsfeed_native_advanced";
            }

            case 131: {  // za
                return "bnza_newsfeed_native_advanced";
            }

            case 141: {  // ke
                return "bnke_newsfeed_native_advanced";
            }

            default: {
                return "bnfr_newsfeed_native_advanced";
            }
        }
    }

    /**
     * Key for the first read-news ad slot. Like the other ad-key switches, any code without a case
     * returns the default key.
     */
    public static String ads_readnews_v2_ad1(Context context) {
        switch (appVersion(context)) {
            case 9: {  // bnglobal
                return "bnglobal_readnews_v2_ad1";
            }

            case 8: {  // noox
                return "noox_readnews_v2_ad1";
            }

            case 11: {  // bnuk
                return "bnguk_readnews_v2_ad1";
            }

            case 21: {  // bnus
                return "bngus_readnews_v2_ad1";
            }

            case 31: {  // bnca
                return "bngca_readnews_v2_ad1";
            }

            case 41: {  // bnau
                return "bngau_readnews_v2_ad1";
            }

            case 51: {  // bnfr
                return "bnfr_readnews_v2_ad1";
            }

            case 71: {
                return "bngsa_readnews_v2_ad1";
            }

            case 61: {
                return "bngeg_readnews_v2_ad1";
            }

            case 81: {  // morocco
                return "bngma_readnews_v2_ad1";
            }

            case 91: {  // bnbe french
                return "bngbe_readnews_v2_ad1";
            }

            case 101: {  // bnae
                return "bngae_readnews_v2_ad1";
            }

            case 111: {  // bnflash
                return "bngflash_readnews_v2_ad1";
            }

            case 121: {  // ng
                return "bnng_readnews_v2_ad1";
            }

            case 131: {  // za
                return "bnza_readnews_v2_ad1";
            }

            case 141: {  // ke
                return "bnke_readnews_v2_ad1";
            }

            default: {
                return "bnfr_readnews_v2_ad1";
            }
        }
    }

    /**
     * Key for the second read-news ad slot. The case list matches ads_readnews_v2_ad1, so 1991, 7
     * and 0 all fall to the default.
     */
    public static String ads_readnews_v2_ad2(Context context) {
        switch (appVersion(context)) {
            case 9: {  // bnglobal
                return "bnglobal_readnews_v2_ad2";
            }

            case 8: {  // noox
                return "noox_readnews_v2_ad2";
            }

            case 11: {  // uk
                return "bnguk_readnews_v2_ad2";
            }

            case 21: {
                return "bngus_readnews_v2_ad2";
            }

            case 31: {  // ca
                return "bngca_readnews_v2_ad2";
            }

            case 41: {  // au
                return "bngau_readnews_v2_ad2";
            }

            case 51: {  // fr
                return "bnfr_readnews_v2_ad2";
            }

            case 71: {
                return "bngsa_readnews_v2_ad2";
            }

            case 61: {
                return "bngeg_readnews_v2_ad2";
            }

            case 81: {  // morocco
                return "bngma_readnews_v2_ad2";
            }

            case 91: {  // bnbe french
                return "bngbe_readnews_v2_ad2";
            }

            case 101: {  // bnae
                return "bngae_readnews_v2_ad2";
            }

            case 111: {  // bnflash
                return "bngflash_readnews_v2_ad2";
            }

            case 121: {
                return "bnng_readnews_v2_ad2";
            }

            case 131: {
                return "bnza_readnews_v2_ad2";
            }

            case 141: {
                return "bnke_readnews_v2_ad2";
            }

            default: {
                return "bnfr_readnews_v2_ad2";
            }
        }
    }

    /**
     * Key for the related-news ad slot. The returned strings do not all share one suffix spelling,
     * so callers that look these keys up must use them exactly as written.
     */
    public static String ads_readnews_v2_related(Context context) {
        switch (appVersion(context)) {
            case 9: {  //bnglobal
                return "bnglobal_readnews_v2_realted";
            }

            case 8: {  // noox
                return "noox_readnews_v2_realted";
            }

            case 11: {  // bnuk
                return "bnguk_readnews_v2_related";
            }


            case 21: {
                return "bngus_readnews_v2_related";
            }

            case 31: {  //bnca
                return "bngca_readnews_v2_realted";
            }

            case 41: {  // bnau
                return "bngau_readnews_v2_realted";
            }

            case 51: {  // bnfr
                return "bnfr_readnews_v2_realted";
            }

            case 71: {
                return "bngsa_readnews_v2_realted";
            }

            case 61: {
                return "bngeg_readnews_v2_realted";
            }

            case 81: {  // morocco
                return "bngma_readnews_v2_realted";
            }

            case 91: {  // bnbe french
                return "bngbe_readnews_v2_realted";
            }

            case 101: {  // bnae
                return "bngae_readnews_v2_realted";
            }

            case 111: {  // bnflash
                return "bngflash_readnews_v2_realted";
            }

            case 121: {
                return "bnng_readnews_v2_related";
            }

            case 131: {
                return "bnza_readnews_v2_related";
            }

            case 141: {
                return "bnke_readnews_v2_realted";
            }

            default: {
                return "bnfr_readnews_v2_realted";
            }
        }
    }

    /**
     * Key for the topics-list native ad. Codes 1991, 7 and 0 have no case and get the default key.
     */
    public static String ads_topics_list_native_advanced(Context context) {
        switch (appVersion(context)) {
            case 9: {  // bnglobal
                return "bnglobal_topics_list_native_advanced";
            }

            case 8: {  // noox
                return "noox_topics_list_native_advanced";
            }

            case 11: {  // bnuk
                return "bnguk_topics_list_native_advanced";
            }

            case 21: {  // bnus
                return "bngus_topics_list_native_advanced";
            }

            case 31: {  // bnca
                return "bngca_topics_list_native_advanced";
            }

            case 41: {  // bnau
                return "bngau_topics_list_native_advanced";
            }

            case 51: {  // bnfr
                return "bnfr_topics_list_native_advanced";
            }

            case 71: {
                return "bngsa_topics_list_native_advanced";
            }

            case 61: {
                return "bngeg_topics_list_native_advanced";
            }

            case 81: {  // morocco
                return "bngma_topics_list_native_advanced";
            }

            case 91: {  // bnbe french
                return "bngbe_topics_list_native_advanced";
            }

            case 101: {  // bnae
                return "bngae_topics_list_native_advanced";
            }

            case 111: {  // bnflash
                return "bngflash_topics_list_native_advanced";
            }

            case 121: {  // ng
                return "bnng_topics_list_native_advanced";
            }

            case 131: {  // za
                return "bnza_topics_list_native_advanced";
            }

            case 141: {  // ke
                return "bnke_topics_list_native_advanced";
            }

            default: {
                return "bnfr_topics_list_native_advanced";
            }
        }
    }

    /**
     * Maps the package name, not the numeric code, to a per-package string name. Both the premium
     * package and unknown packages return null, so callers must null-check. A null package name
     * would make the String switch throw, and the catch turns that into null.
     */
    public static String appBannedStringName(Context context) {
        try {
            switch (appPackage(context)) {
                case "ma.safe.bn": {
                    return "bn_app_package";
                }

                case "news.noox": {
                    return "noox_app_package";
                }

                case "ma.safe.bnuk": {
                    return "uk_app_package";
                }

                case "ma.safe.bnus": {
                    return "us_app_package";
                }

                case "ma.safe.bnca": {
                    return "ca_app_package";
                }

                case "ma.safe.bnau": {
                    return "au_app_package";
                }

                case "ma.safe.bnfr": {
                    return "fr_app_package";
                }

                case "ma.safe.bnsa": {
                    return "sa_app_package";
                }

                case "ma.safe.bneg": {
                    return "eg_app_package";
                }

                case "ma.safe.bnma": {
                    return "ma_app_package";
                }

                case "ma.safe.bnbefr": {
                    return "befr_app_package";
                }

                case "ma.safe.bnae": {
                    return "ae_app_package";
                }

                case "ma.safe.bnflash": {
                    return "flash_app_package";
                }

                case "ma.safe.bnnigeria": {
                    return "ng_app_package";
                }

                case "ma.safe.bnza": {
                    return "za_app_package";
                }

                case "ma.safe.bnke": {
                    return "ke_app_package";
                }

                case "ma.hmo.news": {
                    return "hmonews_app_package";
                }

                case "ma.safe.bnpremium": {
                    return null;
                }

                default: {
                    return null;
                }

            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Single source of the package name. appVersion, packagecode, appBannedStringName and
     * OpenAppInStore all branch on it.
     */
    public static String appPackage(Context contxt) {
        return contxt.getPackageName();
    }


    /**
     * Central mapping from package name to the integer code that most switches here test. Unknown
     * packages give 0, and any exception (such as a null name in the String switch) also gives 0.
     * Several methods split on "< 10": 0, 7, 8 and 9 fall on one side and every other code on the
     * other, so a new package must pick a code with that split in mind.
     */
    public static int appVersion(Context contxt) {
        try {
            switch (appPackage(contxt)) {
                case "ma.safe.bnpremium": {
                    return 7;
                }

                case "ma.safe.bn": {
                    return 9;
                }

                case "news.noox": {
                    return 8;
                }

                case "ma.safe.bnuk": {
                    return 11;
                }

                case "ma.safe.bnca": {
                    return 31;
                }

                case "ma.safe.bnau": {
                    return 41;
                }

                case "ma.safe.bnfr": {
                    return 51;
                }

                case "ma.safe.bnsa": {
                    return 71;
                }

                case "ma.safe.bneg": {
                    return 61;
                }

                case "ma.safe.bnma": {
                    return 81;
                }

                case "ma.safe.bnbefr": {
                    return 91;
                }

                case "ma.safe.bnae": {
                    return 101;
                }

                case "ma.safe.bnflash": {
                    return 111;
                }

                case "ma.safe.bnnigeria": {
                    return 121;
                }

                case "ma.safe.bnza": {
                    return 131;
                }

                case "ma.safe.bnke": {
                    return 141;
                }

                case "ma.safe.bnus": {
                    return 21;
                }

                case "ma.hmo.news": {
                    return 1991;
                }

                default: {
                    return 0;
                }

            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Records the current time in epoch seconds under "lastAskDisplay"; isOkForLastAskDisplay
     * measures its one-hour gap from this value.
     */
    public static void askDisplayed(Context activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("lastAskDisplay", System.currentTimeMillis() / 1000L);
        editor.commit();
    }

    /**
     * Key for the banner in list rows. Code 7 and unknown codes fall to the default key.
     */
    public static String banner_news_list_row(Context context) {
        switch (appVersion(context)) {
            case 9: {  // bnglobal
                return "bnglobal_banner_news_row";
            }

            case 8: {  // noox
                return "noox_list_row_banner";
            }

            case 11: {  // bnuk
                return "bng_uk_list_row_banner";
            }

            case 21: {  //bnus
                return "bng_us_list_row_banner";
            }

            case 31: {  //bnca
                return "bng_ca_list_row_banner";
            }

            case 51: {  //bnfr
                return "bng_fr_list_row_banner";
            }

            case 61: {
                return "bng_eg_list_row_banner";
            }

            case 71: {
                return "bng_sa_list_row_banner";
            }

            case 91: {  //bnbefr
                return "bng_befr_list_row_banner";
            }

            case 101: {  //bnae
                return "bng_ae_list_row_banner";
            }

            case 111: {  // bnflash
                return "bng_flash_list_row_banner";
            }

            case 121: {  // ng
                return "bnng_list_row_banner";
            }

            case 41: {  // au
                return "bng_au_list_row_banner";
            }

            case 81: {  // ma
                return "bng_ma_list_row_banner";
            }

            case 131: {
                return "bnza_list_row_banner";
            }

            case 141: {
                return "bnke_list_row_banner";
            }

            case 1991: {
                return "hmonews_list_row_banner";
            }

            default: {
                return "bng_fr_list_row_banner";
            }
        }
    }

    /**
     * Show-once check: it returns the stored flag and, if the flag was unset, sets it. The first
     * call for a bubbleId returns false and every later call returns true. The key is "bubble" +
     * bubbleId, so ids "1" and "bubble1" stay apart from the unprefixed keys that toolpitdisplayed
     * uses.
     */
    public static boolean bubbleMessageDisplayed(Context activity, String bubbleId) {
        String tag = "bubble" + bubbleId;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean isDisplayed = prefs.getBoolean(tag, false);

        if (!isDisplayed) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(tag, true);
            editor.commit();
        }
        return isDisplayed;
    }


    /**
     * Shows the selectTopics dialog through the platform FragmentManager with an empty tag, so the
     * tag cannot be used to find the dialog later. The activity must be in a state where a
     * fragment transaction is allowed.
     */
    public static void callSelectTopics(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        selectTopics readMore = new selectTopics();
        readMore.show(fm, "");

    }

    /**
     * Returns true until neverAskBatteryUse stores false; nothing here ever sets the key back to
     * true.
     */
    public static boolean canAskBatteryUse(Context activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return prefs.getBoolean("canAskBatteryUse", true);
    }

    /**
     * Paired with neverAskDisallowSavingMode. The flag starts true and flips to false at most
     * once.
     */
    public static boolean canAskDisallowSavingMode(Context activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return prefs.getBoolean("canAskDisallowSavingMode", true);
    }

    /**
     * Paired with neverAskMobileDataUse. A missing key reads as true, so a fresh install may ask.
     */
    public static boolean canAskMobileDataUse(Context activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return prefs.getBoolean("canAskMobileDataUse", true);
    }

    /**
     * The hours argument is only a fallback: a non-null remote value under the key from
     * interstitial_capping_name overrides it, and a value that is not a number leaves it
     * unchanged. The capping window is hours × 3600 seconds from the "interstitial" timestamp that
     * updateInterstitialTimeStamp writes. Example: hours 2 gives 7200 s, and a last show at 1000
     * with now at 8200 returns true. If no show was ever stored, lastClick is 0 and the answer is
     * true.
     */
    public static boolean canDisplayInterstitial(Context activity, int hours) {
        try {
            String index = interstitial_capping_name(activity);
            String cappingValue = FirebaseValues.getValue(index, activity);
            if (cappingValue != null) {
                hours = Integer.parseInt(cappingValue);
            }
        } catch (Exception ignored) {
        }
        int minutes = hours * 60;
        int seconds = minutes * 60;
        Long now = System.currentTimeMillis() / 1000L;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        Long lastClick = prefs.getLong("interstitial", 0);
        boolean answer = false;

        // "<=" means the interstitial is allowed again exactly when the window ends. For example,
        // with hours 0 it is always allowed.
        if (lastClick.longValue() + seconds <= now.longValue()) {
            answer = true;
        }

        return answer;
    }

    /**
     * Reactions are disabled only for codes 121, 131 and 141; every other code, including 0 for
     * unknown packages, may react. appVersion can be called up to three times, once for each
     * comparison.
     */
    public static boolean canreact(Context activity) {
        return !(appVersion(activity) == 121 || appVersion(activity) == 131 || appVersion(activity) == 141);
    }

    /**
     * Deletes the cache directory on a new thread, so the call returns before the deletion has
     * run. FileUtils.deleteQuietly removes the directory and its contents and does not throw; the
     * inner catch guards against anything else.
     */
    public static void clearCache(final Context activity) {
        try {
            new Thread() {
                @Override
                public void run() {
                    try {
                        FileUtils.deleteQuietly(activity.getCacheDir());
                    } catch (Exception ignored) {
                    }
                }
            }.start();

        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the flag image path from the lowercased country code. A null country throws
     * NullPointerException, which this method does not catch.
     */
    public static String countryFlagLink(String country) {
        return "http://flags.example/falgs/" + country.toLowerCase() + ".png";
    }

    /**
     * Writes "dataEngagementMsg", which isDoneDataCollectionEngagementMsgDisplayed reads back. A
     * null value would throw when unboxed.
     */
    public static void dataCollectionEngagementMsgDisplayed(Context activity, Boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("dataEngagementMsg", value);
        editor.commit();
    }

    public static int dbVersion() {
        return 5;
    }

    /**
     * Decrypts through MCrypt and turns the returned bytes into a String with the platform default
     * charset. Exceptions from MCrypt pass to the caller because of the throws clause.
     */
    public static String decrypt(String value) throws Exception {
        MCrypt mcrypt = new MCrypt();
        /* Decrypt */
        String decrypted = new String(mcrypt.decrypt(value));
        return decrypted;
    }

    /**
     * Resolves the content edition. For codes below 10 it comes from the user's stored edition;
     * the first time, when nothing is stored, it is fetched through DAO and saved, so later calls
     * find it. Codes 10 and above return a fixed value per code, and any code without a case
     * returns 1. Other methods map 2 to "fr" and 3 to "ar" (see getLangue), and 3 also switches
     * the font and the right-to-left emoji margins.
     */
    public static int defaultEdition(Context contxt) {
        int default_Edition;
        if (appVersion(contxt) < 10) {
            int user_Edition = Edition.currentEdition(contxt);
            // A stored value of 0 or below is treated as "no edition yet", so only a positive
            // edition skips the DAO lookup.
            if (user_Edition > 0) {
                default_Edition = user_Edition; // get the user edition
            } else {
                default_Edition = DAO.getDefaultEdition(contxt); // no user edition yet, fetch the default and store it
                Edition.updateEdition(contxt, default_Edition);
            }


            return default_Edition;
        } else {
            // appVersion is called again here; it reads the same package name, so it gives the
            // same code as the test above.
            switch (appVersion(contxt)) {
                case 91: {  // bnbe
                    return 2;
                }

                case 51: {  // fr
                    return 2;
                }

                case 111: {  // fr
                    return 2;
                }

                case 81: {  // MA
                    return 3;
                }

                case 71: {
                    return 3;
                }

                case 41: {  // AU
                    return 1;
                }

                case 61: {
                    return 3;
                }

                case 101: {  // EAU
                    return 3;
                }

                case 1991: {
                    return 3;
                }

                default: {  //eng
                    return 1;
                }

            }
        }


    }

    /**
     * Returns a fixed local id per code. Code 7, 0 and any code without a case return 6, the same
     * as code 51.
     */
    public static int defaultLocal(Context activity) {

        switch (appVersion(activity)) {
            case 101: {  // UAE
                return 34;
            }

            case 141: {  // KE
                return 71;
            }

            case 131: {  // ZA
                return 61;
            }

            case 121: {  // Nigeria
                return 26;
            }

            case 111: {  // FLASH
                return 6;
            }

            case 1991: {
                return 1;
            }

            case 91: {  // bnbe
                return 93;
            }

            case 51: {  // fr
                return 6;
            }

            case 81: {  // MA
                return 1;
            }

            case 71: {
                return 2;
            }

            case 61: {
                return 3;
            }

            case 41: {  // australie
                return 64;
            }

            case 31: {  // canada
                return 43;
            }

            case 21: {  // us
                return 5;
            }

            case 11: {  // UK
                return 4;
            }


            default: {  //fr
                return 6;
            }
        }
    }

    /**
     * Walks the tree recursively, but each call, including each call for a child, runs on a new
     * thread, and no call waits for another to finish. The method returns at once, and every
     * exception, including null from listFiles, is swallowed inside the thread.
     */
    public static void deleteDirectoryTreeOld(final File directory) {
        try {
            new Thread() {
                @Override
                public void run() {
                    try {
                        if (directory.isDirectory()) {
                            for (File child : directory.listFiles()) {
                                deleteDirectoryTreeOld(child);
                            }
                        }
                        directory.delete();
                    } catch (Exception ignored) {
                    }
                }
            }.start();

        } catch (Exception ignored) {
        }
    }

    /**
     * Clears the "hidecomment" flag that hidecomment sets and isHideComment reads.
     */
    public static void displayComment(Context activity) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("hidecomment", false);
            editor.commit();
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads "needEngagementMsg", which needEngagement writes. It defaults to true, so a fresh
     * install needs the engagement message.
     */
    public static boolean doesNeedEngagement(Context activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return prefs.getBoolean("needEngagementMsg", true);
    }

    /**
     * Downloads and decodes an image. When both new_height and width are positive,
     * ThumbnailUtils.extractThumbnail scales and centre-crops it to exactly width × new_height;
     * otherwise the full bitmap is returned as decoded. On any failure the result stays null. If
     * the connection fails before the stream opens, `in` is still null and the finally block's
     * NullPointerException is swallowed.
     */
    public static Bitmap downloadBitmapFromUrl(String image_url, int new_height, int width) {
        URL url = null;
        HttpURLConnection connection = null;
        Bitmap ibitmapDownloaded = null;
        InputStream in = null;
        try {

            url = new URL(image_url);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            in = connection.getInputStream();
            ibitmapDownloaded = BitmapFactory.decodeStream(in);

            if (new_height > 0 && width > 0) {
                int squareSize = getSquareCropDimensionForBitmap(ibitmapDownloaded);
                ibitmapDownloaded = ThumbnailUtils.extractThumbnail(ibitmapDownloaded, width, new_height);

            }

        } catch (Exception ignore) {
        } finally {
            try {
                in.close();
            } catch (Exception ignore) {
            }
        }
        return ibitmapDownloaded;
    }

    /**
     * Mirror of decrypt: MCrypt's bytes become a String through the platform default charset, and
     * MCrypt's exceptions reach the caller.
     */
    public static String encrypt(String value) throws Exception {
        MCrypt mcrypt = new MCrypt();
        /* Encrypt */
        String encrypted = new String(mcrypt.encrypt(value));
        return encrypted;
    }

    /**
     * Sets a Firebase Analytics user property with author as the property name and access as its
     * value. Failures, such as an invalid name, are ignored.
     */
    public static void firebaseUserProperty(Context ctx, String author, String access) {
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
            mFirebaseAnalytics.setUserProperty(author, access);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns 1 only for code 111 and 0 for every other code. The int form matches HDimageValue,
     * so both can be passed as numeric flags.
     */
    public static int flash(Context activity) {
        if (appVersion(activity) == 111) {
            return 1; //true
        }
        return 0; //false
    }

    /**
     * Returns the XML resource id for this build's banner configuration. Code 7 and unknown codes
     * get R.xml.fr_banners.
     */
    public static int getAdmobFirebase(Context activity) {
        switch (appVersion(activity)) {
            case 9: {  // bnglobal
                return R.xml.bng_banners;
            }

            case 8: {  // noox
                return R.xml.noox_banners;
            }

            case 11: {  // bnuk
                return R.xml.uk_banners;
            }

            case 21: {
                return R.xml.us_banners;
            }

            case 31: {  // bnca
                return R.xml.ca_banners;
            }

            case 41: {  // bnau
                return R.xml.au_banners;
            }

            case 51: {  // bnfr
                return R.xml.fr_banners;
            }

            case 71: {
                return R.xml.sa_banners;
            }

            case 91: {  // bnbe french
                return R.xml.befr_banners;
            }

            case 61: {
                return R.xml.eg_banners;
            }

            case 81: {  // morocco
                return R.xml.ma_banners;
            }

            case 101: {  // bnae
                return R.xml.ae_banners;
            }

            case 111: {  // bnflash
                return R.xml.flash_banners;
            }

            case 121: {  // ng
                return R.xml.ng_banners;
            }

            case 131: {  // za
                return R.xml.za_banners;
            }

            case 1991: {  // hmo news
                return R.xml.hmonews_banners;
            }

            case 141: {  // ke
                return R.xml.ke_banners;
            }

            default: {
                return R.xml.fr_banners;
            }
        }
    }

    /**
     * Uses a sticky ACTION_BATTERY_CHANGED broadcast: registering a null receiver returns the last
     * such intent without keeping any registration. The percentage is level ÷ scale × 100,
     * truncated; for example, level 45 with scale 60 gives 75. Only an exception returns 100, so a
     * missing intent, where both values are -1, gives -1/-1 × 100 = 100 through the formula
     * itself.
     */
    public static int getBatteryPercentage(Context context) {
        try {
            IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.registerReceiver(null, iFilter);

            int level = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
            int scale = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;

            return (int) ((level / (float) scale) * 100.0f);
        } catch (Exception ignored) {
            return 100;
        }
    }

    /**
     * Reads the "breakingState" int that putBreakingState writes. A missing key or any exception
     * gives 0.
     */
    public static int getBreakingState(Context activity) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            return prefs.getInt("breakingState", 0);
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Rebuilds a Country from the four keys that setCountry writes. Missing keys become 0 and
     * empty strings, so this returns a Country even if none was ever saved; null comes back only
     * if an exception occurs.
     */
    public static Country getCountryCode(Context activity) {

        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            int theIndicatif = prefs.getInt("indicatif", 0);
            String name = prefs.getString("name", "");
            String shortname = prefs.getString("shortname", "");
            String flag = prefs.getString("flag", "");

            Country country = new Country();
            country.setDialCode(theIndicatif);
            country.setName(name);
            country.setShortName(shortname);
            country.setFlagUrl(flag);

            return country;
        } catch (Exception ignored) {
        }
        return null;

    }

    public static String getDomainName(String url) {
        try {
            URI uri = new URI(url);
            String domain = uri.getHost();
            return domain.startsWith("www.") ? domain.substring(4) : domain;
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Edition 3 loads fonts/sky.ttf and every other edition loads fonts/roboto.ttf. Each call
     * calls defaultEdition and creates a new Typeface from assets, with no caching here.
     */
    public static Typeface getFont(Context caca) {
        if (defaultEdition(caca) == 3) { //Skyfont for arabic as default font
            return Typeface.createFromAsset(caca.getAssets(), "fonts/sky.ttf");
        } else
            return Typeface.createFromAsset(caca.getAssets(), "fonts/roboto.ttf");
    }


    /**
     * Edition 2 gives "fr", edition 3 gives "ar", and anything else, or an exception from
     * defaultEdition, gives "en". setLangue repeats the same mapping.
     */
    public static String getLangue(Context activity) {
        String langu = "en";
        try {

            int lange = Tools.defaultEdition(activity);
            if (lange == 2) {
                langu = "fr";
            }
            if (lange == 3) {
                langu = "ar";
            }

        } catch (Exception ignored) {
        }
        return langu;
    }

    /**
     * Only edition 2 maps to Locale.FRENCH. Every other edition, including 3, returns
     * Locale.ENGLISH, so this does not follow getLangue for edition 3.
     */
    public static Locale getLocalangue(Context contexr) {
        if (Tools.defaultEdition(contexr) == 2) {
            return Locale.FRENCH;
        }
        return Locale.ENGLISH;
    }

    /**
     * Scales the image to exactly maxHeight and keeps the aspect ratio by rounding the width. For
     * example, 400×200 with maxHeight 100 gives a ratio of 2.0 and a 200×100 result. A zero-height
     * image makes the ratio infinite or NaN, and createScaledBitmap then fails.
     */
    public static Bitmap getResizedBitmapForNotification(Bitmap image, int maxHeight) {
        Bitmap decodedBitmap = image;
        int width = decodedBitmap.getWidth();
        int height = decodedBitmap.getHeight();
        float bitmapRatio = (float) width / (float) height;
        int newWidth = Math.round(maxHeight * bitmapRatio);
        decodedBitmap = Bitmap.createScaledBitmap(decodedBitmap, newWidth, maxHeight, false);
        return decodedBitmap;
    }

    /**
     * Returns the shorter side, which is the largest square that fits. For example, 300×200 gives
     * 200 and 120×500 gives 120; a square image takes the first branch.
     */
    public static int getSquareCropDimensionForBitmap(Bitmap bitmap) {
        int dimension;

        //If the bitmap is wider than it is tall
        //use the height as the square crop dimension
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            dimension = bitmap.getHeight();
        }
        //If the bitmap is taller than it is wide
        //use the width as the square crop dimension
        else {
            dimension = bitmap.getWidth();
        }
        return dimension;
    }

    /**
     * Reads "fontSize", which updateTextsSize writes. defaultSize is returned when the key is
     * missing or the read throws, so each caller picks its own default.
     */
    public static int getTextsSize(final int defaultSize, final Context activity) {
        int value = defaultSize;
        try {
            value = PreferenceManager.getDefaultSharedPreferences(activity).getInt("fontSize", defaultSize);
        } catch (Exception ignored) {
        }

        return value;
    }

    public static String getUserEmail(Context activity) {
        return "someone@mail.example";
    }

    /**
     * Rebuilds the local city from "cityId", "cityName" and "cityCountry", which setUserLocalCity
     * writes. A missing or non-positive id returns null, which callers use to mean no city. The
     * name may be null even when an id is present.
     */
    public static City getUserLocalCity(Context activity) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            int cityId = prefs.getInt("cityId", 0);

            City city = null;
            if (cityId > 0) {
                city = new City();
                city.setId(cityId);
                city.setName(prefs.getString("cityName", null));
                city.setCountry(prefs.getInt("cityCountry", 0));
            }

            return city;
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * Reads the install time in epoch seconds, stored as an int by putinstalldate. A missing key
     * gives 0.
     */
    public static int getinstalldate(Context activity) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            return prefs.getInt("istalldate", 0);
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Returns a weather page address chosen by code. Code 7 and unknown codes get the same page as
     * 51 and 111.
     */
    public static String getlinkweather(Context activity) {
        switch (appVersion(activity)) {
            case 9: {  // bnglobal
                return "https://m.accuweather.com";
            }

            case 8: {  // noox
                return "https://m.accuweather.com";
            }

            case 11: {  // bnuk
                return "https://m.accuweather.com/gb/gb/united-kingdom-weather";
            }

            case 21: {
                return "https://m.accuweather.com/en/us/america-weather";
            }

            case 31: {  // bnca
                return "https://m.accuweather.com/ca/ca/canada-weather";
            }

            case 41: {  // bnau
                return "https://m.accuweather.com/au/au/australia-weather";
            }

            case 51: {  // bnfr
                return "https://m.accuweather.com/fr/fr/france-weather";
            }

            case 71: {
                return "https://m.accuweather.com/ar/sa/saudi-arabia-weather";
            }

            case 61: {
                return "https://m.accuweather.com/ar/eg/egypt-weather";
            }

            case 81: {  // morocco
                return "https://m.accuweather.com/ar/ma/morocco-weather";
            }

            case 101: {  // bnae
                return "https://m.accuweather.com/ar/ae/united-arab-emirates-weather";
            }

            case 91: {  // bnbe french
                return "https://m.accuweather.com/fr/fr/belgique-mo/63775/weather-forecast/2088576";
            }

            case 111: {  // bnflash
                return "https://m.accuweather.com/fr/fr/france-weather";
            }

            case 121: {  // ng
                return "https://m.accuweather.com/en/ng/nigeria-weather";
            }

            case 131: {  // za
                return "https://m.accuweather.com/en/za/south-africa-weather";
            }

            case 141: {  // ke
                return "https://m.accuweather.com/en/ke/Kenya-weather";
            }

            case 1991: {  // hmo news
                return "https://m.accuweather.com/ar/ma/morocco-weather";
            }

            default: {
                return "https://m.accuweather.com/fr/fr/france-weather";
            }
        }
    }

    /**
     * Casts the context to Activity, so callers must pass an Activity, or a ClassCastException is
     * thrown. Because startActivityForResult uses request code 1, the result arrives in that
     * activity's onActivityResult with requestCode 1. The "sourceActivity" extra carries the
     * caller's label to LoginActivity.
     */
    public static void goToSignInPage(final Context activity, String from) {
        Intent signInIntent = new Intent(activity, LoginActivity.class);
        signInIntent.putExtra("sourceActivity", from);
        ((Activity) activity).startActivityForResult(signInIntent, 1);
    }

    /**
     * Sets "hidecomment" to true. displayComment sets it back to false, and any exception is
     * ignored.
     */
    public static void hidecomment(Context activity) {
        try {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("hidecomment", true);
            editor.commit();
        } catch (Exception ignored) {
        }
    }

    /**
     * Key for the programmatic interstitial capping value. Code 7 and unknown codes get the same
     * key as 51.
     */
    public static String interstitialProgCapping(Context activity) {
        switch (appVersion(activity)) {
            case 9: {  // bnglobal
                return "bnglobal_interstitial_prog_capping";
            }

            case 8: {  // noox
                return "noox_interstitial_prog_capping";
            }

            case 11: {  // bnuk
                return "bnguk_interstitial_prog_capping";
            }

            case 21: {
                return "bngus_interstitial_prog_capping";
            }

            case 31: {  // bnca
                return "bngca_interstitial_prog_capping";
            }

            case 41: {  // bnau
                return "bngau_interstitial_prog_capping";
            }

            case 51: {  // bnfr
                return "bngfr_interstitial_prog_capping";
            }

            case 71: {
                return "bngsa_interstitial_prog_capping";
            }

            case 61: {
                return "bngeg_interstitial_prog_capping";
            }

            case 81: {  // morocco
                return "bngma_interstitial_prog_capping";
            }

            case 91: {  // bnbe french
                return "bngbe_interstitial_prog_capping";
            }

            case 101: {  // bnae
                return "bngae_interstitial_prog_capping";
            }

            case 111: {  // bnflash
                return "bngflash_interstitial_prog_capping";
            }

            case 121: {  // ng
                return "bnng_interstitial_prog_capping";
            }

            case 131: {  // za
                return "bnza_interstitial_prog_capping";
            }

            case 141: {  // ke
                return "bnke_interstitial_prog_capping";
            }

            case 1991: {
                return "hmonews_interstitial_prog_capping";
            }

            default: {
                return "bngfr_interstitial_prog_capping";
            }
        }
    }

    /**
     * Chooses the remote key that canDisplayInterstitial reads for its capping hours. Codes below
     * 10 use the shared legacy key and all other codes use the "uni_" key.
     */
    private static String interstitial_capping_name(Context activity) {

        String answer;

        if (Tools.appVersion(activity) < 10) {
            answer = "interstitial_capping";
        } else {
            answer = "uni_interstitial_capping";
        }
        return answer;
    }

    /**
     * Reads "Consent", which acceptConsent writes. Both a missing key and an exception give false,
     * so no consent is the default.
     */
    public static boolean isAcceptConsent(Context activity) {
        try {
            boolean consnet = false;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            consnet = prefs.getBoolean("Consent", false);
            return consnet;
        } catch (Exception ignored) {
        }
        return false;

    }

    /**
     * Show-once flag for "AppUpdatedToCustom". The first call returns false and stores true, and
     * later calls return true. Reading it once consumes it.
     */
    public static boolean isAppUpdatedToCustom(Context activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean isDisplayed = prefs.getBoolean("AppUpdatedToCustom", false);

        if (!isDisplayed) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            editor.putBoolean("AppUpdatedToCustom", true);
            editor.commit();
        }
        return isDisplayed;
    }

    /**
     * A missing key gives false, but an exception gives true, so a preferences failure counts as
     * already shown.
     */
    public static boolean isDoneDataCollectionEngagementMsgDisplayed(Context activity) {
        try {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            return prefs.getBoolean("dataEngagementMsg", false);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * True only when unitId starts with the exact, case-sensitive prefix "fbads_". A null unitId
     * throws.
     */
    public static boolean isFbAds(String unitId) {
        boolean isfb = false;
        if (unitId.startsWith("fbads_")) {
            isfb = true;
        }


        return isfb;
    }

    /**
     * Case-sensitive match of an ISO country code against the allow-list for the given app code.
     * Codes 7 and 9 allow the full list of thirteen, other known codes allow exactly one, and
     * unknown codes allow none. For example, ("gb", 11) is false because only "GB" matches, and a
     * null value is simply not found.
     */
    public static boolean isGpsLocationAllowed(String valueStringToCheck, int appVersion) {
        String[] ALLOWED_ISO_COUNTRY_FOR_GPS = new String[0];
        switch (appVersion) {
            case 7:
                ALLOWED_ISO_COUNTRY_FOR_GPS = new String[]{"FR", "US", "GB", "BE", "CA", "AU", "AE", "SA", "EG", "MA", "NG", "ZA", "KE"};
                break;
            case 9:
                ALLOWED_ISO_COUNTRY_FOR_GPS = new String[]{"FR", "US", "GB", "BE", "CA", "AU", "AE", "SA", "EG", "MA", "NG", "ZA", "KE"};
                break;
            case 11:
                ALLOWED_ISO_COUNTRY_FOR_GPS = new String[]{"GB"};
                break;
            case 21:
                ALLOWED_ISO_COUNTRY_FOR_GPS = new String[]{"US"};
                break;
            case 31:
                ALLOWED_ISO_COUNTRY_FOR_GPS = new String[]{"CA"};
                break;
            case 41:
                ALLOWED_ISO_COUNTRY_FOR_GPS = new String[]{"AU"};
                break;
            case 51:
                ALLOWED_ISO_COUNTRY_FOR_GPS = new String[]{"FR"};
                break;
            case 61:
                ALLOWED_ISO_COUNTRY_FOR_GPS = new String[]{"EG"};
                break;
            case 71:
                ALLOWED_ISO_COUNTRY_FOR_GPS = new String[]{"SA"};
                break;
            case 81:
                ALLOWED_ISO_COUNTRY_FOR_GPS = new String[]{"MA"};
                break;
            case 91:
                ALLOWED_ISO_COUNTRY_FOR_GPS = new String[]{"BE"};
                break;
            case 101:
                ALLOWED_ISO_COUNTRY_FOR_GPS = new String[]{"AE"};
                break;
            case 111:
                ALLOWED_ISO_COUNTRY_FOR_GPS = new String[]{"FR"};
                break;
            case 121:
                ALLOWED_ISO_COUNTRY_FOR_GPS = new String[]{"NG"};
                break;
            case 131:
                ALLOWED_ISO_COUNTRY_FOR_GPS = new String[]{"ZA"};
                break;
            case 141:
                ALLOWED_ISO_COUNTRY_FOR_GPS = new String[]{"KE"};
                break;
            default:
                ALLOWED_ISO_COUNTRY_FOR_GPS = new String[]{};

        }

        return Arrays.asList(ALLOWED_ISO_COUNTRY_FOR_GPS).contains(valueStringToCheck);
    }

    /**
     * Reads "hidecomment", with false as the default. hidecomment and displayComment write this
     * key.
     */
    public static boolean isHideComment(Context activity) {
        try {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

            return prefs.getBoolean("hidecomment", false);
        } catch (Exception E) {
        }
        return false;
    }

    /**
     * Low-use mode is on if setting 19 is set, or if the connection is mobile and setting 17 is
     * set, or if the battery is below batteryMin and setting 18 is set. The checks short-circuit,
     * so the battery is read only when the first two do not return. For example, battery 15 with
     * setting 18 set returns true.
     */
    public static boolean isModeLowUseActive(Context activity) {
        if (Setting.checkSetting(19, activity, false)) {
            return true;
        }
        if (Connectivity.isConnectedMobile(activity)) {
            if (Setting.checkSetting(17, activity, false)) {
                return true;
            }
        }

        if (getBatteryPercentage(activity) < batteryMin) {
            if (Setting.checkSetting(18, activity, false)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Instance method, so it needs a Tools object, unlike the static helpers. It reports true only
     * when an active network exists and is connected.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * True only when more than 3600 seconds have passed since askDisplayed. A missing key defaults
     * to now, so the gap is 0 and the result is false until askDisplayed has run once and an hour
     * has passed. For example, a stored 1000 with now at 4601 returns true, and now at 4600
     * returns false.
     */
    public static boolean isOkForLastAskDisplay(Context activity) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            Long now = System.currentTimeMillis() / 1000L;
            Long last = prefs.getLong("lastAskDisplay", now);
            if (now - last > 60 * 60)
                return true;

        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * A signed-in Firebase user always counts as logged in. Otherwise the "ulogin" flag from
     * setLogin decides, and rebootsettings is the default used when that flag was never written.
     */
    public static boolean isUserLogged(Context activity, Boolean rebootsettings) {
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            return true;
        }


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return prefs.getBoolean("ulogin", rebootsettings);
    }

    /**
     * True once 259200 seconds (3 days) have passed since the stored install time. If
     * putinstalldate never ran, the install date reads 0 and the result is true at once.
     */
    public static boolean isafter3days(Context activity) {

        int old_3_days = (3 * 24 * 60 * 60);

        int time_now = (int) (Calendar.getInstance().getTime().getTime() / 1000L);

        if (getinstalldate(activity) + old_3_days <= time_now) {
            return true;
        }
        return false;
    }

    /**
     * Returns true exactly once, on the first call at least 10 days (864000 s) after the first
     * recorded call. The first call stores "join" = now. The test is "join equals the default", so
     * a call in the same second as a stored join rewrites the same value and is harmless. Once
     * "joinDone" is stored, every later call returns false.
     */
    public static Boolean joinApp(Context activity) {
        try {
            Long now = System.currentTimeMillis() / 1000L;

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = prefs.edit();
            Long join = prefs.getLong("join", now);
            if (join.equals(now)) { //prefs not existe yet
                editor.putLong("join", now);
                editor.commit();
            }
            // Strict ">" means exactly 864000 seconds is not enough. For example, a join at 0
            // fires at 864001.
            if (now - join > (60 * 60 * 24 * 10)
                    && !prefs.getBoolean("joinDone", false)) {
                editor.putBoolean("joinDone", true);
                editor.commit();
                return true;
            }



        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Key for the native ad in list rows. Code 7 and unknown codes get the same key as 51.
     */
    public static String listRowAdvancedNative(Context context) {
        switch (appVersion(context)) {
            case 9: {
                return "bnglobal_advanced_list_row";
            }

            case 8: {
                return "noox_native_advanced_list_row";
            }

            case 11: {
                return "bnguk_native_advanced_list_row";
            }

            case 21: {
                return "bngus_native_advanced_list_row";
            }

            case 31: {
                return "bngca_native_advanced_list_row";
            }

            case 41: {
                return "bngau_native_advanced_list_row";
            }

            case 51: {
                return "bngfr_native_advanced_list_row";
            }

            case 61: {
                return "bngeg_native_advanced_list_row";
            }

            case 71: {
                return "bngsa_native_advanced_list_row";
            }

            case 81: {
                return "bngma_native_advanced_list_row";
            }

            case 91: {
                return "bngbefr_native_advanced_list_row";
            }

            case 101: {
                return "bngae_native_advanced_list_row";
            }

            case 111: {
                return "bnflash_native_advanced_list_row";
            }

            case 121: {
                return "bnng_native_advanced_list_row";
            }

            case 131: {
                return "bnza_native_advanced_list_row";
            }

            case 141: {
                return "bnke_native_advanced_list_row";
            }

            case 1991: {
                return "hmonews_native_advanced_list_row";
            }


            default: {
                return "bngfr_native_advanced_list_row";
            }
        }
    }

    /**
     * Fetches the body with loadUrl, then decrypts it. Errors from either step propagate, and
     * timeout is in seconds.
     */
    public static String loadDecryptedUrl(String url, int timeout) throws Exception {
        return decrypt(loadUrl(url, timeout));
    }

    /**
     * Runs the request synchronously on the calling thread. The StrictMode policy permitAll is set
     * on the current thread first, which stops StrictMode from flagging network use there,
     * including on the main thread. The policy stays in place after the call returns. The timeout,
     * in seconds, applies to connect, write and read separately.
     */
    public static String loadUrl(String url, int timeout) throws IOException {

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        OkHttpClient client = okClient;
        OkHttpClient.Builder builder = client.newBuilder();

        OkHttpClient clone = builder
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = clone.newCall(request)
                .execute();
        // The body is read in full whatever the HTTP status, so an error page comes back as the
        // return value instead of an exception.
        return response.body().string();
    }

    /**
     * Writes "needEngagementMsg", which doesNeedEngagement reads. A null value would throw when
     * unboxed.
     */
    public static void needEngagement(Context activity, Boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("needEngagementMsg", value);
        editor.commit();
    }

    /**
     * Permanently turns off the battery-use prompt, because canAskBatteryUse then reads false.
     */
    public static void neverAskBatteryUse(Context activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("canAskBatteryUse", false);
        editor.commit();
    }

    /**
     * Stores false for "canAskDisallowSavingMode"; no code here resets it to true.
     */
    public static void neverAskDisallowSavingMode(Context activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("canAskDisallowSavingMode", false);
        editor.commit();
    }

    /**
     * Stores false for "canAskMobileDataUse", which canAskMobileDataUse reads.
     */
    public static void neverAskMobileDataUse(Context activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("canAskMobileDataUse", false);
        editor.commit();

    }

    /**
     * Short code per package name. The premium package, unknown packages and any exception all
     * return "bn", so "bn" does not identify one build on its own.
     */
    public static String packagecode(Context contxt) {
        try {

            switch (appPackage(contxt)) {
                case "ma.safe.bn": {
                    return "bn";
                }

                case "news.noox": { //noox
                    return "noox";
                }

                case "ma.safe.bnuk": {
                    return "uk";
                }

                case "ma.safe.bnus": {
                    return "us";
                }

                case "ma.safe.bnca": {
                    return "ca";
                }

                case "ma.safe.bnau": {
                    return "au";
                }

                case "ma.safe.bnfr": {
                    return "fr";
                }

                case "ma.safe.bnsa": {
                    return "sa";
                }

                case "ma.safe.bneg": {
                    return "eg";
                }

                case "ma.safe.bnma": {
                    return "ma";
                }

                case "ma.safe.bnbefr": {
                    return "be";
                }

                case "ma.safe.bnae": {
                    return "ae";
                }

                case "ma.safe.bnflash": {
                    return "fl";
                }

                case "ma.safe.bnnigeria": {
                    return "ng";
                }

                case "ma.safe.bnza": {
                    return "za";
                }

                case "ma.safe.bnke": {
                    return "ke";
                }

                case "ma.hmo.news": {
                    return "hm";
                }

                case "ma.safe.bnpremium": {
                    return "bn";
                }

                default: {
                    return "bn";
                }

            }
        } catch (Exception e) {
            return "bn";
        }
    }

    /**
     * Creates and starts a MediaPlayer for the raw resource. MediaPlayer.create returns null on
     * failure, and the resulting NullPointerException is swallowed, so no sound plays and nothing
     * is reported.
     */
    public static void playSound(Context cn, int soundId) {
        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(cn, soundId);
            mediaPlayer.start(); // no need to call prepare(); create() does that for you
        } catch (Exception ignored) {
        }

    }

    /**
     * Stores the state, then sets the first entry of Setting.getNotificationsSettings to inactive
     * when state is above 0, and to active for 0 or below. Any exception, including an empty
     * settings list, is swallowed after the commit, so the stored state can then differ from the
     * notification setting.
     */
    public static void putBreakingState(Context activity, int state) {

        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("breakingState", state);
            editor.commit();

            if (state > 0) {
                Setting.getNotificationsSettings(activity).get(0).updateActive(false, activity);
            } else {
                Setting.getNotificationsSettings(activity).get(0).updateActive(true, activity);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Order matters: the old city's "c_" topic is unsubscribed before setUserLocalCity overwrites
     * the stored id. Each step has its own try, so a failure in one does not stop the next. For
     * example, with no stored city, getUserLocalCity returns null and the unsubscribe is skipped,
     * but the new city is still saved, subscribed and followed.
     */
    public static void putLocalCityWithTopicManagement(Activity activity, City city) {

        try {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("c_" + getUserLocalCity(activity).getId());
        } catch (Exception ignored) {
        }

        try {
            setUserLocalCity(activity, city);
            FirebaseMessaging.getInstance().subscribeToTopic("c_" + city.getId());
        } catch (Exception ignored) {
        }

        try {
            DAO.newCityFollow(activity);
        } catch (Exception e) {
        }
    }

    /**
     * Stores the current time in epoch seconds, cast to int, under "istalldate", which
     * getinstalldate and isafter3days read. Each call overwrites the value.
     */
    public static void putinstalldate(Context activity) {

        try {
            Date cDate = Calendar.getInstance().getTime();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("istalldate", (int) (cDate.getTime() / 1000L));
            editor.commit();
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns a value from 0 through max inclusive, drawn with a new Random each call. If max + 1
     * is not positive, for example max = -1, nextInt throws and defaultValue is returned.
     */
    public static int randomNumber(int min, int max, int defaultValue) {
        try {
            Random r = new Random();
            return r.nextInt(max + 1);
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    /**
     * Remote-config key for the bottom-only read-news option, split at code 10 like
     * interstitial_capping_name.
     */
    public static String read_news_show_only_bottom_name(Context activity) {

        String reply = "";
        if (Tools.appVersion(activity) < 10) {
            reply = "bnglobal_read_news_show_only_bottom";
        } else {
            reply = "uni_read_news_show_only_bottom";
        }

        return reply;
    }

    /**
     * Removes every occurrence of "fbads_", not only the leading one. For example, "fbads_123"
     * becomes "123". Call it after isFbAds confirms the prefix.
     */
    public static String reelFacebookAdUnit(String unitId) {
        return unitId.replace("fbads_", "");
    }

    /**
     * Only codes 7, 9, 11, 51, 91 and 111 require GDPR handling. Every other code, including 0 for
     * unknown packages, returns false.
     */
    public static boolean requireGDPR(Context activity) {
        switch (appVersion(activity)) {
            case 7: {
                return true;
            }

            case 9: {
                return true;
            }

            case 11: {
                return true;
            }

            case 51: {  // bnfr
                return true;
            }

            case 91: {  //bnbefr
                return true;
            }

            case 111: {  // flash
                return true;
            }


            default: {
                return false;
            }
        }
    }

    /**
     * Scales an embed's height to match a new width, keeping the ratio. The division is done in
     * ints before Math.round, so the result is truncated. For example, width 560, height 315 and
     * new_width 280 give 88200 / 560 = 157. A missing attribute, a non-number or width 0 throws,
     * and the text is returned unchanged.
     */
    public static String resizeIframeText(String text, int new_width) {
        try {
            String afterWidth = text.split("width=\"")[1];
            int width = Integer.parseInt(afterWidth.split("\"")[0]);
            int height = Integer.parseInt(text.split("height=\"")[1].split("\"")[0]);
            int new_height = Math.round((new_width * height) / width);

            // replace swaps every matching substring, so an unrelated attribute that starts with
            // the same digits is rewritten too. "&width=" is handled separately to cover the copy
            // inside a query string.
            text = text.replace("height=\"" + height, "height=\"" + new_height);
            text = text.replace("width=\"" + width, "width=\"" + new_width);
            text = text.replace("&width=" + width, "&width=" + new_width);

            return text;
        } catch (Exception ignored) {
        }
        return text;
    }

    /**
     * Posts a multipart form with a single "data" field, synchronously, on the shared client and
     * its default timeouts. The caller owns the returned Response and must close it to free the
     * connection. Non-2xx statuses are returned, not thrown.
     */
    public static Response sendDataToUrl(String url, String data) throws IOException {

        RequestBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("data", data)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        return okClient.newCall(request).execute();
    }

    /**
     * A positive count sets the launcher badge, and 0 or a negative count removes it.
     * ShortcutBadger failures, such as an unsupported launcher, are ignored.
     */
    public static void setAppBadge(int badgeCount, Context context) {
        try {
            if (badgeCount > 0)
                ShortcutBadger.applyCount(context, badgeCount);
            else {
                ShortcutBadger.removeCount(context);
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Writes the four country keys that getCountryCode reads back. A null country throws before
     * commit, so nothing is saved.
     */
    public static void setCountry(Context activity, Country country) {
        try {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("indicatif", country.getDialCode());
            editor.putString("name", country.getName());
            editor.putString("shortname", country.getShortName());
            editor.putString("flag", country.getFlagUrl());

            editor.commit();
        } catch (Exception ignored) {
        }
    }

    /**
     * Picks the same language code as getLangue and passes it to LangHelper.setLocale, then turns
     * on compat vector drawables. The two steps are wrapped separately, so a locale failure still
     * lets the vector setting run.
     */
    public static void setLangue(Context mContext) {

        //CONTENT EDITION
        try {
            String languageToLoad = "en"; /*FR AR EN*/
            try {
                int lange = Tools.defaultEdition(mContext); /*1,2,3*/
                if (lange == 2) {
                    languageToLoad = "fr";
                }
                if (lange == 3) {
                    languageToLoad = "ar";
                }
            } catch (Exception ignored) {
            }

            LangHelper.setLocale(mContext, languageToLoad);
        } catch (Exception e) {
            e.printStackTrace();
        }


        //ENABLE VECTOR DRAWABLES FROM RESOURCES
        try {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        } catch (Exception ignored) {
        }

    }

    /**
     * Runs only when id is positive and no local city is stored yet, so an existing choice is
     * never overwritten. The DAO lookup and the save run on a new thread, and the method returns
     * at once. A null city from DAO leaves nothing stored.
     */
    public static void setLocalCityFromDeep(final int id, final Context context) {
        if (id > 0) {
            try {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            City mycity = getUserLocalCity(context);

                            if (mycity == null) {
                                // when user arrive to app via local deep link and dont have local city, create a default city based on deep link data
                                City city = DAO.getCity(id, context);
                                if (null != city) {
                                    setUserLocalCity(context, city);
                                }
                            }

                        } catch (Exception e) {
                        }
                    }
                }.start();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes the "ulogin" fallback that isUserLogged reads when no Firebase user is signed in.
     */
    public static void setLogin(Context activity, Boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ulogin", value);
        editor.commit();
    }

    /**
     * Shows at most three reaction icons for a news item, for the types with a positive count.
     * They are sorted by count in descending order, cut to three, then reversed, so the largest is
     * added last. For example, likes 5, wows 9, sads 2 and angries 1 give wow, like and sad after
     * the sort and cut, and the order added is sad, like, wow.
     */
    public static void setNewsEmojies(Context activity, LinearLayout emojiList,News news){

        try {
            HashMap<String,Drawable> icones = new HashMap<>();
            icones.put("1",activity.getResources().getDrawable(R.drawable.small_emoji_white_like));
            icones.put("2",activity.getResources().getDrawable(R.drawable.small_emoji_haha));
            icones.put("3",activity.getResources().getDrawable(R.drawable.small_emoji_waw));
            icones.put("4",activity.getResources().getDrawable(R.drawable.small_emoji_crying));
            icones.put("5",activity.getResources().getDrawable(R.drawable.small_emoji_angry));
            List<countReactions> countsOfview = new ArrayList();
            // Type ids 1 to 5 must match the keys in the icones map, because each view looks up
            // its drawable with String.valueOf(id).
            if(news.getLikes() > 0) countsOfview.add(new countReactions(1,news.getLikes()));
            if(news.getHahas() > 0) countsOfview.add(new countReactions(2,news.getHahas()));
            if(news.getWows() > 0) countsOfview.add(new countReactions(3,news.getWows()));
            if(news.getSads() > 0) countsOfview.add(new countReactions(4,news.getSads()));
            if(news.getAngries() > 0) countsOfview.add(new countReactions(5,news.getAngries()));

            Collections.sort(countsOfview, new Comparator<countReactions>() {
                public int compare(countReactions a, countReactions b) {
                    return b.count - a.count;
                }
            });

            // For sizes 3 to 5, subList(3, size).clear() keeps the first three; lists of 0 to 2
            // entries are left as they are.
            if(countsOfview.size() > 2){
                countsOfview.subList(3, countsOfview.size()).clear();
            }
            Collections.reverse(countsOfview);

            // The old icons are removed first, so repeated binding, as with a recycled row, does
            // not pile them up.
            emojiList.removeAllViews();
            boolean first=true;
            for(countReactions i : countsOfview){
                try {

                    ImageView imageH = new ImageView(activity);
                    imageH.setImageDrawable(icones.get(String.valueOf(i.id)));
                    if(i.id == 1) {imageH.setBackground(activity.getResources().getDrawable(R.drawable.circle_like));
                        imageH.setPadding(4, 4, 4, 4);}
                    // Every icon after the first gets a margin of -4 so the icons overlap. Edition
                    // 3 puts that margin on the right side instead of the left, for right-to-left
                    // layout.
                    int gauche = -4;
                    if(first) {
                        gauche = 0;
                        first = false;
                    }
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // defaultEdition is called once for each icon, inside the loop.
                    if (Tools.defaultEdition(activity) == 3){ lp.setMargins(0, 0, gauche, 0);}
                    else{lp.setMargins(gauche, 0, 0, 0);}
                    imageH.setLayoutParams(lp);
                    emojiList.addView(imageH);
                }catch (Exception e){}
            }
        }catch (Exception e){}

    }

    /**
     * Same layout as setNewsEmojies, but the five counts come from the NewsFeed getters. Any
     * change to ordering, the three-icon limit or the margins should be made in both.
     */
    public static void setNewsFeedEmojies(Context activity, LinearLayout emojiList,NewsFeed newsFeed){

        try {
            HashMap<String,Drawable> icones = new HashMap<>();
            icones.put("1",activity.getResources().getDrawable(R.drawable.small_emoji_white_like));
            icones.put("2",activity.getResources().getDrawable(R.drawable.small_emoji_haha));
            icones.put("3",activity.getResources().getDrawable(R.drawable.small_emoji_waw));
            icones.put("4",activity.getResources().getDrawable(R.drawable.small_emoji_crying));
            icones.put("5",activity.getResources().getDrawable(R.drawable.small_emoji_angry));
            List<countReactions> countsOfview = new ArrayList();
            // Each count becomes an entry only when positive, so a feed item with no reactions
            // leaves emojiList empty once the old views are removed.
            if(newsFeed.getClikes() > 0) countsOfview.add(new countReactions(1,newsFeed.getClikes()));
            if(newsFeed.getChaha() > 0) countsOfview.add(new countReactions(2,newsFeed.getChaha()));
            if(newsFeed.getCwow() > 0) countsOfview.add(new countReactions(3,newsFeed.getCwow()));
            if(newsFeed.getCsad() > 0) countsOfview.add(new countReactions(4,newsFeed.getCsad()));
            if(newsFeed.getCangry() > 0) countsOfview.add(new countReactions(5,newsFeed.getCangry()));

            Collections.sort(countsOfview, new Comparator<countReactions>() {
                public int compare(countReactions a, countReactions b) {
                    return b.count - a.count;
                }
            });

            // Keeps the top three after the descending sort; smaller lists pass through untouched.
            if(countsOfview.size() > 2){
                countsOfview.subList(3, countsOfview.size()).clear();
            }
            Collections.reverse(countsOfview);

            emojiList.removeAllViews();
            boolean first=true;
            for(countReactions i : countsOfview){
                try {
                    ImageView imageH = new ImageView(activity);
                    imageH.setImageDrawable(icones.get(String.valueOf(i.id)));
                    if(i.id == 1) {imageH.setBackground(activity.getResources().getDrawable(R.drawable.circle_like));
                        imageH.setPadding(4, 4, 4, 4);}
                    // The first icon keeps a margin of 0 and the rest overlap by 4, with the side
                    // chosen by edition 3.
                    int gauche = -4;
                    if(first) {
                        gauche = 0;
                        first = false;
                    }
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (Tools.defaultEdition(activity) == 3){ lp.setMargins(0, 0, gauche, 0);}
                    else{lp.setMargins(gauche, 0, 0, 0);}
                    imageH.setLayoutParams(lp);
                    emojiList.addView(imageH);
                }catch (Exception e){}
            }

        }catch (Exception e){}

    }

    /**
     * Does nothing below Lollipop. fullColorPrimary is a color resource id, not a color value,
     * because it goes through getResources().getColor. setStatusBarColor only takes effect with
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS cleared, so the flag steps
     * must come first.
     */
    public static void setSystemBarColor(Activity act, int fullColorPrimary) {
        // Android L and Above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = act.getWindow();

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(act.getResources().getColor(fullColorPrimary));
        }
    }

    /**
     * Saves the city locally, then calls DAO.updateUserServerPreferences. A null city throws
     * before commit, so neither happens; a DAO failure after commit leaves the local value saved.
     */
    public static void setUserLocalCity(Context activity, City city) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("cityId", city.getId());
            editor.putString("cityName", city.getName());
            editor.putInt("cityCountry", city.getCountry());

            editor.commit();
            DAO.updateUserServerPreferences(activity);
        } catch (Exception e) {
        }
    }

    /**
     * Ads are shown for every code except 7, the premium package. Unknown packages, with code 0,
     * still show ads.
     */
    public static boolean showAds(Context activity) {
        return appVersion(activity) != 7;
    }

    /**
     * Shows text for Toast.LENGTH_LONG. It must be called on a thread with a Looper, normally the
     * main thread.
     */
    public static void showLongToast(String text, Context activity) {
        Toast.makeText(activity,
                text,
                Toast.LENGTH_LONG).show();
    }

    /**
     * Short-duration form of showLongToast, with the same thread rule.
     */
    public static void showToast(String text, Context activity) {
        Toast.makeText(activity,
                text,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the app id string chosen by code. Codes 131, 141, 1991, 7 and 0 have no case and get
     * the same value as 51.
     */
    public static String startapp_appid(Context context) {
        switch (appVersion(context)) {
            case 9: {  // bnglobal
                return "YOUR_STARTAPP_APP_ID_9";

            }

            case 8: {  // noox
                return "YOUR_STARTAPP_APP_ID_8";

            }

            case 11: {  // bnuk
                return "YOUR_STARTAPP_APP_ID_11";

            }

            case 21: {
                return "YOUR_STARTAPP_APP_ID_21";
            }

            case 31: {  // bnca
                return "YOUR_STARTAPP_APP_ID_31";

            }

            case 41: {  // bnau
                return "YOUR_STARTAPP_APP_ID_41";
            }

            case 51: {  // bnfr
                return "YOUR_STARTAPP_APP_ID_51";

            }

            case 71: {
                return "YOUR_STARTAPP_APP_ID_71";

            }

            case 61: {
                return "YOUR_STARTAPP_APP_ID_61";

            }

            case 81: {  // ma
                return "YOUR_STARTAPP_APP_ID_81";

            }

            case 91: {  // bnbe
                return "YOUR_STARTAPP_APP_ID_91";

            }


            case 101: {  // bnae
                return "YOUR_STARTAPP_APP_ID_101";
            }

            case 111: {  // bnflash
                return "YOUR_STARTAPP_APP_ID_111";
            }

            case 121: {  // ng
                return "YOUR_STARTAPP_APP_ID_121";
            }

            default: {
                return "YOUR_STARTAPP_APP_ID_51";
            }
        }
    }

    public static boolean supportLocalNews(Context activity) {
        boolean support = true;
        return support;
    }

    /**
     * Show-once flag like bubbleMessageDisplayed, but with bubbleId used as the key as is, with no
     * prefix. The first call returns false and later calls return true.
     */
    public static boolean toolpitdisplayed(Context activity, String bubbleId) {
        String tag = bubbleId;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean isDisplayed = prefs.getBoolean(tag, false);

        if (!isDisplayed) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(tag, true);
            editor.commit();
        }
        return isDisplayed;
    }

    /**
     * Builds the topic name as "t_" + id, so 12 gives "t_12". City topics use the separate "c_"
     * prefix in putLocalCityWithTopicManagement.
     */
    public static String topicName(int t_id) {
        return "t_" + t_id;
    }

    /**
     * Reads "confirmedTopic", which updateNotifConfirm writes. A missing key gives 0.
     */
    public static int topicNotifsConfirmed(Context activity) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return prefs.getInt("confirmedTopic", 0);
    }

    public static void trackFirebase(Context contex, String rubrique_name, String article_name) { // rubrique is the event name and bundle key, article is the value
        try {
            // The event name is reused as the bundle key; Firebase limits on names and lengths can
            // make logging fail, and such failures are swallowed.
            Bundle bundle = new Bundle();
            bundle.putString(rubrique_name, article_name);
            FirebaseAnalytics
                    .getInstance(contex)
                    .logEvent(rubrique_name, bundle);
        } catch (Exception ignored) {
        }
    }

    /**
     * Stores the current time in epoch seconds under "interstitial"; canDisplayInterstitial
     * measures its capping window from this value. Call it when an interstitial is shown.
     */
    public static void updateInterstitialTimeStamp(Context activity) {
        Long now = System.currentTimeMillis() / 1000L;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("interstitial", now);
        editor.commit();
    }

    /**
     * Overwrites "confirmedTopic" with topid, so only the most recent value is kept.
     */
    public static void updateNotifConfirm(Context activity, int topid) {
        try {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("confirmedTopic", topid);
            editor.commit();
        } catch (Exception ignored) {
        }
    }

    /**
     * Stores the font size that getTextsSize returns to later callers in place of their default.
     */
    public static void updateTextsSize(int value, Context activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("fontSize", value);
        editor.commit();
    }


}
