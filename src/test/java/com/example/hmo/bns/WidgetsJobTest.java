/*
 * Drives the two home-screen widgets through Robolectric's AppWidgetManager shadow and by calling
 * their providers' onReceive with the actions they handle. The news widget test starts with the
 * stub server stopped to see the loading state, then restarts it on a new port and repoints DAO
 * before refreshing. Stepping is checked through the story a read tap opens, and both widgets are
 * pushed past the end of their lists to see the index reset. The collection widget's rows come
 * from WidgetService's factory, read on a worker thread. The last test checks that buttons are
 * bound with nothing loaded.
 */
package com.example.hmo.bns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.News;
import com.example.stubserver.NewsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.concurrent.Executors;

/** The home-screen widgets, updated as a launcher updates them and tapped as a user taps them. */
public class WidgetsJobTest extends JobTestBase {
    /**
     * Application context used for every widget, intent and provider call.
     */
    private final Context c = RuntimeEnvironment.getApplication();

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void newsWidgetStepsThroughTheServersNews() throws Exception {
        // With no server, the first load cannot finish, so the loading view must stay visible.
        server.stop();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(c));
        // two copies placed at once: the first is checked, as each load must fill its own copy
        int id = widgets.createWidgets(NewsWidgetProvider.class, R.layout.widgetlayout, 2)[0];
        settle(500);
        assertEquals("unreachable: the loading view stays", View.VISIBLE,
                widgets.getViewFor(id).findViewById(R.id.widgetloading).getVisibility());

        // Port 0 lets the new server take any free port; both DAO endpoints must then point at it.
        server = NewsServer.start(0);
        DAO.read_endpoint = DAO.write_endpoint = server.baseUrl();
        new NewsWidgetProvider().onReceive(c, new Intent(c, NewsWidgetProvider.class).setAction("refreshNews"));
        // A refresh must fill the story text, polled since loading runs in the background.
        assertTrue(waitFor(() -> !text(widgets.getViewFor(id), R.id.textViewContentRow).isEmpty()));
        String first = text(widgets.getViewFor(id), R.id.textViewContentRow);
        assertFalse("the time label is set", text(widgets.getViewFor(id), R.id.timeAgo).isEmpty());

        // Robolectric's widget host shows only updates sent by widget id, so the stepped-to story is
        // seen through what a tap then opens.
        new NewsWidgetProvider().onReceive(c, new Intent(c, NewsWidgetProvider.class).setAction("previousNews"));
        new NewsWidgetProvider().onReceive(c, new Intent(c, NewsWidgetProvider.class).setAction("nextNews"));
        new NewsWidgetProvider().onReceive(c, new Intent(c, NewsWidgetProvider.class).setAction("nextNews"));
        new NewsWidgetProvider().onReceive(c, new Intent(c, NewsWidgetProvider.class).setAction("readNews"));
        Intent read = nextStartedActivity(1000);
        assertEquals(ReadNewsActivity.class.getName(), read.getComponent().getClassName());
        // The read intent is marked as coming from the widget with "ok".
        assertEquals("ok", read.getStringExtra("widget"));
        assertNotEquals(first, ((News) read.getSerializableExtra("news")).getTitle());
        assertEquals(NewsWidgetProvider.allNews.get(1).getTitle(), ((News) read.getSerializableExtra("news")).getTitle());

        // an index past the end, as after a refresh that brought fewer stories: a refresh and next both go back to the first
        NewsWidgetProvider.currentTopic = NewsWidgetProvider.allNews.size() + 2;
        new NewsWidgetProvider().onReceive(c, new Intent(c, NewsWidgetProvider.class).setAction("refreshNews"));
        assertTrue(waitFor(() -> NewsWidgetProvider.currentTopic == 0));
        NewsWidgetProvider.currentTopic = NewsWidgetProvider.allNews.size() + 2;
        // The same out-of-range index is reset to 0 by next at once, with no waiting.
        new NewsWidgetProvider().onReceive(c, new Intent(c, NewsWidgetProvider.class).setAction("nextNews"));
        assertEquals(0, NewsWidgetProvider.currentTopic);
    }

    @Test
    public void collectionWidgetListsBreakingNewsAndOpensOne() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(c));
        int id = widgets.createWidget(CollectionWidget.class, R.layout.collection_widget);
        // Placing the widget starts a load; its static list fills asynchronously.
        assertTrue(waitFor(() -> !CollectionWidget.allNews.isEmpty()));

        // The factory is built for this widget id and must report one row per loaded story.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(WidgetService.class)
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        rows.onCreate();
        assertEquals(CollectionWidget.allNews.size(), rows.getCount());
        // The widget host asks for rows off the main thread.
        RemoteViews row = Executors.newSingleThreadExecutor().submit(() -> rows.getViewAt(1)).get();
        News second = CollectionWidget.allNews.get(1);
        // Applying the RemoteViews inflates them so the title can be read as the user would see
        // it.
        assertEquals(second.getTitle(), text(row.apply(c, null), R.id.title_news));

        // A read click carries only the story's id; the opened intent must carry the matching
        // News.
        new CollectionWidget().onReceive(c, new Intent(c, CollectionWidget.class).setAction(CollectionWidget.READ_CLICKED)
                .putExtra("news", second.getId()).putExtra("widget", "ok"));
        Intent read = nextStartedActivity(1000);
        assertEquals(second.getId(), ((News) read.getSerializableExtra("news")).getId());
        // A nonzero id keeps the id match above from passing on a default value.
        assertNotEquals(0, second.getId());

        // as after a refresh that brought fewer stories than the index: next wraps to the first
        CollectionWidget.currentTopic = CollectionWidget.allNews.size() + 2;
        new CollectionWidget().onReceive(c, new Intent(c, CollectionWidget.class).setAction("nextNews"));
        assertEquals(0, CollectionWidget.currentTopic);
    }

    @Test
    public void collectionWidgetButtonsAnswerWithNothingLoaded() {
        // An unreachable endpoint and an emptied list mean the widgets update with nothing loaded.
        DAO.read_endpoint = "http://127.0.0.1:1/data/";
        CollectionWidget.allNews.clear();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(c));
        // A launcher builds the views anew on each update: only what the last update carries is bound.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        for (int id : widgets.createWidgets(CollectionWidget.class, R.layout.collection_widget, 2))
            assertTrue(waitFor(() -> widgets.getViewFor(id).findViewById(R.id.widget_refresh_btn).hasOnClickListeners()));
    }
}
