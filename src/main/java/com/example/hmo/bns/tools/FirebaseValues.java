/*
 * Looks up a config value by scanning the app's XML defaults resource with a pull parser and
 * returns the text of the first value whose entry key matches.
 */
package com.example.hmo.bns.tools;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * Remote config values, read from the defaults file Tools.getAdmobFirebase gives for this app
 * (<defaultsMap><entry><key/><value/></entry>...). Never null: a missing key gives "".
 */
public class FirebaseValues {

    public static String getValue(String key, Context c) {
        try {
            XmlResourceParser parser = c.getResources().getXml(Tools.getAdmobFirebase(c));
            // tag holds the name of the open element, so text events know whether they sit inside
            // key or value. entryKey is reset at each entry so a value is never matched with the
            // previous entry's key.
            String tag = null;
            String entryKey = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        entryKey = null;
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        entryKey = parser.getText();
                    } else if ("value".equals(tag) && key.equals(entryKey)) {
                        return parser.getText();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }
}
