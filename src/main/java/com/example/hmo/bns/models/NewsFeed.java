/*
 * Models one social-feed entry: a post by a user with an id, type, time and text, untyped payloads
 * for content, a news item and an original comment, plus reaction counters and a comment list.
 * Static helpers pass loading and posting straight to DAO, and getAds builds an entry whose only
 * set field is type 99. totalReactions sums the five reaction counters.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.data.DAO;

import java.io.Serializable;
import java.util.ArrayList;

public class
NewsFeed implements Serializable {

    int id;
    String postText;
    int type;
    String time;
    User user;
    /**
     * Declared as Object, so callers must cast content, news and originalcomment to the type the
     * feed type implies.
     */
    Object content;
    Object news;
    Object originalcomment;
    int contentId;
    /**
     * Per-reaction counters; all five feed totalReactions.
     */
    private int clikes;
    private int chaha;
    private int cwow;
    private int csad;
    private int cangry;
    private  int ttcomments = 0;
    /**
     * Starts empty rather than null; setComments replaces the reference.
     */
    private ArrayList<Comment> comments = new ArrayList<>();

    /**
     * Every field but type keeps its default: zero counters, null user, text and payloads.
     */
    static public NewsFeed getAds() {
        NewsFeed newsFeed = new NewsFeed();
        newsFeed.setType(99);
        return  newsFeed;
    }

    /**
     * Comment count is not part of this total.
     */
    public int totalReactions() {
        return getClikes()+getChaha()+getCwow()+getCsad()+getCangry();
    }

    public int getCangry() {
        return cangry;
    }

    public void setCangry(int cangry) {
        this.cangry = cangry;
    }

    public NewsFeed() {
    }

    public int getId() {
        return id;
    }

    public Object getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public int getContentId() {
        return contentId;
    }

    public int getClikes() {
        return clikes;
    }

    public void setClikes(int clikes) {
        this.clikes = clikes;
    }

    public int getChaha() {
        return chaha;
    }

    public void setChaha(int chaha) {
        this.chaha = chaha;
    }

    public int getCwow() {
        return cwow;
    }

    public void setCwow(int cwow) {
        this.cwow = cwow;
    }

    public int getCsad() {
        return csad;
    }

    public void setCsad(int csad) {
        this.csad = csad;
    }

    public int getTtcomments() {
        return ttcomments;
    }

    public void setTtcomments(int ttcomments) {
        this.ttcomments = ttcomments;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Object getNews() {
        return news;
    }

    public void setNews(Object news) {
        this.news = news;
    }

    public Object getOriginalcomment() {
        return originalcomment;
    }

    public void setOriginalcomment(Object originalcomment) {
        this.originalcomment = originalcomment;
    }

    public String getPostText() {
        return postText;
    }

    public void setPostText(String postText) {
        this.postText = postText;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Exceptions from DAO propagate to the caller.
     */
    static public ArrayList<NewsFeed> loadNewsFeed(int userId, int type,Context context,
                                              int start,int last) throws Exception {
        return DAO.loadNewsFeed(userId, type, context, start,last);
    }
    
    /**
     * Declares no checked exception and returns nothing, so callers get no result from DAO here.
     */
    static public void newNewsFeedContent(NewsFeed newsFeed,Context context) {
        DAO.addNewNewsFeedContent(newsFeed,context);
    }


}
