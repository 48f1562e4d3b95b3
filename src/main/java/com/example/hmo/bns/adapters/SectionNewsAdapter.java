/*
 * Fills the horizontal news strip inside one dashboard section. A News whose view type is 0
 * becomes a "more" tile that opens CustomNewsActivity for this section's id and name. Any other
 * News becomes a card with title, source name and icon, relative time and an optional image. The
 * title is restyled depending on whether the news is breaking. Tapping a card makes the shared
 * dsLoading view visible and opens ReadNewsActivity with the News object.
 */
package com.example.hmo.bns.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hmo.bns.CustomNewsActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.ReadNewsActivity;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.tools.TimeUtils;
import com.example.hmo.bns.tools.Tools;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SectionNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<News> mDataset;
    private Context context;
    /**
     * Section id and name are only used by the "more" tile, sent in the same "id" and "name"
     * extras as SectionAdapter's section header.
     */
    private int sectionId;
    private String sectionName;
    /**
     * Loading view shared with the outer SectionAdapter; this adapter only ever makes it visible.
     */
    private final View dsLoading;

    public static class myViewHolder extends RecyclerView.ViewHolder {
        public View cview;
        public TextView title_news, sourceName, timeNews;
        public ImageView imageNews, sourceIcon;
        public ImageButton alert;

        public myViewHolder(View v) {
            super(v);
            cview = v.findViewById(R.id.cview);
            title_news = (TextView) v.findViewById(R.id.title_news);
            timeNews = (TextView) v.findViewById(R.id.timeAgo);
            imageNews = (ImageView) v.findViewById(R.id.imageNews);
            alert = (ImageButton) v.findViewById(R.id.alert);
            sourceName = (TextView) v.findViewById(R.id.sourceName);
            sourceIcon = (ImageView) v.findViewById(R.id.sourceIcon);

        }
    }

    public static class moreViewHolder extends RecyclerView.ViewHolder {
        public View cview;

        public moreViewHolder(View v) {
            super(v);
            cview = v.findViewById(R.id.cview);
        }
    }

    public SectionNewsAdapter(ArrayList<News> myDataset, Context context, int sectionId, String sectionName, View dsLoading) {
        mDataset = myDataset;
        this.context = context;
        this.sectionId = sectionId;
        this.sectionName = sectionName;
        this.dsLoading = dsLoading;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View type 0 gets the "more" layout; every other value gets the news card layout.
        if (viewType == 0) {
            View v = inflater.inflate(R.layout.row_more, parent, false);
            vh = new moreViewHolder(v);
        } else {
            View v = inflater.inflate(R.layout.row_news_for_section, parent, false);
            vh = new myViewHolder(v);
        }
        return vh;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDataset.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final News news = mDataset.get(position);
        if (holder != null) {
            // Same getViewType() value as getItemViewType, so the holder cast below matches the
            // one created.
            if (news.getViewType() == 0) {
                View v = ((moreViewHolder) holder).cview;
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, CustomNewsActivity.class);
                        intent.putExtra("id", "" + sectionId);
                        intent.putExtra("name", sectionName);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });
            } else {
                View cview = ((myViewHolder) holder).cview;
                TextView title_news = ((myViewHolder) holder).title_news;
                TextView timeNews = ((myViewHolder) holder).timeNews;
                ImageView imageNews = ((myViewHolder) holder).imageNews;
                ImageButton alert = ((myViewHolder) holder).alert;
                ImageView sourceIcon = ((myViewHolder) holder).sourceIcon;
                TextView sourceName = ((myViewHolder) holder).sourceName;
                title_news.setTypeface(Tools.getFont(context));
                timeNews.setTypeface(Tools.getFont(context));
                title_news.setText(news.getTitle());
                sourceName.setText(news.getSource().getName());
                // getTemps() is parsed as a long and passed to TimeUtils.ago to produce the
                // relative time text.
                timeNews.setText(TimeUtils.ago(Long.parseLong(news.getTemps()), context, false));
                // Given a value in both branches below, so setTextColor always receives a chosen
                // color.
                int titleColor = 0;
                try {
                    // Picasso loads asynchronously; a failure to start the load is ignored and the
                    // icon view keeps its previous content.
                    Picasso.with(context).load(news.getSource().getIcon()).into(sourceIcon);
                } catch (Exception e) {

                }
                try {
                    // The image is loaded only when Setting.checkSetting(3, context, true) returns
                    // true; otherwise imageNews is not touched.
                    if (Setting.checkSetting(3, context, true)) {
                        Picasso.with(context).load(news.getImage()).into(imageNews);
                    }
                } catch (Exception e) {
                }
                // Both branches set background, padding and text color, so a recycled card never
                // keeps the other style. Breaking items get red background, 4 px padding and white
                // text; the rest get a transparent background, 3 px padding and the section title
                // color.
                if (news.isBreaking()) {
                    title_news.setBackgroundColor(ContextCompat.getColor(context, R.color.breaking_red));
                    title_news.setPadding(4, 4, 4, 4);
                    titleColor = Color.WHITE;
                } else {
                    title_news.setBackgroundResource(android.R.color.transparent);
                    title_news.setPadding(3, 3, 3, 3);
                    titleColor = context.getResources().getColor(R.color.news_row_title_section);
                }
                title_news.setTextColor(titleColor);
                cview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Shown before the new screen starts; the try lets the navigation go
                            // ahead even if dsLoading is null.
                            dsLoading.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                        Intent intent = new Intent(context, ReadNewsActivity.class);
                        // The whole News object travels as the "news" extra, so ReadNewsActivity
                        // gets this card's data without a lookup.
                        intent.putExtra("news", news);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
                    }
                });
            }
        }
    }


}
