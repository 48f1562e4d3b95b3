/*
 * Drives the sign-in flows end to end against the stub server: phone number with SMS code, Google
 * account results and email with a server-made PIN. The small helpers find a showing dialog
 * fragment by class, then click, type into or read its views. Every network step is checked by
 * polling with waitFor rather than by a fixed wait. The phone test parks a reading screen with an
 * unsent comment, signs in through the login activity, then resumes the reading screen and expects
 * the comment to reach the server. The Google tests hand SigninActivity a made-up result for the
 * intent it started.
 */
package com.example.hmo.bns;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.SearchView;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.pops.formsignin;
import com.example.hmo.bns.pops.pop_login_profile;
import com.example.hmo.bns.pops.pop_login_step_number;
import com.example.hmo.bns.pops.pop_login_step_sms;
import com.example.hmo.bns.pops.popselectcountry;
import com.example.hmo.bns.data.DBS;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SignInJobTest extends JobTestBase {

    /**
     * Polls the fragment manager until a fragment of class c has a dialog that is showing; if
     * several match, the last one in the list wins. The one-slot array lets the lambda pass the
     * match out, and the assertion message names the class that never appeared.
     */
    private static <T extends DialogFragment> T pop(Activity a, Class<T> c) {
        Object[] found = new Object[1];
        assertTrue(c.getSimpleName(), waitFor(() -> {
            for (Fragment f : a.getFragmentManager().getFragments())
                if (c.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) found[0] = f;
            return found[0] != null;
        }));
        return c.cast(found[0]);
    }

    private static View view(DialogFragment p, int id) {
        // Views live in the fragment's dialog, not the activity, so lookups go through
        // getDialog().
        return p.getDialog().findViewById(id);
    }

    private static void tap(DialogFragment p, int id) {
        view(p, id).performClick();
    }

    private static void type(DialogFragment p, int id, String text) {
        ((EditText) view(p, id)).setText(text);
    }

    private static String text(DialogFragment p, int id) {
        return ((EditText) view(p, id)).getText().toString();
    }

    private static boolean serverHas(String email, String name) {
        return waitFor(() -> {
            // Any failure, including a user the server does not know yet, counts as not yet, so
            // the poll keeps trying until waitFor gives up.
            try { return name.equals(DAO.getUserinfo(email, 0, RuntimeEnvironment.getApplication()).getName()); }
            catch (Exception e) { return false; }
        });
    }

    @Test
    public void phoneSignInFromACommentPostsIt() throws Exception {
        News news = new News();
        news.setId(3);
        // The reading screen is opened on a news item with id 3; the comment posted later is
        // looked up under that id.
        ActivityController<ReadNewsActivity> reading = Robolectric.buildActivity(ReadNewsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReadNewsActivity.class).putExtra("news", news)).setup();
        ReadNewsActivity r = reading.get();
        ((EditText) r.findViewById(R.id.addCommentTxt)).setText("Signed in to say this");
        ((ViewGroup) r.findViewById(R.id.blockpublish)).getChildAt(0).performClick();
        Intent login = shadowOf(r).getNextStartedActivityForResult().intent;

        // The reading screen is paused and stopped as it would be behind the login screen, and
        // resumed at the end.
        reading.pause().stop();
        LoginActivity l = (LoginActivity) launch(login);
        pop_login_step_number number = pop(l, pop_login_step_number.class);
        // The country comes from the server when the network gives none.
        assertTrue(waitFor(() -> text(number, R.id.editindicatif).equals("44")));
        // A malformed number is refused; "incorrect" goes back to the number step.
        type(number, R.id.editnumber, "12");
        tap(number, R.id.btnnext);
        pop_login_step_sms wrong = pop(l, pop_login_step_sms.class);
        assertTrue(waitFor(() -> l.getString(R.string.auth_failed).equals(ShadowToast.getTextOfLatestToast())));
        tap(wrong, R.id.incorrect);
        pop_login_step_number again = pop(l, pop_login_step_number.class);
        // The country picker.
        tap(again, R.id.selectcountry);
        popselectcountry countries = pop(l, popselectcountry.class);
        SearchView search = (SearchView) view(countries, R.id.searchView);
        search.setQuery("fran", false);
        RecyclerView list = (RecyclerView) view(countries, R.id.countrylist);
        // The query "fran" must narrow the list to exactly one row, France.
        assertTrue(waitFor(() -> list.getChildCount() == 1 && texts(list).contains("France")));
        // Clearing the search brings every country back.
        search.setQuery("", false);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 1));
        clickRow(list, "France");
        // Picking France must fill the country code field with 33.
        assertEquals("33", text(again, R.id.editindicatif));
        type(again, R.id.editnumber, "612345678");
        tap(again, R.id.btnnext);

        pop_login_step_sms sms = pop(l, pop_login_step_sms.class);
        // A code that is not confirmed keeps the step open.
        type(sms, R.id.codesms, "12345");
        tap(sms, R.id.btnverifier);
        settle(300);
        assertTrue(sms.getDialog() != null && sms.getDialog().isShowing());
        type(sms, R.id.codesms, "123456");
        tap(sms, R.id.btnverifier);

        pop_login_profile profile = pop(l, pop_login_profile.class);
        type(profile, R.id.username, "Ana2");
        tap(profile, R.id.btnfinish);
        // "Ana2" is refused with an error on the name field, and the dialog stays.
        assertNotNull(((EditText) view(profile, R.id.username)).getError());
        // A name wholly in Arabic letters is taken.
        type(profile, R.id.username, "سارة علي");
        tap(profile, R.id.btnfinish);
        // The Arabic name is accepted: the login activity finishes with RESULT_OK for the waiting
        // reading screen.
        assertTrue(l.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());

        User me = User.getUser(l, true);
        // The account email is the full number: country code 33 and 612345678 give "+33612345678".
        assertEquals("+33612345678", me.getEmail());
        assertTrue(serverHas(me.getEmail(), "سارة علي"));

        // Bringing the reading screen back must post the comment typed before sign-in under news
        // 3.
        reading.restart().start().resume();
        assertTrue(waitFor(() -> {
            try { return DAO.getComments(3, 0, r).stream().anyMatch(c -> "Signed in to say this".equals(c.getComment())); }
            catch (Exception e) { return false; }
        }));
    }

    /** Dashboard → Google sign-in stand-in → FirebaseAuth → formsignin prefilled → account. */
    @Test
    public void googleSignInFromDashboard() throws Exception {
        Activity dash = launch(new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class));
        dash.findViewById(R.id.userLive).performClick();
        // The dashboard's user button starts SigninActivity, which is launched from the captured
        // intent within three seconds.
        SigninActivity s = (SigninActivity) launch(nextStartedActivity(3000));
        // On start, SigninActivity asks for a Google account result; that request is answered by
        // hand below.
        Intent google = shadowOf(s).getNextStartedActivityForResult().intent;

        // The result carries id, email, display name, a photo URL on the stub server and an id
        // token.
        shadowOf(s).receiveResult(google, Activity.RESULT_OK, new Intent().putExtra("id", "g-4")
                .putExtra("email", "david@example.com").putExtra("displayName", "David Lee")
                .putExtra("photoUrl", server.baseUrl() + "img/avatar4.png").putExtra("idToken", "tok-4"));
        formsignin form = pop(s, formsignin.class);
        assertTrue(waitFor(() -> "david@example.com".equals(text(form, R.id.email))));
        assertEquals("David Lee", text(form, R.id.username));
        tap(form, R.id.send);
        // Submitting the prefilled form stores the signed-in user locally with the Google email.
        assertEquals("david@example.com", User.getUser(s, true).getEmail());
        // David's followings (user 1) and blocks (user 2) come down from the server.
        assertTrue(waitFor(() -> DBS.isUserfollowed("1")));
        User bob = new User();
        bob.setId("2");
        assertTrue(waitFor(() -> bob.isUserBlocked(s)));
    }

    /** A Google account with no photo still gets its prefilled form. */
    @Test
    public void googleAccountWithoutPhotoGetsTheForm() throws Exception {
        SigninActivity s = (SigninActivity) launch(new Intent(RuntimeEnvironment.getApplication(), SigninActivity.class));
        Intent google = shadowOf(s).getNextStartedActivityForResult().intent;
        shadowOf(s).receiveResult(google, Activity.RESULT_OK, new Intent().putExtra("id", "g-5")
                .putExtra("email", "erin@example.com").putExtra("displayName", "Erin Wood").putExtra("idToken", "tok-5"));
        formsignin form = pop(s, formsignin.class);
        assertTrue(waitFor(() -> "erin@example.com".equals(text(form, R.id.email))));
    }

    /** Manual sign-in by email: sendpin, then verifyEmail with the PIN the server made. */
    @Test
    public void emailPinSignIn() throws Exception {
        SigninActivity s = (SigninActivity) launch(new Intent(RuntimeEnvironment.getApplication(), SigninActivity.class));
        Intent google = shadowOf(s).getNextStartedActivityForResult().intent;
        // A cancelled result with no data leaves the empty form for manual entry.
        shadowOf(s).receiveResult(google, Activity.RESULT_CANCELED, null);
        formsignin form = pop(s, formsignin.class);
        type(form, R.id.username, "Erin Wood");
        type(form, R.id.email, "erin@example.com");
        tap(form, R.id.send);
        // The first send asks the server for a PIN and reveals the PIN field.
        assertTrue(waitFor(() -> view(form, R.id.pin).isShown()));
        String pin = server.pinFor("erin@example.com");
        // Whichever of 1111 or 2222 differs from the server's PIN is typed, so this attempt is
        // always wrong.
        type(form, R.id.pin, pin.equals("1111") ? "2222" : "1111");
        tap(form, R.id.send);
        // A wrong PIN sets an error on the PIN field instead of finishing.
        assertTrue(waitFor(() -> ((EditText) view(form, R.id.pin)).getError() != null));
        type(form, R.id.pin, pin);
        tap(form, R.id.send);
        // The correct PIN finishes SigninActivity, and both the local and server accounts carry
        // the name.
        assertTrue(waitFor(s::isFinishing));
        assertEquals("Erin Wood", User.getUser(s, true).getName());
        assertTrue(serverHas("erin@example.com", "Erin Wood"));
    }
}
