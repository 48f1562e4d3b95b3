// Stand-in for Firebase Cloud Messaging (firebase-messaging): keeps the subscribed topics in the SharedPreferences "com.google.firebase.messaging" (string set "topics").
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return update(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return update(topic, false);
    }

    /**
     * Any topic string is stored and the task is complete at once, whereas the real client rejects
     * names outside its allowed pattern and waits for the server.
     */
    private synchronized Task<Void> update(String topic, boolean subscribe) {
        SharedPreferences prefs = FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
        Set<String> topics = new HashSet<String>(prefs.getStringSet("topics", new HashSet<String>()));
        if (subscribe) {
            topics.add(topic);
        } else {
            topics.remove(topic);
        }
        prefs.edit().putStringSet("topics", topics).commit();
        return Tasks.forResult(null);
    }
}
