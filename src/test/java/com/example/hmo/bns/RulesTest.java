/*
 * Checks, one small case per test, the helper and model rules the screens depend on, all against
 * the Robolectric application context. The scroll test builds a real RecyclerView with a
 * fixed-height adapter inside a 300 by 500 viewport. It drives the listener through explicit
 * measure and layout passes instead of touch events, counting the pages requested. The other tests
 * call static helpers or model methods and assert their results, or in the visualizer's case only
 * that no exception is thrown.
 */
package com.example.hmo.bns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.hmo.bns.models.Edition;
import com.example.hmo.bns.models.NewsFeed;
import com.example.hmo.bns.models.OptionNewsFeed;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.EndlessRecyclerViewScrollListener;
import com.example.hmo.bns.tools.FirebaseValues;
import com.example.hmo.bns.tools.LangHelper;
import com.example.hmo.bns.tools.MCrypt;
import com.example.hmo.bns.tools.Tools;
import com.example.hmo.bns.tools.VisualizerView;
import com.example.hmo.bns.tools.myStaggeredGridLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules of the helper classes that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Context c = RuntimeEnvironment.getApplication();

    @Test
    public void endlessScrollAsksOncePerPageAtTheThreshold() {
        final List<Integer> asked = new ArrayList<>();
        // A one-element array, so the anonymous adapter sees the count change from 20 to 30.
        final int[] count = {20};
        RecyclerView list = new RecyclerView(c);
        StaggeredGridLayoutManager lm = new myStaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        list.setLayoutManager(lm);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int t) {
                TextView v = new TextView(c);
                // Rows of 100 pixels in a 500-pixel viewport show five rows, so at first the end
                // of 20 is far off screen.
                v.setHeight(100);
                return new RecyclerView.ViewHolder(v) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder h, int i) { }
            public int getItemCount() { return count[0]; }
        });
        // Each load request records its page number; the second argument to the listener is 3.
        list.addOnScrollListener(new EndlessRecyclerViewScrollListener(lm, 3) {
            public void onLoadMore(int page, int total) { asked.add(page); }
        });
        layout(list);
        assertEquals("no page while the end is far", 0, asked.size());
        // Scrolling to 19 and then to 18 reaches the end twice; the listener has to ask only once
        // until the list grows.
        list.scrollToPosition(19);
        layout(list);
        list.scrollToPosition(18);
        layout(list);
        assertEquals("one page at the end, not one per scroll", 1, asked.size());
        // Growing the list to 30 and reaching its new end asks again, and that second request is
        // page 2.
        count[0] = 30;
        list.getAdapter().notifyDataSetChanged();
        list.scrollToPosition(29);
        layout(list);
        assertEquals(2, asked.size());
        assertEquals(2, (int) asked.get(1));
    }

    private static void layout(RecyclerView list) {
        // Exact specs make the list 300 by 500 whatever its parent would allow, because it is
        // never attached to a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 500);
    }

    @Test
    public void editionIsZeroUntilChosen() {
        // A fresh application has no stored edition, so currentEdition returns 0.
        assertEquals(0, Edition.currentEdition(c));
        Edition.updateEdition(c, 2);
        assertEquals(2, Edition.currentEdition(c));
    }

    @Test
    public void remoteValuesComeFromTheDefaultsAndAreNeverNull() {
        // 7 is the default minSleepingTime; an unknown key returns "" rather than null.
        assertEquals(7, Integer.parseInt(FirebaseValues.getValue("minSleepingTime", c)));
        assertEquals("", FirebaseValues.getValue("no_such_key", c));
    }

    @Test
    public void chosenLanguageIsKeptAndApplied() {
        Context fr = LangHelper.setLocale(c, "fr");
        assertEquals("fr", fr.getResources().getConfiguration().locale.getLanguage());
        // onAttach with "en" still gives French, showing that setLocale stored the choice and the
        // stored value wins over the passed one.
        assertEquals("fr", LangHelper.onAttach(c, "en").getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void toolsAndModelsTakeOrdinaryInput() throws Exception {
        // accented text encrypts, padded to one block
        assertEquals(16, new MCrypt().encrypt("caf\u00e9").length);
        // the Saudi build gets the Saudi pages
        Context sa = new ContextWrapper(c) { public String getPackageName() { return "ma.safe.bnsa"; } };
        assertTrue(Tools.getlinkweather(sa).contains("saudi-arabia"));
        // feed options with no one signed in: unfollow, report, cancel
        NewsFeed feed = new NewsFeed();
        feed.setUser(new User());
        // A User with nothing set stands for no one signed in, which gives exactly three options.
        assertEquals(3, OptionNewsFeed.getOptionsNewsFeed(feed, c).size());
        // the visualizer keeps drawing after it is made narrower
        VisualizerView v = new VisualizerView(c, null);
        v.layout(0, 0, 100, 50);
        // Eighty amplitudes at width 100; one more after narrowing to 50 must not throw.
        for (int i = 0; i < 80; i++) v.addAmplitude(1000);
        v.layout(0, 0, 50, 50);
        v.addAmplitude(1000);
    }
}
