/*
 * Holds one news source's id, name, url, icon, type and verified flag, and reads or changes its
 * ban state through the object returned by DBS.getInstance(context). The static helpers and
 * isBanned only read ban state. banne and unbanne write it and then call DAO.updateBannedSources,
 * in that order. bannedSourcesString turns the banned list into one star-delimited string of ids.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class Source implements Serializable {
    private static final long serialVersionUID = 299837L;
    private String icon;
    /**
     * Stays 0 until setId is called, so isBanned on an unset source asks about id 0.
     */
    private int id = 0;
    /**
     * Boxed Boolean, so getIsverified returns null until setIsverified is called.
     */
    private Boolean isverified;
    private String name;
    private int type = 0;
    private String url;

    public static ArrayList<Source> getAllBannedSources(Context context) {
        return DBS.getInstance(context).bannedSources();
    }

    public static boolean isSourceBanned(Context context, int idSource) {
        return DBS.getInstance(context).isSourceBanned(idSource);
    }

    /**
     * Starts from "*" and appends each id followed by "*", so every id has a star on both sides;
     * banned ids 4 and 17 give "*4*17*", and an empty list gives just "*".
     */
    public static String bannedSourcesString(Context context) {
        String startArray = "*";
        Iterator it = getAllBannedSources(context).iterator();
        while (it.hasNext()) {
            startArray = startArray + ((Source) it.next()).getId() + "*";
        }
        return startArray;
    }

    public String getIcon() {
        return this.icon;
    }

    public int getId() {
        return this.id;
    }

    public Boolean getIsverified() {
        return this.isverified;
    }

    public String getName() {
        return this.name;
    }

    public int getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isBanned(Context context) {
        return DBS.getInstance(context).isSourceBanned(getId());
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsverified(Boolean isverified) {
        this.isverified = isverified;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The DBS write happens before DAO.updateBannedSources; nothing is caught here, so an
     * exception from either call reaches the caller.
     */
    public void banne(Context context) {
        DBS.getInstance(context).banneSource(this);
        DAO.updateBannedSources(context);
    }

    public void unbanne(Context context) {
        DBS.getInstance(context).unbanneSource(this);
        DAO.updateBannedSources(context);
    }
}
