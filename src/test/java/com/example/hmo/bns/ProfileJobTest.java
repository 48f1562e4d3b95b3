/*
 * Tests profiles against the test server. It covers another user's profile reached from the news
 * feed and following and unfollowing, with counts checked on screen and at the server. It also
 * covers the follower and following dialogs, renaming oneself, picking a photo, and paging a
 * profile's posts. Server state is read back through DAO calls wrapped in holds, so an exception
 * raised while the server catches up counts as not yet true. Dialogs are reached through tap,
 * which clicks a view and returns the latest dialog shown.
 */
package com.example.hmo.bns;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.NewsFeed;
import com.example.hmo.bns.models.Notification;
import com.example.hmo.bns.models.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

public class ProfileJobTest extends JobTestBase {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Polls the callable through waitFor and turns any exception into false, so the wait retries
     * instead of failing.
     */
    private static boolean holds(Callable<Boolean> c) {
        return waitFor(() -> { try { return c.call(); } catch (Exception e) { return false; } });
    }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /**
     * After a 300 ms pause, returns the latest dialog shown; if the click opened none, that may be
     * a dialog from an earlier tap.
     */
    private static Dialog tap(Activity a, int id) {
        a.findViewById(id).performClick();
        settle(300);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void seeFollowAndListsOfAnotherUser() throws Exception {
        signIn("1", "Alice Moore", "alice@example.com");
        // Downloads Alice's followed users first, so the local store knows she follows user 3
        // before the profile opens.
        DAO.downloadFollowes("alice@example.com", ctx);
        assertTrue(holds(() -> DBS.isUserfollowed("3")));
        Activity feed = launch(new Intent(ctx, NewsFeedActivity.class));
        RecyclerView list = feed.findViewById(R.id.newsFeedList);
        assertTrue(waitFor(() -> rowWith(list, "I doubt it will last") != null));
        // Tapping the comment's user name opens that user's profile.
        rowWith(list, "I doubt it will last").findViewById(R.id.commentUserName).performClick();
        Activity chloe = launch(nextStartedActivity(2000));
        assertTrue(waitFor(() -> text(chloe, R.id.bigusername).equals("Chloe Martin")));
        // Posts, followers and following are joined with spaces into one string, so a failure
        // shows all three counts.
        assertEquals("1 1 1", text(chloe, R.id.nbrposts) + " " + text(chloe, R.id.nbrfollowers) + " " + text(chloe, R.id.nbrfollowing));
        assertNotNull(rowWith(chloe.findViewById(R.id.newsFeedList), "I doubt it will last"));

        chloe.findViewById(R.id.unfollow).performClick();
        // The follower count changes on screen right at the tap, before the server is checked.
        assertEquals("0", text(chloe, R.id.nbrfollowers));
        assertTrue(holds(() -> DAO.getUserinfo("chloe@example.com", 0, ctx).getTotalfollowers() == 0));
        chloe.findViewById(R.id.follow).performClick();
        assertEquals("1", text(chloe, R.id.nbrfollowers));
        assertTrue(holds(() -> DAO.getUserinfo("chloe@example.com", 0, ctx).getTotalfollowers() == 1));

        RecyclerView followers = tap(chloe, R.id.nbrfollowers).findViewById(R.id.topicsListRecyclerView);
        assertTrue(waitFor(() -> followers.getAdapter() != null && rowWith(followers, "Alice Moore") != null));
        // Closed, so that the following list opened next is the only dialog showing.
        ShadowDialog.getLatestDialog().dismiss();
        RecyclerView following = tap(chloe, R.id.txtfollowing).findViewById(R.id.topicsListRecyclerView);
        assertTrue(waitFor(() -> following.getAdapter() != null && rowWith(following, "Alice Moore") != null));
        rowWith(following, "Alice Moore").findViewById(R.id.userzone).performClick();
        Activity alice = launch(nextStartedActivity(2000));
        // Alice's own profile, reached from Chloe's following list, must show three followers.
        assertTrue(waitFor(() -> text(alice, R.id.bigusername).equals("Alice Moore") && text(alice, R.id.nbrfollowers).equals("3")));
        assertTrue(alice.findViewById(R.id.editusername).isShown());

        // Signed in as Chloe, the follow made above must appear among her notifications as type 2
        // from Alice.
        signIn("3", "Chloe Martin", "chloe@example.com");
        boolean told = false;
        for (Notification n : DAO.getNotifications(0, 0, ctx))
            told |= n.getType() == 2 && n.getUser().getName().equals("Alice Moore");
        assertTrue(told);
    }

    @Test
    public void ownProfileRenameAndPhoto() throws Exception {
        signIn("1", "Alice Moore", "alice@example.com");
        Activity settings = launch(new Intent(ctx, SettingsActivity.class));
        settings.findViewById(R.id.btnprofile).performClick();
        Activity me = launch(nextStartedActivity(2000));
        assertTrue(waitFor(() -> me.findViewById(R.id.editusername).isShown()));

        // The rename dialog opens from the edit control on Alice's own profile.
        Dialog edit = tap(me, R.id.editusername);
        EditText name = edit.findViewById(R.id.username);
        name.setText("Alice 2");
        edit.findViewById(R.id.save).performClick();
        // "Alice 2" is refused with an error on the field and the dialog stays open, while "Alice
        // Smith" is then accepted.
        assertNotNull(name.getError());
        name.setText("Alice Smith");
        edit.findViewById(R.id.save).performClick();
        assertTrue(waitFor(() -> text(me, R.id.bigusername).equals("Alice Smith")));
        // The new name is stored both in the local user and on the server.
        assertEquals("Alice Smith", User.getUser(ctx, true).getName());
        assertEquals("Alice Smith", DAO.getUserinfo("alice@example.com", 0, ctx).getName());

        // The camera button on the settings screen opens a dialog with six photo choices.
        RecyclerView photos = tap(settings, R.id.camera).findViewById(R.id.topicsListRecyclerView);
        assertTrue(waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 6));
        rowWith(photos, "");
        // The third photo is picked; afterwards both the server record and the local user end with
        // img/avatar3.png.
        photos.getChildAt(2).findViewById(R.id.userPhoto).performClick();
        assertTrue(holds(() -> DAO.getUserinfo("alice@example.com", 0, ctx).getPhoto().endsWith("img/avatar3.png")));
        assertTrue(waitFor(() -> User.getUser(ctx, true).getPhoto().endsWith("img/avatar3.png")));
    }

    @Test
    public void profilePostsLoadPageByPageOnScroll() throws Exception {
        signIn("2", "Bob Carter", "bob@example.com");
        // Adds eleven type 4 posts for Bob, and each must get a positive id from the server.
        for (int i = 1; i <= 11; i++) {
            NewsFeed p = new NewsFeed();
            p.setType(4);
            p.setUser(User.getUser(ctx, true));
            p.setPostText("Note " + i);
            assertTrue(DAO.addNewNewsFeedContent(p, ctx).getIdcomment() > 0);
        }
        Activity bob = launch(new Intent(ctx, ProfileActivity.class).putExtra("user", User.getUser(ctx, true)));
        RecyclerView posts = bob.findViewById(R.id.newsFeedList);
        // The first page brings at least ten posts.
        assertTrue(waitFor(() -> posts.getAdapter().getItemCount() >= 10));
        // Once the Note posts show, the count settles at 12.
        assertTrue(waitFor(() -> rowWith(posts, "Note") != null && posts.getAdapter().getItemCount() == 12));
        // Scrolling to the last position lays out the older post, which must then be found among
        // the shown rows.
        posts.scrollToPosition(11);
        assertNotNull(rowWith(posts, "Just finished a great book"));
    }
}
