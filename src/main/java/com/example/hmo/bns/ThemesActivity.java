/*
 * Lists the available themes. On creation it shows a loading view and starts a background task
 * that fetches the themes, follows the topics of the first theme and sends the user's preferences
 * to the server. The UI thread then fills a one-column grid, or opens DashboardActivity when
 * nothing was loaded.
 */
package com.example.hmo.bns;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ScrollView;

import com.example.hmo.bns.adapters.ThemeAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Theme;
import com.example.hmo.bns.models.User;

import java.util.ArrayList;

public class ThemesActivity extends MyAppCompatActivity {
    private ScrollView mscroll;
    private RecyclerView mRecyclerView;
    private ThemeAdapter mAdapter;
    private StaggeredGridLayoutManager mLayoutManager;
    /**
     * Filled by loadThemes on the background thread and read by showThemes afterwards; AsyncTask
     * runs onPostExecute only after doInBackground returns.
     */
    private ArrayList<Theme> myDataset = new ArrayList<>();
    private View loading;
    private Context context;


    private Context getActivity() {return this;}

    public void StartGoToTopics(View v) {
        startActivity(new Intent(this, DashboardActivity.class));
        finish();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);

        loading = findViewById(R.id.loading);
        mRecyclerView = (RecyclerView) findViewById(R.id.topicsListRecyclerView);
        mscroll = (ScrollView) findViewById(R.id.scroll);
        mscroll.setScrollbarFadingEnabled(false);
        // Must be set before the task starts, since both task steps use it.
        context = this;

        new loadingTask().execute(new String[0]);
        User.lastConnect(this);
    }

    private class loadingTask extends AsyncTask {

        protected String loadThemes(String... args) {
            try {
                myDataset.addAll(DAO.getThemes(getActivity()));
                // Only the first theme's topics are followed. An empty theme list makes get(0)
                // throw, and the catch then leaves for the dashboard.
                Theme.followTopicsFromTheme(myDataset.get(0).getTopics(), context);
                DAO.updateUserServerPreferences(context);
            } catch (Exception e) {
                StartGoToTopics(null);
            }
            return null;
        }

        protected void showThemes(String result) {
            // With zero themes the list is never shown and the user goes to the dashboard.
            if (myDataset.size() > 0) {
                mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(mLayoutManager);
                mAdapter = new ThemeAdapter(myDataset, context);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                StartGoToTopics(null);
            }

            // Hidden in both branches, reversing onPreExecute.
            loading.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadThemes((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showThemes((String) o);
        }
    }

}
