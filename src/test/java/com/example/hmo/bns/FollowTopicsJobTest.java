/*
 * Checks following through SettingsActivity's dialogs and through ThemesActivity and
 * TopicsActivity. Each choice is checked three ways: the strings stored by Topic and Source, what
 * the server's device record received, and which topic or source ids the server's For you list
 * then returns. Dialogs are reached as ShadowDialog's latest dialog, so each step must read the
 * dialog that its own tap opened. News screens are inspected through the datasets of their
 * newsFragment instances.
 */
package com.example.hmo.bns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.fragments.newsFragment;
import com.example.hmo.bns.models.Edition;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.models.Topic;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** Issue 13: follow topics, sources, edition and themes; news by topic and source. */
public class FollowTopicsJobTest extends JobTestBase {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsRowsFollowTopicsSourcesAndEdition() throws Exception {
        Activity settings = launch(new Intent(app, SettingsActivity.class));
        RecyclerView rows = (RecyclerView) settings.findViewById(R.id.settingsListRecyclerView);
        // Followed topics are stored as ids wrapped in "*" delimiters.
        assertEquals("the server's default topics", "*1*4*5*", Topic.followedTopicsString(app));

        // My topics: one row per category; follow Politics, unfollow World.
        tap(rows, "My topics");
        Dialog topics = ShadowDialog.getLatestDialog();
        // inDialog reads whichever dialog is newest at call time, so it must come after the tap
        // that opened this dialog.
        RecyclerView cats = inDialog(R.id.topicsCatList);
        assertTrue(waitFor(() -> texts(cats).contains("Politics")));
        assertEquals(4, cats.getAdapter().getItemCount());
        // These two taps turn *1*4*5* into *2*4*5*, so Politics is topic 2 and World is topic 1.
        tap(cats, "Politics");
        tap(cats, "World");
        assertEquals("*2*4*5*", Topic.followedTopicsString(app));
        // The total stays right when the tiles are bound again.
        cats.getAdapter().notifyDataSetChanged();
        rowWith(cats, "");
        assertEquals("3 topics followed", ((TextView) topics.findViewById(R.id.totalSelectedTopics)).getText().toString());
        // Reads the topics stored in Firebase messaging's preferences; t_2 must be there and t_1
        // gone, matching the follow and the unfollow.
        Set<String> subscribed = app.getSharedPreferences("com.google.firebase.messaging", 0).getStringSet("topics", null);
        assertTrue(subscribed.contains("t_2") && !subscribed.contains("t_1"));
        topics.findViewById(R.id.done).performClick();
        // The done tap sends the preferences in the background, so the device record is polled.
        assertTrue("sent the preferences", waitFor(() -> "*2*4*5*".equals(sent("topics"))));
        // The server's For you list follows the new set.
        assertEquals("[2, 4, 5]", of(forYou(), true));

        // Sources: ban Tech Wire and Sport Report, then take Sport Report back.
        tap(rows, "Sources");
        RecyclerView sources = inDialog(R.id.sourcesList);
        assertTrue(waitFor(() -> texts(sources).contains("City Herald")));
        // getChildCount counts only rows that are laid out, so all four sources must fit on the
        // screen.
        assertEquals(4, sources.getChildCount());
        row(sources, "Tech Wire").findViewById(R.id.unfollowBtn).performClick();
        row(sources, "Sport Report").findViewById(R.id.unfollowBtn).performClick();
        // Lets the Sport Report row switch to its follow button before that button is tapped.
        settle(300);
        row(sources, "Sport Report").findViewById(R.id.followBtn).performClick();
        assertTrue(row(sources, "Tech Wire").findViewById(R.id.followBtn).isShown());
        // Only Tech Wire stays banned, so its source id is 2; with it banned, the For you list
        // loses every topic-4 article.
        assertEquals("*2*", Source.bannedSourcesString(app));
        assertTrue("told the server", waitFor(() -> "*2*".equals(sent("banned"))));
        assertEquals("[2, 5]", of(forYou(), true));

        // Edition: Français clears the topics and opens the picker on that edition's topics.
        tap(rows, "Edition");
        RecyclerView list = inDialog(R.id.editionsList);
        assertTrue(waitFor(() -> texts(list).contains("Français")));
        tap(list, "Français");
        // Choosing Français sets the edition to 2 and empties the followed string to "*".
        assertEquals(2, Edition.currentEdition(app));
        assertEquals("*", Topic.followedTopicsString(app));
        RecyclerView frCats = inDialog(R.id.topicsCatList);
        assertTrue(waitFor(() -> texts(frCats).contains("Monde")));
        // This edition offers a single category, and following Monde leaves topic 10 as the only
        // one in For you.
        assertEquals(1, frCats.getAdapter().getItemCount());
        tap(frCats, "Monde");
        assertEquals("[10]", of(forYou(), true));
    }

    @Test
    public void themesThenTopicsTabThenTopicAndSourceNews() throws Exception {
        Activity themes = launch(new Intent(app, ThemesActivity.class));
        RecyclerView rows = (RecyclerView) themes.findViewById(R.id.topicsListRecyclerView);
        // The adapter is null until the themes have loaded, so it is checked before texts() is
        // called.
        assertTrue(waitFor(() -> rows.getAdapter() != null && texts(rows).contains("Geek")));
        // texts() joins every shown text with newlines, so this string fixes the themes, their
        // order and their counts.
        assertEquals("Stay informed\n3 topics\nGeek\n2 topics\nSport fan\n1 topics\nWell-being\n2 topics\n", texts(rows));
        // Loading follows the first theme; a tap adds a theme's topics, then the notifications.
        assertEquals("*1*2*3*4*5*", Topic.followedTopicsString(app));
        // Geek adds topic 8, as the string after the next tap shows, and then
        // NotifconfigureActivity must start.
        tap(rows, "Geek");
        assertEquals(NotifconfigureActivity.class.getName(), nextStartedActivity(2000).getComponent().getClassName());
        // A theme whose topics are all followed already: nothing changes.
        tap(rows, "Stay informed");
        // Stay informed adds nothing, so only Geek's topic 8 is added to the string that loading
        // produced.
        assertEquals("*1*2*3*4*5*8*", Topic.followedTopicsString(app));

        // Topics tab: the followed topics from the server; a topic opens its news and sources.
        Activity tab = launch(new Intent(app, TopicsActivity.class));
        RecyclerView followed = (RecyclerView) tab.findViewById(R.id.topicsListRecyclerView);
        assertTrue(waitFor(() -> texts(followed).contains("Science")));
        tap(followed, "World");
        // The topic screen's class is not asserted; it is launched as started.
        Activity world = launch(nextStartedActivity(2000));
        RecyclerView worldSources = (RecyclerView) world.findViewById(R.id.sourceListRecyclerView);
        // World has exactly one source row.
        assertTrue(waitFor(() -> worldSources.getChildCount() == 1));
        // && short-circuits, so the title is looked for only once five articles are held.
        assertTrue(waitFor(() -> newsOf(world).size() == 5) && showsNews(world, "Earthquake shakes the coast"));
        // All five articles belong to topic 1.
        assertEquals("[1]", of(newsOf(world), true));

        // Its source opens that source's news, a page at a time.
        worldSources.getChildAt(0).findViewById(R.id.sourceicon).performClick();
        Activity globe = launch(nextStartedActivity(2000));
        // The source screen holds one page of 10 articles, and of(..., false) groups them by
        // source, so all ten must come from source 1.
        assertTrue(waitFor(() -> newsOf(globe).size() == 10) && showsNews(globe, "Earthquake shakes the coast"));
        assertEquals("[1]", of(newsOf(globe), false));
    }

    private String sent(String key) {
        // Null until this device has sent something to the server.
        Map<String, String> d = server.device(FirebaseInstanceId.getInstance().getToken());
        return d == null ? null : d.get(key);
    }

    /**
     * The same For you query (type -3) is used after every change, so the checks compare like with
     * like.
     */
    private List<News> forYou() throws Exception { return DAO.getNewsList(app, 0, 0, -3, 0, null, "", true, 0); }

    /**
     * The flag picks topic or source ids; the TreeSet sorts the ids and removes duplicates.
     */
    private static String of(List<News> l, boolean topics) {
        Set<Integer> s = new TreeSet<>();
        for (News n : l) s.add(topics ? n.getTopic().getId() : n.getSource().getId());
        return s.toString();
    }

    /** The news a screen's list holds (headers and ads left out). */
    private static List<News> newsOf(Activity a) {
        List<News> l = new ArrayList<>();
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
            if (f instanceof newsFragment) for (News n : new ArrayList<>(((newsFragment) f).myDataset)) if (n.getId() > 0) l.add(n);
        return l;
    }

    private static RecyclerView inDialog(int id) { return (RecyclerView) ShadowDialog.getLatestDialog().findViewById(id); }

    private static boolean showsNews(Activity a, String title) {
        // Polls for up to 10 s for the title among the shown texts of the list.
        return waitFor(() -> texts(a.findViewById(R.id.newsListRecyclerView)).contains(title));
    }

    /**
     * Turns an exact shown text into the row view that contains it, so the buttons inside that row
     * can be reached.
     */
    private static View row(RecyclerView rv, String text) { return rv.findContainingItemView(find(rv, text)); }

    /**
     * The 300 ms settle after each tap lets dialogs open and stored choices be written.
     */
    private static void tap(RecyclerView rv, String text) {
        clickRow(rv, text);
        settle(300);
    }
}
