/*
 * Covers the dashboard's Local tab: choosing a city in LocationActivity through its
 * AutoCompleteTextView, seeing that city's news and region headers on return, proposing a source
 * from a row the tab inserts, and switching to a second city. Results are checked on the screen,
 * in the stored local city, and in NewsServer's device record and request log. Typing and choosing
 * go through helpers that force the drop-down open and click its list items directly.
 */
package com.example.hmo.bns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.tools.Tools;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Issue 14: the Local tab, choosing a city in LocationActivity, its news and proposing a source. */
public class LocalNewsJobTest extends JobTestBase {

    @Test
    public void chooseCitySeeItsNewsAndProposeSource() throws Exception {
        Tools.putinstalldate(RuntimeEnvironment.getApplication()); // first days after install: the proposal row shows
        // Built without an intent, so the dashboard starts as a plain launch.
        Activity dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        View tab = localTab(dash);
        View choose = tab.findViewById(R.id.selectYourCityOpenPop);
        // Polled because the city button shows only once the tab has loaded.
        assertTrue(waitFor(choose::isShown));

        choose.performClick();
        Activity location = launch(nextStartedActivity(2000));
        AutoCompleteTextView name = location.findViewById(R.id.cityname);
        // type() waits up to 2 s for suggestions, so a name with no match costs that whole wait.
        assertEquals(0, type(name, "Zzz").size());          // no city of that name: nothing listed
        assertEquals(List.of("Leeds", "Leicester"), type(name, "Le"));
        tap(name, 0);
        Intent back = nextStartedActivity(2000);
        assertEquals("ok", back.getStringExtra("local"));
        assertEquals("Leeds", Tools.getUserLocalCity(location).getName());
        // Leeds reaches the server as city "1"; Sheffield later reaches it as "3".
        assertEquals("1", device().get("city"));              // newCityFollow reached the server

        // The intent carries "local" set to "ok" and brings the dashboard back with the city
        // chosen.
        dash = launch(back);
        tab = localTab(dash);
        String around = dash.getString(R.string.news_around_you);
        View list = tab.findViewById(R.id.newsListRecyclerView);
        assertTrue(waitFor(() -> texts(list).contains("Leeds park wins a green flag award")));
        String shown = texts(tab);
        // Leeds shows both its region header and its country header, each built as "<name> : "
        // followed by the news_around_you string.
        assertTrue(shown, shown.contains("West Yorkshire : " + around) && shown.contains("England : " + around));
        assertTrue(shown.contains("Leeds"));                  // txtville in the change-city bar

        // Propose a source from the row the tab inserts: an empty message is refused, then one is sent.
        RecyclerView rv = (RecyclerView) list;
        int row = -1;
        // Finds the first adapter position whose view type is 1997, the proposal row.
        for (int i = 0; i < rv.getAdapter().getItemCount() && row < 0; i++)
            if (rv.getAdapter().getItemViewType(i) == 1997) row = i;
        rv.scrollToPosition(row);
        int r = row;
        // A view holder exists only after the row is laid out, so it is polled after the scroll.
        assertTrue(waitFor(() -> rv.findViewHolderForAdapterPosition(r) != null));
        rv.findViewHolderForAdapterPosition(r).itemView.findViewById(R.id.calltoaction).performClick();
        settle(200);
        Dialog pop = ShadowDialog.getLatestDialog();
        pop.findViewById(R.id.send).performClick();
        // An empty send shows the fill-in toast and keeps the dialog open.
        assertEquals(dash.getString(R.string.pleasefillthefeild), ShadowToast.getTextOfLatestToast());
        assertTrue(pop.isShowing());
        ((EditText) pop.findViewById(R.id.email)).setText("reader@example.com");
        ((EditText) pop.findViewById(R.id.message)).setText("Leeds Evening Post");
        pop.findViewById(R.id.send).performClick();
        assertTrue(waitFor(() -> log().stream().anyMatch(l -> l.startsWith("v19/proposesource.php") && l.contains("Leeds Evening Post"))));
        // The log holds exactly one request, the proposal sent here.
        assertEquals(1, log().size());
        assertFalse(pop.isShowing());

        // A second city from the tab's change-city button.
        tab.findViewById(R.id.changerlaville).performClick();
        location = launch(nextStartedActivity(2000));
        name = location.findViewById(R.id.cityname);
        assertEquals(List.of("Sheffield"), type(name, "Shef"));
        tap(name, 0);
        dash = launch(nextStartedActivity(2000));
        View tab2 = localTab(dash);
        assertTrue(waitFor(() -> texts(tab2).contains("Sheffield library reopens")));
        // Sheffield shares the England header but not the West Yorkshire one.
        assertTrue(texts(tab2).contains("England : " + around));
        assertFalse(texts(tab2).contains("West Yorkshire : " + around));
        assertEquals("3", device().get("city"));
        // A direct search must find one city, the same city as the stored one.
        List<City> found = DAO.searchCity("Shef", dash);
        assertEquals(1, found.size());
        assertEquals(Tools.getUserLocalCity(dash).getId(), found.get(0).getId());
    }

    private static View localTab(Activity dash) {
        // The tab views are the children of the TabLayout's first child, and position 1 is the
        // Local tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) dash.findViewById(R.id.tabs)).getChildAt(0);
        strip.getChildAt(1).performClick();
        ViewPager pager = dash.findViewById(R.id.container);
        assertEquals(1, pager.getCurrentItem());
        // Uses the view of the fragment that the adapter gives for position 1, which must already
        // exist.
        View v = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        assertNotNull(v);
        return v;
    }

    /** Types into the city field and returns the names the drop-down lists. */
    static List<String> type(AutoCompleteTextView v, String text) {
        v.requestFocus();
        v.setText(text);
        long end = System.currentTimeMillis() + 2000;
        // Ends early once the adapter has items, or after 2 s.
        waitFor(() -> v.getAdapter().getCount() > 0 || System.currentTimeMillis() > end);
        settle(200);
        if (v.getAdapter().getCount() > 0 && !v.isPopupShowing()) v.showDropDown(); // no window focus here
        List<String> names = new ArrayList<>();
        for (int i = 0; i < v.getAdapter().getCount(); i++)
            names.add(((TextView) v.getAdapter().getView(i, null, (ViewGroup) v.getParent())).getText().toString());
        return names;
    }

    static void tap(AutoCompleteTextView v, int position) throws Exception {
        // The popup is private in AutoCompleteTextView, so reflection is needed to reach its list.
        Field f = AutoCompleteTextView.class.getDeclaredField("mPopup");
        f.setAccessible(true);
        ListView list = ((ListPopupWindow) f.get(v)).getListView();
        // The position is passed as both the position and the id, so the item is chosen as a tap
        // on that row would choose it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private List<String> log() {
        return server.recorded();
    }

    /** What this device last sent to the server. */
    private Map<String, String> device() {
        return server.device(FirebaseInstanceId.getInstance().getToken());
    }
}
