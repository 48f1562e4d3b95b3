/*
 * Feeds data-only RemoteMessages, built from key/value pairs, straight into
 * MyFirebaseMessagingService and checks what each one leads to. Results are read from the shadow
 * notification manager, from the sounds of the per-kind notification channels, and from the fake
 * server's record for this device. setUp gives every test a service that has gone through its
 * create step, the shadow manager, and the instance-id token. That token is the key for every
 * server.device lookup. Quiet-hour bounds are written to default preferences before the pushes
 * they must affect. Taps and dismissals go through the posted notifications' pending intents.
 */
package com.example.hmo.bns;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.User;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

/** Issue 22: pushes reach MyFirebaseMessagingService as the device delivers them. */
public class PushJobTest extends JobTestBase {
    /**
     * The Robolectric application context, used here for preferences, system services and resource
     * names.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private MyFirebaseMessagingService service;
    private ShadowNotificationManager nm;
    private String token;

    @Before
    public void setUp() {
        // setupService runs the service's creation lifecycle, so calls to onMessageReceived below
        // reach it as they would on a device.
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
        nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Read once per test; the same token is later passed to onNewToken, so both registrations
        // land in the same server record.
        token = FirebaseInstanceId.getInstance().getToken();
    }

    /**
     * Arguments alternate key, value. An odd count throws ArrayIndexOutOfBoundsException on the
     * last key. A repeated key keeps its last value, since HashMap.put overwrites. For example,
     * push("badge", "5") sends {badge=5}.
     */
    private void push(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        service.onMessageReceived(new RemoteMessage(m));
    }

    /** A news push as the server sends it; more key/values may follow. */
    private void news(int type, int id, int source, int topic, String title, String... more) {
        // Titles must contain no comma, or every later pair shifts. The description repeats the
        // title, and photo, sourcephoto and url are sent empty. No breakingstate key is in the
        // base string; it only arrives through the extra pairs.
        String kv = "newsid," + id + ",type," + type + ",title," + title + ",description," + title + ",photo,,sourcephoto,"
                + ",sourceid," + source + ",sourcename,Src,topicnews," + topic + ",localcity,0,onlylocal,0,url,,temps,0";
        // The split limit of -1 keeps empty fields. "photo,,sourcephoto,,sourceid" yields photo=""
        // and sourcephoto="" instead of losing pairs and misaligning keys.
        push((kv + (more.length > 0 ? "," + String.join(",", more) : "")).split(",", -1));
    }

    /**
     * commit() writes synchronously, so the bounds are already stored when the next push is
     * handled.
     */
    private void hours(int from, int to) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("minSleepingTime", from).putInt("maxSleepingTime", to).commit();
    }

    /**
     * A news push is posted under its type, and a user push under the uid or comment id it
     * carries. A missing id gives a NullPointerException here rather than a failed assertion.
     */
    private Intent target(int notification) {
        return shadowOf(nm.getNotification(notification).contentIntent).getSavedIntent();
    }

    /** Taps the notification: the screen it opens comes to show this text. */
    private boolean opensTo(int notification, String text) throws Exception {
        // Polls the whole decor view's text, because the screen fills in its content after it
        // opens.
        Activity a = launch(target(notification));
        return waitFor(() -> texts(a.getWindow().getDecorView()).contains(text));
    }

    private String rawName(Uri sound) {
        // Expects an android.resource URI ending in a numeric resource id. getResourceName gives
        // "package:raw/name", and the regex strips through the colon, leaving for example
        // "raw/breakingnews".
        return app.getResources().getResourceName(Integer.parseInt(sound.getLastPathSegment())).replaceAll(".*:", "");
    }

    private Uri sound(int kind) {
        // Sounds belong to the channel "my_channel_" + kind, not to a single notification. A kind
        // is checked once a push of that kind has been posted.
        return ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("my_channel_" + kind).getSound();
    }

    @Test
    public void newsPushesPostOpenHoldBackAndDismiss() throws Exception {
        // With bounds 0 and 23, the first pushes play their channels' normal sounds.
        hours(0, 23);
        // Only topics 1 and 4 are followed, so the later push with topic 9 has no follower here.
        for (int t : new int[]{1, 4}) { Topic tp = new Topic(); tp.setId(t); DBS.getInstance(app).followTopic(tp); }
        news(100, 2, 2, 4, "New phone battery lasts a week");
        news(101, 5, 1, 1, "Leaders meet for climate talks");
        // Kept now because its delete intent is fired at the end, after the other pushes have been
        // handled.
        Notification breaking = nm.getNotification(101);
        // Type 100, a regular news push, uses the system's default notification sound, while type
        // 101 uses a bundled raw sound.
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), sound(100));
        assertEquals("raw/breakingnews", rawName(sound(101)));

        // Within the minimum intervals (90 min regular, 30 min after a breaking one): held back.
        news(100, 8, 2, 4, "Telescope spots a distant galaxy");
        news(101, 1, 3, 1, "Markets close the week higher");
        // A topic not followed, and a push without its type: dropped.
        news(101, 6, 5, 9, "Manchester opens a new tram line", "breakingstate", "2");
        // This push has no type key at all, only newsid, title, sourceid and breakingstate.
        push("newsid", "3", "title", "Late goal settles the derby", "sourceid", "3", "breakingstate", "2");
        assertEquals(2, nm.size());  // still the first two

        assertTrue(opensTo(101, "Leaders meet for climate talks"));
        // The push carries no article text: the article screen gets it from the server.
        WebView text = launch(target(101)).findViewById(R.id.webViewContentDetailsTxt);
        // The article body reaches the WebView through loadDataWithBaseURL, so the check polls the
        // shadow's last loaded data until the server's text appears.
        assertTrue(waitFor(() -> shadowOf(text).getLastLoadDataWithBaseURL().data.contains("Delegates from forty countries")));
        assertTrue(opensTo(100, "New phone battery lasts a week"));

        // breakingstate above 1 passes the intervals; quiet hours mute it.
        int h = new DateTime().getHourOfDay();
        // Modulo 24 wraps past midnight: at hour 23 the bounds become 0 and 1.
        hours((h + 1) % 24, (h + 2) % 24);
        // The same news id that was held back earlier now posts, under type 102, because its
        // breakingstate is 2.
        news(102, 1, 3, 1, "Markets close the week higher", "breakingstate", "2");
        // The notification's content text is the pushed title.
        assertEquals("Markets close the week higher", shadowOf(nm.getNotification(102)).getContentText());
        assertEquals("raw/breakingnewsmute", rawName(sound(102)));

        // Dismissing a news notification reports its news id to the server.
        breaking.deleteIntent.send();
        // The server records "5", the newsid of the type-101 push whose delete intent was sent.
        assertTrue(waitFor(() -> server.device(token) != null && "5".equals(server.device(token).get("news"))));
    }

    @Test
    public void messageReplyAndUserPushesOpenTheirScreens() throws Exception {
        signIn("1", "Alice Moore", "alice@example.com");
        // lastconnect is sent in whole seconds since the epoch.
        String now = "" + System.currentTimeMillis() / 1000;
        // Type 201 is a message push; it is posted under its uid, 2.
        push("thisis", "201", "uid", "2", "username", "Bob Carter", "userphoto", "", "lastconnect", now);
        // Type 301 is a reply push; it is posted under newscomment, 32, not under the sender's
        // uid.
        push("thisis", "301", "idcomment", "2", "newscomment", "32", "uid", "3", "username", "Chloe Martin",
                "userphoto", "", "lastconnect", now);
        // Type 401 also carries duration and msg; it is posted under its uid, 4.
        push("thisis", "401", "uid", "4", "username", "David Lee", "userphoto", "", "lastconnect", now,
                "duration", "3", "msg", "Be kind");
        push("thisis", "201", "uid", "3", "username", "Chloe Martin", "userphoto", "");  // no lastconnect: dropped
        assertEquals(3, nm.size());

        assertEquals("raw/message", rawName(sound(201)));
        // The message notification opens a screen with the sender passed as a serialized User
        // extra.
        assertEquals("Bob Carter", ((User) target(2).getSerializableExtra("user")).getName());
        // The text checked is the message the server holds for this conversation, not anything the
        // push carried.
        assertTrue(opensTo(2, "Hi Alice, did you see the match?"));
        assertEquals("raw/reply", rawName(sound(301)));
        // The reply notification carries a News extra whose id is the newscomment value.
        assertEquals(32, ((com.example.hmo.bns.models.News) target(32).getSerializableExtra("news")).getId());
        assertEquals(NotificationActivity.class.getName(), target(4).getComponent().getClassName());
    }

    @Test
    public void badgeTopicConfirmationAndNewToken() throws Exception {
        // Registered so that the badge-update broadcast action resolves to a launcher package in
        // the shadow package manager.
        ResolveInfo launcher = new ResolveInfo();  // a launcher that takes ShortcutBadger's broadcast
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("me.leolin.shortcutbadger.BADGE_COUNT_UPDATE"), launcher);
        service.onNewToken(token);  // signed out: the device only
        // A device-only registration reaches the server with appversion set, but no email.
        assertTrue(waitFor(() -> server.device(token) != null && server.device(token).containsKey("appversion")));
        assertNull(server.device(token).get("email"));
        signIn("1", "Alice Moore", "alice@example.com");
        push("badge", "5");
        push("badge", "0");  // 0: the unseen count from the server (3 for Alice)
        // Badge pushes change the launcher badge only and post no notification.
        assertEquals(0, nm.size());
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last two broadcasts come in push order: the explicit 5, then the server's unseen
        // count of 3.
        assertEquals(5, sent.get(sent.size() - 2).getIntExtra("badge_count", -1));
        assertEquals(3, sent.get(sent.size() - 1).getIntExtra("badge_count", -1));

        // A topic-confirmation push: the server ends up with news "7" and confirmedTopic "0" for
        // this device.
        push("topicsender", "1", "newsid", "7");
        assertTrue(waitFor(() -> "7".equals(server.device(token).get("news"))));
        assertEquals("0", server.device(token).get("confirmedTopic"));

        service.onNewToken(token);
        // After signing in, the same token is registered again and the server record gains the
        // account's email.
        assertTrue(waitFor(() -> "alice@example.com".equals(server.device(token).get("email"))));
    }
}
