package com.example.hmo.bns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.Edition;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.models.Topic;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.TreeSet;

/** Issue 13: follow topics, sources, edition and themes; news by topic and source. */
public class FollowTopicsJobTest extends JobTestBase {
    private final Context app = RuntimeEnvironment.getApplication();

    /** DBS keeps its one instance in a static field: give each test its own database. */
    @Before
    public void freshDatabase() throws Exception {
        Field f = DBS.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void settingsRowsFollowTopicsSourcesAndEdition() throws Exception {
        Activity settings = launch(new Intent(app, SettingsActivity.class));
        assertEquals("the server's default topics", "*1*4*5*", Topic.followedTopicsString(app));

        // My topics: one row per category, each with its topics; follow Politics, unfollow World.
        tap(settings.findViewById(R.id.settingsListRecyclerView), "My topics");
        Dialog topics = ShadowDialog.getLatestDialog();
        RecyclerView cats = (RecyclerView) topics.findViewById(R.id.topicsCatList);
        assertTrue(waitFor(() -> texts(cats).contains("Politics")));
        assertEquals(4, cats.getAdapter().getItemCount());
        tap(cats, "Politics");
        tap(cats, "World");
        assertEquals("*2*4*5*", Topic.followedTopicsString(app));
        Set<String> subscribed = app.getSharedPreferences("com.google.firebase.messaging", 0).getStringSet("topics", null);
        assertTrue(subscribed.contains("t_2") && !subscribed.contains("t_1"));
        topics.findViewById(R.id.done).performClick();
        // The For you list the server returns follows the new set.
        assertEquals(set(2, 4, 5), topicsOf(forYou()));

        RecyclerView rows = (RecyclerView) settings.findViewById(R.id.settingsListRecyclerView);
        // Sources: ban Tech Wire and Sport Report, then take Sport Report back.
        tap(rows, "Sources");
        RecyclerView sources = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.sourcesList);
        assertTrue(waitFor(() -> texts(sources).contains("Tech Wire")));
        assertEquals("Daily Globe\nTech Wire\nSport Report\nCity Herald\n", names(sources));
        row(sources, "Tech Wire").findViewById(R.id.unfollowBtn).performClick();
        row(sources, "Sport Report").findViewById(R.id.unfollowBtn).performClick();
        row(sources, "Sport Report").findViewById(R.id.followBtn).performClick();
        assertTrue(row(sources, "Tech Wire").findViewById(R.id.followBtn).isShown());
        assertEquals("*2*", Source.bannedSourcesString(app));
        assertEquals(set(2, 5), topicsOf(forYou()));

        // Edition: Français clears the topics and opens the picker on that edition's topics.
        tap(rows, "Edition");
        Dialog editions = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) editions.findViewById(R.id.editionsList);
        assertTrue(waitFor(() -> texts(list).contains("Français")));
        tap(list, "Français");
        assertEquals(2, Edition.currentEdition(app));
        assertEquals("*", Topic.followedTopicsString(app));
        Dialog fr = ShadowDialog.getLatestDialog();
        assertNotSame(editions, fr);
        RecyclerView frCats = (RecyclerView) fr.findViewById(R.id.topicsCatList);
        assertTrue(waitFor(() -> texts(frCats).contains("Monde")));
        assertEquals(1, frCats.getAdapter().getItemCount());
        tap(frCats, "Monde");
        assertEquals(set(10), topicsOf(forYou()));
        assertEquals(set(10, 11, 12), topicsOf(DAO.getNewsList(app, 0, 0, 0, 0, null, "", true, 0)));
    }

    @Test
    public void themesThenTopicsScreenThenTopicAndSourceNews() throws Exception {
        Activity themes = launch(new Intent(app, ThemesActivity.class));
        RecyclerView rows = (RecyclerView) themes.findViewById(R.id.topicsListRecyclerView);
        assertTrue(waitFor(() -> rows.getAdapter() != null && texts(rows).contains("Geek")));
        assertEquals("Stay informed\n3 topics\nGeek\n2 topics\nSport fan\n1 topics\nWell-being\n2 topics\n", texts(rows));
        // Loading follows the first theme; a theme adds its topics and goes on to the notifications.
        assertEquals("*1*2*3*4*5*", Topic.followedTopicsString(app));
        tap(rows, "Geek");
        assertEquals(NotifconfigureActivity.class.getName(), nextStartedActivity(2000).getComponent().getClassName());
        // A theme whose topics are all followed already adds none twice.
        tap(rows, "Stay informed");
        assertEquals("*1*2*3*4*5*8*", Topic.followedTopicsString(app));

        // Topics tab: the followed topics from the server; a topic opens its news and sources.
        Activity tab = launch(new Intent(app, TopicsActivity.class));
        RecyclerView followed = (RecyclerView) tab.findViewById(R.id.topicsListRecyclerView);
        assertTrue(waitFor(() -> texts(followed).contains("Science")));
        assertEquals("Science\nSport\nTechnology\nBusiness\nPolitics\nWorld\n", scrolledTexts(followed).replaceAll("About .*\n", ""));
        tap(followed, "World");
        Activity world = launch(nextStartedActivity(2000));
        assertEquals("World", ((TextView) world.findViewById(R.id.topicname)).getText().toString());
        RecyclerView worldSources = (RecyclerView) world.findViewById(R.id.sourceListRecyclerView);
        assertTrue(waitFor(() -> worldSources.getChildCount() == 1));
        assertTrue(waitFor(() -> texts(world.findViewById(R.id.newsListRecyclerView)).contains("Earthquake shakes the coast")));

        // Its source opens that source's news.
        worldSources.getChildAt(0).findViewById(R.id.sourceicon).performClick();
        Activity globe = launch(nextStartedActivity(2000));
        assertTrue(waitFor(() -> texts(globe.findViewById(R.id.newsListRecyclerView)).contains("Earthquake shakes the coast")));
        assertEquals(set(1), sourcesOf(DAO.getNewsList(app, 0, 0, 0, 0, ((Source) globe.getIntent().getSerializableExtra("source")), "", true, 0)));
    }

    private java.util.ArrayList<News> forYou() throws Exception {
        return DAO.getNewsList(app, 0, 0, -3, 0, null, "", true, 0);
    }

    private static Set<Integer> set(Integer... ids) {
        return new TreeSet<>(java.util.Arrays.asList(ids));
    }

    private static Set<Integer> topicsOf(java.util.List<News> l) {
        Set<Integer> s = new TreeSet<>();
        for (News n : l) s.add(n.getTopic().getId());
        return s;
    }

    private static Set<Integer> sourcesOf(java.util.List<News> l) {
        Set<Integer> s = new TreeSet<>();
        for (News n : l) s.add(n.getSource().getId());
        return s;
    }

    private static String names(RecyclerView rv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++)
            b.append(((TextView) rv.getChildAt(i).findViewById(R.id.newsSourceName)).getText()).append('\n');
        return b.toString();
    }

    /** The list row that shows the text. */
    private static View row(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++)
            if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    /** All the texts of a list's rows, scrolling through it. */
    private static String scrolledTexts(RecyclerView rv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            settle(50);
            b.append(texts(rv.getLayoutManager().findViewByPosition(i)));
        }
        return b.toString();
    }

    /** Taps the view showing exactly this text, through its nearest clickable parent; scrolls a list to it. */
    private static void tap(View root, String text) {
        for (int i = 0; root instanceof RecyclerView && find(root, text) == null && i < ((RecyclerView) root).getAdapter().getItemCount(); i++) {
            ((RecyclerView) root).scrollToPosition(i);
            settle(50);
        }
        View v = find(root, text);
        if (v == null) throw new AssertionError("nothing shows " + text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        settle(300);
    }

    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }
}
