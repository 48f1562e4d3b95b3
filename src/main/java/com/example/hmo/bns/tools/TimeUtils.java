/*
 * Turns a timestamp into a localized relative-time phrase such as one minute ago or yesterday, in
 * long or short form, and computes seconds elapsed since a timestamp given in seconds.
 */
package com.example.hmo.bns.tools;

import android.content.Context;

import com.example.hmo.bns.R;

/**
 * Time utils.
 */
public class TimeUtils {

    /**
     * Kept as int because the largest, DAY_MILLIS at 86,400,000, fits easily; the diff arithmetic
     * below is done in long.
     */
    private static final int SECOND_MILLIS = 1 * 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    public static long agoInSeconds(long time, Context context){

        return System.currentTimeMillis()/1000 - time;
    }

    /**
     * Returns a relative time text for the given timestamp; shortFormat selects the abbreviated strings.
     */
    public static String ago(long time, Context context, Boolean shortFormat) {

        // E.g. 1,600,000,000 is below 10^12 and becomes 1,600,000,000,000 ms; values already in
        // milliseconds are left alone.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        long now = System.currentTimeMillis();
        // More than a minute ahead, or zero or negative, yields an empty string; up to a minute
        // ahead is shown as now.
        if (time > now + MINUTE_MILLIS || time <= 0) {
            return "";
        }
        if (time > now) {
            return context.getString(R.string.now);
        }

        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            final long sagoInSeconds = diff / 1000;
            if(sagoInSeconds <= 1){
                return context.getString(R.string.now);
            }

            // 2 to 10 seconds use the second_ago string and 11 to 59 use seconds_ago; the short
            // format uses one string for both.
            return sagoInSeconds < 11 ? sagoInSeconds + " " + context.getString(shortFormat ? R.string.second_ago_short : R.string.second_ago):sagoInSeconds + " " + context.getString(shortFormat ? R.string.second_ago_short : R.string.seconds_ago);
        }
        else if (diff < 2 * MINUTE_MILLIS) {
            return context.getString(shortFormat ? R.string.one_minute_ago_short : R.string.one_minute_ago);
        } else if (diff < 50 * MINUTE_MILLIS) {
            // Integer division truncates, e.g. 49 min 59 s shows 49.
            return diff / MINUTE_MILLIS + " " + context.getString(shortFormat ? R.string.minutes_ago_short : R.string.minutes_ago);
        } else if (diff < 90 * MINUTE_MILLIS) {
            return context.getString(shortFormat ? R.string.one_hour_ago_short : R.string.one_hour_ago);
        } else if (diff < 24 * HOUR_MILLIS) {
            // E.g. 23 h 59 min shows 23.
            return diff / HOUR_MILLIS + " " + context.getString(shortFormat ? R.string.hours_ago_short : R.string.hours_ago);
        } else if (diff < 48 * HOUR_MILLIS) {
            return context.getString(shortFormat ? R.string.Yesterday_short : R.string.Yesterday);
        } else {
            // No space is put before the days string here, e.g. 3.5 days gives "3" directly
            // followed by it.
            return diff / DAY_MILLIS + context.getString(shortFormat ? R.string.days_ago_short : R.string.days_ago);
        }



    }
}
