/*
 * Gives a named helper for logging an item view as an analytics event.
 */
package com.example.hmo.bns.tools;

import android.content.Context;

public class FirebaseActions {

    /**
     * Logs a "view_item" analytics event through Tools.trackFirebase.
     */
    public static void VIEW_ITEM(Context context, String item) {
        Tools.trackFirebase(context, "view_item", item);
    }
}
