/*
 * Decides whether an incoming push payload, a string map, should be shown, and records what was
 * shown. canGetThisNotification combines user settings, a rate limit and topic, source and city
 * filters, and the rate limit reads the last time, source and breaking flag that
 * saveNewNotification writes to default shared preferences, so saving must follow each shown
 * notification for the limit to work. updateFirebaseForNotification copies the wait and quiet-hour
 * values from FirebaseValues into the preference keys the checks read.
 */
package com.example.hmo.bns.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.example.hmo.bns.tools.FirebaseValues;
import com.example.hmo.bns.tools.Tools;

import java.util.Map;

import org.joda.time.DateTime;

public class NotificationsManager {

    /**
     * The setting for the payload type must be on (default true) and setting 6 off (default
     * false); a missing or non-numeric type throws NumberFormatException here, and later checks
     * are skipped once one fails.
     */
    static public boolean canGetThisNotification(Context context, Map<String, String> data) {
        return (Setting.checkSetting(Integer.parseInt(data.get("type")), context, true)
                && !Setting.checkSetting(6, context, false) && canHeJustGetAnotherNotif(context, data)
                && doesHeAllowThisTopicAndSourceAndLocal(context, data));
    }

    static public boolean canHeJustGetAnotherNotif(Context context, Map<String, String> data) {

        int breakingState = 0;

        try {
            // A breakingstate above 1 skips every wait; a missing or non-numeric value leaves it
            // 0.
            breakingState = Integer.parseInt(data.get("breakingstate"));
            if (breakingState > 1) return true;
        } catch (Exception e) {
        }
        try {

            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
            long currentTime = System.currentTimeMillis() / 1000;
            // Waits are stored in minutes and turned into seconds: 30 minutes becomes 1800, 90
            // becomes 5400.
            int waitForBreaking = p.getInt("minTimeForBreaking", 30) * 60;
            int waitForRegularNotification = p.getInt("minTimeForRegular", 90) * 60;
            int newNotifType = Integer.parseInt(data.get("type"));
            int lastNotificationTime = p.getInt("lastNotifTime", 0);
            int lastsourceid = p.getInt("lastNotifSource", 0);
            boolean lastNotificationIsBreaking = p.getBoolean("isLastNotifBreaking", false);
            int waitFor = waitForRegularNotification;

            // Type 101 is treated as breaking, matching how saveNewNotification sets
            // isLastNotifBreaking: same source with breakingState above zero passes, a
            // non-breaking last notification passes, otherwise the shorter breaking wait applies.
            if (newNotifType == 101) {
                if (lastsourceid == Integer.parseInt(data.get("sourceid")) && breakingState>0) {
                    return true;
                }
                if (!lastNotificationIsBreaking )
                    return true;

                waitFor = waitForBreaking;
            }

            // With the last notification at 1000 and a 5400-second wait, time 6401 gives 1 and
            // passes, while 6400 gives 0 and is blocked.
            if (currentTime - (lastNotificationTime + waitFor) > 0) {
                return true;
            }

            return false;
        } catch (Exception e) {
        }
        // Any parse failure in the timing block, such as a missing type or sourceid, blocks the
        // notification.
        return false;
    }

    static public boolean doesHeAllowThisTopicAndSourceAndLocal(Context context, Map<String, String> data) {
        try {
            int newNotifTopicId = Integer.parseInt(data.get("topicnews"));
            int localcityid = Integer.parseInt(data.get("localcity"));
            int onlylocal = Integer.parseInt(data.get("onlylocal"));
            int newNotifSourceId = Integer.parseInt(data.get("sourceid"));
            int userlocalcityid = 0;
            // If the user's city cannot be read, it stays 0, which fails any only-local check
            // below.
            try { userlocalcityid = Tools.getUserLocalCity(context).getId(); } catch (Exception e) {}

            // Topic must be followed and source not banned; a city of 0 or onlylocal 0 passes,
            // while onlylocal 1 needs a positive user city equal to localcity, e.g. localcity 5
            // with user city 5 passes and user city 0 fails.
            return (Topic.isFollowing(context, newNotifTopicId) &&
                    !Source.isSourceBanned(context, newNotifSourceId) &&
                    (localcityid == 0 ||( onlylocal==0 || (onlylocal==1 && localcityid == userlocalcityid && userlocalcityid > 0))));
        } catch (Exception ex) {
            // Any parse failure here allows the notification.
            return true;
        }
    }

    static public boolean isTimeOkayHours(Context context) {

        try {

            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
            int morningTime = p.getInt("minSleepingTime", 7);
            int eveningTime = p.getInt("maxSleepingTime", 23);
            DateTime nowTime = new DateTime();
            // Hours are inclusive: defaults 7 and 23 allow 7 through 23. When morning is not below
            // evening the window wraps midnight, e.g. 22 and 6 allow 22, 23 and 0 through 6, and
            // equal values allow every hour.
            if (morningTime < eveningTime) {
                if (nowTime.getHourOfDay() >= morningTime && nowTime.getHourOfDay() <= eveningTime) {
                    return true;
                } else return false;
            } else {
                if (nowTime.getHourOfDay() >= morningTime)
                    return true;
                if (nowTime.getHourOfDay() <= eveningTime)
                    return true;
            }
            return false;
        } catch (Exception e) {
        }
        return true;

    }

    static public void saveNewNotification(Context context, Map<String, String> data) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            // Seconds are cast to int to match the getInt read in canHeJustGetAnotherNotif.
            editor.putInt("lastNotifTime", (int) (System.currentTimeMillis() / 1000));
            editor.putInt("lastNotifSource", Integer.parseInt(data.get("sourceid")));
            editor.putBoolean("isLastNotifBreaking", Integer.parseInt(data.get("type")) == 101);
            editor.commit();
        } catch (Exception e) {
        }
    }

    static public void updateFirebaseForNotification(Context c) {
        try {
            SharedPreferences.Editor p = PreferenceManager.getDefaultSharedPreferences(c).edit();
            // A missing or non-integer value throws before commit, so either all four values are
            // saved or none are.
            p.putInt("minSleepingTime", Integer.parseInt(FirebaseValues.getValue("minSleepingTime", c)));
            p.putInt("maxSleepingTime", Integer.parseInt(FirebaseValues.getValue("maxSleepingTime", c)));
            p.putInt("minTimeForBreaking", Integer.parseInt(FirebaseValues.getValue("minTimeForBreaking", c)));
            p.putInt("minTimeForRegular", Integer.parseInt(FirebaseValues.getValue("minTimeForRegular", c)));
            p.commit();
        } catch (Exception e) {
        }
    }

}
