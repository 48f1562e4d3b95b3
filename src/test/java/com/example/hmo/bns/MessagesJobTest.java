/*
 * Drives the messaging screens through Robolectric against the test server kept by JobTestBase.
 * The first test signs in and checks the unread badge on the topics screen. It then walks More,
 * Messages and two conversations, where it sends, blocks and unblocks, and finally checks that the
 * badge is gone once both chats were read. Each server-side effect is read back through unread(),
 * which asks the server's unread-message endpoint for one email, so every action is checked both
 * on screen and at the server. The second test checks that a quick pause and resume of a chat
 * leaves exactly one polling thread running.
 */
package com.example.hmo.bns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 20: More → Messages → a conversation; send, an empty send, block and unblock; the unread badge. */
public class MessagesJobTest extends JobTestBase {

    @Test
    public void readSendAndBlockFromTheMessagesList() throws Exception {
        signIn("1", "Alice Moore", "alice@example.com");
        Activity topics = launch(new Intent(RuntimeEnvironment.getApplication(), TopicsActivity.class));
        // badge() yields an empty string while the view is not VISIBLE, so this wait succeeds only
        // once the badge is shown with the text 2.
        assertTrue("unread badge", waitFor(() -> badge(topics).equals("2")));

        topics.findViewById(R.id.btnmore).performClick();
        // The intent started by the More button is picked up and launched, so the next steps act
        // on that screen.
        Activity more = launch(nextStartedActivity(2000));
        // tapRow finds the row by the localized Messages label and clicks its setting_desc view.
        tapRow(more, R.id.settingsListRecyclerView, more.getString(R.string.messages), R.id.setting_desc);
        Activity list = launch(nextStartedActivity(2000));
        assertEquals(MessagesACtivity.class, list.getClass());
        RecyclerView rows = list.findViewById(R.id.notificationsList);
        assertTrue(waitFor(() -> rows.getChildCount() == 2));
        String shown = texts(rows);
        // Chloe's conversation must be listed above Bob's; the joined row texts are the failure
        // message, so a wrong order shows what was listed.
        assertTrue(shown, shown.indexOf("Chloe Martin") < shown.indexOf("Bob Carter"));
        // The second row, Bob's, must carry exactly this background colour; the cast also requires
        // a plain ColorDrawable background.
        assertEquals(0xffffdfe0, ((ColorDrawable) rows.getChildAt(1).getBackground()).getColor());

        // Bob: the conversation shows, a sent message appears and reaches Bob's unread count.
        tapRow(list, R.id.notificationsList, "Bob Carter", R.id.notificationZone);
        Activity chat = launch(nextStartedActivity(2000));
        View msgs = chat.findViewById(R.id.MessageListRecyclerView);
        // Both earlier messages of the conversation must be shown before anything is sent.
        assertTrue(waitFor(() -> texts(msgs).contains("Coffee tomorrow?") && texts(msgs).contains("Yes! What a finish.")));
        send(chat, "See you at ten");
        assertTrue(waitFor(() -> texts(msgs).contains("See you at ten")));
        // After a successful send the input box must be cleared.
        assertEquals("", ((EditText) chat.findViewById(R.id.addMessageTxt)).getText().toString());
        // The server now counts one unread message for Bob, the one just sent.
        assertEquals("1", unread("bob@example.com"));
        // Back returns to the messages list, which the next tapRow searches again through the same
        // list reference.
        chat.onBackPressed();

        // Chloe: an empty message is refused; block, then sending answers as blocked; unblock.
        tapRow(list, R.id.notificationsList, "Chloe Martin", R.id.notificationZone);
        Activity chat2 = launch(nextStartedActivity(2000));
        View msgs2 = chat2.findViewById(R.id.MessageListRecyclerView);
        assertTrue(waitFor(() -> texts(msgs2).contains("Thanks for the follow!")));
        send(chat2, "");
        // Nothing on screen changes after a refused send, so a fixed pause gives any background
        // work time to finish before the checks.
        settle(1500);
        // Only the one existing message remains, so the empty text added no row.
        assertEquals(1, ((RecyclerView) msgs2).getAdapter().getItemCount());
        // The server also holds nothing unread for Chloe, so the empty send never reached it.
        assertEquals("0", unread("chloe@example.com"));

        chooseBlockOption(chat2, "Block this user");
        assertEquals(chat2.getString(R.string.you_have_blocked), ShadowToast.getTextOfLatestToast());
        settle(500);
        send(chat2, "Hello?");
        // While blocked, a send shows a second toast instead of adding the message; the wait ends
        // when the toast count reaches 2.
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() == 2));
        assertEquals(chat2.getString(R.string.you_have_blocked), ShadowToast.getTextOfLatestToast());
        // Still zero, so the blocked send never reached Chloe.
        assertEquals("0", unread("chloe@example.com"));

        chooseBlockOption(chat2, "Unblock this user");
        settle(500);
        send(chat2, "Hello again");
        assertTrue(waitFor(() -> texts(msgs2).contains("Hello again")));
        // After unblocking, the message is both shown and counted as unread for Chloe.
        assertEquals("1", unread("chloe@example.com"));
        chat2.onBackPressed();

        // Both conversations read: the badge falls to nothing.
        Activity topics2 = launch(new Intent(RuntimeEnvironment.getApplication(), TopicsActivity.class));
        settle(1500);
        // The badge is hidden rather than showing 0.
        assertEquals(View.GONE, topics2.findViewById(R.id.numberOfMessages).getVisibility());
    }

    @Test
    public void aQuickPauseAndResumeLeavesOnePoller() throws Exception {
        signIn("1", "Alice Moore", "alice@example.com");
        User bob = new User();
        bob.setId("2");
        bob.setName("Bob Carter");
        bob.setEmail("bob@example.com");
        // setup() takes the chat through create, start and resume, with Bob passed as the "user"
        // extra.
        ActivityController<MessagingActivity> chat = Robolectric.buildActivity(MessagingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessagingActivity.class).putExtra("user", bob)).setup();
        // With no wait between pause and resume, the old poller may still be sleeping when resume
        // starts a new one. The wait below counts live threads whose class is nested in
        // MessagingActivity (its name plus $) and passes only when exactly one remains.
        chat.pause().resume();
        // The replaced poller ends after its sleep; the one that resume started goes on.
        assertTrue(waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getName().startsWith(MessagingActivity.class.getName() + "$")).count() == 1));
        chat.get().onBackPressed();
    }

    private static String badge(Activity a) {
        View b = a.findViewById(R.id.numberOfMessages);
        return b.getVisibility() == View.VISIBLE ? ((TextView) b).getText().toString() : "";
    }

    /**
     * The response body is compared as text, such as "0" or "1" in the test above.
     */
    private String unread(String email) throws Exception {
        return Tools.loadUrl(server.baseUrl() + "v16/checkUnreadMessage.php?email=" + email, 10);
    }

    /**
     * The text is set even when it is empty, so the activity's own check decides whether to refuse
     * the send.
     */
    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.addMessageTxt)).setText(text);
        chat.findViewById(R.id.sendBdn).performClick();
    }

    /**
     * Opens the alert menu and waits for the option dialog to show two rows. It then checks that
     * the first row shows the expected title, which switches between Block and Unblock, and taps
     * that row. The 300 ms pauses let the dialog appear and the choice take effect.
     */
    private static void chooseBlockOption(Activity chat, String title) {
        chat.findViewById(R.id.alert).performClick();
        settle(300);
        DialogFragment pop = (DialogFragment) chat.getFragmentManager().findFragmentByTag("");
        assertNotNull(pop);
        View root = pop.getDialog().getWindow().getDecorView();
        RecyclerView options = root.findViewById(R.id.optionDialogListRecyclerView);
        assertTrue(waitFor(() -> options.getChildCount() == 2));
        assertTrue(texts(options), texts(options.getChildAt(0)).contains(title));
        options.getChildAt(0).performClick();
        settle(300);
    }

    /**
     * Polls until a child row contains the text. The one-element array lets the lambda record the
     * row it found, since a lambda may capture only effectively final locals. When several rows
     * match, the last one wins.
     */
    private static void tapRow(Activity a, int listId, String text, int clickId) {
        RecyclerView rv = a.findViewById(listId);
        View[] row = new View[1];
        assertTrue(text, waitFor(() -> {
            for (int i = 0; i < rv.getChildCount(); i++)
                if (texts(rv.getChildAt(i)).contains(text)) row[0] = rv.getChildAt(i);
            return row[0] != null;
        }));
        // The row may itself carry clickId, in which case the row is the view that gets tapped.
        View target = row[0].getId() == clickId ? row[0] : row[0].findViewById(clickId);
        target.performClick();
    }
}
