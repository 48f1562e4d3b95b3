// Stand-in for Firebase Dynamic Links (firebase-dynamic-links): an Intent that carries the extra "dynamic_link" and a data Uri was opened by a dynamic link, whose deep link is that Uri; any other Intent has no pending link (null data).
package com.google.firebase.dynamiclinks;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        if (intent != null && intent.hasExtra("dynamic_link") && intent.getData() != null) {
            return Tasks.forResult(new PendingDynamicLinkData(intent.getData()));
        }
        // This task is already complete, while the real lookup may wait on the network.
        return Tasks.forResult(null);
    }
}
