/*
 * Produces a fixed three-entry option list: two ban choices and a cancel choice. Each entry
 * carries an id, a drawable icon, a title and description looked up from the given context's
 * strings, and a type code equal to its id.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.R;

import java.util.ArrayList;

public class OptionDialog {
    /**
     * Zero and empty strings are what an entry keeps for any field its builder leaves unset.
     */
    private int id = 0;
    private int icon = 0;
    private String title = "";
    private String description = "";
    private int type = 0;

    /**
     * Shared by every call: getOptionsBannSource clears and refills this same list and returns it
     * rather than a copy, so a list obtained earlier changes when the method runs again.
     */
    private static ArrayList<OptionDialog> optionsBannSourceList = new ArrayList<>();

    /**
     * Always returns the entries in the order id 1, 2, 3. The context is used only to resolve the
     * localized title and description strings.
     */
    public static ArrayList<OptionDialog> getOptionsBannSource(Context context) {
        optionsBannSourceList.clear();

        OptionDialog option = new OptionDialog();
        option.setId(1);
        option.setIcon(R.drawable.hide_icon);
        option.setTitle(context.getString(R.string.bann_source));
        option.setDescription(context.getString(R.string.bann_source_description));
        option.setType(1);
        optionsBannSourceList.add(option);

        option = new OptionDialog();
        option.setId(2);
        option.setIcon(R.drawable.hide_topic);
        option.setTitle(context.getString(R.string.bann_Topic));
        option.setDescription(context.getString(R.string.bann_Topic_description));
        option.setType(2);
        optionsBannSourceList.add(option);

        option = new OptionDialog();
        option.setId(3);
        option.setIcon(R.drawable.cancel_dialog);
        option.setTitle(context.getString(R.string.cancel_bann));
        option.setDescription(context.getString(R.string.cancel_bann_description));
        option.setType(3);
        optionsBannSourceList.add(option);

        return optionsBannSourceList;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
