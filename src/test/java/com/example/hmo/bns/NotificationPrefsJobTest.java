/*
 * Checks that the notification toggles on three screens (the settings popup, the configure screen
 * and the breaking-news frequency screen) are kept on the device and sent to the test server. The
 * server stores them as the trends, alertes and others flags under this device's push token, and
 * pushes must obey them. tap scrolls a list until rowOf finds a clickable row with the label. sent
 * then waits until the server holds the three expected flags and DAO's in-flight flag has cleared,
 * so the next tap is not skipped. newsPush feeds a built RemoteMessage to the messaging service
 * and reads back the notification posted for its type.
 */
package com.example.hmo.bns;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.example.hmo.bns.models.Setting;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** Issue 23: the notification toggles are kept, sent to the server and honoured by pushes. */
public class NotificationPrefsJobTest extends JobTestBase {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Push token that server.device() is keyed by; it is read again before every test.
     */
    private String token;

    @Before
    public void setUp() {
        token = FirebaseInstanceId.getInstance().getToken();
    }

    /** The first shown text view with this text that a tap reaches (a row, not a header), or null. */
    private static View rowOf(View v, String text) {
        // A matching text view is not tapped itself: the loop climbs through its parents to the
        // first one with a click listener. If none has one, as with a header, the search goes on
        // into the children and other branches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            // The climb stops when a parent is not a View, which happens at the top of the
            // hierarchy.
            for (View p = v; p instanceof View; p = p.getParent() instanceof View ? (View) p.getParent() : null)
                if (p.hasOnClickListeners()) return p;
        }
        // The search is depth-first, so the first match in child order is returned.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = rowOf(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** Scrolls the list down as a user does until the row shows, then taps it. */
    private static void tap(View root, int textId) {
        String text = RuntimeEnvironment.getApplication().getString(textId);
        // Uses settingsList when the root contains one, otherwise settingsListRecyclerView.
        RecyclerView list = (RecyclerView) root.findViewById(root.findViewById(R.id.settingsList) != null ? R.id.settingsList : R.id.settingsListRecyclerView);
        waitFor(() -> list.getChildCount() > 0);
        // Scrolls at most 60 steps of 120 px, which is 7200 px in the worst case, and stops early
        // once the row is found or the list cannot scroll further down.
        for (int i = 0; i < 60 && rowOf(root, text) == null && list.canScrollVertically(1); i++) {
            list.scrollBy(0, 120);
            settle(20);
        }
        assertNotNull(text, rowOf(root, text));
        rowOf(root, text).performClick();
    }

    /** Waits until the server holds these trends/alertes/others flags for this device. */
    private boolean sent(String trends, String alertes, String others) {
        // The first wait keeps polling while the server has no record for this device. The second
        // wait requires DAO's updatingUserPreferences flag to be false, because DAO skips a toggle
        // made while an update is still on its way.
        return waitFor(() -> {
            Map<String, String> d = server.device(token);
            // Calling equals on the expected values keeps a missing key from throwing; it simply
            // compares false.
            return d != null && trends.equals(d.get("trends")) && alertes.equals(d.get("alertes")) && others.equals(d.get("others"));
        }) && waitFor(() -> !sending());
    }

    /** DAO sends one update at a time and skips a toggle made while one is on its way, as a user's next tap waits for it. */
    private static boolean sending() {
        try {
            // Reads DAO's private static field by reflection, using a null receiver because the
            // field is static. A missing field fails the test with an AssertionError.
            java.lang.reflect.Field f = com.example.hmo.bns.data.DAO.class.getDeclaredField("updatingUserPreferences");
            f.setAccessible(true);
            return f.getBoolean(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Delivers a news push of this type; returns the text then shown for that type, or null. */
    private String newsPush(MyFirebaseMessagingService s, int type, int id) {
        Map<String, String> m = new HashMap<>();
        // Keys and values alternate in this array, and the loop pairs index i with i + 1.
        String[] kv = {"newsid", "" + id, "type", "" + type, "title", "News " + id, "description", "News " + id,
                "photo", "", "sourcephoto", "", "sourceid", "1", "sourcename", "Src", "breakingstate", "2"};
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        s.onMessageReceived(new RemoteMessage(m));
        // Reads back the notification posted with the push type as its id; null means nothing was
        // posted for that type.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(type);
        return n == null ? null : shadowOf(n).getContentText().toString();
    }

    @Test
    public void settingsTogglesAreKeptSentAndHonoured() throws Exception {
        Activity settings = launch(new Intent(app, SettingsActivity.class));
        tap(settings.getWindow().getDecorView(), R.string.Notifications_manager);
        // The Notifications manager row opens a dialog, and its decor view becomes the root that
        // the toggles are searched under.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        View pop = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(pop, R.string.Breaking_news);
        // Tapping Breaking news turns off only the alertes flag, so the server holds 1, 0, 1.
        assertTrue(sent("1", "0", "1"));
        tap(pop, R.string.Other_notifications);
        // Other notifications then clears the others flag as well, giving 1, 0, 0.
        assertTrue(sent("1", "0", "0"));
        // Setting 101 now also reads false locally, so the choice is kept on the device as well as
        // on the server.
        assertFalse(Setting.checkSetting(101, app, true));

        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // With those two flags off, pushes of types 101 and 102 post nothing, while a type 100
        // push still shows its text.
        assertNull(newsPush(service, 101, 5));
        assertNull(newsPush(service, 102, 6));
        assertEquals("News 2", newsPush(service, 100, 2));
        tap(pop, R.string.Breaking_news);
        // Turning Breaking news back on sets alertes to 1, and type 101 pushes show again.
        assertTrue(sent("1", "1", "0"));
        assertEquals("News 5", newsPush(service, 101, 5));

        // Do not disturb: the code sends every flag as 0 and drops every push.
        pop.findViewById(R.id.close).performClick();
        tap(settings.getWindow().getDecorView(), R.string.Do_not_disturb);
        assertTrue(sent("0", "0", "0"));
        // The type 100 notification still reads News 2 from earlier, so the push for news 8 posted
        // nothing new.
        assertEquals("News 2", newsPush(service, 100, 8));
    }

    @Test
    public void configureScreenShowsAndSendsItsRows() throws Exception {
        Activity screen = launch(new Intent(app, NotifconfigureActivity.class));
        View root = screen.getWindow().getDecorView();
        // Waits until the rows have loaded before the first tap.
        assertTrue(waitFor(() -> rowOf(root, app.getString(R.string.Other_notifications)) != null));
        tap(root, R.string.Regular_posts);
        // On this screen, Regular posts clears the trends flag and leaves the other two on.
        assertTrue(sent("0", "1", "1"));
        tap(root, R.string.Other_notifications);
        assertTrue(sent("0", "1", "0"));
        settle(300);
        // Once settled, the list lays out four rows.
        assertEquals(4, ((RecyclerView) screen.findViewById(R.id.settingsListRecyclerView)).getChildCount());
        // Bound again, an active row shows the toggle's check image.
        RecyclerView rows = screen.findViewById(R.id.settingsListRecyclerView);
        // Rebinding makes every row redraw from the stored state, so the check below covers the
        // bind path and not only the tap handler.
        rows.getAdapter().notifyDataSetChanged();
        // Constant states are compared because each getDrawable call returns a new instance, and
        // equal states mean the same resource. Breaking news is still on here, so its button shows
        // icon_b_check2.
        assertEquals(app.getDrawable(R.drawable.icon_b_check2).getConstantState(),
                ((ImageButton) rowWith(rows, app.getString(R.string.Breaking_news)).findViewById(R.id.setting_btn)).getDrawable().getConstantState());
    }

    @Test
    public void breakingFrequencyIsKept() throws Exception {
        Intent open = new Intent(app, NotifBnFrequency.class).putExtra("sourceActivity", "Setting");
        tap(launch(open).getWindow().getDecorView(), R.string.urgentonly);
        // After a choice, the screen opened with sourceActivity "Setting" must start
        // SettingsActivity within 3 s.
        assertEquals(SettingsActivity.class.getName(), nextStartedActivity(3000).getComponent().getClassName());
        // Urgent only clears the trends flag and keeps alertes and others on.
        assertTrue(sent("0", "1", "1"));
        tap(launch(open).getWindow().getDecorView(), R.string.allbnnotif);
        // Choosing all breaking notifications sets trends back to 1.
        assertTrue(sent("1", "1", "1"));
        // The default of -1 tells a missing key apart from a stored 0; the stored value must be 0.
        assertEquals(0, android.preference.PreferenceManager.getDefaultSharedPreferences(app).getInt("breakingState", -1));
    }
}
