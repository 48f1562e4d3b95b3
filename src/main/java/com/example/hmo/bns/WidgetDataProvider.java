/*
 * Builds the rows of a news collection widget, one RemoteViews per News in allNews. The service
 * passes the list to the constructor, but onCreate replaces it with CollectionWidget.allNews.
 * getCount and getViewAt then read whichever list is current. Each row carries a fill-in intent
 * with the news id, which combines with the widget's click template.
 */
package com.example.hmo.bns;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.example.hmo.bns.models.News;
import com.example.hmo.bns.tools.TimeUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

public class WidgetDataProvider implements RemoteViewsService.RemoteViewsFactory {

    private Context context = null;
    private int appWidgetId;
    public ArrayList<News> allNews;

    public WidgetDataProvider(Context context, Intent intent, ArrayList<News> allNews) {
        this.context = context;
        this.allNews = allNews;

        // The widget id is stored, but no method here reads it.
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        populateListItem();
    }

    private void populateListItem() {
    }

    @Override
    public int getCount() {
        return allNews.size();
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, which matches hasStableIds returning false.
        return i;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the system use its default loading row.
        return null;
    }


    /**
     * Binds one row. getTemps must hold a numeric timestamp, because it is parsed with
     * Long.parseLong. An empty image URL uses the nonebg drawable.
     */
    @Override
    public RemoteViews getViewAt(int i) {
        RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                R.layout.list_row);
        News news = allNews.get(i);
        remoteView.setTextViewText(R.id.title_news, news.getTitle());
        Log.d("###","title: "+news.getTitle());
        Log.d("###","mydataset: "+allNews.size());
        remoteView.setTextViewText(R.id.ago, TimeUtils.ago(Long.parseLong(news.getTemps()), context,false));
        remoteView.setTextViewText(R.id.sourcename, news.getSource().getName());

        if (news.getImage().isEmpty()) {
            remoteView.setImageViewResource(R.id.widgetBg, R.drawable.nonebg);
        } else {
            try {
                // Picasso's get() loads the bitmap synchronously, which this factory method can do
                // because it is allowed to block. If the load fails with an IOException, the row
                // is left without a background image.
                Bitmap bitmap = Picasso.with(context)
                    .load(news.getImage())
                    .placeholder(R.drawable.nonebg)
                    .get();
                remoteView.setImageViewBitmap(R.id.widgetBg, bitmap);
            } catch (IOException e) {
            }

        }

        // The "readNews", "news" and "widget" extras are merged into the collection's pending
        // intent template when the row is tapped, so the tap identifies the chosen news item.
        Bundle extras = new Bundle();
        extras.putString("readNews","readNews");
        extras.putInt("news", news.getId());
        extras.putString("widget", "ok");
        Intent fillInIntent = new Intent();
        fillInIntent.putExtras(extras);

        remoteView.setOnClickFillInIntent(R.id.title_news, fillInIntent);
        remoteView.setOnClickFillInIntent(R.id.widgetBg, fillInIntent);
        return remoteView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onCreate() {
        // Replaces the list given to the constructor with the static CollectionWidget.allNews.
        allNews = CollectionWidget.allNews;
        Log.d("###","#onCreate: "+allNews.size());
    }

    /**
     * Only logs, so the factory keeps the list it already holds.
     */
    @Override
    public void onDataSetChanged() {
        Log.d("###","onDataSetChanged: ");
    }

    @Override
    public void onDestroy() {
    }
}
