/*
 * Drives DeepActivity with VIEW intents built from News.sharingLink and checks where it routes. A
 * readable link starts ReadNewsActivity with the article id and a "deep" extra of "ok", and that
 * screen is then launched until its title shows. A dynamic link with extra path segments also
 * stores a local city. No link goes straight to SplashActivity, while an unrelated URL still
 * yields a ReadNewsActivity intent whose article id is 0, which then hands off to SplashActivity.
 */
package com.example.hmo.bns;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.tools.Tools;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DeepLinkJobTest extends JobTestBase {

    /**
     * The intent names DeepActivity explicitly so launch() can resolve its class, and a null link
     * leaves the data empty instead of passing null to Uri.parse.
     */
    private static Intent view(String link) {
        Intent i = new Intent(Intent.ACTION_VIEW, link == null ? null : Uri.parse(link));
        return i.setClass(RuntimeEnvironment.getApplication(), DeepActivity.class);
    }

    /**
     * Only the id is set on the News, so the link is whatever sharingLink builds from that id and
     * the application.
     */
    private static String link(int id) {
        News n = new News();
        n.setId(id);
        return n.sharingLink(RuntimeEnvironment.getApplication());
    }

    /** Opens DeepActivity on the intent; the article screen it starts, once it shows the title. */
    private static Activity readVia(Intent deep, int id, String title) throws Exception {
        launch(deep);
        // If nothing starts within 3 s this is null, and the next line fails with an exception
        // rather than an assertion message.
        Intent read = nextStartedActivity(3000);
        assertEquals(ReadNewsActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("ok", read.getStringExtra("deep"));
        assertEquals(id, ((News) read.getSerializableExtra("news")).getId());
        // The recorded intent is launched by hand, because Robolectric records activity starts
        // without running them.
        Activity a = launch(read);
        assertTrue(title, waitFor(() -> texts(a.getWindow().getDecorView()).contains(title)));
        return a;
    }

    @Test
    public void sharedLinksOpenTheArticle() throws Exception {
        // A plain shared link: no city is kept.
        Activity a = readVia(view(link(2)), 2, "New phone battery lasts a week");
        // Gives any city-saving work time to run before asserting that none was stored.
        settle(300);
        assertNull(Tools.getUserLocalCity(a));

        // A dynamic link with a city (id 4) in it: the city becomes the local city.
        readVia(view(link(3) + "/4/manchester").putExtra("dynamic_link", true), 3, "Late goal settles the derby");
        // The city is read through the first activity and polled for up to 10 s; path segments 4
        // and manchester must become id 4 with the name Manchester.
        assertTrue(waitFor(() -> {
            City c = Tools.getUserLocalCity(a);
            return c != null && c.getId() == 4 && "Manchester".equals(c.getName());
        }));
    }

    @Test
    public void noLinkOrAnUnreadableOneGoesToSplash() throws Exception {
        launch(view(null));
        assertEquals(SplashActivity.class.getName(), nextStartedActivity(3000).getComponent().getClassName());

        launch(view("http://headlines.example/about"));
        Intent read = nextStartedActivity(3000);
        // An unreadable link still yields an article intent, but with id 0; launching it must then
        // lead to SplashActivity within 5 s.
        assertEquals(0, ((News) read.getSerializableExtra("news")).getId());
        launch(read);
        assertEquals(SplashActivity.class.getName(), nextStartedActivity(5000).getComponent().getClassName());
    }
}
