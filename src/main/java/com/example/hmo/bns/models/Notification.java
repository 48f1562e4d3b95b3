/*
 * Holds one notification: raw text with placeholders, a type, a time, a seen flag and links to a
 * user, a news item and a feed entry. getText turns the stored text into display text by swapping
 * each known brace token for a string from the app's resources.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.R;

public class Notification {


    private int id;
    private String text;
    private int Type;
    private String  time;
    private NewsFeed newsFeed;
    private News news;
    /**
     * New notifications start unseen.
     */
    private boolean seen = false;
    private User user;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Replaces every occurrence of each token, in the order listed; "{personne} {aimecom}" becomes
     * the two resource strings joined by a space, unknown tokens stay as they are, and null text
     * throws NullPointerException.
     */
    public String getText(Context context) {
        return text.replace("{personne}", context.getResources().getString(R.string.notif_personne)).
                replace("{aimecom}", context.getResources().getString(R.string.notif_aimecom)).
                replace("{followyou}", context.getResources().getString(R.string.followyou)).
                replace("{comment}",context.getResources().getString(R.string.replyyourcomment)).
                replace("{et}",context.getResources().getString(R.string.and)).
                replace("{autresaimentcom}",context.getResources().getString(R.string.autresaimentcom)).
                replace("{commentfeed}",context.getResources().getString(R.string.commentyourfeed));

    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public NewsFeed getNewsFeed() {
        return newsFeed;
    }

    public void setNewsFeed(NewsFeed newsFeed) {
        this.newsFeed = newsFeed;
    }

    public News getNews() {
        return news;
    }

    public void setNews(News news) {
        this.news = news;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

}
