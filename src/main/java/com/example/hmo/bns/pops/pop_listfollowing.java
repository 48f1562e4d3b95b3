/*
 * Shows a full-screen pop up listing users fetched by DAO.getUsersToFollowersandfollowing for the
 * user in the public field he. onCreateDialog styles the window, binds the loading view, the list
 * and two back controls, then starts loadingTask. That task fills myDataset off the main thread.
 * On the UI thread it either installs a single-column list with UserToFollowAdapter or, when
 * nothing came back, closes the pop up. getInstance returns one cached fragment.
 */
package com.example.hmo.bns.pops;

import android.app.Dialog;
import android.app.DialogFragment;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.adapters.UserToFollowAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.User;

import java.util.ArrayList;

public class pop_listfollowing extends DialogFragment {

    private static DialogFragment dialogFragment;

    private ArrayList<User> myDataset = new ArrayList();
    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;
    private UserToFollowAdapter mAdapter;
    private LinearLayout gobtn;
    private ImageButton backbtn;
    private TextView backtxt;
    /**
     * Used by loadingTask but not assigned anywhere in this class, so a caller must set it before
     * onCreateDialog runs.
     */
    public User he;
    private View loading;
    private int local=0;

    public pop_listfollowing() {

    }

    public static DialogFragment getInstance() {

        if (dialogFragment == null) {
            dialogFragment = new pop_listfollowing();
        }

        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        /** Creating the dialog object */
        Dialog dialog = new Dialog(getActivity());

        /** Setting the animation */
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(lp);

        /** Removing the title bar and the status bar */
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Follows the no-title request, which Android accepts only before setContentView.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Changes the host activity's window, not the dialog's.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        dialog.setContentView(R.layout.pop_list_following);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        loading = dialog.findViewById(R.id.loading);
        backbtn = (ImageButton) dialog.findViewById(R.id.backbtn);
        backtxt = (TextView) dialog.findViewById(R.id.backtxt);

        /** List of the followed users */
        mRecyclerView = (RecyclerView) dialog.findViewById(R.id.topicsListRecyclerView);


        // Both back controls simply dismiss the pop up.
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        backtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Until this task finishes with at least one user, the list has no adapter or layout
        // manager.
        new loadingTask().execute();

        /** Show the pop up */
        dialog.show();
        return dialog;
    }

    private class loadingTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... name) {

            try {

                // Emptied before the fetch, so an exception leaves zero users and onPostExecute
                // dismisses the pop up.
                myDataset.clear();

                // Passes 2 where pop_listfollowers passes 1; everything else in the flow matches
                // that class.
                myDataset.addAll(DAO.getUsersToFollowersandfollowing(2,he, getActivity()));

            } catch (Exception e) {

                e.printStackTrace();

            }

            return null;
        }


        /**
         * Example: 7 returned users give 7 rows in one vertical column; an empty or failed fetch
         * dismisses the pop up instead.
         */
        protected void onPostExecute(String result) {

            /** Show the list once the users are loaded, close the pop up if there are none */
            if (myDataset.size() > 0) {

                mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(mLayoutManager);

                mAdapter = new UserToFollowAdapter(myDataset, getActivity());
                mRecyclerView.setAdapter(mAdapter);

            } else {

                dismiss();

            }

            // Runs whichever branch was taken, including after dismiss.
            loading.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            // Called on the UI thread before doInBackground, so the loading view shows for the
            // whole fetch.
            loading.setVisibility(View.VISIBLE);

        }

    }

}
