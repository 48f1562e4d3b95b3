/*
 * Chooses which actions to offer for a news feed post depending on whether the signed-in user
 * wrote it. The result is a list of entries, each with an id, icon, localized title and
 * description, and a type code equal to the id. The author branch and the non-author branch each
 * build their own entries, and a cancel entry is appended last in every case. As with the other
 * option lists, the result is one static list that each call clears and refills.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.R;

import java.util.ArrayList;

public class OptionNewsFeed {
    private int id = 0;
    private int icon = 0;
    private String title = "";
    private String description = "";
    private int type = 0;

    /**
     * Returned itself rather than copied, so a later call empties and rebuilds a list a caller may
     * still be holding.
     */
    private static ArrayList<OptionNewsFeed> optionsnewsfeed = new ArrayList<>();

    public static ArrayList<OptionNewsFeed> getOptionsNewsFeed(NewsFeed newsFeed, Context context) {
        optionsnewsfeed.clear();

        OptionNewsFeed option = null;

        // Ownership is decided by comparing emails. With no signed-in user the viewer is not the
        // author. Nothing in this method catches an exception thrown by this comparison.
        User user = User.getUser(context, true);
        if (user != null && user.getEmail().equals(newsFeed.getUser().getEmail())) {
            // For the author, a post of type 3 gets a single id 3 entry that uses the unfollow
            // strings, and any other post type gets the id 1 delete entry. Either way this branch
            // contributes exactly one entry.
            if (newsFeed.getType() == 3) {
                option = new OptionNewsFeed();
                option.setId(3);
                option.setIcon(R.drawable.cancel_dialog);
                option.setTitle(context.getString(R.string.unfollow));
                option.setDescription(context.getString(R.string.unfollowdesc));
                option.setType(3);
            } else {
                option = new OptionNewsFeed();
                option.setId(1);
                option.setIcon(R.drawable.hide_icon);
                option.setTitle(context.getString(R.string.deletepost));
                option.setDescription(context.getString(R.string.deletepostdesc));
                option.setType(1);
            }

        } else {
            // Non-authors get two entries: id 2 is added right here, while the id 4 entry built
            // below is left in option and added after the branch.
            option = new OptionNewsFeed();
            option.setId(2);
            option.setIcon(R.drawable.cancel_dialog);
            option.setTitle(context.getString(R.string.unfollow));
            option.setDescription(context.getString(R.string.unfollowdesc));
            option.setType(2);
            optionsnewsfeed.add(option);

            option = new OptionNewsFeed();
            option.setId(4);
            option.setIcon(R.drawable.btn_action_bann_user);
            option.setTitle(context.getString(R.string.signaler));
            option.setDescription(context.getString(R.string.signalerdes));
            option.setType(4);

        }
        // Adds whichever entry the chosen branch built last, so a non-author ends with ids [2, 4,
        // 0] and an author with [1, 0] or [3, 0].
        optionsnewsfeed.add(option);

        // The cancel entry reuses the ban-cancel description string.
        option = new OptionNewsFeed();
        option.setId(0);
        option.setIcon(R.drawable.cancel_dialog);
        option.setTitle(context.getString(R.string.cancel));
        option.setDescription(context.getString(R.string.cancel_bann_description));
        option.setType(0);
        optionsnewsfeed.add(option);

        return optionsnewsfeed;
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
