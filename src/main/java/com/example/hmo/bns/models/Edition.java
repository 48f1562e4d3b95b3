/*
 * Holds one content edition and reads and writes the user's chosen edition id in the default
 * shared preferences.
 */
package com.example.hmo.bns.models;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * A content edition from DAO.getEditions. The user's edition is kept in the default preferences
 * under "edition", the key DBS reads.
 */
public class Edition {
    /**
     * 0 matches currentEdition's value for "nothing chosen".
     */
    private int id = 0;
    private String name;
    private String description;
    private String icon;

    /**
     * 0 when no edition is stored yet.
     */
    public static int currentEdition(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("edition", 0);
    }

    public static void updateEdition(Context context, int edition) {
        // commit writes synchronously, so currentEdition returns the new id right after this
        // returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("edition", edition).commit();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
