/*
 * Exercises the notifications list against the test server. Actions by another user are created
 * through the same endpoints the app calls. The test then checks the badge on the More screen, the
 * order and wording of the rows, where each row's tap leads, and that the unseen count drops once
 * the rows have been shown. The second test covers a signed-out reader, whose list stays empty
 * while a prompt leads to sign-in. get is a raw request to the test server, used both to create
 * events and to read counts back.
 */
package com.example.hmo.bns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.NewsFeed;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.Tools;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Issue 21: the bottom bar's notifications button → NotificationActivity; the unseen badge. */
public class NotificationsJobTest extends JobTestBase {

    @Test
    public void othersActShowAsNotificationsThatOpenWhatTheyAreAbout() throws Exception {
        signIn("1", "Alice Moore", "alice@example.com");
        // Chloe likes Alice's comment 2 and replies to it, with the calls the app makes for her.
        get("v12/likeComment.php?email=chloe@example.com&comment=2&like=1&plus=1");
        get("v19/addComment.php?comment=Fair%20point&email=chloe@example.com&news=32&subcomment=1&realSubComment=2&audio=0&fcm=null");

        Activity more = launch(new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class));
        TextView badge = more.findViewById(R.id.numberOfNotifs);
        // Five unseen notifications are expected: the two created just above and three more that
        // the server already holds for Alice, as the list of five shows.
        assertTrue("badge", waitFor(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("5")));

        more.findViewById(R.id.btnnotif).performClick();
        Activity list = launch(nextStartedActivity(2000));
        assertEquals(NotificationActivity.class, list.getClass());
        RecyclerView rows = list.findViewById(R.id.notificationsList);
        // At least four laid-out children are enough for text(), which reads rows by child index;
        // the fifth row may still be off screen.
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 5 && rows.getChildCount() >= 4));
        // The reply, made last, sits above the earlier like.
        assertEquals("Chloe Martin replied to your comment", text(rows, 0));
        assertEquals("Chloe Martin liked your comment", text(rows, 1));
        assertEquals("Bob Carter commented on your post", text(rows, 2));
        assertEquals("Chloe Martin followed you", text(rows, 3));
        // An unseen row has this background colour; after the refresh below it takes news_row_bg
        // instead.
        assertEquals(0xffeeeeee, ((ColorDrawable) rows.getChildAt(0).getBackground()).getColor());

        // Each opens what it is about.
        rows.getChildAt(0).performClick();
        // Each row starts a different screen with its subject as a serializable extra: the reply
        // opens news 32, the comment opens post 1 and the follow opens Chloe's profile.
        Intent read = nextStartedActivity(1000);
        assertEquals(ReadNewsActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(32, ((News) read.getSerializableExtra("news")).getId());
        rows.getChildAt(2).performClick();
        Intent post = nextStartedActivity(1000);
        assertEquals(LoadNewsFeedCommentsActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(1, ((NewsFeed) post.getSerializableExtra("newsfeed")).getId());
        // For the follow row, the tap goes on notifText rather than on the whole row.
        rows.getChildAt(3).findViewById(R.id.notifText).performClick();
        Intent profile = nextStartedActivity(1000);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("chloe@example.com", ((User) profile.getSerializableExtra("user")).getEmail());
        // Holders swapped between the follow and the reply notification keep neither one's taps.
        RecyclerView.ViewHolder follow = rows.getChildViewHolder(rows.getChildAt(3)), reply = rows.getChildViewHolder(rows.getChildAt(0));
        // Each holder is rebound to the other type, and each is then tapped where only its old
        // type listens. A listener left over from the old binding would start an activity, so
        // nothing may start within 500 ms.
        rows.getAdapter().bindViewHolder(follow, 0);
        rows.getAdapter().bindViewHolder(reply, 3);
        follow.itemView.findViewById(R.id.notifText).performClick();
        reply.itemView.performClick();
        assertNull(nextStartedActivity(500));

        // Once shown they are seen: the count falls on the bar, and a refresh shows them seen.
        assertEquals("0", get("v10/checkNotifsNumber.php?email=alice@example.com"));
        Activity more2 = launch(new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class));
        settle(1500);
        // The badge is hidden rather than showing 0.
        assertEquals(View.GONE, more2.findViewById(R.id.numberOfNotifs).getVisibility());
        ((NotificationActivity) list).refreshAll();
        // refreshAll reloads the rows from the server, and the first row then takes the seen
        // background news_row_bg.
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 5 && rows.getChildCount() >= 4 && ((ColorDrawable) rows.getChildAt(0).getBackground()).getColor()
                == list.getResources().getColor(R.color.news_row_bg)));

        // The chat button opens the messages list.
        list.findViewById(R.id.icchat).performClick();
        assertEquals(MessagesACtivity.class, launch(nextStartedActivity(1000)).getClass());
    }

    @Test
    public void notSignedInGetsTheSignInPrompt() throws Exception {
        // No signIn is made here, so the screen opens with no user.
        Activity list = launch(new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class));
        View prompt = list.findViewById(R.id.loginfirst);
        assertTrue(waitFor(() -> prompt.getVisibility() == View.VISIBLE));
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.notificationsList)).getChildCount());
        // No badge is shown either.
        assertEquals(View.GONE, list.findViewById(R.id.numberOfNotifs).getVisibility());
        list.findViewById(R.id.signin).performClick();
        Intent signin = nextStartedActivity(1000);
        assertEquals(LoginActivity.class.getName(), signin.getComponent().getClassName());
        // The sign-in intent names NotificationActivity in its sourceActivity extra.
        assertEquals("NotificationActivity", signin.getStringExtra("sourceActivity"));
    }

    /**
     * Returns the body of a request to the test server, with the path taken relative to its base
     * URL.
     */
    private String get(String path) throws Exception {
        return Tools.loadUrl(server.baseUrl() + path, 10);
    }

    /**
     * i is an index among laid-out children, not an adapter position, so it holds only while those
     * rows are on screen.
     */
    private static String text(RecyclerView rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.notifText)).getText().toString();
    }
}
