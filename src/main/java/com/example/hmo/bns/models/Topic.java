/*
 * Holds a topic's display data and reads or changes follow state through the object returned by
 * DBS.getInstance(context). follow and unfollow each write DBS, call
 * DAO.updateUserServerPreferences, and then subscribe or unsubscribe the Firebase Messaging topic
 * named by Tools.topicName(id), in that order. subscribeFCMTopics subscribes the user's city topic
 * and every followed topic again. getadsundertopics and moreTopics return placeholder topics that
 * differ only in their type.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.tools.Tools;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class Topic implements Serializable {
    private String cover;
    /**
     * edition, id, local and ordre default to 0 until set.
     */
    private int edition = 0;
    private int id = 0;
    private int local = 0;
    private int nbrnews;
    private int ordre = 0;
    private String photo;
    /**
     * UI selection flag only; it is not stored through DBS here.
     */
    private boolean selected = false;
    /**
     * Starts as an empty list, so getSources is non-null unless setSources(null) is called.
     */
    private ArrayList<Source> sources = new ArrayList();
    private String title;
    /**
     * Left at the int default of 0 unless set; the factories below set 1 or 6.
     */
    private int type;

    /**
     * Same format as the banned-sources string: followed ids 3 and 8 give "*3*8*", and no followed
     * topics give "*".
     */
    public static String followedTopicsString(Context context) {
        String startArray = "*";
        Iterator it = followedTopics(context).iterator();
        while (it.hasNext()) {
            startArray = startArray + ((Topic) it.next()).getId() + "*";
        }
        return startArray;
    }

    public static ArrayList<Topic> followedTopics(Context context) {
        return DBS.getInstance(context).followedTopics();
    }

    public static boolean isFollowing(Context context, int idTopic) {
        return DBS.getInstance(context).isTopicFollowed(idTopic);
    }

    /**
     * Only the type is set, to 1; the id stays 0 and the title stays null.
     */
    public static Topic getadsundertopics() {
        Topic topic = new Topic();
        topic.setType(1);
        return topic;
    }

    public static ArrayList<Topic> getAllTopics(Context context) {
        return DBS.getInstance(context).getAllTopics();
    }

    /**
     * Unlike the other static helpers, this lets exceptions from DAO.getCatsAndTopics reach the
     * caller.
     */
    public static ArrayList<TopicCat> getTopics(Context context, int ed) throws Exception {
        return DAO.getCatsAndTopics(context, ed);
    }

    public static Topic moreTopics() {
        Topic topic = new Topic();
        topic.setType(6);
        return topic;
    }

    /**
     * The two try blocks are separate, so a failure getting the city does not stop the topic
     * subscriptions. City id 12 gives the topic "c_12". Inside the loop, one exception ends the
     * remaining subscriptions silently.
     */
    public static void subscribeFCMTopics(Context context) {
        try {
            FirebaseMessaging.getInstance().subscribeToTopic("c_" + Tools.getUserLocalCity(context).getId());
        } catch (Exception e) {
        }
        try {
            Iterator<Topic> it = followedTopics(context).iterator();
            while (it.hasNext()) {
                FirebaseMessaging.getInstance().subscribeToTopic(Tools.topicName(it.next().getId()));
            }
        } catch (Exception e2) {
        }
    }

    public String getCover() {
        return this.cover;
    }

    public int getEdition() {
        return this.edition;
    }

    public int getId() {
        return this.id;
    }

    public int getLocal() {
        return this.local;
    }

    public int getNbrnews() {
        return this.nbrnews;
    }

    public int getOrdre() {
        return this.ordre;
    }

    public String getPhoto() {
        return this.photo;
    }

    public ArrayList<Source> getSources() {
        return this.sources;
    }

    public String getTitle() {
        return this.title;
    }

    public int getType() {
        return this.type;
    }

    public boolean isFollowed(Context context) {
        return DBS.getInstance(context).isTopicFollowed(getId());
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setEdition(int edition) {
        this.edition = edition;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocal(int local) {
        this.local = local;
    }

    public void setNbrnews(int nbrnews) {
        this.nbrnews = nbrnews;
    }

    public void setOrdre(int ordre) {
        this.ordre = ordre;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSources(ArrayList<Source> sources) {
        this.sources = sources;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * All three steps share one try. If the DBS write throws, the server update and the
     * subscription are skipped. If the DAO call throws, the DBS change stays but no subscription
     * happens. Errors are swallowed.
     */
    public void follow(Context context) {
        try {
            DBS.getInstance(context).followTopic(this);
            DAO.updateUserServerPreferences(context);
            FirebaseMessaging.getInstance().subscribeToTopic(Tools.topicName(getId()));
        } catch (Exception e) {
        }
    }

    /**
     * Mirrors follow with the same order and the same partial-failure behavior.
     */
    public void unfollow(Context context) {
        try {
            DBS.getInstance(context).unfollowTopic(this);
            DAO.updateUserServerPreferences(context);
            FirebaseMessaging.getInstance().unsubscribeFromTopic(Tools.topicName(getId()));
        } catch (Exception e) {
        }
    }
}
