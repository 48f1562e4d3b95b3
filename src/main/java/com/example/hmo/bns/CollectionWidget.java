package com.example.hmo.bns;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.tools.TimeUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class CollectionWidget extends AppWidgetProvider {


	public static final String READ_CLICKED    = "readNews";
	private static final String NEXT_CLICKED    = "nextNews";
	private static final String PREVIOUS_CLICKED    = "previousNews";
	private static final String APP_NAME_CLICKED  = "appNameClick";
	private static final String REFRESH_CLICKED  = "refreshNews";

	public static final String EXTRA_ITEM_NEWS  = "news";
	public static final String EXTRA_ITEM_ISWIDGET  = "widget";

	public Context theContext;
	private static Context scontext;
	public AppWidgetManager awm;
	public int appWidgetId;
	public RemoteViews gViews;
	private static RemoteViews sviews;
	public News news;
	private static ComponentName swatchWidget;

	public static ArrayList<News> allNews = new ArrayList<>();
	public static int currentTopic = 0;

	private void refreshWidget(Context context) {

		Log.d("###", "refreshWidget: ");

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
		ComponentName thisWidget = new ComponentName(context.getApplicationContext(), CollectionWidget.class);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		if (appWidgetIds != null && appWidgetIds.length > 0) {
			appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listViewWidget);
			onUpdate(context, appWidgetManager, appWidgetIds);
		}
	}


	/**
	 * Held in a static field because Picasso keeps only a weak reference to a Target, so a local,
	 * or a field of this receiver (dropped once onReceive returns), would be collected before the
	 * bitmap arrives. It draws into whatever switchNews last stored in sviews, scontext and
	 * swatchWidget.
	 */
	public static final Target target = new Target() {

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			sviews.setImageViewBitmap(R.id.widgetBg, bitmap);

				// A partial update, so the buttons' click bindings and the list adapter stay.
				AppWidgetManager.getInstance(scontext).partiallyUpdateAppWidget(
						AppWidgetManager.getInstance(scontext).getAppWidgetIds(swatchWidget), sviews);

		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {

		}
	};

	/**
	 * Moves currentTopic one step with wrap-around. With 5 items, next from 4 gives 0 and previous
	 * from 0 gives 4. On an empty list get throws, and onReceive then falls back to refreshWidget.
	 */
	private void switchNews(Context context,boolean next){

		if (next){
			currentTopic++;
			if (currentTopic>=allNews.size()){
				currentTopic=0;
			}
		}else{
			currentTopic--;
			if (currentTopic<0){
				currentTopic=allNews.size()-1;
			}
		}

		RemoteViews views;
		AppWidgetManager appManager = AppWidgetManager.getInstance(context);
		ComponentName provider = new ComponentName(context, CollectionWidget.class);

		News news = allNews.get(currentTopic);


		views = new RemoteViews(context.getPackageName(), R.layout.collection_widget);

		// These three must be set before the Picasso load below, because the target reads them
		// when the bitmap lands, which can be after this method returns.
		sviews = views;

		scontext = context;

		swatchWidget = provider;

		try {


			views.setTextViewText(R.id.textViewContentRow, news.getTitle());
			views.setTextViewText(R.id.sourceName, news.getSource().getName());
			views.setTextViewText(R.id.timeAgo, TimeUtils.ago(Long.parseLong(news.getTemps()),scontext,false));

		} catch (Exception e) {
		}

		try {
			views.setImageViewResource(R.id.widgetBg, R.drawable.nonebg);
			// A height of 0 in resize keeps the aspect ratio at 320 px wide. The placeholder is
			// set first so the previous story's image is not left showing while loading.
			Picasso.with(context).load(news.getImage()).resize(320, 0).into(target);

		} catch (Exception e) {
		}


		// A partial update: these fresh views carry no click bindings or list adapter, and a full
		// update would drop the ones the widget has.
		appManager.partiallyUpdateAppWidget(appManager.getAppWidgetIds(provider), views);

	}

	private RemoteViews updateWidgetListView(Context context, int appWidgetId, ArrayList<News> allNews) {
		//which layout to show on widget
		RemoteViews remoteViews = new RemoteViews(
				context.getPackageName(),
				R.layout.collection_widget
		);

		//RemoteViews Service needed to provide adapter for ListView
		Intent svcIntent = new Intent(context, WidgetService.class);
		//passing app widget id to that RemoteViews Service
		svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

		try {
			Bundle args = new Bundle();
			args.putSerializable("objects", allNews);
			svcIntent.putExtra("extra", args);
		}catch (Exception e){
			e.printStackTrace();
		}
		//setting a unique Uri to the intent
		svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
		//setting adapter to listview of the widget
		remoteViews.setRemoteAdapter(appWidgetId, R.id.listViewWidget, svcIntent);

		return remoteViews;
	}

	protected PendingIntent buildActionPendingIntent(Context context,String action){
		Intent myIntent = new Intent(context, getClass());
		myIntent.setAction(action);
		// All these PendingIntents use request code 0. They stay distinct only because each action
		// string differs.
		return PendingIntent.getBroadcast(context, 0, myIntent, 0);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);

		try {
			if (READ_CLICKED.equals(intent.getAction())) {

				int posnews = intent.getIntExtra(EXTRA_ITEM_NEWS, 0);


				String isSplash = intent.getStringExtra(EXTRA_ITEM_ISWIDGET);


			try {


				news = new News();
				// Only an id reaches ReadNewsActivity, and the position extra is used as that id.
				news.setId(posnews);


			}catch (Exception e){
			}


			Intent myIntent = new Intent(context, ReadNewsActivity.class);
			myIntent.putExtra("news", news);
			myIntent.putExtra(EXTRA_ITEM_ISWIDGET, isSplash);
			// This flag is required because a receiver's context has no activity task to start
			// into.
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(myIntent);

		}else if (NEXT_CLICKED.equals(intent.getAction())) {

			try {

				switchNews(context,true);
			}catch (Exception ex){
			refreshWidget(context);

			}

			return;

		}else if (PREVIOUS_CLICKED.equals(intent.getAction())) {

			try {

				switchNews(context,false);
			}catch (Exception ex){
				refreshWidget(context);

			}

			return;

		}else if (REFRESH_CLICKED.equals(intent.getAction())) {

			refreshWidget(context);

			return;

		}else

		if (APP_NAME_CLICKED.equals(intent.getAction())) {


			Intent homeIntent = new Intent(context, SplashActivity.class);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(homeIntent);
			return;

		}
		} catch (Exception e) {
			e.printStackTrace();
			refreshWidget(context);
		}
	}

	@Override
	public void onUpdate(Context context,
						 AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		theContext = context;
		awm = appWidgetManager;

		gViews = new RemoteViews(theContext.getPackageName(),
				R.layout.collection_widget);

		for (int i =0 ; i < appWidgetIds.length; i++){

			appWidgetId = appWidgetIds[i];

			RemoteViews remoteViews = updateWidgetListView(context,
					appWidgetIds[i],allNews);

			// One load is started per widget id. Each load rewrites the shared static allNews and
			// repaints its own id (taken when it is created) through the instance fields.
			new TopicsLoadingTask().execute();

			Intent svcIntent = new Intent(context, WidgetService.class);

			svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

			svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));

			Intent clickIntent = new Intent(context, CollectionWidget.class);
			clickIntent.setAction(CollectionWidget.READ_CLICKED);
			clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);


			svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));

			// Every id uses the same action and request code, so all widgets share one
			// PendingIntent. FLAG_UPDATE_CURRENT leaves it carrying the last id's extra.
			PendingIntent clickPendingIntentTemplate = PendingIntent.getBroadcast(context,
					0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			gViews.setPendingIntentTemplate(R.id.listViewWidget, clickPendingIntentTemplate);


			appWidgetManager.updateAppWidget(appWidgetId, gViews);
			// This is applied after gViews, so the host shows the list-adapter layout until the
			// loading task pushes gViews again.
			appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
		}

		super.onUpdate(context, appWidgetManager, appWidgetIds);




	}




	private class TopicsLoadingTask extends AsyncTask<String, Integer, String> {

		// The id this task fills. The outer appWidgetId moves on to the next id in onUpdate's loop.
		private final int appWidgetId = CollectionWidget.this.appWidgetId;

		protected String doInBackground(String... params) {
			try {

				ArrayList<News> newsarr = DAO.getNewsList(theContext,0,0,-1,0,null,null,true,0);

				// If getNewsList throws, clear is never reached and the previous list stays.
				allNews.clear();
				allNews.addAll(newsarr);

				Log.d("###", "doInBackground: "+allNews.size());

			} catch (Exception ex) {


			}

			return null;
		}

		protected void onPreExecute() {
			gViews.setViewVisibility(R.id.widgetloading2, View.VISIBLE);
			awm.updateAppWidget(appWidgetId, gViews);
		}

		@Override
		protected void onPostExecute(String result) {
			updateWidgetViews(result);
		}

		protected void updateWidgetViews(String result) {


			// Runs on the main thread after loading. It hides the spinner and makes the list
			// reload from the new data.
			gViews.setViewVisibility(R.id.widgetloading2, View.GONE);
			awm.notifyAppWidgetViewDataChanged(appWidgetId, R.id.listViewWidget);
			awm.updateAppWidget(appWidgetId, gViews);

			try {

				// On an empty list, or an index past its end, get throws and the story is skipped;
				// the button click bindings below are set either way.
				News news = allNews.get(currentTopic);

				try {

					gViews.setTextViewText(R.id.textViewContentRow, news.getTitle());
					gViews.setTextViewText(R.id.sourceName, news.getSource().getName());
					// The title is set before the source and time, so a null source or a
					// non-numeric time still leaves the earlier fields filled.
					gViews.setTextViewText(R.id.timeAgo, TimeUtils.ago(Long.parseLong(news.getTemps()),theContext,false));

				} catch (Exception e) {
				}

				try {

					gViews.setImageViewResource(R.id.widgetBg, R.drawable.nonebg);
					Picasso.with(theContext).load(news.getImage()).resize(320, 0).into(gViews, R.id.widgetBg, new int[]{appWidgetId});

				} catch (Exception e) {
				}

			}catch (Exception ex){}

			gViews.setOnClickPendingIntent(R.id.widget_next, buildActionPendingIntent(theContext,NEXT_CLICKED));

			gViews.setOnClickPendingIntent(R.id.widget_previous, buildActionPendingIntent(theContext,PREVIOUS_CLICKED));

			gViews.setOnClickPendingIntent(R.id.widget_app_name, buildActionPendingIntent(theContext,APP_NAME_CLICKED));

			gViews.setOnClickPendingIntent(R.id.widget_refresh_btn, buildActionPendingIntent(theContext,REFRESH_CLICKED));

			gViews.setOnClickPendingIntent(R.id.widgetloading2, buildActionPendingIntent(theContext,REFRESH_CLICKED));

			// Pushes the story and the bindings; without it they reach the widget only when
			// Picasso delivers the image.
			awm.updateAppWidget(appWidgetId, gViews);


		}
	}
}
