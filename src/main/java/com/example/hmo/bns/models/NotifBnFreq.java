/*
 * Describes the notification frequency choices, each with an id, title, description, icon resource
 * and background resource. getNotifBn rebuilds one static list with three entries, ids 1 to 3,
 * from string and drawable resources and returns that same list object, so all callers share it
 * and a later call clears and refills the list earlier callers still hold.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.R;

import java.util.ArrayList;

public class NotifBnFreq {
    private int id = 0;
    private int icon = 0;
    private int background = 0;
    private String title = "";
    private String description = "";

    public NotifBnFreq() {
    }

    /**
     * Leaves description "" and background 0, which getNotifBn sets through setters instead.
     */
    public NotifBnFreq(int id, String title, int icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    /**
     * Class-wide list; setNotifbnfreqlist replaces it, after which getNotifBn clears and fills the
     * new list.
     */
    private static ArrayList<NotifBnFreq> notifbnfreqlist = new ArrayList<>();

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public static ArrayList<NotifBnFreq> getNotifbnfreqlist() {
        return notifbnfreqlist;
    }

    public static void setNotifbnfreqlist(ArrayList<NotifBnFreq> notifbnfreqlist) {
        NotifBnFreq.notifbnfreqlist = notifbnfreqlist;
    }

    /**
     * Clears first so repeated calls keep exactly three entries instead of appending duplicates;
     * titles and descriptions are read through the given context's resources.
     */
    public static ArrayList<NotifBnFreq> getNotifBn(Context context) {
        notifbnfreqlist.clear();
        NotifBnFreq d1 = new NotifBnFreq();
        d1.setId(1);
        d1.setTitle(context.getString(R.string.allbnnotif));
        d1.setDescription(context.getString(R.string.allbnnotif_description));
        d1.setIcon(R.drawable.notificon1);
        d1.setBackground(R.drawable.allnotifbg);
        notifbnfreqlist.add(d1);
        NotifBnFreq d2 = new NotifBnFreq();
        d2.setId(2);
        d2.setTitle(context.getString(R.string.urgentonly));
        d2.setDescription(context.getString(R.string.urgentonly_description));
        d2.setIcon(R.drawable.notificon2);
        d2.setBackground(R.drawable.notifurgentbg);
        notifbnfreqlist.add(d2);
        NotifBnFreq d3 = new NotifBnFreq();
        d3.setId(3);
        d3.setTitle(context.getString(R.string.notifrarly));
        d3.setDescription(context.getString(R.string.notifrarly_description));
        d3.setIcon(R.drawable.notificon3);
        d3.setBackground(R.drawable.notifrarlybg);
        notifbnfreqlist.add(d3);
        return  notifbnfreqlist;
    }

}
