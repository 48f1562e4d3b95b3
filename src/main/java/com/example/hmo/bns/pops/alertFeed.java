/*
 * Shows a bottom sheet listing the options available for one news-feed post. The caller fills the
 * public fields; the options are built from `newsfeed` and passed, together with the feed adapter,
 * its dataset and `type`, to `OptionsNewsFeedAdapter`, which handles the choices.
 */
package com.example.hmo.bns.pops;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.example.hmo.bns.R;
import com.example.hmo.bns.adapters.NewsFeedAdapter;
import com.example.hmo.bns.adapters.OptionsNewsFeedAdapter;
import com.example.hmo.bns.models.NewsFeed;
import com.example.hmo.bns.models.OptionNewsFeed;
import com.example.hmo.bns.models.User;

import java.util.ArrayList;

public class alertFeed extends DialogFragment {

    /**
     * Assigned by the caller before showing; `type` and `adaper` are passed straight to the
     * options adapter.
     */
    public int type;
    public String email;
    public NewsFeed newsfeed;
    public NewsFeedAdapter adaper;
    public ArrayList<NewsFeed> mDataset;
    public User he;

    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;
    private OptionsNewsFeedAdapter mAdapter;
    private ArrayList<OptionNewsFeed> myDataset = new ArrayList<>();

    public LinearLayout deletepostblock,unfollowblock;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity());
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.pop_alert_feed);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        mRecyclerView = (RecyclerView) dialog.findViewById(R.id.optionDialogListRecyclerView);

        this.myDataset.clear();
        // The list is cleared and refilled on each creation, so reopening never duplicates
        // options.
        this.myDataset.addAll(OptionNewsFeed.getOptionsNewsFeed(this.newsfeed,getActivity()));

        mLayoutManager = new StaggeredGridLayoutManager(1, LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter receives this dialog plus the post, the feed adapter and its dataset, so a
        // chosen option can update the feed and close the sheet.
        mAdapter = new OptionsNewsFeedAdapter(myDataset,getActivity(), this,this.newsfeed,adaper,mDataset,type);
        mRecyclerView.setAdapter(mAdapter);

        dialog.show();

        return dialog;
    }

}
