/*
 * Shows the notification-frequency choices from NotifBnFreq.getNotifBn as a one-column list, and
 * passes the launching intent's sourceActivity extra on to the adapter.
 */
package com.example.hmo.bns;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.WindowManager;

import com.example.hmo.bns.adapters.NotifBnFreqencyAdapter;
import com.example.hmo.bns.models.NotifBnFreq;
import com.example.hmo.bns.tools.Tools;

import java.util.ArrayList;

public class NotifBnFrequency extends MyAppCompatActivity {

    public NotifBnFreqencyAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;
    private ArrayList<NotifBnFreq> myDataset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notif_bn_frequency);

        // The fullscreen flag hides the status bar while this screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Null when the launching intent has no such extra; it is handed to the adapter unchanged.
        String sourceActivity = getIntent().getStringExtra("sourceActivity");

        myDataset = NotifBnFreq.getNotifBn(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.settingsListRecyclerView);

        // A staggered grid with one span works as a plain vertical list.
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new NotifBnFreqencyAdapter(myDataset, this, sourceActivity);

        mRecyclerView.setAdapter(mAdapter);

        Tools.trackFirebase(NotifBnFrequency.this, "Notif Frequency", "Ask page");
    }
}
