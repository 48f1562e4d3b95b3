/*
 * Shows a full-screen topic picker dialog. onCreateDialog builds the window, finds its views and
 * starts loadingTask. loadingTask fills myDataset in the background, then on the main thread hides
 * the spinner and binds a TopicCatAdapter, which also gets the total TextView for the selection
 * count. Pressing done sends the user's preferences to the server through DAO and closes the
 * dialog. getInstance hands every caller one shared instance.
 */
package com.example.hmo.bns.pops;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.adapters.TopicCatAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.TopicCat;
import com.example.hmo.bns.tools.Tools;

import java.util.ArrayList;

/**
 * Topic picker: the categories and their topics of the current edition, loaded off the main
 * thread. Each tap follows or unfollows a topic (TopicAdapter); done sends the preferences to the
 * server.
 */
public class selectTopics extends DialogFragment {

    /**
     * Created on the first getInstance call and never reset here, so every caller gets the same
     * fragment.
     */
    private static DialogFragment dialogFragment;

    /**
     * Filled by loadingTask off the main thread and only handed to the adapter afterwards, in
     * onPostExecute.
     */
    private ArrayList<TopicCat> myDataset = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private TopicCatAdapter mAdapter;
    private TextView total;
    private ProgressBar loading;
    private Button done;

    public static DialogFragment getInstance() {

        if (dialogFragment == null) {
            dialogFragment = new selectTopics();
        }

        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity());

        // A fresh LayoutParams is copied from the window's current attributes so that only the
        // animation style changes and the other attributes are kept.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(lp);

        // requestFeature has to run before setContentView, or the window refuses the feature.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.pop_select_topics);
        // Applied after setContentView so the dialog fills the screen. The transparent background
        // lets the layout draw its own.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        total = (TextView) dialog.findViewById(R.id.totalSelectedTopics);
        loading = (ProgressBar) dialog.findViewById(R.id.loading);
        done = (Button) dialog.findViewById(R.id.done);
        mRecyclerView = (RecyclerView) dialog.findViewById(R.id.topicsCatList);
        // A single vertical span, so the staggered grid lays the categories out as a plain list.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever the adapter's taps stored, then closes the dialog.
                DAO.updateUserServerPreferences(getActivity());
                dismiss();
            }
        });

        // Started only after the views are found, because onPreExecute and onPostExecute use
        // loading, total and mRecyclerView.
        new loadingTask(getActivity()).execute();

        return dialog;
    }

    /**
     * The String parameter and result types are unused: execute() passes no arguments and
     * doInBackground returns null.
     */
    private class loadingTask extends AsyncTask<String, Integer, String> {
        private Context context;

        loadingTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Cleared first so a second load does not duplicate the categories.
            myDataset.clear();
            try {
                // If the load throws, the error is only printed and the list stays empty, so the
                // dialog shows no topics rather than failing.
                myDataset.addAll(DAO.getCatsAndTopics(context, Tools.defaultLocal(context)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            loading.setVisibility(View.GONE);
            // The adapter is built here on the main thread, once myDataset is full; it receives
            // total so it can show the count of selected topics.
            mAdapter = new TopicCatAdapter(myDataset, context, total);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

}
