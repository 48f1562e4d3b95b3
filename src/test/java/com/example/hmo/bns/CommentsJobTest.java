/*
 * A Robolectric test of the article comments screen against a stub news server. It opens
 * ReadNewsActivity with news 32 taken from the server's list. It then drives the comment list with
 * taps and text entry, and checks both the screen and the comments stored on the server, read back
 * through DAO. Helpers find a row by text prefix, open a row's options dialog and tap an option by
 * title, waiting between steps with later and settle. The second test checks that a comment whose
 * upload failed offline is not sent again when the activity restarts.
 */
package com.example.hmo.bns;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.tools.Tools;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Issue 12: the comments of an article: read, add, reply, like, report, block, message, delete. */
public class CommentsJobTest extends JobTestBase {
    private Activity a;
    private RecyclerView list;

    /** News 32 as the server lists it. */
    private static News listed() throws Exception {
        // Asks for the server's list with zero filters and returns null if news 32 is absent. It
        // is also used to read the article's comment total before and after a publish.
        for (News n : DAO.getNewsList(RuntimeEnvironment.getApplication(), 0, 0, 0, 0, null, "", false, 0))
            if (n.getId() == 32) return n;
        return null;
    }

    private void open(News n) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ReadNewsActivity.class);
        i.putExtra("news", n);
        a = launch(i);
        list = a.findViewById(R.id.commentsList);
        // Waits until the comments adapter is bound, then pauses before rows are inspected.
        assertTrue(waitFor(() -> list.getAdapter() != null));
        later(1000);
    }

    /** The shown row whose text starts with the given text. */
    private View row(String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            if (((TextView) r.findViewById(R.id.commentText)).getText().toString().startsWith(text)) return r;
        }
        fail(text + " not in " + texts(list));
        return null;
    }

    private Comment onServer(String text) {
        // Reads the comments of news 32 straight from the server, so checks see the stored state
        // and not the screen.
        for (Comment c : DAO.getNewsComments(32, a, false, false)) if (c.getComment().equals(text)) return c;
        return null;
    }

    private void publish(String text) {
        ((EditText) a.findViewById(R.id.addCommentTxt)).setText(text);
        ((ViewGroup) a.findViewById(R.id.blockpublish)).getChildAt(0).performClick();
        later(500);
    }

    private Dialog options(View row) {
        row.findViewById(R.id.signaler).performClick();
        later(100);
        // The options pop is read as the latest dialog Robolectric recorded.
        return ShadowDialog.getLatestDialog();
    }

    private static void tapOption(Dialog d, String title) {
        RecyclerView r = d.findViewById(R.id.optionDialogListRecyclerView);
        // The dialog's list is measured and laid out by hand so its rows exist as children before
        // they are searched.
        r.measure(0, 0);
        r.layout(0, 0, 1000, 2000);
        for (int i = 0; i < r.getChildCount(); i++)
            if (texts(r.getChildAt(i)).startsWith(title)) { r.getChildAt(i).findViewById(R.id.bannsource).performClick(); later(300); return; }
        fail(title + " not in " + texts(r));
    }

    @Test
    public void readAddReplyLikeAndOptions() throws Exception {
        open(listed());
        String shown = texts(list);
        // The seeded comments must show, with the author's name on its own line.
        assertTrue(shown, shown.contains("Bob Carter\n") && shown.contains("Good news at last.") && shown.contains("I doubt it will last a week."));
        EditText box = a.findViewById(R.id.addCommentTxt);

        // not signed in: publishing goes to the sign-in page
        publish("First try");
        // A guest publish opens LoginActivity and stores nothing on the server.
        assertEquals(LoginActivity.class.getName(), nextStartedActivity(1000).getComponent().getClassName());
        assertNull(onServer("First try"));

        signIn("1", "Alice Moore", "alice@example.com");
        // mistake: one letter is too short, the publish button stays hidden
        box.setText("k");
        // A one-letter text keeps the publish block hidden.
        assertFalse(a.findViewById(R.id.blockpublish).isShown());
        int before = listed().getTtcomments();
        publish("Let us wait and see.");
        later(3500);
        // After publishing, a success dialog shows, the new comment is first in the list, the box
        // is emptied and the article's total grows by one.
        assertEquals(a.getString(R.string.success), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.headermsg)).getText().toString());
        assertEquals("Let us wait and see.", ((TextView) list.getChildAt(0).findViewById(R.id.commentText)).getText().toString());
        assertNotNull(onServer("Let us wait and see."));
        assertEquals("", box.getText().toString());
        assertEquals(before + 1, listed().getTtcomments());
        // another reader's comment offers to follow them
        assertTrue(row("I doubt").findViewById(R.id.following).isShown());

        // reply to Chloe from her row, and to Bob from his replies pop
        row("I doubt").findViewById(R.id.replayCommentBtn).performClick();
        // Reply fills the box with an @ mention of the row's author.
        assertEquals("@Chloe Martin: ", box.getText().toString());
        publish(box.getText() + "why not?");
        // The stored reply carries 3 when answering Chloe's comment and 1 when answering Bob's.
        assertEquals(3, onServer("@Chloe Martin: why not?").getSubcomment());
        row("Good news").findViewById(R.id.subComments).performClick();
        later(100);
        Dialog pop = ShadowDialog.getLatestDialog();
        RecyclerView replies = pop.findViewById(R.id.subCommentsList);
        replies.measure(0, 0);
        // The same manual layout as in tapOption, so the replies pop has rows to read.
        replies.layout(0, 0, 1000, 2000);
        assertTrue(texts(replies).contains("Let's hope it holds."));
        pop.findViewById(R.id.reply).performClick();
        publish(box.getText() + "indeed");
        assertEquals(1, onServer("@Bob Carter: indeed").getSubcomment());

        // like Chloe's comment, then (after the list is bound again) tap like there again to take it back
        row("I doubt").findViewById(R.id.likeCommentBtn).performClick();
        assertEquals("1", ((TextView) row("I doubt").findViewById(R.id.commentLikes)).getText().toString());
        // The list is rebound before the second tap, to check that the liked state survives a
        // rebind and that the tap then takes the like back.
        list.getAdapter().notifyDataSetChanged();
        later(100);
        row("I doubt").findViewById(R.id.likeCommentBtn).performClick();
        assertFalse(row("I doubt").findViewById(R.id.commentLikesZone).isShown());
        // Waits before the server is read back.
        settle(500);
        assertEquals(0, onServer("I doubt it will last a week.").getLikecomment());
        row("Good news").findViewById(R.id.dislikeCommentBtn).performClick();
        settle(500);
        assertEquals(1, onServer("Good news at last.").getDislikecomment());

        // report, message and block Chloe
        options(row("I doubt")).findViewById(R.id.bancomment).performClick();
        assertEquals(a.getString(R.string.report_comment_received), ShadowToast.getTextOfLatestToast());
        tapOption(options(row("I doubt")), a.getString(R.string.contact));
        assertEquals(MessagingActivity.class.getName(), nextStartedActivity(1000).getComponent().getClassName());
        options(row("I doubt")).findViewById(R.id.blockuser).performClick();
        later(100);
        // After blocking, the list shows the blocked notice.
        assertTrue(texts(list).contains(a.getString(R.string.you_have_blocked)));
        settle(500);
        // The block is checked for Alice by reading the blocked users endpoint directly.
        String blocked = Tools.loadDecryptedUrl(server.baseUrl() + "v16/loadBlockedUsers.php?email=alice@example.com", 5);
        assertTrue(blocked, blocked.contains("\"blocked\":3"));

        // delete my own comment: it leaves the screen and the server
        tapOption(options(row("Let us wait")), a.getString(R.string.deletecomment));
        assertFalse(texts(list).contains("Let us wait and see."));
        settle(500);
        assertNull(onServer("Let us wait and see."));

        // with the server down a delete fails: the comment stays and the user is told so
        publish("Back soon.");
        later(3500);
        // With the server stopped, the delete must fail: an error toast appears and the comment
        // stays listed.
        server.stop();
        tapOption(options(row("Back soon.")), a.getString(R.string.deletecomment));
        assertTrue(waitFor(() -> a.getString(R.string.msgerror).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(texts(list).contains("Back soon."));
    }

    @Test
    public void aCommentNotAddedIsNotPostedAgainOnReturn() throws Exception {
        open(listed());
        signIn("1", "Alice Moore", "alice@example.com");
        // Published while the server is down, so the comment is not added.
        server.stop();
        publish("Posted while offline");
        later(3500);
        // A new server is started and both DAO endpoints point to it before the return.
        server = com.example.stubserver.NewsServer.start(0);
        DAO.write_endpoint = DAO.read_endpoint = server.baseUrl();
        // back from a share target, with the text still in the box
        ((ReadNewsActivity) a).onRestart();
        later(3500);
        assertNull(onServer("Posted while offline"));
    }
}
