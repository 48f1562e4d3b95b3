/*
 * Shows topic categories, and each row holds its own RecyclerView of topics laid out in three
 * staggered columns. Every nested TopicAdapter is given this adapter and reports selection changes
 * through updateSelectedTopics. totalItems is therefore one running count shared by all
 * categories, and each change is written into the totalSelectedItems TextView supplied by the
 * caller.
 */
package com.example.hmo.bns.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.models.TopicCat;

import java.util.ArrayList;

public class TopicCatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<TopicCat> mDataset ;
    private Context context ;
    private TextView totalSelectedItems ;
    /**
     * Starts at 0, changes only through updateSelectedTopics, and is reset to 0 whenever it would
     * go negative.
     */
    private int totalItems = 0 ;

    public TopicCatAdapter(ArrayList<TopicCat> myDataset, Context context , TextView totalSelectedItems) {
        this.mDataset = myDataset;
        this.context =context ;
        this.totalSelectedItems = totalSelectedItems;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public int nbrOfSelectedTopics(){
        return totalItems ;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        final TopicCat topicCat =  mDataset.get(position);
        myViewHolder osViewViewHolder =  ((myViewHolder) holder);
        final RecyclerView sectionsList =   osViewViewHolder.sectionsList;

        // A new layout manager and TopicAdapter are made on every bind. Rebinding does not raise
        // the total, because TopicAdapter adds 1 only for a topic that was not already selected.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        sectionsList.setLayoutManager(staggeredGridLayoutManager);

        TopicAdapter topicAdapter ;
        topicAdapter = new TopicAdapter(topicCat.getTopics(),context, this);
        sectionsList.setAdapter(topicAdapter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_topic_cat, parent, false);
        return new myViewHolder(v);
    }

    /**
     * nbr is +1, -1 or 0 from TopicAdapter. For example, a total of 2 plus 1 gives "3 " plus
     * x_Topics_followed, and 0 minus 1 is reset to 0 with the no-topics text.
     */
    public  void updateSelectedTopics(int nbr){
        // Display The number of total selected topics
        totalItems= totalItems + nbr ;
        String nbrTopicsFollowed ;
        // Clamping here keeps the count from going below 0 when more unselects than selects are
        // reported.
        if(totalItems < 0 ){
            totalItems = 0 ;
            nbrTopicsFollowed = context.getString(R.string.No_topics_followed_yet);
        }else if(totalItems == 0 ){
            nbrTopicsFollowed = context.getString(R.string.No_topics_followed_yet);
        }else if(totalItems == 1 ){
            nbrTopicsFollowed = context.getString(R.string.one_Topic_followed);
        }else{
            // The leading + is unary plus on the int, so the count begins the string.
            nbrTopicsFollowed = +totalItems+" "+context.getString(R.string.x_Topics_followed) ;
        }
        // Every call rewrites the caller's TextView, even when nbr is 0.
        totalSelectedItems.setText(nbrTopicsFollowed);
    }

    public static class myViewHolder extends RecyclerView.ViewHolder {
        /**
         * The nested list that receives one category's topics.
         */
        RecyclerView sectionsList ;

        public myViewHolder(View v) {
            super(v);
            sectionsList = (RecyclerView) v.findViewById(R.id.sectionsNewsList) ;
        }
    }
}
