/*
 * Builds the entries of the options popup: a settings entry, then one shortcut per dashboard tab.
 * getSettings fills one static list through add and returns it, so each call rebuilds and replaces
 * what an earlier call returned. Each tab index is shifted by whether the local news tab exists.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.R;
import com.example.hmo.bns.tools.Tools;

import java.util.ArrayList;

/**
 * One entry of the options popup: settings (id 1) or a shortcut to a dashboard tab (tabindex).
 */
public class Optionspop {
    private int id = 0;
    private int icon = 0;
    private int background = 0;
    private String title = "";
    private String description = "";
    /**
     * Tab position in the dashboard pager; 0 for the settings entry, which is opened by its id
     * rather than a tab.
     */
    private int tabindex = 0;

    /**
     * Shared by all callers and rebuilt on every getSettings call.
     */
    private static ArrayList<Optionspop> settings = new ArrayList<>();

    /**
     * Settings first, then the dashboard tabs in DashboardActivity.setupViewPager's order. The
     * local tab is there only when local news is supported, and the later indexes follow it.
     */
    public static ArrayList<Optionspop> getSettings(Context context) {
        settings.clear();
        // Worked example: with local news, trending is tab 2 and downloaded is tab 5; without it,
        // local is left out, trending is 1 and downloaded is 4.
        int local = Tools.supportLocalNews(context) ? 1 : 0;

        add(1, R.drawable.ic_setting, R.drawable.rect_img_border_setting, context.getString(R.string.settings), context.getString(R.string.setting_description), 0);
        if (local == 1) {
            add(2, R.drawable.icon_mytopic, R.drawable.rect_img_topic, context.getString(R.string.local_news), context.getString(R.string.option_local_news_description), 1);
        }
        add(3, R.drawable.icon_w_star, R.drawable.rect_img_stars, context.getString(R.string.trending), context.getString(R.string.option_trending_description), 1 + local);
        add(4, R.drawable.icon_b_bell, R.drawable.rect_img_bell, context.getString(R.string.breaking), context.getString(R.string.option_breaking_description), 2 + local);
        add(5, R.drawable.ic_message_chat, R.drawable.rect_img_border_chat, context.getString(R.string.news_feed), context.getString(R.string.option_news_feed_description), 3 + local);
        add(6, R.drawable.icon_sources, R.drawable.rect_img_source, context.getString(R.string.localdevicenews), context.getString(R.string.option_downloaded_description), 4 + local);
        return settings;
    }

    /**
     * Builds one entry and appends it to the shared list, so the order of calls is the order
     * shown.
     */
    private static void add(int id, int icon, int background, String title, String description, int tabindex) {
        Optionspop option = new Optionspop();
        option.id = id;
        option.icon = icon;
        option.background = background;
        option.title = title;
        option.description = description;
        option.tabindex = tabindex;
        settings.add(option);
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public int getBackground() {
        return background;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getTabindex() {
        return tabindex;
    }
}
