/*
 * Builds the app's settings screens as lists of Setting objects and reads or saves each one's
 * on/off state through DBS. getSettings fills a static list with section header rows (id -1) and
 * entries in display order, and getSetting searches whatever that list last held, so it returns
 * null until getSettings has run. The two notification builders clear and refill one shared static
 * list, so each call replaces the contents seen through references returned earlier. A toggle's
 * active field is only its default: isActive and checkSetting ask DBS and fall back to it,
 * updateActive stores a new value, and exportSettings gathers stored toggles plus edition, topics
 * and banned sources into one JSON string.
 */
package com.example.hmo.bns.models;

import android.app.DialogFragment;
import android.content.Context;
import android.support.v7.app.AppCompatDelegate;

import com.example.hmo.bns.NotifBnFrequency;
import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.pops.contactUs;
import com.example.hmo.bns.pops.mySources;
import com.example.hmo.bns.pops.notificationsSettings;
import com.example.hmo.bns.pops.privacyPolicy;
import com.example.hmo.bns.pops.selectEdition;
import com.example.hmo.bns.pops.selectTopics;
import com.example.hmo.bns.pops.shareApp;
import com.example.hmo.bns.pops.smartAppReviewSteps;
import com.example.hmo.bns.tools.Tools;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Setting {
    
    /**
     * Shared by getNotificationsSettings and getNotificationsSettings2; both clear it first and
     * return this same instance, so a list a caller kept from an earlier call is emptied and
     * refilled by the next one.
     */
    private static ArrayList<Setting> notificationsSettingsList = new ArrayList<Setting>();
    
    /**
     * Filled only by getSettings and read by getSetting; it stays empty until getSettings has been
     * called at least once.
     */
    private static ArrayList<Setting> settings = new ArrayList<Setting>();
    
    /**
     * Key for the stored state and for the export map; section header rows use -1, and ids 100 to
     * 102 and 6 also trigger a server sync in updateActive.
     */
    private int id=0;
    private int icon=0;
    /**
     * exportSettings keeps only type 0 entries; in getSettings the type 1 entries carry a dialog
     * in classIntent and the single type 2 entry carries a Class in classGo.
     */
    private int type=0;
    /**
     * Default state: passed to DBS as the fallback in isActive and returned when DBS throws;
     * updateActive overwrites it before saving.
     */
    private boolean active=true;
    private boolean payed=false;
    private String title="";
    private String description="";
    private int background=0;
    /**
     * Fallback toast texts; each type 0 entry built in this class, except the header rows,
     * replaces both with localized strings.
     */
    private String toastActive="Enabled successfully";
    private String toastDesactive="Disabled with success";
    /**
     * Dialog to open for this row, taken from the getInstance methods of the pops classes; stays
     * null where none was set, as for header rows.
     */
    private DialogFragment classIntent=null;
    private Class classGo=null;

    public Setting(){

    }

    /**
     * Used for section header rows: id -1, a localized title and an icon, with every other field
     * at its default, including type 0 and active true.
     */
    public Setting(int id,String title,int icon){
        this.id=id;
        this.title=title;
        this.icon=icon;
    }

    //Check if setting is active
    public static boolean checkSetting(int s,Context context,Boolean defaultValue){
        // Looks the state up by id alone, without a Setting object, so each caller supplies its
        // own default; any exception from DBS.getInstance or the lookup yields defaultValue
        // instead of propagating. For example, nightModeManager passes false for ids 11 and 1,
        // matching their catalogue defaults.
        try
        {
            DBS db= DBS.getInstance(context);
            return db.checkSetting(s,defaultValue);
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    /**
     * Rebuilds both catalogues as a side effect, replacing the static lists, collects isActive for
     * each type 0 entry keyed by its id as text, and serializes the whole map with Gson, giving a
     * shape like
     * {"booleans":{"1":false,"100":true,...},"edition":...,"topics":...,"bannedsources":...}.
     */
    public static String exportSettings(Context context){
        Map<String,Object> all=new HashMap<>();
        Map<String,Object> booleans=new HashMap<>();
        for (Setting s:getSettings(context)){
            // Header rows are type 0 too, so they all land under the single key "-1"; otherwise
            // ids don't overlap between the two catalogues, so no toggle overwrites another in the
            // shared map.
            if(s.getType()==0){
                booleans.put(""+s.getId(),s.isActive(context));
            }
        }
        // Uses getNotificationsSettings rather than the second variant, so the exported
        // notification keys are 100, 101, 102, 201 and 301.
        for (Setting s:getNotificationsSettings(context)){
            if(s.getType()==0){
                booleans.put(""+s.getId(),s.isActive(context));
            }
        }
        all.put("booleans",booleans);
        // Edition, topics and banned sources are serialized by Gson from whatever objects those
        // calls return.
        all.put("edition",Edition.currentEdition(context));
        all.put("topics",Topic.getAllTopics(context));
        all.put("bannedsources",Source.getAllBannedSources(context));
        Gson gson=new Gson();
        return gson.toJson(all);
    }

    //Create notifications settings
    public static ArrayList<Setting> getNotificationsSettings(Context context){
        // Clearing first keeps repeated calls from appending duplicates to the shared list.
        // Resulting order: 100 regular posts, 101 breaking news, 301 comments, 201 messages, 102
        // other notifications, all type 0 and on by default.
        notificationsSettingsList.clear();
        Setting s=new Setting();
        s.setId(100);
        s.setType(0);
        s.setActive(true);
        s.setIcon(R.drawable.icon_b_bell);
        s.setTitle(context.getString(R.string.Regular_posts));
        s.setDescription(context.getString(R.string.Regular_posts_description));
        s.setToastActive(context.getString(R.string.Regular_posts_ok));
        s.setToastDesactive(context.getString(R.string.Regular_posts_ko));
        s.setBackground(R.drawable.rect_img_bell);
        notificationsSettingsList.add(s);
        s=new Setting();
        s.setId(101);
        s.setType(0);
        s.setActive(true);
        s.setIcon(R.drawable.icon_b_bell);
        s.setTitle(context.getString(R.string.Breaking_news));
        s.setDescription(context.getString(R.string.Breaking_news_description));
        s.setToastActive(context.getString(R.string.Breaking_news_ok));
        s.setToastDesactive(context.getString(R.string.Breaking_news_ko));
        s.setBackground(R.drawable.rect_img_bell);
        notificationsSettingsList.add(s);
        // s is reused for id 102 but not added here; it is added after c and m, which makes it the
        // last row.
        s=new Setting();
        s.setId(102);
        s.setType(0);
        s.setActive(true);
        s.setIcon(R.drawable.icon_b_bell);
        s.setTitle(context.getString(R.string.Other_notifications));
        s.setDescription(context.getString(R.string.Other_notifications_description));
        s.setToastActive(context.getString(R.string.Other_notifications_ok));
        s.setToastDesactive(context.getString(R.string.Other_notifications_ko));
        s.setBackground(R.drawable.rect_img_bell);
        Setting m=new Setting();
        m.setId(201);
        m.setType(0);
        m.setActive(true);
        m.setIcon(R.drawable.icon_b_bell);
        m.setTitle(context.getString(R.string.messageslower));
        m.setDescription(context.getString(R.string.message_notifications_description));
        m.setToastActive(context.getString(R.string.message_notifications_ok));
        m.setToastDesactive(context.getString(R.string.messages_notifications_ko));
        m.setBackground(R.drawable.rect_img_bell);
        Setting c=new Setting();
        c.setId(301);
        c.setType(0);
        c.setActive(true);
        c.setIcon(R.drawable.icon_b_bell);
        c.setTitle(context.getString(R.string.commentslower));
        c.setDescription(context.getString(R.string.comments_notifications_description));
        c.setToastActive(context.getString(R.string.comments_notifications_ok));
        c.setToastDesactive(context.getString(R.string.comments_notifications_ko));
        c.setBackground(R.drawable.rect_img_bell);
        notificationsSettingsList.add(c);
        notificationsSettingsList.add(m);
        notificationsSettingsList.add(s);
        return notificationsSettingsList;
    }

    //Create notifications settings
    public static ArrayList<Setting> getNotificationsSettings2(Context context){
        // Clears the same shared list as getNotificationsSettings, so calling one replaces what
        // the other returned. Builds ids 100 to 103 in that order with the alternate bell icon and
        // no background (0); messages use id 103 here rather than 201.
        notificationsSettingsList.clear();
        Setting s=new Setting();
        s.setId(100);
        s.setType(0);
        s.setActive(true);
        s.setIcon(R.drawable.icon_b_bell2);
        s.setTitle(context.getString(R.string.Regular_posts));
        s.setDescription(context.getString(R.string.Regular_posts_description));
        s.setToastActive(context.getString(R.string.Regular_posts_ok));
        s.setToastDesactive(context.getString(R.string.Regular_posts_ko));
        notificationsSettingsList.add(s);
        s=new Setting();
        s.setId(101);
        s.setType(0);
        s.setActive(true);
        s.setIcon(R.drawable.icon_b_bell2);
        s.setTitle(context.getString(R.string.Breaking_news));
        s.setDescription(context.getString(R.string.Breaking_news_description));
        s.setToastActive(context.getString(R.string.Breaking_news_ok));
        s.setToastDesactive(context.getString(R.string.Breaking_news_ko));
        notificationsSettingsList.add(s);
        s=new Setting();
        s.setId(102);
        s.setType(0);
        s.setActive(true);
        s.setIcon(R.drawable.icon_b_bell2);
        s.setTitle(context.getString(R.string.Other_notifications));
        s.setDescription(context.getString(R.string.Other_notifications_description));
        s.setToastActive(context.getString(R.string.Other_notifications_ok));
        s.setToastDesactive(context.getString(R.string.Other_notifications_ko));
        notificationsSettingsList.add(s);
        s=new Setting();
        s.setId(103);
        s.setType(0);
        s.setActive(true);
        s.setIcon(R.drawable.icon_b_bell2);
        s.setTitle(context.getString(R.string.messages));
        s.setDescription(context.getString(R.string.message_notifications_description));
        s.setToastActive(context.getString(R.string.message_notifications_ok));
        s.setToastDesactive(context.getString(R.string.messages_notifications_ko));
        notificationsSettingsList.add(s);
        return notificationsSettingsList;
    }

    /**
     * Linear scan of the list last built by getSettings, returning the first match or null. Id 7
     * is used by both Support us and Contact us, so getSetting(7) returns Support us, which is
     * added first; getSetting(-1) returns the Content header row.
     */
    public static Setting getSetting(int id){
        for (Setting se:settings){
            if(se.getId()==id){
                return se;
            }
        }
        return null;
    }

    public static ArrayList<Setting> getSettings(Context context){
        // Entries are created first and then added in display order further down, so screen
        // position comes from the add calls, not from creation order; clearing prevents duplicates
        // across calls.
        settings.clear();
        Setting s = new Setting();
        s.setId(99);
        s.setType(1);
        s.setTitle(context.getString(R.string.Edition_manager));
        s.setDescription(context.getString(R.string.Edition_manager_description));
        s.setIcon(R.drawable.icon_b_langue);
        s.setBackground(R.drawable.rect_img_edition);
        // Dialog instances come from the pops classes' getInstance methods and are attached to the
        // entry at build time.
        s.setClassIntent(selectEdition.getInstance());
        Setting s1 = new Setting();
        s1.setId(8);
        s1.setType(1);
        s1.setTitle(context.getString(R.string.My_Topics));
        s1.setDescription(context.getString(R.string.My_Topics_description));
        s1.setBackground(R.drawable.rect_img_topic);
        s1.setIcon(R.drawable.icon_mytopic);
        s1.setClassIntent(selectTopics.getInstance());
        Setting s2 = new Setting();
        s2.setId(4);
        s2.setType(1);
        s2.setTitle(context.getString(R.string.Sources_manager));
        s2.setDescription(context.getString(R.string.Sources_manager_description));
        s2.setIcon(R.drawable.icon_sources);
        s2.setBackground(R.drawable.rect_img_source);
        s2.setClassIntent(mySources.getInstance());
        Setting s3 = new Setting();
        // Night mode, id 1, off by default; nightModeManager reads it only when smart night mode
        // is off.
        s3.setId(1);
        s3.setType(0);
        s3.setActive(false);
        s3.setIcon(R.drawable.icon_night);
        s3.setTitle(context.getString(R.string.Night_Mode));
        s3.setDescription(context.getString(R.string.Night_Mode_description));
        s3.setToastActive(context.getString(R.string.Night_Mode_enabled));
        s3.setBackground(R.drawable.rect_img_nightmode);
        s3.setToastDesactive(context.getString(R.string.Night_Mode_disabled));
        Setting s4 = new Setting();
        // Smart night mode, id 11, takes precedence over id 1 in nightModeManager.
        s4.setId(11);
        s4.setType(0);
        s4.setActive(false);
        s4.setIcon(R.drawable.icon_c_night);
        s4.setTitle(context.getString(R.string.smart_Night_Mode));
        s4.setDescription(context.getString(R.string.smart_Night_Mode_description));
        s4.setToastActive(context.getString(R.string.smart_Night_Mode_enabled));
        s4.setBackground(R.drawable.rect_img_nightmode2);
        s4.setToastDesactive(context.getString(R.string.smart_Night_Mode_disabled));
        Setting s5 = new Setting();
        s5.setId(13);
        s5.setType(0);
        s5.setActive(false);
        s5.setTitle(context.getString(R.string.Sleeping_mode));
        s5.setDescription(context.getString(R.string.Sleeping_mode_description));
        s5.setToastActive(context.getString(R.string.Sleeping_mode_description_ok));
        s5.setToastDesactive(context.getString(R.string.Sleeping_mode_description_ko));
        s5.setBackground(R.drawable.rect_img_notification);
        s5.setClassIntent(notificationsSettings.getInstance());
        Setting s6 = new Setting();
        s6.setId(14);
        s6.setType(0);
        s6.setActive(true);
        s6.setTitle(context.getString(R.string.Notifications_sound));
        s6.setDescription(context.getString(R.string.Notifications_sound_description));
        s6.setToastActive(context.getString(R.string.Notifications_sound_description_ok));
        s6.setToastDesactive(context.getString(R.string.Notifications_sound_description_ko));
        s6.setIcon(R.drawable.ic_notif_sound);
        s6.setBackground(R.drawable.rect_img_sound);
        s6.setClassIntent(notificationsSettings.getInstance());
        Setting s7 = new Setting();
        s7.setId(21);
        s7.setType(0);
        s7.setActive(false);
        s7.setIcon(R.drawable.icon_bb_notifadv);
        s7.setTitle(context.getString(R.string.Notifications_advenced_style));
        s7.setDescription(context.getString(R.string.Notifications_advenced_style_desc));
        s7.setToastActive(context.getString(R.string.eneblednotificationstyle));
        s7.setBackground(R.drawable.rect_img_notifadv);
        s7.setToastDesactive(context.getString(R.string.diseblednotificationstyle));
        Setting s8 = new Setting();
        s8.setId(15);
        s8.setType(0);
        s8.setActive(true);
        s8.setTitle(context.getString(R.string.Notifications_with_image));
        s8.setDescription(context.getString(R.string.Notifications_with_image_description));
        s8.setToastActive(context.getString(R.string.Notifications_with_image_description_ok));
        s8.setToastDesactive(context.getString(R.string.Notifications_with_image_description_ko));
        s8.setIcon(R.drawable.ic_notif_image);
        s8.setBackground(R.drawable.rect_img_notifimage);
        s8.setClassIntent(notificationsSettings.getInstance());
        Setting s9 = new Setting();
        s9.setId(2);
        s9.setType(1);
        s9.setTitle(context.getString(R.string.Notifications_manager));
        s9.setDescription(context.getString(R.string.Notifications_manager_description));
        s9.setIcon(R.drawable.icon_manage_bell);
        s9.setBackground(R.drawable.rect_img_bell);
        s9.setClassIntent(notificationsSettings.getInstance());
        Setting s10b = new Setting();
        // The only type 2 entry: it carries a Class through setClassGo instead of a dialog.
        s10b.setId(22);
        s10b.setType(2);
        s10b.setTitle(context.getString(R.string.bnnotifFrequency));
        s10b.setDescription(context.getString(R.string.bnnotifFrequency_description));
        s10b.setIcon(R.drawable.bniconfreqnotif);
        s10b.setBackground(R.drawable.rect_img_bell_freq);
        s10b.setClassGo(NotifBnFrequency.class);
        Setting s10 = new Setting();
        s10.setId(3);
        s10.setType(0);
        s10.setActive(true);
        s10.setIcon(R.drawable.icon_bb_image);
        s10.setBackground(R.drawable.rect_img_images);
        s10.setTitle(context.getString(R.string.Displaying_news_images));
        s10.setDescription(context.getString(R.string.Displaying_news_images_description));
        s10.setToastActive(context.getString(R.string.Displaying_news_ok));
        s10.setToastDesactive(context.getString(R.string.Displaying_news_ko));
        Setting s10bb = new Setting();
        s10bb.setId(20);
        s10bb.setType(0);
        s10bb.setActive(false);
        s10bb.setIcon(R.drawable.icon_bb_imagehd);
        s10bb.setBackground(R.drawable.rect_img_imagehd);
        s10bb.setTitle(context.getString(R.string.newsimage));
        s10bb.setDescription(context.getString(R.string.newsimagehddescr));
        s10bb.setToastActive(context.getString(R.string.Displaying_news_okhd));
        s10bb.setToastDesactive(context.getString(R.string.Displaying_news_kohd));
        Setting s11 = new Setting();
        // Ids 17, 18 and 19 are the settings SettingPermissions reads when deciding whether to
        // show its saving-mode prompts.
        s11.setId(17);
        s11.setType(0);
        s11.setActive(false);
        s11.setIcon(R.drawable.icon_bb_image);
        s11.setBackground(R.drawable.rect_img_for3g);
        s11.setTitle(context.getString(R.string.savingdatamode));
        s11.setDescription(context.getString(R.string.usesavingdata));
        s11.setToastActive(context.getString(R.string.Displaying_news_okdata));
        s11.setToastDesactive(context.getString(R.string.Displaying_news_kodata));
        Setting s12 = new Setting();
        s12.setId(18);
        s12.setType(0);
        s12.setActive(false);
        s12.setIcon(R.drawable.icon_bb_imagebattery);
        s12.setBackground(R.drawable.rect_img_batterie);
        s12.setTitle(context.getString(R.string.batterymode));
        s12.setDescription(context.getString(R.string.saveenergy15));
        s12.setToastActive(context.getString(R.string.Displaying_news_okbattery));
        s12.setToastDesactive(context.getString(R.string.Displaying_news_kobattery));
        Setting s13 = new Setting();
        s13.setId(19);
        s13.setType(0);
        s13.setActive(false);
        s13.setIcon(R.drawable.icon_bb_imageresources);
        s13.setBackground(R.drawable.rect_img_imgsaving);
        s13.setTitle(context.getString(R.string.modeeco));
        s13.setDescription(context.getString(R.string.alyasusesavingmode));
        s13.setToastActive(context.getString(R.string.Displaying_news_okresources));
        s13.setToastDesactive(context.getString(R.string.Displaying_news_koresource));
        Setting s14 = new Setting();
        // Do not disturb, id 6, is one of the ids updateActive also syncs to the server.
        s14.setId(6);
        s14.setType(0);
        s14.setActive(false);
        s14.setIcon(R.drawable.icon_no_bell);
        s14.setBackground(R.drawable.rect_img_nobell);
        s14.setTitle(context.getString(R.string.Do_not_disturb));
        s14.setDescription(context.getString(R.string.Do_not_disturb_description));
        s14.setToastActive(context.getString(R.string.Do_not_disturb_ok));
        s14.setToastDesactive(context.getString(R.string.Do_not_disturb_ko));
        Setting s15= new Setting();
        s15.setId(5);
        s15.setType(1);
        s15.setTitle(context.getString(R.string.Privacy_policy));
        s15.setDescription(context.getString(R.string.Privacy_policy_description));
        s15.setIcon(R.drawable.icon_b_privacy);
        s15.setBackground(R.drawable.rect_img_privacy);
        s15.setClassIntent(privacyPolicy.getInstance());
        Setting s16 = new Setting();
        s16.setId(7);
        s16.setType(1);
        s16.setTitle(context.getString(R.string.Support_us));
        s16.setDescription(context.getString(R.string.Support_us_description));
        s16.setIcon(R.drawable.icon_w_star);
        s16.setBackground(R.drawable.rect_img_stars);
        s16.setClassIntent(smartAppReviewSteps.getInstance());
        Setting s8b = new Setting();
        s8b.setId(16);
        s8b.setType(1);
        s8b.setTitle(context.getString(R.string.share_app_title));
        s8b.setDescription(context.getString(R.string.share_app));
        s8b.setIcon(R.drawable.icon_b_share);
        s8b.setBackground(R.drawable.rect_img_share);
        s8b.setClassIntent(shareApp.getInstance());
        Setting s17 = new Setting();
        s17.setId(7);
        s17.setType(1);
        s17.setTitle(context.getString(R.string.Contact_us));
        s17.setDescription(context.getString(R.string.Contact_us_description));
        s17.setIcon(R.drawable.icon_b_contact);
        s17.setBackground(R.drawable.rect_img_contact);
        s17.setClassIntent(contactUs.getInstance());

        // Section header row: id -1 and type 0 by default, placed before the rows of its group.
        settings.add(new Setting(-1,context.getString(R.string.Content),R.drawable.ic_content_setting));
        // When the edition row is skipped, id 99 is absent from the list and getSetting(99)
        // returns null.
        if(Tools.appVersion(context)<10)settings.add(s); //Edition, only for older app versions
        settings.add(s1); //Topics
        settings.add(s2); //Sources

        settings.add(new Setting(-1,context.getString(R.string.Notifications),R.drawable.ic_bell_setting));
        settings.add(s6); //Sound on notifics
        settings.add(s8); //Image on notifics
        settings.add(s9); //Manager notifications
        settings.add(s14); //Do not disturb
        settings.add(new Setting(-1,context.getString(R.string.Display),R.drawable.ic_display_setting));
        settings.add(s10); //Display image on news templates
        settings.add(s10bb); //Display HD image on news templates
        settings.add(s11);
        settings.add(s12);
        settings.add(s13);
        settings.add(new Setting(-1,context.getString(R.string.General),R.drawable.ic_settings_setting));
        settings.add(s3); //Night mode
        settings.add(s4); //smart night mode
        settings.add(new Setting(-1,context.getString(R.string.Others),R.drawable.ic_autres_setting));
        settings.add(s15); //privacy policy
        settings.add(s16); //rate the app
        settings.add(s8b); //share
        settings.add(s17); //Contact
        return settings;
    }

    /**
     * Smart night mode (11) is checked before manual night mode (1), so it wins when both are on:
     * 11 on gives MODE_NIGHT_AUTO whatever 1 holds; 11 off and 1 on gives MODE_NIGHT_YES; both off
     * gives MODE_NIGHT_NO. checkSetting already turns DBS failures into false; anything else
     * thrown here is swallowed and the night mode is left unchanged.
     */
    public static void nightModeManager(Context context) {
        try {
            if (checkSetting(11, context, false)) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO);
            } else if (checkSetting(1, context, false)) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
        }
        catch (Exception e){

        }
    }

    public boolean getActive(){
        return active;
    }

    public int getBackground(){
        return background;
    }

    public Class getClassGo() {
        return classGo;
    }

    public DialogFragment getClassIntent(){
        return classIntent;
    }

    public String getDescription(){
        return description;
    }

    public int getIcon(){
        return icon;
    }

    public int getId(){
        return id;
    }

    public String getTitle(){
        return title;
    }

    public String getToastActive(){
        return toastActive;
    }

    public String getToastDesactive(){
        return toastDesactive;
    }

    public int getType(){
        return type;
    }


    public boolean isActive(Context context){
        // Asks DBS for this entry's stored state, passing the entry itself and its active field as
        // the default; if DBS throws, the field is returned, so a default-on toggle whose lookup
        // fails still reads true.
        try
        {
            DBS db= DBS.getInstance(context);
            return db.isSettingActive(this,active);
        }
        catch (Exception e)
        {
            return active;
        }
    }

    public boolean isPayed(){
        return payed;
    }

    public void setActive(boolean active){
        this.active=active;
    }

    public void setBackground(int background){
        this.background=background;
    }

    public void setClassGo(Class classGo) {
        this.classGo = classGo;
    }

    public void setClassIntent(DialogFragment classIntent){
        this.classIntent=classIntent;
    }

    public void setDescription(String description){
        this.description=description;
    }

    public void setIcon(int icon){
        this.icon=icon;
    }

    public void setId(int id){
        this.id=id;
    }

    public void setPayed(boolean payed){
        this.payed=payed;
    }

    public void setTitle(String title){
        this.title=title;
    }

    public void setToastActive(String toastActive){
        this.toastActive=toastActive;
    }

    public void setToastDesactive(String toastDesactive){
        this.toastDesactive=toastDesactive;
    }

    public void setType(int type){
        this.type=type;
    }


    public void updateActive(boolean active,Context context){
        // The in-memory flag is set first so the object handed to DBS.updateSetting carries the
        // new value; unlike isActive, exceptions from DBS are not caught here and reach the
        // caller.
        setActive(active);
        DBS db= DBS.getInstance(context);
        db.updateSetting(this);
        // The range 99 < id < 103 picks ids 100, 101 and 102; these and id 6 are also sent to the
        // server through DAO.updateUserServerPreferences, while ids such as 201 and 301 are only
        // saved locally.
        if((this.getId()>99&&this.getId()<103)||this.getId()==6){
            DAO.updateUserServerPreferences(context);
        }
    }
}
