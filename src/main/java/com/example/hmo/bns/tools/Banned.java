/*
 * Holds an autoCheck hook that takes an activity; its body is empty, so a call has no effect.
 */
package com.example.hmo.bns.tools;

import android.app.Activity;

public class Banned {

    /**
     * The code keeps no banned state to check (Tools.appBannedStringName only names one per
     * package), so there is nothing to act on.
     */
    public static void autoCheck(Activity activity) {
    }
}
