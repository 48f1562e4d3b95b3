/*
 * Pairs a Messaging with a message count under an id, and loads pages of these through DAO.
 * Equality compares only the id of the messaging's user.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.data.DAO;

import java.io.Serializable;
import java.util.ArrayList;

public class NotifMessage implements Serializable {

    private int id;
    private int nbrmessage;
    private Messaging messaging;

    public NotifMessage() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNbrmessage() {
        return nbrmessage;
    }

    public void setNbrmessage(int nbrmessage) {
        this.nbrmessage = nbrmessage;
    }

    public Messaging getMessaging() {
        return messaging;
    }

    public void setMessaging(Messaging messaging) {
        this.messaging = messaging;
    }

    @Override
    public boolean equals(Object o) {
        // Ignores id and nbrmessage; expects o to be a NotifMessage whose messaging and user are
        // non-null, otherwise this throws ClassCastException or NullPointerException.
        if (this.getMessaging().getUser().getId().equals(((NotifMessage) o).getMessaging().getUser().getId()))
            return true;
        return false;
    }

    /**
     * Exceptions from DAO propagate to the caller.
     */
    static public ArrayList<NotifMessage> getMessageList(int start, int last, Context context)
            throws Exception{
        return DAO.getNotifMessage(start, last, context);
    }
}
