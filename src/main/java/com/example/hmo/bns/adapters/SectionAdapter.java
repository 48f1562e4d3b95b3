/*
 * Drives the vertical dashboard list, where each NewsSection's type picks one of three rows. Type
 * 0 shows the section name and a horizontal nested list run by a new SectionNewsAdapter. Type 1
 * shows a banner ad. Type 2 shows a button that opens the selectTopics dialog. getItemViewType and
 * onBindViewHolder both read NewsSection.getType(), so each bind cast matches the holder created
 * for that type. The click handlers cast the context to Activity, so it must be one.
 */
package com.example.hmo.bns.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.hmo.bns.CustomNewsActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.models.NewsSection;
import com.example.hmo.bns.pops.selectTopics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<NewsSection> mDataset;
    private Context context;
    /**
     * Passed unchanged to every nested SectionNewsAdapter, which makes it visible when a news item
     * is tapped.
     */
    private final View dsLoading;

    public static class adsViewHolder extends RecyclerView.ViewHolder {
        AdView adView;

        public adsViewHolder(View v) {
            super(v);
            adView = (AdView) v.findViewById(R.id.adViewNewsBanner);
        }
    }

    public static class btnViewHolder extends RecyclerView.ViewHolder {
        Button moreTopicsButton;

        public btnViewHolder(View v) {
            super(v);
            moreTopicsButton = (Button) v.findViewById(R.id.more_topics_btn);
        }
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {
        RecyclerView sectionsNewsList;
        View sectionZone;
        TextView sectionName;

        public myViewHolder(View v) {
            super(v);
            sectionsNewsList = (RecyclerView) v.findViewById(R.id.sectionsNewsList);
            sectionZone = v.findViewById(R.id.sectionZone);
            sectionName = (TextView) v.findViewById(R.id.sectionName);
        }
    }

    public SectionAdapter(ArrayList<NewsSection> myDataset, Context context, View dsLoading) {
        mDataset = myDataset;
        this.context = context;
        this.dsLoading = dsLoading;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view types 0, 1 and 2 get a holder; any other type returned by getItemViewType
        // leaves both values null.
        View view = null;
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.row_section, parent, false);
                viewHolder = new myViewHolder(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.ads_dashboard, parent, false);
                viewHolder = new adsViewHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.row_btn_more_topics, parent, false);
                viewHolder = new btnViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDataset.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NewsSection section = mDataset.get(position);
        // Read from the section again, matching getItemViewType, so the cast below fits the holder
        // from onCreateViewHolder.
        int itemType = section.getType();


        if (itemType == 0) {
            if (holder != null) {
                View zone = ((myViewHolder) holder).sectionZone;
                TextView sectionName = ((myViewHolder) holder).sectionName;
                sectionName.setText(section.getName());
                RecyclerView sectionsNewsList = ((myViewHolder) holder).sectionsNewsList;
                // A new layout manager and nested adapter are made on every bind, so a recycled
                // row always shows the news of the section now bound to it.
                LinearLayoutManager linearLayout = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
                sectionsNewsList.setLayoutManager(linearLayout);
                SectionNewsAdapter newsAdapter = new SectionNewsAdapter(section.getNewsList(), this.context, section.getId(), section.getName(), dsLoading);
                sectionsNewsList.setAdapter(newsAdapter);

                zone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, CustomNewsActivity.class);
                        // The id is sent as a String by concatenation, for example id 7 becomes
                        // "7". These keys match the "more" tile in SectionNewsAdapter, so both
                        // open the same section screen.
                        intent.putExtra("id", "" + section.getId());
                        intent.putExtra("name", section.getName());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });
            }
        } else {
            if (itemType == 1) {
                AdView mAdView = ((adsViewHolder) holder).adView;
                // A new request is built each time the row is bound, so the ad reloads whenever
                // the row scrolls back into view.
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            } else if (itemType == 2) {
                Button moreTopicsButton = ((btnViewHolder) holder).moreTopicsButton;
                moreTopicsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectTopics selectTopics = new selectTopics();
                        // The dialog is shown through the Activity's fragment manager with an
                        // empty tag.
                        selectTopics.show(((Activity) context).getFragmentManager(), "");


                    }
                });
            }

        }
    }


}
