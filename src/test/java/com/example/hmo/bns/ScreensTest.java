/*
 * Inflates every layout file under src/main/res/layout, plus every layout alias declared in
 * values/layouts.xml. It then builds and sets up each activity the manifest declares. Failures are
 * gathered into one list, so a single run reports every broken screen at once. Any runtime error
 * inflating a layout counts. An activity counts as broken only when its exception's cause chain
 * holds a missing resource, a bad cast or an inflate error; other runtime errors there are
 * ignored.
 */
package com.example.hmo.bns;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.InflateException;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Every layout inflates, and every activity of the manifest opens without a resource or cast error. */
public class ScreensTest extends JobTestBase {
    @Test
    public void layoutsAndActivitiesInflate() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // Inflated through the app theme so that theme attributes referenced by the layouts
        // resolve.
        Context themed = new ContextThemeWrapper(c, R.style.AppTheme);
        List<String> broken = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // The path is relative, so the test must run from the module directory; otherwise list()
        // returns null and the loop throws.
        for (String file : new File("src/main/res/layout").list()) names.add(file.replace(".xml", ""));
        // and the names that values/layouts.xml points at one of those files
        Matcher alias = Pattern.compile("name=\"(\\w+)\" type=\"layout\"")
                .matcher(new String(Files.readAllBytes(Paths.get("src/main/res/values/layouts.xml"))));
        while (alias.find()) names.add(alias.group(1));
        for (String name : names) {
            try {
                // A name with no R.layout field throws NoSuchFieldException, a checked exception,
                // which ends the test instead of being listed. The FrameLayout parent, not
                // attached, supplies layout params.
                LayoutInflater.from(themed).inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(themed), false);
            } catch (RuntimeException e) {
                broken.add("layout " + name + ": " + e);
            }
        }
        ActivityInfo[] activities = c.getPackageManager()
                .getPackageInfo(c.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo a : activities) {
            try {
                Intent intent = new Intent().setClassName(c, a.name);
                // setup() runs create, start and resume, and settle lets work posted during
                // startup run, so its errors surface inside this try.
                Robolectric.buildActivity(Class.forName(a.name).asSubclass(Activity.class), intent).setup();
                settle(200);
            } catch (RuntimeException e) {
                // Walks the whole cause chain, because the error may arrive wrapped in another
                // exception.
                for (Throwable t = e; t != null; t = t.getCause())
                    if (t instanceof Resources.NotFoundException || t instanceof ClassCastException
                            || t instanceof InflateException)
                        broken.add(a.name + ": " + t);
            }
        }
        // The failure message lists every broken layout and activity, one per line.
        assertTrue(String.join("\n", broken), broken.isEmpty());
    }
}
