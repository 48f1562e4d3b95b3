/*
 * Shows the options for one news item as a full-width sheet at the bottom of the screen. Its
 * options come from OptionDialog.getOptionsBannSource, and the actions are carried out by
 * OptionDialogAdapter, which gets this fragment, the news and the optional list and adapter to
 * update.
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

import com.example.hmo.bns.R;
import com.example.hmo.bns.adapters.NewsAdapter;
import com.example.hmo.bns.adapters.OptionDialogAdapter;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.OptionDialog;

import java.util.ArrayList;

/**
 * Bottom sheet of the options for one news item: ban its source, unfollow its topic or cancel.
 * Set news before showing; adaper and mDataset let the options take the news out of a list and
 * may stay null (the options adapter then falls back to the activity's back action).
 */
public class alertContent extends DialogFragment {

    public News news;
    /**
     * Adapter of the list the news sits in; kept as named because OptionDialogAdapter takes it.
     */
    public NewsAdapter adaper;
    public ArrayList<News> mDataset;

    private RecyclerView mRecyclerView;
    private OptionDialogAdapter mAdapter;
    private ArrayList<OptionDialog> myDataset = new ArrayList<>();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity());
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(wmlp);
        // requestFeature must come before setContentView, or Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.pop_alert_content);
        // Full width and wrapped height with bottom gravity make the dialog sit as a sheet along
        // the bottom edge.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The transparent window lets the layout's own background shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        mRecyclerView = (RecyclerView) dialog.findViewById(R.id.optionDialogListRecyclerView);

        // The fragment keeps this list across dialog re-creation, so clearing avoids doubled
        // entries.
        this.myDataset.clear();
        this.myDataset.addAll(OptionDialog.getOptionsBannSource(getActivity()));

        // One span vertical gives a plain single-column list.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, LinearLayoutManager.VERTICAL));

        mAdapter = new OptionDialogAdapter(myDataset, getActivity(), this, this.news, adaper, mDataset);
        mRecyclerView.setAdapter(mAdapter);

        return dialog;
    }

}
