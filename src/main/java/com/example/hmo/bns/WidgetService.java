/*
 * Widget service that reads a serialized ArrayList of News from the intent's "extra" bundle, under
 * the key "objects", and hands it to a new WidgetDataProvider. If reading fails, the exception is
 * printed, and the list already held is passed on instead.
 */
package com.example.hmo.bns;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViewsService;

import com.example.hmo.bns.models.News;

import java.util.ArrayList;

public class WidgetService extends RemoteViewsService {
    public ArrayList<News> allNews = new ArrayList<>();


    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {

        try {
            Bundle bundle = intent.getBundleExtra("extra");
            allNews = (ArrayList<News>) bundle.getSerializable("objects");
            Log.d("###","onGetViewFactory: "+allNews.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (new WidgetDataProvider(getApplicationContext(), intent, allNews));
    }




}
