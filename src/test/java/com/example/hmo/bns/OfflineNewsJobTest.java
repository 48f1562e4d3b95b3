/*
 * Covers the dashboard's device tab. The tab starts empty, a sync stores the latest news from the
 * test server, the list pages through them from the device, and articles open while the server is
 * stopped. The test selects the last tab by clicking its strip child and reaches that tab's view
 * through the pager adapter. It also calls DAO.downloadNews itself to get the list the sync should
 * bring, whose titles and texts then serve as the expected values. After server.stop(), everything
 * shown must come from the device, including ReadNewsActivity opened as the widget opens it.
 */
package com.example.hmo.bns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Topic;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

/** Issue 16: the device tab syncs the latest news, lists them from the device and opens them offline. */
public class OfflineNewsJobTest extends JobTestBase {

    @Test
    public void syncListAndReadOffline() throws Exception {
        Activity dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ViewGroup strip = (ViewGroup) ((ViewGroup) dash.findViewById(R.id.tabs)).getChildAt(0);
        ViewPager pager = dash.findViewById(R.id.container);
        // The device tab is the last page of the pager.
        int last = pager.getAdapter().getCount() - 1;
        strip.getChildAt(last).performClick();
        View tab = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(last).getView();
        RecyclerView rv = tab.findViewById(R.id.newsListRecyclerView);
        assertTrue(waitFor(() -> tab.findViewById(R.id.error_no_news).isShown())); // nothing on the device yet

        // Its city button opens LocationActivity; the sync then brings that city's news too.
        tab.findViewById(R.id.changerlaville).performClick();
        AutoCompleteTextView city = launch(nextStartedActivity(2000)).findViewById(R.id.cityname);
        // Leeds is typed into the city box and the first suggestion is tapped, using
        // LocalNewsJobTest's helpers.
        LocalNewsJobTest.type(city, "Leeds");
        LocalNewsJobTest.tap(city, 0);
        // The activity started after the pick is not launched, so the test carries on from the
        // dashboard.
        nextStartedActivity(2000);

        settle(1000);
        Topic local = new Topic();
        local.setId(9);                 // the city's news are in topic 9, which this reader does not follow
        // Unfollowing topic 9 makes sure the Leeds news can only arrive through the chosen city;
        // the followed-topics string is saved so the sync can be shown to leave it unchanged.
        local.unfollow(dash);
        String followed = Topic.followedTopicsString(dash);
        // The list the sync should bring, fetched directly and used below for the expected titles
        // and texts.
        ArrayList<News> latest = DAO.downloadNews(dash);
        assertTrue(latest.stream().anyMatch(n -> n.getTitle().equals("Leeds park wins a green flag award")));
        tab.findViewById(R.id.btn_download).performClick();
        // The first page holds ten items, and the newest title must be among the shown rows.
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 10 && texts(rv).contains(latest.get(0).getTitle())));
        // The sync stores a non-zero mdate preference.
        assertNotEquals(0L, PreferenceManager.getDefaultSharedPreferences(dash).getLong("mdate", 0));
        assertFalse(tab.findViewById(R.id.error_no_news).isShown());
        assertEquals(followed, Topic.followedTopicsString(dash)); // syncing follows no topics

        // The next page comes from the device as the list is scrolled.
        rv.scrollToPosition(9);
        // The count grows to 20, or to fewer when the sync brought fewer: with 15 downloaded, it
        // must reach 15.
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == Math.min(20, latest.size())));
        // From here on, anything shown must come from the device.
        server.stop();

        // A sync with the server down keeps what the device holds.
        tab.findViewById(R.id.zonedownload).performClick();
        // With the server down, the list still holds at least its first page.
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() >= 10));
        rv.scrollToPosition(0);
        assertTrue(waitFor(() -> texts(rv).contains(latest.get(0).getTitle())));

        // Open the first and the tenth article from the list with the server stopped.
        for (int i : new int[]{0, 9}) {
            rv.scrollToPosition(i);
            // Scrolling takes effect at the next layout pass, so the test waits until a holder
            // exists for that position.
            assertTrue(waitFor(() -> rv.findViewHolderForAdapterPosition(i) != null));
            News n = latest.get(i);
            withText(rv.findViewHolderForAdapterPosition(i).itemView, n.getTitle()).performClick();
            Activity read = launch(nextStartedActivity(2000));
            assertTrue(waitFor(() -> ((TextView) read.findViewById(R.id.title_news)).getText().toString().equals(n.getTitle())));
            // webText reads the HTML last loaded into the article's WebView.
            assertTrue(webText(read).contains(n.getText()));
        }

        // Opened from the widget with only the list fields: the text comes from the device.
        News bare = new News();
        bare.setId(latest.get(1).getId());
        bare.setTitle(latest.get(1).getTitle());
        // The bare News has only an id and a title, and the "widget" extra marks it as opened from
        // the widget, so the body must come from device storage.
        Activity read = launch(new Intent(dash, ReadNewsActivity.class).putExtra("news", bare).putExtra("widget", "ok"));
        assertTrue(waitFor(() -> webText(read).contains(latest.get(1).getText())));

        // One that is not on the device cannot be shown: the screen leaves for the dashboard.
        News missing = new News();
        missing.setId(9999);
        Activity gone = launch(new Intent(dash, ReadNewsActivity.class).putExtra("news", missing).putExtra("widget", "ok"));
        // Nothing is stored for this id, so the screen must start DashboardActivity within 3 s and
        // leave its title empty.
        Intent next = nextStartedActivity(3000);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", ((TextView) gone.findViewById(R.id.title_news)).getText().toString());

    }

    /**
     * A depth-first search for a TextView whose whole text equals the given one; it returns the
     * first match, or null.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Any exception, such as reading before anything was loaded, gives an empty string, so the
     * waits above keep polling instead of failing.
     */
    private static String webText(Activity read) {
        WebView web = read.findViewById(R.id.webViewContentDetailsTxt);
        try {
            return shadowOf(web).getLastLoadDataWithBaseURL().data;
        } catch (Exception e) {
            return "";
        }
    }
}
