/*
 * Opens ReadNewsActivity with a News extra, the way a news row does, and checks the article screen
 * against the fake server. The checks cover the view count, emoji reactions, sharing, following
 * and banning the source, related rows and reporting. listed re-reads the server's whole news list
 * on every call, so each server-side count is polled with waitFor until the screen's background
 * request has landed. Actions that open a dialog wait through later() between the click and the
 * next step. Counts captured before the screen opens are the baseline for every later comparison.
 */
package com.example.hmo.bns;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.tools.WebPageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Issue 11: reading an article opened from a news row, with its reactions, shares, report and source row. */
public class ReadArticleJobTest extends JobTestBase {

    /** The news as the server lists it (null once it leaves the list). */
    private static News listed(int id) throws Exception {
        // With zero, null, empty and false filters the whole list comes back, and it is scanned by
        // id. A banned source's news drop out, which is why null becomes possible.
        for (News n : DAO.getNewsList(RuntimeEnvironment.getApplication(), 0, 0, 0, 0, null, "", false, 0))
            if (n.getId() == id) return n;
        return null;
    }

    /** Opens the article the way a news row does (NewsAdapter.clickToReadNews) and waits for its details. */
    private static Activity open(News n) throws Exception {
        // An explicit intent with the News as extra "news", as the screen expects from a row.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ReadNewsActivity.class);
        i.putExtra("news", n);
        Activity a = launch(i);
        TextView time = a.findViewById(R.id.timeAgo);
        // A non-empty time-ago label is taken as the sign that the article's details have been
        // shown.
        assertTrue(waitFor(() -> time.getText().length() > 0));
        return a;
    }

    private static void react(Activity a, int emoji) {
        // The like button opens the reaction picker; the chosen emoji is then clicked inside the
        // newest dialog.
        a.findViewById(R.id.newsLikeBtn).performClick();
        later(100);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(emoji).performClick();
        // Two seconds let the vote request and the count update finish before the caller asserts.
        later(2000);
    }

    @Test
    public void readReactShareReportAndSource() throws Exception {
        // The stored font size is written into the article HTML, so 25 shows up as "font-size:
        // 25px".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("fontSize", 25).commit();
        News row = listed(32);
        // Read before open() because opening the screen adds a view, and reactions and shares
        // change the other counts.
        int views = row.getVues(), likes = row.getLikes(), shares = row.getTtpartages();
        Activity a = open(row);
        String screen = texts(a.findViewById(R.id.scroll));
        assertTrue(screen, screen.contains("Ceasefire agreed after week of talks") && screen.contains("Daily Globe"));
        String html = shadowOf((WebView) a.findViewById(R.id.webViewContentDetailsTxt)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("font-size: 25px") && html.contains("<p>"));
        // listed throws a checked exception, so each lambda returns false on failure and waitFor
        // keeps polling.
        assertTrue(waitFor(() -> { try { return listed(32).getVues() > views; } catch (Exception e) { return false; } }));

        // like, then haha instead: the server moves the vote and the count shown follows
        TextView tLikes = a.findViewById(R.id.tLikes);
        react(a, R.id.emoji_like);
        assertEquals(String.valueOf(row.totalReactions() + 1), tLikes.getText().toString());
        // The device keeps the reaction kind per news: 1 after a like and 2 after a haha.
        assertEquals(1, DBS.getInstance(a).getNewsOldReaction(32));
        assertTrue(waitFor(() -> { try { return listed(32).getLikes() == likes + 1; } catch (Exception e) { return false; } }));
        react(a, R.id.emoji_haha);
        assertEquals(2, DBS.getInstance(a).getNewsOldReaction(32));
        // Changing the reaction leaves the shown total at one more than before, not two, since the
        // vote moves rather than adds.
        assertEquals(String.valueOf(row.totalReactions() + 1), tLikes.getText().toString());
        assertTrue(waitFor(() -> { try { News n = listed(32); return n.getLikes() == likes && n.getHahas() == row.getHahas() + 1; } catch (Exception e) { return false; } }));

        // share through the chooser: the link is the article's, the server counts one share
        a.findViewById(R.id.shareBdn).performClick();
        Intent chooser = nextStartedActivity(2000);
        // The chooser wraps the real share intent in EXTRA_INTENT; its text has to contain the
        // news's sharing link.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(row.sharingLink(a)));
        assertTrue(waitFor(() -> { try { return listed(32).getTtpartages() == shares + 1; } catch (Exception e) { return false; } }));
        // mistake: WhatsApp is not installed, the code says so and counts nothing more
        a.findViewById(R.id.wsbtn).performClick();
        // The app behind this button is not installed under Robolectric, so only the toast appears
        // and the share count stays the same.
        assertEquals(a.getString(R.string.share_whatsapp_not_instaled), ShadowToast.getTextOfLatestToast());

        // the source row: continue reading, the source's news
        a.findViewById(R.id.readFromSource).performClick();
        Intent web = nextStartedActivity(2000);
        assertEquals(WebPageLoader.class.getName(), web.getComponent().getClassName());
        // The source link opens WebPageLoader on the article's page URL, which ends in
        // "page/32.html".
        assertTrue(web.getStringExtra("url").endsWith("page/32.html"));
        a.findViewById(R.id.sourceName).performClick();
        Intent src = nextStartedActivity(2000);
        assertEquals(CustomNewsActivity.class.getName(), src.getComponent().getClassName());
        assertEquals(1, ((Source) src.getSerializableExtra("source")).getId());
        a.findViewById(R.id.followedtext).performClick();
        // Clicking the followed label bans source 1 locally and swaps in the unfollow view.
        // Clicking the unfollow label undoes both.
        assertTrue(DBS.getInstance(a).isSourceBanned(1) && a.findViewById(R.id.unfollow).isShown());
        a.findViewById(R.id.unfollowtext).performClick();
        assertTrue(!DBS.getInstance(a).isSourceBanned(1) && a.findViewById(R.id.followed).isShown());

        // a related row opens that article
        RecyclerView related = a.findViewById(R.id.relatedNewsList);
        assertTrue(waitFor(() -> related.getChildCount() > 0));
        TextView title = related.getChildAt(0).findViewById(R.id.title_news);
        title.performClick();
        // The related row's click starts a new ReadNewsActivity, which is launched here and waited
        // on like the first.
        Activity b = launch(nextStartedActivity(2000));
        TextView time = b.findViewById(R.id.timeAgo);
        assertTrue(waitFor(() -> time.getText().length() > 0));
        assertEquals(title.getText().toString(), ((TextView) b.findViewById(R.id.title_news)).getText().toString());

        // report: ban the source; it is kept banned here and on the server, and its news leave the list
        b.findViewById(R.id.alert).performClick();
        later(100);
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.optionDialogListRecyclerView);
        // The dialog's list has no size under Robolectric until it is measured and laid out.
        // Without this, getChildAt(0) returns null.
        options.measure(0, 0);
        options.layout(0, 0, 1000, 1000);
        options.getChildAt(0).findViewById(R.id.bannsource).performClick();
        later(500);
        assertTrue(DBS.getInstance(b).isSourceBanned(1));
        // Banning from the report options also closes the screen. The server then leaves news 32
        // out of its list.
        assertTrue(b.isFinishing());
        assertNull(listed(32));
    }

    @Test
    public void relatedNewsThatCameWithTheArticleIsShown() throws Exception {
        // Starts from the server's row, then edits that object before opening, so the screen
        // receives the changed copy.
        News row = listed(32), other = new News();
        other.setId(2);
        other.setTitle("New phone battery lasts a week");
        row.setText("<p>Both sides signed in the evening.</p>");  // complete: nothing is fetched
        row.getRelated().add(other);
        Activity a = open(row);
        RecyclerView related = a.findViewById(R.id.relatedNewsList);
        // Waits for an adapter as well as children, because the list gets its adapter only after
        // the article is shown.
        assertTrue(waitFor(() -> related.getAdapter() != null && related.getChildCount() > 0));
        assertTrue(texts(related).contains(other.getTitle()) && a.findViewById(R.id.related).isShown());
    }

    @Test
    public void anArticleNeitherServerNorDeviceHasGoesBack() throws Exception {
        // With the server stopped and an id-only News, nothing supplies the article, and the
        // screen has to finish on its own.
        server.stop();
        News n = new News();
        n.setId(2);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ReadNewsActivity.class);
        i.putExtra("news", n);
        Activity a = launch(i);
        assertTrue(waitFor(a::isFinishing));
    }
}
