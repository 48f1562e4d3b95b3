/*
 * Exercises the social feed against the stub server: reading, posting, reacting, commenting and
 * the per-post options, plus the signed-out and empty-feed screens. Every check is made twice
 * where it matters, once on the on-screen rows found by their text and once on the server's data
 * read back through DAO. tapRow clicks a view inside a matched row and hands back the dialog it
 * opened; post looks a post up on the server by its exact text. The first test runs as user 2, and
 * its steps rely on one another, because each post it creates or removes changes what later counts
 * expect.
 */
package com.example.hmo.bns;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.NewsFeed;
import com.example.hmo.bns.models.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SocialFeedJobTest extends JobTestBase {
    /**
     * Application context shared by every DAO call and intent in these tests.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    private View tapRow(RecyclerView rv, String text, int id) {
        // Rows load asynchronously, so the row is first awaited; the assertion message is the text
        // that never showed.
        assertTrue(text, waitFor(() -> rowWith(rv, text) != null));
        rowWith(rv, text).findViewById(id).performClick();
        settle(100);
        // Gives the latest dialog's decor view so callers can reach the popup's buttons, or null
        // when no dialog has been shown.
        return ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private NewsFeed post(String text) throws Exception {
        // Reads the feed from the server each time; only an exact text match counts, and null
        // means no such post.
        for (NewsFeed n : DAO.loadNewsFeed(0, 1, ctx, 0, 0)) if (text.equals(n.getPostText())) return n;
        return null;
    }

    @Test
    public void readPostReactCommentAndOptions() throws Exception {
        signIn("2", "Bob Carter", "bob@example.com");
        launch(new Intent(ctx, MoreActivity.class)).findViewById(R.id.btnsocial).performClick();
        Activity feed = launch(nextStartedActivity(3000));
        RecyclerView read = feed.findViewById(R.id.newsFeedList);
        // Both seeded posts must be on screen before anything is tapped.
        assertTrue(waitFor(() -> rowWith(read, "Just finished a great book") != null && rowWith(read, "Anyone up for a cycling") != null));

        // an empty post is refused
        feed.findViewById(R.id.addfeed).performClick();
        settle(100);
        Dialog pop = ShadowDialog.getLatestDialog();
        pop.findViewById(R.id.blockpublish).performClick();
        assertEquals(ctx.getString(R.string.pleasefillthefeild), ShadowToast.getTextOfLatestToast());
        // The refused empty post leaves the server feed at two posts.
        assertEquals(2, DAO.loadNewsFeed(0, 1, ctx, 0, 0).size());
        pop.dismiss();

        // text shared to the app lands in the post box and is posted
        Activity shared = launch(new Intent(Intent.ACTION_SEND).setClass(ctx, NewsFeedActivity.class)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Ceasefire agreed, at last"));
        settle(100);
        pop = ShadowDialog.getLatestDialog();
        assertEquals("Ceasefire agreed, at last", ((EditText) pop.findViewById(R.id.edittextpost)).getText().toString());
        pop.findViewById(R.id.blockpublish).performClick();
        RecyclerView list = shared.findViewById(R.id.newsFeedList);
        assertTrue(waitFor(() -> rowWith(list, "Ceasefire agreed") != null));
        assertNotNull(post("Ceasefire agreed, at last"));

        // react to two posts
        View react = tapRow(list, "Anyone up for a cycling trip", R.id.blockreagir);
        react.findViewById(R.id.emoji_wow).performClick();
        // The on-screen reaction counter of the cycling post must read 5 after the wow tap.
        assertTrue(waitFor(() -> ((TextView) rowWith(list, "Anyone up").findViewById(R.id.treactions)).getText().toString().equals("5")));
        react = tapRow(list, "Just finished a great book", R.id.blockreagir);
        react.findViewById(R.id.emoji_haha).performClick();
        // The server must hold one wow on the cycling post and one haha on the book post.
        assertTrue(waitFor(() -> { try { return post("Anyone up for a cycling trip around Leeds this weekend?").getCwow() == 1
                && post("Just finished a great book on space travel.").getChaha() == 1; } catch (Exception e) { return false; } }));

        // a post's comments: listed, then one added
        tapRow(list, "Anyone up for a cycling trip", R.id.blockcomment);
        Activity comments = launch(nextStartedActivity(3000));
        assertTrue(waitFor(() -> texts(comments.findViewById(R.id.commentsListdetails)).contains("Great idea, count me in!")));
        EditText box = comments.findViewById(R.id.addCommentTxt);
        box.setText("Count me in too");
        ((ViewGroup) box.getParent()).getChildAt(2).performClick();
        // The cycling post's comments are read back from the server: two, with the new one last.
        assertTrue(waitFor(() -> { try { return DAO.getComments(1, 2, ctx).size() == 2
                && DAO.getComments(1, 2, ctx).get(1).getComment().equals("Count me in too"); } catch (Exception e) { return false; } }));

        // options: delete one's own post, report and unfollow another's author
        View options = tapRow(list, "Ceasefire agreed", R.id.alert);
        ((RecyclerView) options.findViewById(R.id.optionDialogListRecyclerView)).getChildAt(0).performClick();
        assertTrue(waitFor(() -> rowWith(list, "Ceasefire agreed") == null));
        options = tapRow(list, "Anyone up for a cycling trip", R.id.alert);
        ((RecyclerView) options.findViewById(R.id.optionDialogListRecyclerView)).getChildAt(1).performClick();
        assertEquals(ctx.getString(R.string.report_comment_received), ShadowToast.getTextOfLatestToast());
        options = tapRow(list, "Anyone up for a cycling trip", R.id.alert);
        ((RecyclerView) options.findViewById(R.id.optionDialogListRecyclerView)).getChildAt(0).performClick();
        assertTrue(waitFor(() -> rowWith(list, "Anyone up for a cycling trip") == null));
        // On the server, the shared post is gone and one post remains.
        assertTrue(waitFor(() -> { try { return post("Ceasefire agreed, at last") == null
                && DAO.loadNewsFeed(0, 1, ctx, 0, 0).size() == 1; } catch (Exception e) { return false; } }));
    }

    @Test
    public void emptyFeedOffersUsersToFollow() throws Exception {
        signIn("0", "Erin Ward", "erin@example.com");
        Activity feed = launch(new Intent(ctx, NewsFeedActivity.class));
        RecyclerView users = feed.findViewById(R.id.userlist);
        // A user with an empty feed sees the finish button and a list of users to follow.
        assertTrue(waitFor(() -> feed.findViewById(R.id.finishtask).isShown() && rowWith(users, "Alice Moore") != null));
        // Before following, this user's row shows a count beginning "3 ".
        assertTrue(texts(rowWith(users, "Alice Moore")).contains("3 "));
        rowWith(users, "Alice Moore").findViewById(R.id.follow).performClick();
        rowWith(users, "Chloe Martin").findViewById(R.id.follow).performClick();
        // The two follows are polled on the server through getUsersToFollow.
        assertTrue(waitFor(() -> { try { return DAO.getUsersToFollow(ctx).size() == 2; } catch (Exception e) { return false; } }));
        feed.findViewById(R.id.finishtask).performClick();
        RecyclerView list = feed.findViewById(R.id.newsFeedList);
        // Finishing the task loads the feed, which now includes posts by both followed users.
        assertTrue(waitFor(() -> rowWith(list, "Anyone up for a cycling trip") != null && rowWith(list, "I doubt it will last") != null));
        NewsFeed card = null;
        for (NewsFeed n : DAO.loadNewsFeed(0, 1, ctx, 0, 0))
            if (n.getType() == 3 && ((User) n.getContent()).getName().equals("Alice Moore")) card = n;
        User alice = (User) card.getContent();
        // That card reports 4 followers, one more than the row showed before the follow, and trust
        // level 1.
        assertEquals(4, alice.getTotalfollowers());
        assertEquals(1, alice.getTrustLevel());
    }

    @Test
    public void signedOutFeedLeadsToSignIn() throws Exception {
        Activity feed = launch(new Intent(ctx, NewsFeedActivity.class));
        ViewGroup login = feed.findViewById(R.id.loginfirst);
        assertTrue(login.isShown());
        // The second child of the sign-in block opens the login screen.
        login.getChildAt(1).performClick();
        assertEquals(LoginActivity.class.getName(), nextStartedActivity(2000).getComponent().getClassName());
    }
}
