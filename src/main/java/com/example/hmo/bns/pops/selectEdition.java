/*
 * Presents the available editions in a bottom list dialog. onCreateDialog wires the views and
 * starts loadingTask, which fills myDataset from DAO.getEditions in the background. On the main
 * thread the list goes to EditionAdapter together with this fragment, through which the adapter
 * acts. getInstance keeps one fragment instance and reuses it.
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

import com.example.hmo.bns.R;
import com.example.hmo.bns.adapters.EditionAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Edition;

import java.util.ArrayList;

/**
 * Edition picker: the editions from the server, loaded off the main thread. A tap is handled by
 * EditionAdapter (switch edition, clear topics, open selectTopics).
 */
public class selectEdition extends DialogFragment {

    /**
     * Created by the first getInstance call; later calls return the same fragment.
     */
    private static DialogFragment dialogFragment;

    /**
     * Filled on the worker thread and given to the adapter only after loading ends.
     */
    private ArrayList<Edition> myDataset = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private EditionAdapter mAdapter;
    private ProgressBar loading;
    private Button close;

    public static DialogFragment getInstance() {

        if (dialogFragment == null) {
            dialogFragment = new selectEdition();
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

        dialog.setContentView(R.layout.pop_select_edition);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        loading = (ProgressBar) dialog.findViewById(R.id.loading);
        close = (Button) dialog.findViewById(R.id.close);
        mRecyclerView = (RecyclerView) dialog.findViewById(R.id.editionsList);
        // A one-column vertical staggered grid, which lays out like a plain list.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Each showing reloads the editions from DAO.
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
            // Cleared first so a second showing of the shared fragment does not list each edition
            // twice.
            myDataset.clear();
            try {
                // If DAO.getEditions throws, nothing is added and the exception is only logged;
                // the list then shows blank with no message.
                myDataset.addAll(DAO.getEditions(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The spinner is hidden before the attached check, so it is turned off even when the
            // dialog was closed during loading.
            loading.setVisibility(View.GONE);
            // EditionAdapter reads getActivity() at once: skip when the dialog is already gone.
            if (!isAdded()) return;
            // The adapter is created only here, so a load that ends after the dialog closed never
            // sets one.
            mAdapter = new EditionAdapter(myDataset, selectEdition.this);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

}
