/*
 * Gives the text of one-time hints by id and asks DBS whether a hint was already shown. getTooltip
 * maps the known ids 3, 5, 6, 7 and 8 to string resources; any other id gets an empty description,
 * and no DBS state is changed here.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DBS;

/**
 * A one-time hint. DBS keeps the ids of the hints already shown.
 */
public class Tooltip {
    private int id = 0;
    /**
     * Stays "" for ids the switch does not list.
     */
    private String description = "";

    /**
     * True when the hint was already shown.
     */
    public static boolean checkTooltip(int id, Context context) {
        return DBS.getInstance(context).checkTooltip(id);
    }

    /**
     * Never null; an unknown id gets an empty text.
     */
    public static Tooltip getTooltip(int id, Context context) {
        Tooltip tooltip = new Tooltip();
        tooltip.id = id;
        // Ids 1, 2 and 4 are not listed and fall through to the empty text like any other unknown
        // id.
        switch (id) {
            case 3:
                tooltip.description = context.getString(R.string.tooltip_dashboard);
                break;
            case 5:
                tooltip.description = context.getString(R.string.tooltip_webpage);
                break;
            case 6:
                tooltip.description = context.getString(R.string.tooltip_profile);
                break;
            case 7:
                tooltip.description = context.getString(R.string.tooltip_news);
                break;
            case 8:
                tooltip.description = context.getString(R.string.tooltip_comment);
                break;
        }
        return tooltip;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
