/*
 * Base class for the Robolectric job tests. Before each test it clears the static singletons of
 * DBS and Picasso, starts a NewsServer, and points DAO's read and write endpoints at it; after
 * each test it stops the server. The static helpers advance the main looper while polling
 * conditions, collect the intents of started activities and launch them, sign a user in, and find
 * or tap views by their shown text in RecyclerViews laid out at a fixed size.
 */
package com.example.hmo.bns;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.Tools;
import com.example.stubserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs each job test against a fresh stub news server on a loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    /**
     * Subclasses read recorded requests and per-device records from this server.
     */
    protected NewsServer server;

    @Before
    public void startServer() throws Exception {
        // DBS keeps its database in a static: each test starts on its own app's database.
        java.lang.reflect.Field db = DBS.class.getDeclaredField("mInstance");
        db.setAccessible(true);
        // The field is static, so the receiver passed to set is null.
        db.set(null, null);
        // So is Picasso, which would otherwise deliver to the first test's app.
        java.lang.reflect.Field picasso = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        server = NewsServer.start(0);
        // DAO's endpoints are static, so every test must point them at its own server again.
        DAO.write_endpoint = server.baseUrl();
        DAO.read_endpoint = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Lets background tasks and the main looper run until the condition holds (10 s at most). The
     * app's clock moves with the time waited, so delayed work runs as it would on a device.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        // The deadline is 10 s of real time, however far the looper's clock moves.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Each round moves the app's clock 30 ms and runs the tasks that fall due; the real 30
            // ms sleep that follows gives background threads time to work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            // Checked only after idling, so even a condition that is already true costs one round.
            if (condition.getAsBoolean()) return true;
            // An interrupt ends the wait as a failure.
            try { Thread.sleep(30); } catch (InterruptedException e) { return false; }
        }
        return false;
    }

    /** Lets the app run for a while with nothing to wait for. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The condition becomes true only at the deadline, so settle always idles for about that
        // long.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Moves the app's clock on by this much at once (delayed work falls due), then lets it settle. */
    public static void later(long millis) {
        // One idleFor jumps the clock by the full amount, unlike waitFor's 30 ms steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle(300);
    }

    /** The next activity the app started, or null once none came within the time. */
    public static Intent nextStartedActivity(long millis) {
        // A one-element array lets the lambda store the intent it found.
        Intent[] next = new Intent[1];
        long end = System.currentTimeMillis() + millis;
        // getNextStartedActivity removes the intent from Robolectric's queue, and the assignment
        // runs before the deadline check, so an intent found at the last moment is still returned.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || System.currentTimeMillis() > end);
        return next[0];
    }

    /** Starts the activity that an intent names, as the system does. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component, or getComponent() returns null and this
        // throws.
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs the activity through create, start, resume and becoming visible before it
        // is returned.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Signs in a seeded user the way the app keeps one. */
    public static User signIn(String id, String name, String email) {
        User u = new User();
        u.setId(id);
        u.setName(name);
        u.setEmail(email);
        u.setPhoto("");
        u.setVerified(1);
        User.updateUserAccount(u, RuntimeEnvironment.getApplication());
        // The login flag is stored separately from the account, so both calls are needed.
        Tools.setLogin(RuntimeEnvironment.getApplication(), true);
        return u;
    }

    /** Scrolls a list until a row shows the text, then taps that row (the nearest view that takes taps). */
    public static void clickRow(RecyclerView list, String text) {
        // Tries every adapter position, scrolling to each one and forcing a 720x1280 layout,
        // because no window lays the list out here.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
            View v = find(list, text);
            if (v != null) {
                while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
                v.performClick();
                return;
            }
        }
        // Reached only when no position produced a shown view with that exact text.
        throw new AssertionError("no row shows " + text);
    }

    /** Lays a list out tall and gives its first row whose texts contain this, or null. */
    public static View rowWith(RecyclerView rv, String text) {
        // The 2560 px height lets more rows bind at once than clickRow's 1280.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 2560);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        return null;
    }

    /** The shown TextView below a view whose text is exactly this, or null. */
    public static TextView find(View v, String text) {
        // A hidden view hides its whole subtree from the search.
        if (!v.isShown()) return null;
        // contentEquals compares against the CharSequence, so styled text matches too.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /** All shown texts below a view, one per line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        // Empty texts are skipped, so the result has no blank lines.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), sb);
    }
}
