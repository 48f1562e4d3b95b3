/*
 * Checks the Videos screen against the stub server's video pages and the related videos of each
 * opened video. Expected titles come straight from DAO calls, then are compared with the
 * NewsAdapter's data set. Every test starts with consent accepted and a user signed in. The first
 * test also covers paging by scrolling, opening rows, and the offline retry view, reached by
 * pointing DAO.read_endpoint at an unreachable port and restoring it before retry. The second
 * holds AsyncTasks on a paused executor, so a refresh overlaps the first load.
 */
package com.example.hmo.bns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.hmo.bns.adapters.NewsAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.tools.Tools;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Issue 17: the bottom bar's Videos lists the server's videos; a video opens with its related videos. */
public class VideosJobTest extends JobTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test so no first-run consent screen or sign-in prompt gets in the way.
     */
    @Before
    public void signedInAfterFirstRun() {
        Tools.acceptConsent(app);
        signIn("1", "Alice Moore", "alice@example.com");
    }

    @Test
    public void videosListAndOpenWithRelatedVideos() throws Exception {
        Activity dash = launch(new Intent(app, DashboardActivity.class));
        settle(500);
        dash.findViewById(R.id.btnvideo).performClick();
        Activity videos = launch(expect(VideoList.class));
        // First page of videos as the server gives it; its titles are the list expected on screen.
        List<News> first = DAO.getNewsList(app, 0, 0, -6, 0, null, "", false, 0);
        List<String> expected = titles(first);
        List<String> all = new ArrayList<>(expected);
        // The next page starts after the first page's last id at an offset equal to the first
        // page's size; appended, it gives the full list.
        all.addAll(titles(DAO.getNewsList(app, first.get(first.size() - 1).getId(), 0, -6, first.size(), null, "", false, 0)));
        // The server's videos fill one page of 10 and leave one more for the second page, 11 in
        // all.
        assertEquals(10, expected.size());
        assertEquals(11, all.size());
        RecyclerView list = videos.findViewById(R.id.newsListRecyclerView);
        assertTrue(waitFor(() -> list.isShown() && shown(list).equals(expected)));
        assertEquals(expected.get(0), rowTitle(list, 0).getText().toString());
        TextView badge = videos.findViewById(R.id.numberOfNotifs);
        // The notification badge must show the same count DAO reports.
        assertTrue(waitFor(() -> badge.isShown() && badge.getText().toString().equals("" + DAO.numberOfNotifications(app))));

        // scrolling to the end brings the next page, with nothing repeated
        for (int i = 0; i < 5; i++) {
            list.scrollBy(0, 3000);
            settle(200);
        }
        // Equality on the whole list catches both a missing page and repeated titles.
        assertEquals(all, shown(list));

        // two videos open in ReadNewsActivity, each with the other videos as related
        for (int row = 0; row < 2; row++) {
            String title = rowTitle(list, row).getText().toString();
            rowTitle(list, row).performClick();
            Intent read = expect(ReadNewsActivity.class);
            News video = (News) read.getSerializableExtra("news");
            // Titles are compared after trimming, as the row text is.
            assertEquals(title, video.getTitle().trim());
            Activity page = launch(read);
            List<String> related = titles(DAO.getNewsRelated(video, app, false, false));
            assertFalse(related.isEmpty());
            // The related list is non-empty and never holds the video being read.
            assertFalse(related.contains(title));
            RecyclerView relatedList = page.findViewById(R.id.relatedNewsList);
            assertTrue(waitFor(() -> relatedList.getAdapter() != null && shown(relatedList).equals(related)));
            assertTrue(page.findViewById(R.id.related).isShown());
        }

        // a harmless mistake the list checks for: offline, Videos shows the retry view; retry lists them
        String endpoint = DAO.read_endpoint;
        // Port 1 on localhost refuses connections, so the load fails and the retry view shows.
        DAO.read_endpoint = "http://127.0.0.1:1/data/";
        dash.findViewById(R.id.btnvideo).performClick();
        Activity offline = launch(expect(VideoList.class));
        assertTrue(waitFor(() -> offline.findViewById(R.id.error_no_internet).isShown()));
        // The endpoint is restored before retry, so the retry reaches the server and lists the
        // first page.
        DAO.read_endpoint = endpoint;
        offline.findViewById(R.id.retrayNow).performClick();
        RecyclerView again = offline.findViewById(R.id.newsListRecyclerView);
        assertTrue(waitFor(() -> again.isShown() && shown(again).equals(expected)));
    }

    @Test
    public void refreshWhileTheFirstPageLoadsListsItOnce() throws Exception {
        List<String> expected = titles(DAO.getNewsList(app, 0, 0, -6, 0, null, "", false, 0));
        PausedExecutorService held = new PausedExecutorService();
        // Async tasks queue on the held executor instead of running, so refreshAll starts while
        // the first load is still pending.
        ShadowPausedAsyncTask.overrideExecutor(held);
        VideoList videos = (VideoList) launch(new Intent(app, VideoList.class));
        videos.refreshAll();  // pulled while the first page is still loading
        // Both loads run now; the list must still hold the first page once, with no duplicated
        // rows.
        held.runAll();
        RecyclerView list = videos.findViewById(R.id.newsListRecyclerView);
        assertTrue(waitFor(() -> list.isShown()));
        settle(300);
        assertEquals(expected, shown(list));
    }

    private static Intent expect(Class<?> screen) {
        Intent next = nextStartedActivity(5000);
        // A missing intent is compared as null, so the failure names the screen that was expected.
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /** Scrolls to the i-th news row (ads in between are skipped) and gives its title. */
    private static TextView rowTitle(RecyclerView list, int i) {
        List<News> rows = ((NewsAdapter) list.getAdapter()).mDataset;
        int p = 0;
        // Counts only news rows (view type 0); seen starts at -1, so the i-th such row stops the
        // loop. With rows [news, ad, news] and i = 1, p ends at 2. With too few news rows, get
        // runs past the end and throws.
        for (int seen = -1; ; p++) if (rows.get(p).getViewType() == 0 && ++seen == i) break;
        // Scrolls to the top, then down in 100-pixel steps until the layout manager has laid out
        // position p.
        list.scrollBy(0, -100000);
        View row;
        while ((row = list.getLayoutManager().findViewByPosition(p)) == null) list.scrollBy(0, 100);
        return row.findViewById(R.id.title_news);
    }

    private static List<String> shown(RecyclerView list) {
        // Reads the adapter's own data, not the views on screen, so rows scrolled out of view
        // still count.
        return titles(((NewsAdapter) list.getAdapter()).mDataset);
    }

    private static List<String> titles(List<News> news) {
        List<String> t = new ArrayList<>();
        // Only rows of view type 0 or 1994 with a positive id are counted, so other row kinds
        // never enter a comparison.
        for (News n : news) if ((n.getViewType() == 0 || n.getViewType() == 1994) && n.getId() > 0) t.add(n.getTitle());
        return t;
    }
}
