/*
 * Drives a home-screen news widget that shows one story at a time from a static list and lets the
 * user step through it. onUpdate builds one RemoteViews and starts a TopicsLoadingTask for each
 * widget id. Each task fetches stories in the background, then draws the current story and binds
 * every button to a broadcast back to this class. onReceive routes those broadcasts: next and
 * previous call switchNews, which moves currentTopic and sends partial updates; read and app-name
 * open activities; refresh and failures re-run onUpdate for all placed widgets. allNews and
 * currentTopic are static, so all placed widgets share one story list and one position.
 */
package com.example.hmo.bns;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RemoteViews;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.tools.TimeUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

/**
 * Implementation of App Widget functionality.
 */
public class NewsWidgetProvider extends AppWidgetProvider {
    /**
     * Action strings for the button broadcasts. onReceive matches on them, and they are also what
     * makes each button's PendingIntent distinct.
     */
    private static final String READ_CLICKED = "readNews";
    private static final String NEXT_CLICKED = "nextNews";
    private static final String PREVIOUS_CLICKED = "previousNews";
    private static final String APP_NAME_CLICKED = "appNameClick";
    private static final String REFRESH_CLICKED = "refreshNews";
    /**
     * Static so the list and the position outlive the receiver instance, which lasts only one
     * broadcast. They are shared by every placed widget, and currentTopic is an index into
     * allNews.
     */
    public static ArrayList<News> allNews = new ArrayList<News>();
    public static int currentTopic = 0;
    /**
     * Set by onUpdate and read by TopicsLoadingTask within the same broadcast (each task keeps the
     * appWidgetId it was created for). A later broadcast starts with these unset.
     */
    public int appWidgetId;
    /**
     * Filled by onUpdate and read by the tasks it starts. gViews is one RemoteViews shared by all
     * of those tasks.
     */
    public Context theContext;
    public AppWidgetManager awm;
    public RemoteViews gViews;

    /**
     * Re-runs onUpdate for every placed copy of this widget, which reloads the stories. With none
     * placed it does nothing.
     */
    private void refreshWidget(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getApplicationContext(),
                NewsWidgetProvider.class));
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            onUpdate(context, appWidgetManager, appWidgetIds);
        }
    }

    /**
     * Set by switchNews just before the image load, so that target, which has no other access to
     * them, knows which views and widgets to update.
     */
    private static Context scontext;
    private static RemoteViews sviews;
    private static ComponentName swatchWidget;
    /**
     * Held in a static field because Picasso keeps only a weak reference to a Target, and the
     * system drops this receiver once onReceive returns.
     */
    public static final Target target = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Replaces the placeholder set in switchNews and pushes to every copy through the
            // ComponentName's ids, as a partial update so the click handlers stay.
            sviews.setImageViewBitmap(R.id.widgetBg, bitmap);
            // Update the remote views

            AppWidgetManager instance = AppWidgetManager.getInstance(scontext);
            instance.partiallyUpdateAppWidget(instance.getAppWidgetIds(swatchWidget), sviews);

        }

        // A failed load leaves the placeholder background set in switchNews.
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * Steps currentTopic with wrap-around and shows that story on every copy. With 5 stories, next
     * from 4 gives 5, which wraps to 0; previous from 0 gives -1, which wraps to 4. With an empty
     * list get throws, and onReceive's catch falls through to refreshWidget.
     */
    private void switchNews(final Context context, boolean next) {
        if (next) {
            currentTopic += 1;
            if (currentTopic >= allNews.size()) currentTopic = 0;
        } else {
            currentTopic -= 1;
            if (currentTopic < 0) currentTopic = allNews.size() - 1;
        }
        AppWidgetManager instance = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, NewsWidgetProvider.class);
        News mNews = allNews.get(currentTopic);
        RemoteViews gViews = new RemoteViews(context.getPackageName(), R.layout.widgetlayout);
        sviews = gViews;
        scontext = context;
        swatchWidget = thisWidget;
        // An exception here skips the remaining texts, but the update at the end still goes out.
        try {
            gViews.setTextViewText(R.id.textViewContentRow, mNews.getTitle());
            gViews.setTextViewText(R.id.sourceName, mNews.getSource().getName());
            gViews.setTextViewText(R.id.timeAgo, TimeUtils.ago(Long.parseLong(mNews.getTemps()), scontext, false));
        } catch (Exception e) {

        }
        try {
            gViews.setImageViewResource(R.id.widgetBg, R.drawable.nonebg);
            // The bitmap goes to the static target, not to these views directly. It is scaled to
            // 320 pixels wide, and the 0 height keeps the proportions.
            Picasso.with(context)
                    .load(mNews.getImage())
                    .resize(320, 0)
                    .into(target);
        } catch (Exception e) {
        }
        // Shows the text right away. onBitmapLoaded sends a second update with the image. Both are
        // partial updates: these fresh views carry no click handlers, and a full update would drop
        // the ones the widget has.
        instance.partiallyUpdateAppWidget(instance.getAppWidgetIds(thisWidget), gViews);

    }

    /**
     * Builds a broadcast back to this class. The request code and flags are fixed, so intents that
     * differ only in action give separate PendingIntents, one per button.
     */
    protected PendingIntent createPendingIntent(Context context, String intentName) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(intentName);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The base class still dispatches the system's own widget broadcasts, such as updates to
        // onUpdate, before the custom actions are checked.
        super.onReceive(context, intent);

        try {
            // Opens the current story in ReadNewsActivity. The new-task flag is needed because the
            // receiver's context is not an activity. If this throws, control falls through to
            // refreshWidget.
            if (READ_CLICKED.equals(intent.getAction())) {
                try {
                    Intent myintent = new Intent(context, ReadNewsActivity.class);
                    News mNews = allNews.get(currentTopic);
                    myintent.putExtra("news", mNews);
                    myintent.putExtra("widget", "ok");
                    myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(myintent);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (NEXT_CLICKED.equals(intent.getAction())) {
                try {
                    switchNews(context, true);
                    return;
                } catch (Exception e) {
                }

            } else if (PREVIOUS_CLICKED.equals(intent.getAction())) {
                try {
                    switchNews(context, false);
                    return;
                } catch (Exception e) {
                }
            } else if (REFRESH_CLICKED.equals(intent.getAction())) {
            } else if (APP_NAME_CLICKED.equals(intent.getAction())) {
                Intent myintent = new Intent(context, SplashActivity.class);
                myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(myintent);
                return;
            } else {
                // Any other action, including the standard widget broadcasts already handled by
                // the base class, stops here without a refresh.
                return;
            }
            // Reached by the refresh action, whose branch is empty, and by read, next or previous
            // when their steps throw.
            refreshWidget(context);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in the dispatch also reloads the widgets.
            refreshWidget(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        this.theContext = context;
        this.awm = appWidgetManager;
        // One RemoteViews for all ids in this call. Each task writes into it and pushes it to its
        // own id.
        gViews = new RemoteViews(theContext.getPackageName(), R.layout.widgetlayout);
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            appWidgetId = appWidgetIds[i];
            // execute runs onPreExecute on this thread before it returns, so each id shows its
            // loading view at once. The fetch and the drawing follow later.
            new TopicsLoadingTask().execute();
        }
    }

    /**
     * Per-widget loader: doInBackground refreshes allNews, then onPostExecute draws the current
     * story into the shared gViews and sends a full update for its own id.
     */
    private class TopicsLoadingTask extends AsyncTask<String, Integer, String> {
        // The id this task fills. The outer appWidgetId moves on to the next id in onUpdate's loop.
        private final int appWidgetId = NewsWidgetProvider.this.appWidgetId;

        protected String loadTopics(String... param) {
            try {
                // Replaces the list only when more than one story comes back. An empty or
                // single-item result, or an exception, keeps the previous stories. An index left
                // outside the new list goes back to the first story.
                ArrayList<News> newsx = DAO.getNewsList(theContext, 0, 0, -17, 0, null, null, true, 0);
                if (newsx.size() > 1) {
                    allNews.clear();
                    allNews.addAll(newsx);
                    if (currentTopic < 0 || currentTopic >= allNews.size()) currentTopic = 0;
                }
            } catch (Exception e) {
            }
            return null;
        }

        protected void showTopic(String result) {
            // Hidden first. If allNews is empty, get throws and the outer catch sends no update,
            // so the widget keeps the loading view that onPreExecute showed.
            gViews.setViewVisibility(R.id.widgetloading, View.GONE);
            try {
                News mNews = allNews.get(currentTopic);
                try {
                    gViews.setTextViewText(R.id.textViewContentRow, mNews.getTitle());
                    gViews.setTextViewText(R.id.sourceName, mNews.getSource().getName());
                    gViews.setTextViewText(R.id.timeAgo, TimeUtils.ago(Long.parseLong(mNews.getTemps()), theContext, false));
                } catch (Exception e) {
                }
                try {
                    gViews.setImageViewResource(R.id.widgetBg, R.drawable.nonebg);
                    // Picasso puts the bitmap into gViews and updates only this task's widget when
                    // the load finishes. Until then the placeholder set above shows.
                    Picasso.with(theContext)
                            .load(mNews.getImage())
                            .resize(320, 0)
                            .into(gViews, R.id.widgetBg, new int[]{appWidgetId});
                } catch (Exception e) {
                }
                // Click handlers are set on every draw, and switchNews relies on them surviving
                // its partial updates. The loading view gets the refresh action too.
                gViews.setOnClickPendingIntent(R.id.widget_next, createPendingIntent(theContext, NEXT_CLICKED));
                gViews.setOnClickPendingIntent(R.id.widget_previous, createPendingIntent(theContext, PREVIOUS_CLICKED));
                gViews.setOnClickPendingIntent(R.id.widget_app_name, createPendingIntent(theContext, APP_NAME_CLICKED));
                gViews.setOnClickPendingIntent(R.id.widget_refresh_btn, createPendingIntent(theContext, REFRESH_CLICKED));
                gViews.setOnClickPendingIntent(R.id.zonebottom, createPendingIntent(theContext, READ_CLICKED));
                gViews.setOnClickPendingIntent(R.id.widgetloading, createPendingIntent(theContext, REFRESH_CLICKED));
                // A full update, so everything the widget showed is replaced by gViews.
                awm.updateAppWidget(appWidgetId, gViews);
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            // Shows the loading view on this widget before the fetch starts.
            gViews.setViewVisibility(R.id.widgetloading, View.VISIBLE);
            awm.updateAppWidget(appWidgetId, gViews);
        }

        @Override
        protected String doInBackground(String... param) {
            return loadTopics(param);
        }

        @Override
        protected void onPostExecute(String result) {
            showTopic(result);
        }
    }
}
