/*
 * Shows topics as story-style tiles, plus a "more topics" entry for any topic whose type is 1. The
 * view type is the topic's own type. Type 1 inflates row_more_topics with a listener that opens
 * TopicsActivity. Any other value inflates row_topic_like_story, which shows the title and photo;
 * tapping it logs a Firebase event and opens NewsTopicActivity with the topic.
 */
package com.example.hmo.bns.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hmo.bns.NewsTopicActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.TopicsActivity;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.tools.Tools;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TopicLikeStoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<Topic> mDataset ;

    public TopicLikeStoryAdapter(ArrayList<Topic> myDataset, Context context) {
        this.mDataset = myDataset;
        this.context = context ;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The topic's type also serves as the view type, so onCreateViewHolder and
        // onBindViewHolder must agree that 1 means the more-topics row.
        return mDataset.get(position).getType();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Any exception while binding is swallowed, and the rest of that row's binding is skipped.
        try{
            final Topic t =  mDataset.get(position);
            // A type 1 row uses no topic fields; it only wires navigation to the full topics list.
            if(t.getType() == 1 ) {

                rowmoretopics topicsviewholder = ((rowmoretopics) holder);
                final LinearLayout moreview = topicsviewholder.moreview;
                final ImageButton moretopicsbtn = topicsviewholder.moretopicsbtn;

                // One listener is shared by the row and its button, so both open TopicsActivity in
                // the same way.
                View.OnClickListener topiclistner = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(context, TopicsActivity.class);
                        context.startActivity(i);
                    }
                };

                moreview.setOnClickListener(topiclistner);
                moretopicsbtn.setOnClickListener(topiclistner);

            } else if(holder != null){
                myViewHolder osViewViewHolder =  ((myViewHolder) holder);
                View v =   osViewViewHolder.cview;
                final TextView topicTitle =   osViewViewHolder.topicTitle;
                final ImageView topicphoto =  osViewViewHolder.topicphoto;

                topicTitle.setTypeface(Tools.getFont(context));
                topicTitle.setText(t.getTitle());
                // An empty photo makes Picasso throw. The row then shows no image, and the
                // listener below is still set.
                try {
                    Picasso.with(context).load(t.getPhoto()).into(topicphoto);
                } catch (Exception e) {
                    topicphoto.setImageDrawable(null);
                }

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event label joins "topic_" and the id, so topic 42 is logged as
                        // topic_42.
                        Tools.trackFirebase(context , "Topic_Story_Click" , "topic_"+t.getId() );
                        Intent i = new Intent(context, NewsTopicActivity.class);
                        // The whole Topic goes as the "topic" extra, which putExtra accepts only
                        // for Serializable or Parcelable objects.
                        i.putExtra("topic",t);
                        context.startActivity(i);
                    }});
            }
        }catch(Exception e){

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater viewInflate = LayoutInflater.from(parent.getContext());
        // Only view type 1 gets the more-topics layout; every other type falls through to the
        // story layout.
        if (viewType == 1) {
            v = viewInflate.inflate(R.layout.row_more_topics, parent, false);
            return new rowmoretopics(v);
        } else {
            v = viewInflate.inflate(R.layout.row_topic_like_story, parent, false);
            return new myViewHolder(v);
        }


    }


    /**
     * Holder for a story tile; cview is the clickable area.
     */
    public static class myViewHolder extends RecyclerView.ViewHolder {
        public View cview;

        public TextView topicTitle;
        public ImageView topicphoto;


        public myViewHolder(View v) {
            super(v);
            cview = v.findViewById(R.id.cview);
            topicTitle =   (TextView) v.findViewById(R.id.topicTitle) ;
            topicphoto =  (ImageView) v.findViewById(R.id.topicphoto) ;
        }
    }
    /**
     * Holder for the more-topics entry. Its fields are private, but Java lets the enclosing
     * adapter read them.
     */
    public static class rowmoretopics extends RecyclerView.ViewHolder {

        private LinearLayout moreview;
        private ImageButton moretopicsbtn;


        public rowmoretopics(View v) {
            super(v);
            moreview = (LinearLayout) v.findViewById(R.id.moreview) ;
            moretopicsbtn =  (ImageButton) v.findViewById(R.id.moretopicsbtn) ;

        }
    }

}
