/*
 * Describes the entries of an options menu. Each entry has an id, a type, an icon, a background
 * drawable, a title and description, active and paid flags, toast texts, and optionally a dialog
 * to open or a class to launch. getSettings rebuilds the fixed list of entries from string and
 * drawable resources, and checkSetting reads a stored on/off state from DBS with a fallback.
 */
package com.example.hmo.bns.models;

import android.app.DialogFragment;
import android.content.Context;

import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.pops.privacyPolicy;
import com.example.hmo.bns.pops.shareApp;
import com.example.hmo.bns.pops.smartAppReviewSteps;

import java.util.ArrayList;

public class MoreOptions {
    /**
     * icon and background hold drawable resource ids; they stay 0 when an entry sets none.
     */
    private int id = 0, icon = 0, type = 0, background = 0;

    /**
     * Entries start active and unpaid, and the toast texts keep these fixed English strings unless
     * a setter replaces them.
     */
    private boolean active = true, payed = false;
    private String title = "", description = "", toastActive="Enabled successfully", toastDesactive="Disabled with success";

    private DialogFragment classIntent = null;
    private Class classGo = null;

    /**
     * A static list shared by every call to getSettings.
     */
    private static ArrayList<MoreOptions> settings = new ArrayList<>();
    private static ArrayList<MoreOptions> notificationsSettingsList = new ArrayList<>();




    //constructor
    public MoreOptions() {
    }
    /**
     * Sets only the id, title and icon; type, background and description keep their defaults.
     */
    public MoreOptions(int id, String title, int icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;

    }

    public boolean getActive() {
        return active;
    }

    public int getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPayed() {
        return payed;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setPayed(boolean payed) {
        this.payed = payed;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getToastActive() {
        return toastActive;
    }

    public String getToastDesactive() {
        return toastDesactive;
    }

    public void setToastActive(String toastActive) {
        this.toastActive = toastActive;
    }

    public void setToastDesactive(String toastDesactive) {
        this.toastDesactive = toastDesactive;
    }

    /**
     * Clears and refills the one static list on each call and returns that same list, so a list
     * obtained earlier changes when this runs again. It needs a Context to read the string
     * resources.
     */
    public static ArrayList<MoreOptions> getSettings(Context context){
        settings.clear();
        // Ids and types 11, 22 and 33 mark the messages, public alerts and weather entries; the
        // remaining entries use type 1.
        MoreOptions ss0 = new MoreOptions();//messages
        ss0.setId(11);
        ss0.setType(11);
        ss0.setTitle(context.getString(R.string.messages));
        ss0.setDescription(context.getString(R.string.messages_description));
        ss0.setBackground(R.drawable.rect_img_border_chat);
        ss0.setIcon(R.drawable.ic_message_chat);
        MoreOptions ss01 = new MoreOptions();//public alerts
        ss01.setId(22);
        ss01.setType(22);
        ss01.setTitle(context.getString(R.string.publicalerts));
        ss01.setDescription(context.getString(R.string.publicalert_description));
        ss01.setBackground(R.drawable.rect_img_border_publicalerts);
        ss01.setIcon(R.drawable.ic_message_publicalert);
        MoreOptions ss02 = new MoreOptions();//weather
        ss02.setId(33);
        ss02.setType(33);
        ss02.setTitle(context.getString(R.string.weather));
        ss02.setDescription(context.getString(R.string.waether_description));
        ss02.setBackground(R.drawable.rect_img_border_weather);
        ss02.setIcon(R.drawable.ic_message_weather);



        MoreOptions s = new MoreOptions();//settings
        s.setId(1);
        s.setType(1);
        s.setTitle(context.getString(R.string.settings));
        s.setDescription(context.getString(R.string.setting_description));
        s.setBackground(R.drawable.rect_img_border_setting);
        s.setIcon(R.drawable.ic_setting);



        // Share, privacy and support all use id 2; only the dialog set by setClassIntent tells
        // them apart.
        MoreOptions s2 = new MoreOptions();//share
        s2.setId(2);
        s2.setType(1);
        s2.setTitle(context.getString(R.string.share_app_title));
        s2.setDescription(context.getString(R.string.share_app));
        s2.setIcon(R.drawable.icon_b_share);
        s2.setBackground(R.drawable.rect_img_share);
        // The dialog comes from the pop class's getInstance when the list is built, not when the
        // entry is tapped.
        s2.setClassIntent(shareApp.getInstance());

        MoreOptions s3 = new MoreOptions();//Privacy
        s3.setId(2);
        s3.setType(1);
        s3.setTitle(context.getString(R.string.Privacy_policy));
        s3.setDescription(context.getString(R.string.Privacy_policy_description));
        s3.setIcon(R.drawable.icon_b_privacy);
        s3.setBackground(R.drawable.rect_img_privacy);
        s3.setClassIntent(privacyPolicy.getInstance());

        MoreOptions s4 = new MoreOptions();//Support us
        s4.setId(2);
        s4.setType(1);
        s4.setTitle(context.getString(R.string.Support_us));
        s4.setDescription(context.getString(R.string.Support_us_description));
        s4.setIcon(R.drawable.icon_w_star);
        s4.setBackground(R.drawable.rect_img_stars);
        s4.setClassIntent(smartAppReviewSteps.getInstance());

        // FAQ and quit set no dialog, so getClassIntent returns null for them.
        MoreOptions s5 = new MoreOptions();//faq
        s5.setId(3);
        s5.setType(1);
        s5.setTitle(context.getString(R.string.faq));
        s5.setDescription(context.getString(R.string.faq_description));
        s5.setIcon(R.drawable.icon_faq);
        s5.setBackground(R.drawable.rect_img_faq);



        MoreOptions s6 = new MoreOptions();//quit
        s6.setId(4);
        s6.setType(1);
        s6.setTitle(context.getString(R.string.quit));
        s6.setDescription(context.getString(R.string.quit_description));
        s6.setIcon(R.drawable.icon_quit);
        s6.setBackground(R.drawable.rect_img_quit);

        // Display order is settings, messages, public alerts, weather, share, privacy, support,
        // FAQ, quit, which differs from the order the entries are built in.
        settings.add(s);
        settings.add(ss0);
        settings.add(ss01);
        settings.add(ss02);

        settings.add(s2);
        settings.add(s3);
        settings.add(s4);
        settings.add(s5);
        settings.add(s6);


        return settings;
    }

    public DialogFragment getClassIntent() {
        return classIntent;
    }

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setClassIntent(DialogFragment classIntent) {
        this.classIntent = classIntent;
    }

    public Class getClassGo() {
        return classGo;
    }

    public void setClassGo(Class classGo) {
        this.classGo = classGo;
    }

    /**
     * Returns the DBS value for the setting id. If the lookup throws, the active value passed in
     * is returned instead, so that argument doubles as the default.
     */
    public static boolean checkSetting(int id, Context context, Boolean active){
        boolean check = false;
        try{
            check = DBS.getInstance(context).checkSetting(id, active);
        }catch (Exception e){
            return active;
        }
        return check;
    }
}
