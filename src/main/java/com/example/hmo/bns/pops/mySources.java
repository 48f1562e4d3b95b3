/*
 * Shows the sources linked to the user in a full-height list dialog. onCreateDialog wires the
 * views and starts loadingTask. The task fills myDataset from DAO.getMySources in the background
 * and gives it to mySourcesAdapter on the main thread, showing an empty-state text when nothing
 * came back. getInstance keeps one shared fragment, so the same dataset list is refilled on each
 * showing.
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
import com.example.hmo.bns.adapters.mySourcesAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Source;

import java.util.ArrayList;

/**
 * The sources of the user's edition, topics and city, loaded off the main thread, each with
 * follow and unfollow buttons (mySourcesAdapter bans or unbans the source).
 */
public class mySources extends DialogFragment {

    /**
     * Created by the first getInstance call and returned unchanged by every later one.
     */
    private static DialogFragment dialogFragment;

    /**
     * Cleared and filled on the worker thread, then read on the main thread only after
     * doInBackground has finished.
     */
    private ArrayList<Source> myDataset = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private mySourcesAdapter mAdapter;
    private ProgressBar loading;
    private TextView nosources;
    private Button close;

    public static DialogFragment getInstance() {

        if (dialogFragment == null) {
            dialogFragment = new mySources();
        }

        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity());

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(lp);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.pop_my_sources);
        // Full height, unlike the edition and settings pickers, so a long list scrolls inside the
        // dialog.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        loading = (ProgressBar) dialog.findViewById(R.id.loading);
        nosources = (TextView) dialog.findViewById(R.id.nosources);
        close = (Button) dialog.findViewById(R.id.close);
        mRecyclerView = (RecyclerView) dialog.findViewById(R.id.sourcesList);
        // A one-column vertical staggered grid, which lays out like a plain list.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // Stays hidden unless the load ends with no sources.
        nosources.setVisibility(View.GONE);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Started every time the dialog is built, so each opening reloads from DAO.
        new loadingTask(getActivity()).execute();

        return dialog;
    }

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
            // Cleared first so a second showing of the shared fragment does not append the sources
            // again.
            myDataset.clear();
            try {
                // If DAO.getMySources throws, the list keeps whatever was added before the
                // failure, possibly nothing, and the exception is only logged.
                for (Source source : DAO.getMySources(context)) {
                    // Type 2: the full row with follow and unfollow buttons.
                    source.setType(2);
                    myDataset.add(source);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            loading.setVisibility(View.GONE);
            // The adapter is attached even for an empty list; the empty-state text is the only
            // sign that nothing was found.
            if (myDataset.size() == 0) nosources.setVisibility(View.VISIBLE);
            mAdapter = new mySourcesAdapter(myDataset, context);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

}
