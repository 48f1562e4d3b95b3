/*
 * Walks the More menu and the settings screen as a signed-in reader would, and checks that the
 * dashboard's low-battery prompt turns on a stored setting. The first test shares one flow: the
 * More screen's rows open the FAQ, public-alert and settings screens. The intent captured for
 * settings is launched only after signIn, so that screen starts with a user present. From there
 * the test toggles night mode, sends the contact and review dialogs to the stub server, opens the
 * share chooser and signs out, in that order. The final logout assertions need the user stored by
 * signIn.
 */
package com.example.hmo.bns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.WebOageLoaderFAQ;
import com.example.hmo.bns.tools.WebOageLoaderPublicAlert;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The More menu opens what each row names; the settings keep night mode, send contact messages and sign out. */
public class SettingsMoreJobTest extends JobTestBase {
    /**
     * Resolves string resources from the application, so rows are found by the same text the app
     * shows.
     */
    private static String str(int id) { return RuntimeEnvironment.getApplication().getString(id); }

    @Test
    public void moreMenuAndSettings() throws Exception {
        // setup() drives the activity through create, start and resume, so the options list is
        // bound before rows are clicked.
        Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        RecyclerView options = more.findViewById(R.id.settingsListRecyclerView);
        clickRow(options, str(R.string.faq));
        // Each click must start exactly the next activity; nextStartedActivity waits up to a
        // second for it.
        assertEquals(WebOageLoaderFAQ.class.getName(), nextStartedActivity(1000).getComponent().getClassName());
        clickRow(options, str(R.string.publicalerts));
        assertEquals(WebOageLoaderPublicAlert.class.getName(), nextStartedActivity(1000).getComponent().getClassName());
        clickRow(options, str(R.string.settings));
        // The settings intent is kept rather than launched at once, because sign-in must happen
        // before that screen reads the current user.
        Intent settingsIntent = nextStartedActivity(1000);
        assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());

        signIn("1", "Amina", "amina@example.com");
        Activity settings = launch(settingsIntent);
        RecyclerView list = settings.findViewById(R.id.settingsListRecyclerView);

        clickRow(list, str(R.string.Night_Mode));
        // The night-mode row must both store setting 1 and switch the process-wide AppCompat
        // default to night.
        assertTrue(Setting.checkSetting(1, settings, false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        clickRow(list, str(R.string.Contact_us));
        // The contact dialog is shown asynchronously, so the looper is given 300 ms before the
        // latest dialog is fetched.
        settle(300);
        Dialog contact = ShadowDialog.getLatestDialog();
        // Sending with both fields empty is refused with a toast and nothing is posted.
        contact.findViewById(R.id.send).performClick();
        assertEquals(str(R.string.pleasefillthefeild), ShadowToast.getTextOfLatestToast());
        ((EditText) contact.findViewById(R.id.email)).setText("reader@example.com");
        ((EditText) contact.findViewById(R.id.message)).setText("Please add a sports edition");
        contact.findViewById(R.id.send).performClick();
        // The send goes over the network, so the server's recorded requests are polled until the
        // message text appears.
        assertTrue(waitFor(() -> server.recorded().toString().contains("Please add a sports edition")));

        clickRow(list, str(R.string.share_app_title));
        settle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.share).performClick();
        Intent chooser = nextStartedActivity(1000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT; its text must carry the app's
        // package name.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains(settings.getPackageName()));

        clickRow(list, str(R.string.Support_us));
        settle(300);
        Dialog review = ShadowDialog.getLatestDialog();
        // Answering No to the review prompt shows the message box, whose text is then sent to the
        // server.
        review.findViewById(R.id.no).performClick();
        ((EditText) review.findViewById(R.id.message)).setText("Too many alerts");
        review.findViewById(R.id.send).performClick();
        assertTrue(waitFor(() -> server.recorded().toString().contains("Too many alerts")));

        settings.findViewById(R.id.logout).performClick();
        // Logout must clear the stored user and return to the dashboard.
        assertNull(User.getUser(settings, false));
        assertEquals(DashboardActivity.class.getName(), nextStartedActivity(1000).getComponent().getClassName());
    }

    @Test
    public void dashboardAsksToSaveBatteryWhenItRunsLow() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        // The last prompt time is stored in seconds: milliseconds divided by 1000, less 7200, puts
        // it two hours in the past.
        android.preference.PreferenceManager.getDefaultSharedPreferences(c).edit()
                .putLong("lastAskDisplay", System.currentTimeMillis() / 1000L - 7200).commit();
        // A sticky battery broadcast with level 10 of scale 100 reports 10% charge to anything
        // that reads ACTION_BATTERY_CHANGED.
        c.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 10).putExtra(android.os.BatteryManager.EXTRA_SCALE, 100));
        Robolectric.buildActivity(DashboardActivity.class).setup();
        settle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Tapping Yes must leave setting 18 on.
        assertTrue(Setting.checkSetting(18, c, false));
    }
}
