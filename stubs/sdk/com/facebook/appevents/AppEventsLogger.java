// Stand-in for Facebook app events (facebook-core): takes events and records nothing.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    /**
     * Empty, where the real call starts tracking app activation.
     */
    public static void activateApp(Application application) {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
    }
}
