/*
 * Holds a theme's name, icon and topics, and can follow a list of topics locally.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.data.DBS;

import java.util.ArrayList;

/**
 * A theme from DAO.getThemes: a name, an icon URL and the topics it groups.
 */
public class Theme {
    private int id = 0;
    private String name;
    private String icon;
    /**
     * Set separately from the topics list, so it need not match getTopics().size().
     */
    private int nbrTopics = 0;
    private ArrayList<Topic> topics = new ArrayList<>();

    /**
     * Follows each topic locally; DBS.followTopic skips topics already followed.
     */
    public static void followTopicsFromTheme(ArrayList<Topic> topics, Context context) {
        for (Topic topic : topics) {
            DBS.getInstance(context).followTopic(topic);
        }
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

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getNbrTopics() {
        return nbrTopics;
    }

    public void setNbrTopics(int nbrTopics) {
        this.nbrTopics = nbrTopics;
    }

    /**
     * Returns the live list, so callers add to or read the theme's own topics.
     */
    public ArrayList<Topic> getTopics() {
        return topics;
    }
}
