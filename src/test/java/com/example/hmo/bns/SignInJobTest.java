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
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.pops.formsignin;
import com.example.hmo.bns.pops.pop_login_profile;
import com.example.hmo.bns.pops.pop_login_step_number;
import com.example.hmo.bns.pops.pop_login_step_sms;
import com.example.hmo.bns.pops.popselectcountry;
import com.example.hmo.bns.data.DBS;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SignInJobTest extends JobTestBase {

    /** The open pop of that class, once it shows. */
    private static <T extends DialogFragment> T pop(Activity a, Class<T> c) {
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Fragment f : a.getFragmentManager().getFragments())
                if (c.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) found[0] = f;
            return found[0] != null;
        });
        assertNotNull(c.getSimpleName() + " shows", found[0]);
        return c.cast(found[0]);
    }

    private static View view(DialogFragment p, int id) {
        return p.getDialog().findViewById(id);
    }

    private static void type(DialogFragment p, int id, String text) {
        ((EditText) view(p, id)).setText(text);
    }

    @Test
    public void phoneSignInFromACommentPostsIt() throws Exception {
        News news = new News();
        news.setId(3);
        Intent read = new Intent(RuntimeEnvironment.getApplication(), ReadNewsActivity.class).putExtra("news", news);
        ActivityController<ReadNewsActivity> reading = Robolectric.buildActivity(ReadNewsActivity.class, read).setup();
        ReadNewsActivity r = reading.get();
        settle(500);
        ((EditText) r.findViewById(R.id.addCommentTxt)).setText("Signed in to say this");
        ((ViewGroup) r.findViewById(R.id.blockpublish)).getChildAt(0).performClick();
        Intent login = shadowOf(r).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        reading.pause().stop();
        ActivityController<LoginActivity> lc = Robolectric.buildActivity(LoginActivity.class, login).setup();
        LoginActivity l = lc.get();
        pop_login_step_number number = pop(l, pop_login_step_number.class);
        // The country comes from the server when the network gives none.
        assertTrue(waitFor(() -> ((EditText) view(number, R.id.editindicatif)).getText().toString().equals("44")));
        // A malformed number is refused; "incorrect" goes back to the number step.
        type(number, R.id.editnumber, "12");
        view(number, R.id.btnnext).performClick();
        pop_login_step_sms wrong = pop(l, pop_login_step_sms.class);
        assertTrue(waitFor(() -> l.getString(R.string.auth_failed).equals(ShadowToast.getTextOfLatestToast())));
        view(wrong, R.id.incorrect).performClick();
        pop_login_step_number again = pop(l, pop_login_step_number.class);
        assertNotSame(number, again);
        // The country picker: search, tap the row.
        view(again, R.id.selectcountry).performClick();
        popselectcountry countries = pop(l, popselectcountry.class);
        ((SearchView) view(countries, R.id.searchView)).setQuery("fran", false);
        RecyclerView list = (RecyclerView) view(countries, R.id.countrylist);
        assertTrue(waitFor(() -> list.getChildCount() == 1 && texts(list).contains("France")));
        list.getChildAt(0).performClick();
        assertEquals("33", ((EditText) view(again, R.id.editindicatif)).getText().toString());
        type(again, R.id.editnumber, "612345678");
        view(again, R.id.btnnext).performClick();

        pop_login_step_sms sms = pop(l, pop_login_step_sms.class);
        assertTrue(texts(sms.getDialog().getWindow().getDecorView()).contains("33612345678"));
        settle(200);
        type(sms, R.id.codesms, "123456");
        view(sms, R.id.btnverifier).performClick();

        pop_login_profile profile = pop(l, pop_login_profile.class);
        type(profile, R.id.username, "Ana2");
        view(profile, R.id.btnfinish).performClick();
        assertNotNull(((EditText) view(profile, R.id.username)).getError());
        assertFalse(l.isFinishing());
        type(profile, R.id.username, "Ana Maria");
        view(profile, R.id.btnfinish).performClick();
        assertTrue(l.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());

        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        User me = User.getUser(l, true);
        assertEquals("+33612345678", me.getEmail());
        assertTrue(waitFor(() -> {
            try { return "Ana Maria".equals(DAO.getUserinfo(me.getEmail(), 0, RuntimeEnvironment.getApplication()).getName()); }
            catch (Exception e) { return false; }
        }));

        reading.restart().start().resume();
        assertTrue(waitFor(() -> {
            try {
                for (Comment c : DAO.getComments(3, 0, r)) if ("Signed in to say this".equals(c.getComment())) return true;
            } catch (Exception e) { }
            return false;
        }));
    }

    /** Dashboard's sign-in → Google sign-in stand-in → FirebaseAuth → formsignin prefilled → account. */
    @Test
    public void googleSignInFromDashboard() throws Exception {
        Activity dash = launch(new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class));
        dash.findViewById(R.id.userLive).performClick();
        Intent next = nextStartedActivity(3000);
        assertEquals(SigninActivity.class.getName(), next.getComponent().getClassName());
        SigninActivity s = (SigninActivity) launch(next);
        Intent google = shadowOf(s).getNextStartedActivityForResult().intent;
        // Until Google answers, the form is empty.
        assertEquals("", ((EditText) view(pop(s, formsignin.class), R.id.email)).getText().toString());

        shadowOf(s).receiveResult(google, Activity.RESULT_OK, new Intent().putExtra("id", "g-4")
                .putExtra("email", "david@example.com").putExtra("displayName", "David Lee")
                .putExtra("photoUrl", server.baseUrl() + "img/avatar4.png").putExtra("idToken", "tok-4"));
        formsignin form = pop(s, formsignin.class);
        assertTrue(waitFor(() -> "david@example.com".equals(((EditText) view(form, R.id.email)).getText().toString())));
        assertEquals("David Lee", ((EditText) view(form, R.id.username)).getText().toString());
        // A name isValidUsername rejects is refused.
        type(form, R.id.username, "D4vid");
        view(form, R.id.send).performClick();
        assertNotNull(((EditText) view(form, R.id.username)).getError());
        assertFalse(s.isFinishing());
        type(form, R.id.username, "David Lee");
        view(form, R.id.send).performClick();
        assertTrue(s.isFinishing());
        assertEquals("david@example.com", User.getUser(s, true).getEmail());
        // David's followings (user 1) and blocks (user 2) come down from the server.
        assertTrue(waitFor(() -> DBS.isUserfollowed("1")));
        User bob = new User();
        bob.setId("2");
        assertTrue(waitFor(() -> bob.isUserBlocked(s)));
    }

    /** Manual sign-in by email: sendpin, then verifyEmail with the PIN the server made. */
    @Test
    public void emailPinSignIn() throws Exception {
        SigninActivity s = Robolectric.buildActivity(SigninActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SigninActivity.class)).setup().get();
        Intent google = shadowOf(s).getNextStartedActivityForResult().intent;
        shadowOf(s).receiveResult(google, Activity.RESULT_CANCELED, null);
        formsignin form = pop(s, formsignin.class);
        type(form, R.id.username, "Erin Wood");
        type(form, R.id.email, "erin@example.com");
        view(form, R.id.send).performClick();
        assertTrue(waitFor(() -> view(form, R.id.pin).isShown()));
        String pin = server.pinFor("erin@example.com");
        assertNotNull(pin);
        type(form, R.id.pin, pin.equals("1111") ? "2222" : "1111");
        view(form, R.id.send).performClick();
        assertTrue(waitFor(() -> ((EditText) view(form, R.id.pin)).getError() != null));
        assertNull(User.getUser(s, true));
        type(form, R.id.pin, pin);
        view(form, R.id.send).performClick();
        assertTrue(waitFor(s::isFinishing));
        assertEquals("Erin Wood", User.getUser(s, true).getName());
        assertTrue(waitFor(() -> {
            try { return "Erin Wood".equals(DAO.getUserinfo("erin@example.com", 0, s).getName()); }
            catch (Exception e) { return false; }
        }));
    }
}
