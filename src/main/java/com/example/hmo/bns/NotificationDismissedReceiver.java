/*
 * Reports the dismissal of a news notification when the user swipes it away.
 */
package com.example.hmo.bns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.hmo.bns.data.DAO;

/**
 * Gets the delete intent of a news notification (MyFirebaseMessagingService.createOnDismissedIntent)
 * and reports the dismissal; DAO.dismissNotificationOld does the request on its own thread.
 */
public class NotificationDismissedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing "newsid" extra is reported as news 0.
        DAO.dismissNotificationOld(intent.getIntExtra("newsid", 0));
    }
}
