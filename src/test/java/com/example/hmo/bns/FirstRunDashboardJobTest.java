/*
 * Walks the first run from the launcher intent through WelcomePageActivity, consent and Disclaimer
 * into DashboardActivity, then checks each dashboard tab's RecyclerView against lists fetched from
 * the same NewsServer through DAO. A second test starts from ConsentActivity and SplashActivity,
 * signs a user in and checks the badge and bottom buttons. The system never starts screens here:
 * expect() takes the next recorded start intent, asserts its class, and the test launches it
 * itself. Followed topics are read from DBS and compared as sorted id strings.
 */
package com.example.hmo.bns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.hmo.bns.adapters.NewsAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.pops.privacyPolicy;
import com.example.hmo.bns.tools.Tools;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** Issue 10: first run from the launcher to the dashboard's news tabs, and later runs. */
public class FirstRunDashboardJobTest extends JobTestBase {
    /**
     * Robolectric's application for the current test; JobTestBase clears DBS's static instance, so
     * DBS opens this application's database.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunReachesTheDashboardTabs() throws Exception {
        // The launcher activity is launched only so that it starts the next screen, and its
        // instance is not kept.
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity welcome = launch(expect(WelcomePageActivity.class));
        // Polled because the default topics come from the server after the welcome page opens;
        // followed() sorts the ids, so storage order does not matter.
        assertTrue("the server's default topics are followed", waitFor(() -> followed().equals("[1, 4, 5]")));
        String token = FirebaseInstanceId.getInstance().getToken();
        // The first device() call guards against null until the server has a record for this
        // token.
        assertTrue("and sent as the preferences", waitFor(() -> server.device(token) != null && "*1*4*5*".equals(server.device(token).get("topics"))));
        welcome.findViewById(R.id.moreinfo).performClick();
        settle(200);
        // isAdded is true only once the moreinfo tap has added the policy fragment.
        assertTrue(privacyPolicy.getInstance().isAdded());
        welcome.findViewById(R.id.getstarted).performClick();
        // Checked right after the tap with no wait, so the click must store consent synchronously.
        assertTrue(Tools.isAcceptConsent(app));
        launch(expect(Disclaimer.class)).findViewById(R.id.getstarted).performClick();
        FragmentActivity dash = (FragmentActivity) launch(expect(DashboardActivity.class));

        // For you (0), then a mistake the code checks: Local (1) with no city chosen, then the other tabs
        assertTabShowsServerNews(dash, 0, -3);
        // Tab 1 is waited on only for its no-city error view, because this fresh app has no local
        // city stored.
        tapTab(dash, 1);
        assertTrue(waitFor(() -> page(dash, 1).findViewById(R.id.error_no_local_selected).isShown()));
        // The later tabs are paired with list types -2, -1 and 0 as passed to DAO.getNewsList,
        // after tab 0 was paired with -3.
        assertTabShowsServerNews(dash, 2, -2);
        assertTabShowsServerNews(dash, 3, -1);
        assertTabShowsServerNews(dash, 4, 0);
        // the device's saved news: none yet; its download button fetches and lists them
        tapTab(dash, 5);
        View saved = page(dash, 5);
        assertTrue(waitFor(() -> saved.findViewById(R.id.error_no_news).isShown()));
        saved.findViewById(R.id.btn_download).performClick();
        // A fresh server fetch of the saved news; the tab must show exactly its first ten
        // articles, in that order.
        List<String> downloaded = titles(DAO.downloadNews(app)).subList(0, 10);
        RecyclerView savedList = saved.findViewById(R.id.newsListRecyclerView);
        assertTrue(waitFor(() -> savedList.isShown() && shownTitles(savedList).equals(downloaded)));
        // Downloading must leave the followed topics as they were after the welcome page.
        assertEquals("caching news follows no topic", "[1, 4, 5]", followed());

        tapTab(dash, 2);
        // scrolling to the end of Trending loads its next page; pull to refresh reloads the first
        RecyclerView list = page(dash, 2).findViewById(R.id.newsListRecyclerView);
        // The second query differs from serverNews(-2) only in its fifth argument, 10 instead of
        // 0, and gives the titles that scrolling must append.
        List<String> first = titles(serverNews(-2)), second = titles(DAO.getNewsList(app, 0, 0, -2, 10, null, "", false, 0));
        assertTrue(waitFor(() -> shownTitles(list).equals(first)));
        // Each poll scrolls 3000 px further so the list keeps reaching its end; containsAll rather
        // than equals, because the first page stays ahead of the appended one.
        assertTrue(waitFor(() -> { list.scrollBy(0, 3000); return shownTitles(list).containsAll(second); }));
        settle(1000);
        SwipeRefreshLayout swipe = page(dash, 2).findViewById(R.id.swipeRefreshLayout);
        // SwipeRefreshLayout keeps its refresh listener in a private field, and
        // setRefreshing(true) does not call it, so the listener is read by reflection and called
        // directly.
        Field l = SwipeRefreshLayout.class.getDeclaredField("mListener");
        l.setAccessible(true);
        // Scrolls back to the top first, as a real pull would start there.
        list.scrollBy(0, -100000);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) l.get(swipe)).onRefresh();
        // Passes only after the spinner is cleared and the adapter holds exactly the first page
        // again, so the appended page must have been dropped.
        assertTrue(waitFor(() -> !swipe.isRefreshing() && shownTitles(list).equals(first)));

        // a row opens the article; the search button opens Search
        list.scrollBy(0, -100000);
        settle(100);
        // After the scroll to the top, child 0 is the first row drawn; its text is compared with
        // the trimmed title of the News sent to ReadNewsActivity.
        TextView row = list.getChildAt(0).findViewById(R.id.title_news);
        row.performClick();
        Intent read = expect(ReadNewsActivity.class);
        assertEquals(row.getText().toString(), ((News) read.getSerializableExtra("news")).getTitle().trim());
        dash.findViewById(R.id.btnsearch).performClick();
        expect(SearchActivity.class);
    }

    @Test
    public void consentThenLaterRunsGoStraightToTheDashboard() throws Exception {
        // Starting at ConsentActivity skips the welcome flow, and the accept tap must store
        // consent before Splash is started.
        launch(new Intent(app, ConsentActivity.class)).findViewById(R.id.acceptConsent).performClick();
        assertTrue(Tools.isAcceptConsent(app));
        launch(expect(SplashActivity.class));
        // Splash gets 10 s before it must start the dashboard.
        Intent dashboard = nextStartedActivity(10000);
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("[1, 4, 5]", followed());

        // Stores the account and the login flag, so the next Splash launch runs as a signed-in
        // user.
        signIn("1", "Alice Moore", "alice@example.com");
        launch(new Intent(app, SplashActivity.class));
        Activity dash = launch(expect(DashboardActivity.class));
        TextView badge = dash.findViewById(R.id.numberOfNotifs);
        // The expected badge text comes from the server through DAO, and the seeded data must make
        // it exactly 3.
        String unread = String.valueOf(DAO.numberOfNotifications(app));
        assertTrue(waitFor(() -> badge.isShown() && badge.getText().toString().equals(unread)));
        assertEquals("3", unread);
        // Parallel arrays: button i must start screens[i]. Each expect() consumes one start
        // intent, so the order of the pairs matters.
        int[] buttons = {R.id.btntopic, R.id.btnvideo, R.id.btnsocial, R.id.btnnotif, R.id.btnmore};
        Class<?>[] screens = {TopicsActivity.class, VideoList.class, NewsFeedActivity.class, NotificationActivity.class, MoreActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            dash.findViewById(buttons[i]).performClick();
            expect(screens[i]);
        }
    }

    @Test
    public void backOnTheFirstTabKeepsLaterTabsInTheHistory() throws Exception {
        FragmentActivity dash = (FragmentActivity) launch(new Intent(app, DashboardActivity.class));
        // On the first tab back changes no tab (the review prompt shows).
        dash.onBackPressed();
        tapTab(dash, 2);
        tapTab(dash, 4);
        // After visiting tabs 2 and then 4, one back must return to tab 2, not to tab 0, so the
        // dashboard keeps the visited tabs.
        dash.onBackPressed();
        settle(100);
        assertEquals(2, ((ViewPager) dash.findViewById(R.id.container)).getCurrentItem());
    }

    /**
     * Waits up to 5 s. A missing intent is compared as null, so the failure names the expected
     * class instead of throwing.
     */
    private Intent expect(Class<?> screen) {
        Intent next = nextStartedActivity(5000);
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /**
     * A TreeSet removes duplicate ids and sorts them, giving a string such as "[1, 4, 5]" whatever
     * order DBS returns.
     */
    private String followed() {
        TreeSet<Integer> ids = new TreeSet<>();
        for (Topic t : DBS.getInstance(app).followedTopics()) ids.add(t.getId());
        return ids.toString();
    }

    /**
     * The tab views are the children of the TabLayout's first child, and the settle lets the pager
     * switch and the fragment start loading.
     */
    private void tapTab(FragmentActivity dash, int i) {
        ((ViewGroup) ((ViewGroup) dash.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(i).performClick();
        settle(100);
    }

    /**
     * Finds the page by the fragment tag format "android:switcher:<pager id>:<position>", so the
     * page must already exist; tapTab makes it exist first.
     */
    private static View page(FragmentActivity dash, int i) {
        return dash.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + i).getView();
    }

    private void assertTabShowsServerNews(FragmentActivity dash, int tab, int type) throws Exception {
        tapTab(dash, tab);
        List<String> expected = titles(serverNews(type));
        // Requires at least two server titles, so the equality check below is not satisfied by an
        // empty list.
        assertTrue(expected.size() >= 2);
        RecyclerView list = page(dash, tab).findViewById(R.id.newsListRecyclerView);
        assertTrue("tab " + tab, waitFor(() -> list.isShown() && shownTitles(list).equals(expected)));
        // Also checks the first drawn row, so the drawn order agrees with the adapter's order.
        String first = ((TextView) list.getChildAt(0).findViewById(R.id.title_news)).getText().toString();
        assertEquals(expected.get(0), first);
    }

    private ArrayList<News> serverNews(int type) throws Exception {
        // Only the type varies, so every tab is compared with the same query shape.
        return DAO.getNewsList(app, 0, 0, type, 0, null, "", false, 0);
    }

    private static List<String> shownTitles(RecyclerView list) {
        // Reads the adapter's public mDataset directly, so rows not yet drawn still count.
        return titles(((NewsAdapter) list.getAdapter()).mDataset);
    }

    private static List<String> titles(List<News> news) {
        List<String> t = new ArrayList<>();
        // Keeps only view type 0 with a positive id, which leaves out the other row kinds the
        // adapter mixes in.
        for (News n : news) if (n.getViewType() == 0 && n.getId() > 0) t.add(n.getTitle());
        return t;
    }
}
