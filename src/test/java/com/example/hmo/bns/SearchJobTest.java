/*
 * Tests news search from SearchActivity, opened from the dashboard, and inside NewsTopicActivity,
 * against the fake server's news and search log. Queries are typed into the SearchView's inner
 * text field and confirmed with the IME search action, as the keyboard does. Result screens are
 * taken from the next started intent and launched. newsOf reads news ids from every newsFragment
 * in the support fragment manager, so assertions compare ids in list order, while texts checks
 * what the rows actually display.
 */
package com.example.hmo.bns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.fragments.newsFragment;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Topic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 15: search news from the dashboard's search screen, and inside a topic. */
public class SearchJobTest extends JobTestBase {

    @Test
    public void searchFromTheLogAndByTyping() throws Exception {
        // The "fromdashboard" extra is set to "ok", as the dashboard sends it.
        Activity search = launch(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("fromdashboard", "ok"));
        RecyclerView log = (RecyclerView) search.findViewById(R.id.listsearchlog);
        assertTrue("the server's recent searches", waitFor(() -> log.getChildCount() == 3));
        // texts puts each row's text on its own line in list order, so this pins both the entries
        // and their order.
        assertEquals("election\nfootball\nclimate\n", texts(log));

        // A recent search that matches nothing: the results screen says so.
        rowWith(log, "football").performClick();
        // A log row starts a results screen, which is launched from the captured intent.
        Activity none = launch(nextStartedActivity(3000));
        assertTrue(waitFor(() -> none.findViewById(R.id.nosearch).isShown()));
        assertTrue(newsOf(none).isEmpty());

        // A typed query: the server's news whose title or text match, newest first.
        submit(search, R.id.searchView, "Week");
        Intent opened = nextStartedActivity(3000);
        assertEquals(CustomNewsActivity.class.getName(), opened.getComponent().getClassName());
        Activity results = launch(opened);
        assertTrue(waitFor(() -> newsOf(results).size() == 5));
        // Five matches ordered newest first, by id as the server holds them.
        assertEquals(Arrays.asList(37, 32, 15, 2, 1), newsOf(results));
        assertTrue(waitFor(() -> texts(results.findViewById(R.id.newsListRecyclerView)).contains("App update brings dark mode")));
        assertFalse(results.findViewById(R.id.nosearch).isShown());
        // ... and the query joined the server's search log.
        assertEquals("Week", DAO.getSearchlog(search).get(0).getTexte());

        // A single match lists that story, not the earlier search's cached ones.
        submit(search, R.id.searchView, "galaxy");
        Activity single = launch(nextStartedActivity(3000));
        assertTrue(waitFor(() -> texts(single.findViewById(R.id.newsListRecyclerView)).contains("Telescope spots a distant galaxy")));
        assertFalse(texts(single.findViewById(R.id.newsListRecyclerView)).contains("App update brings dark mode"));

        // An empty query opens nothing.
        submit(search, R.id.searchView, "  ");
        // A whitespace-only query starts no activity within half a second.
        assertNull(nextStartedActivity(500));
    }

    @Test
    public void searchInsideATopicListsOnlyItsMatches() throws Exception {
        Topic world = new Topic();
        world.setId(1);
        world.setTitle("World");
        Activity topic = launch(new Intent(RuntimeEnvironment.getApplication(), NewsTopicActivity.class).putExtra("topic", world));
        assertTrue(waitFor(() -> newsOf(topic).size() == 5));
        submit(topic, R.id.searchView, "the");
        // Within topic 1 the query narrows five news to four, in the order asserted next.
        assertTrue(waitFor(() -> newsOf(topic).size() == 4));
        assertEquals(Arrays.asList(38, 22, 15, 5), newsOf(topic));
        assertTrue(waitFor(() -> texts(topic.findViewById(R.id.newsListRecyclerView)).contains("Earthquake shakes the coast")));
    }

    @Test
    public void searchInsideATopicAfterTheScreenIsRecreated() throws Exception {
        Topic world = new Topic();
        world.setId(1);
        ActivityController<NewsTopicActivity> c = Robolectric.buildActivity(NewsTopicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsTopicActivity.class).putExtra("topic", world)).setup();
        assertTrue(waitFor(() -> !newsOf(c.get()).isEmpty()));
        List<Integer> before = newsOf(c.get());
        // recreate() destroys the activity and builds a new one; the fragment shown afterwards is
        // the one the system restored.
        Activity topic = c.recreate().get();
        // The page the system restores lists the same topic's news.
        assertTrue(waitFor(() -> newsOf(topic).equals(before)));
        // The shown page takes the query: its list turns to matches.
        submit(topic, R.id.searchView, "the");
        // Ids 38 and 22 match; 45 must no longer be listed once the query applies.
        assertTrue(waitFor(() -> newsOf(topic).containsAll(Arrays.asList(38, 22)) && !newsOf(topic).contains(45)));
    }

    @Test
    public void aTopicScreenWithoutItsTopicStillOpens() throws Exception {
        Activity a = launch(new Intent(RuntimeEnvironment.getApplication(), NewsTopicActivity.class));
        // With no "topic" extra the screen still opens and lists news.
        assertTrue(waitFor(() -> !newsOf(a).isEmpty()));
    }

    /** Types into a SearchView's field and confirms, as the keyboard's search key does. */
    private static void submit(Activity a, int searchView, String query) {
        View sv = a.findViewById(searchView);
        // The SearchView's inner text field is found through the platform id
        // android:id/search_src_text.
        TextView field = (TextView) sv.findViewById(sv.getResources().getIdentifier("android:id/search_src_text", null, null));
        field.setText(query);
        // onEditorAction with IME_ACTION_SEARCH submits the query, as pressing the keyboard's
        // search key does.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Ids of the news the screen's list holds (headers and ads left out). */
    private static List<Integer> newsOf(Activity a) {
        List<Integer> ids = new ArrayList<>();
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
            if (f instanceof newsFragment)
                for (News n : new ArrayList<>(((newsFragment) f).myDataset)) if (n.getId() > 0) ids.add(n.getId());
        return ids;
    }
}
