/*
 * Lists the notification settings from Setting.getNotificationsSettings2 in a one-column
 * RecyclerView and offers a way on to the dashboard.
 */
package com.example.hmo.bns;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ScrollView;

import com.example.hmo.bns.adapters.NotifAdapter;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.User;

import java.util.ArrayList;

public class NotifconfigureActivity extends MyAppCompatActivity {

    private RecyclerView mRecyclerView;
    private NotifAdapter mAdapter;
    private StaggeredGridLayoutManager mLayoutManager;
    private ArrayList<Setting> myDataset;
    private ScrollView mscroll;

    /**
     * Takes a View so it can be bound as a click handler. Calling finish after the start removes
     * this screen from the back stack, so pressing back on the dashboard does not return here.
     */
    public void gotodashboard(View v) {
        Intent intent = new Intent(this, DashboardActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifconfigure);

        mRecyclerView = (RecyclerView) findViewById(R.id.settingsListRecyclerView);

        // Copied into a new ArrayList, so the adapter holds its own list rather than the one that
        // was returned.
        myDataset = new ArrayList<Setting>(Setting.getNotificationsSettings2(this));

        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new NotifAdapter(myDataset, this);
        mRecyclerView.setAdapter(mAdapter);

        mscroll = (ScrollView) findViewById(R.id.scroll);
        // Keeps the scrollbar visible instead of letting it fade out.
        mscroll.setScrollbarFadingEnabled(false);

        User.lastConnect(this);
    }
}
