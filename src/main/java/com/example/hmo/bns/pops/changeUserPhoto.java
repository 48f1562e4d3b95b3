/*
 * Shows a full-screen picker of photos the user can choose from. A background task fetches the
 * photo list through DAO, then fills a three-column grid whose adapter gets this dialog, `type`
 * and the `poploginphoto` dialog so a selection can act on them. If nothing comes back, the dialog
 * closes itself.
 */
package com.example.hmo.bns.pops;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.example.hmo.bns.R;
import com.example.hmo.bns.adapters.UserPhotosAdapter;
import com.example.hmo.bns.data.DAO;

import java.util.ArrayList;

public class changeUserPhoto extends DialogFragment {

    /**
     * Set by the caller and passed to the photo adapter unchanged.
     */
    public DialogFragment poploginphoto;

    public int type;
    private RecyclerView mRecyclerView;
    private UserPhotosAdapter mAdapter;
    private StaggeredGridLayoutManager mLayoutManager;
    private ArrayList<String> myDataset = new ArrayList<>();

    private View loading;
    private LinearLayout back;

    /**
     * Once created, the same fragment is returned by every later `getInstance` call.
     */
    private static DialogFragment dialogFragment;

    public static DialogFragment getInstance() {
        if(dialogFragment==null){
            dialogFragment = new changeUserPhoto();
        }
        return dialogFragment;
    }

    /**
     * Inside the inner task `this` means the task, so this helper hands the adapter the enclosing
     * dialog instead.
     */
    private changeUserPhoto getThis(){
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity());
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Resize mode is set on the host activity's window, not on the dialog's.
        getActivity().getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        dialog.setContentView(R.layout.pop_change_user_photo);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        loading = dialog.findViewById(R.id.loading);
        back = (LinearLayout)dialog.findViewById(R.id.back);
        mRecyclerView = (RecyclerView) dialog.findViewById(R.id.topicsListRecyclerView);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // loading photos
        new loadingTask().execute();

        dialog.show();

        return dialog;
    }

    /**
     * The list is filled on a background thread and read only in `onPostExecute`, which runs on
     * the UI thread after `doInBackground` returns.
     */
    private class loadingTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String[] params) {
            try {

                myDataset.clear();
                // A failed fetch is swallowed and leaves the list empty, which leads to the
                // dismiss below.
                myDataset.addAll(DAO.getPhotosForUsers(getActivity()));

            }catch(Exception e){}

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if(myDataset.size() > 0){

                // Three columns, vertical scrolling.
                mLayoutManager = new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(mLayoutManager);

                mAdapter = new UserPhotosAdapter(myDataset,getActivity(), getThis(),getActivity(),type,poploginphoto);
                mRecyclerView.setAdapter(mAdapter);

            }else {
                dismiss(); // no photos to choose from, close the dialog
            }

            // The spinner is hidden whether the grid was filled or the dialog was dismissed.
            loading.setVisibility(View.GONE);
        }
        @Override
        protected void onPreExecute() {
            loading.setVisibility(View.VISIBLE);
        }

    }

}
