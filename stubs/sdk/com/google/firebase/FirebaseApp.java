// Stand-in for Firebase core (firebase-common): the default app; it only hands the other stand-ins the application context.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static final FirebaseApp INSTANCE = new FirebaseApp();

    private FirebaseApp() {
    }

    /**
     * This always returns the instance; the real getInstance throws IllegalStateException when the
     * default app was never initialized.
     */
    public static FirebaseApp getInstance() {
        return INSTANCE;
    }

    /**
     * The app never calls initializeApp, so the running application is read from
     * android.app.ActivityThread.
     */
    public Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("No application", e);
        }
    }
}
