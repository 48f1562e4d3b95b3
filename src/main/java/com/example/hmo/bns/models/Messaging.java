/*
 * Chat message model that carries the sender, the local user, the text, a relative time and a seen
 * state, plus two static helpers that throttle message notifications. setMessageDisplayed stores
 * the current time in seconds and the sender id in default SharedPreferences.
 * canShowMessageNotification reads those values back to decide whether to notify.
 */
package com.example.hmo.bns.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.Serializable;

public class Messaging implements Serializable {

    private int idmessage;
    private String message, ago;
    private User user, me;
    private Boolean seen, isme = false;

    public int getIdmessage() {
        return idmessage;
    }

    public String getAgo() {
        return ago;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getIsme() {
        return isme;
    }

    public Boolean getSeen() {
        return seen;
    }

    public User getMe() {
        return me;
    }

    public User getUser() {
        return user;
    }

    public void setIdmessage(int idmessage) {
        this.idmessage = idmessage;
    }

    public void setAgo(String ago) {
        this.ago = ago;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setIsme(Boolean isme) {
        this.isme = isme;
    }

    public void setSeen(Boolean seen) {
        this.seen = seen;
    }

    public void setMe(User me) {
        this.me = me;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Any failure, such as a user id that is not numeric, falls through to true, so the
     * notification is shown. With a stored time of 100 and now at 105 for the same user, 107 > 105
     * blocks it; at 107 it is allowed again.
     */
    public static boolean canShowMessageNotification (Context context, User user){
        try {
            Long tsLong = System.currentTimeMillis() / 1000;
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            Long last = pref.getLong("lastMsgTime", 0);
            int userID = pref.getInt("lastMsgUser", 0);
            // suppress repeated notifications from the same user within 7 seconds
            if(last + 7 > tsLong && userID == Integer.parseInt(user.getId())){
                return false;
            }
        }catch (Exception e){

        }
        return true;
    }

    public static void setMessageDisplayed(Context context, User user){
        try {
            Long tsLong = System.currentTimeMillis()/1000;
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong("lastMsgTime", tsLong);
            editor.putInt("lastMsgUser", Integer.parseInt(user.getId()));
            // commit writes the values before returning, so the next check sees them.
            editor.commit();
        }catch (Exception e){

        }
    }

}
