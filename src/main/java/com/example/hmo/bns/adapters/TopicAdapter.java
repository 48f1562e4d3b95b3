package com.example.hmo.bns.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.tools.Tools;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid of the topics in one category. Each follow or unfollow also moves the shared counter kept
 * by the TopicCatAdapter passed in.
 */
public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Topic> mDataset ;
    private Context context ;
    private TopicCatAdapter topicCatAdapter ;

    public TopicAdapter(ArrayList<Topic> myDataset, Context context  , TopicCatAdapter topicCatAdapter) {
        this.mDataset = myDataset;
        this.context =context ;
        this.topicCatAdapter = topicCatAdapter ;
    }

   private void  updateTotalTopicsDisplay(){
    }

    /**
     * Paints the followed look, marks the topic selected and adds 1 to the shared total when the
     * topic was not selected yet. It is called both when binding and when clicking, so a tile
     * bound again counts once.
     */
    private void udateFollowedUi(myViewHolder osViewViewHolder ,final Topic t  , final ImageView checked){
        // The topic is followed
        // set the background red
        osViewViewHolder.topicZone.setBackgroundColor(Color.parseColor("#ee3234"));
        // set the text color to white
        osViewViewHolder.topicTitle.setTextColor(Color.parseColor("#FFFFFF"));
        // Adds 1 here, and udateUnfollowedUi subtracts 1, each only when the selection changes;
        // otherwise 0 only shows the total again. TopicCatAdapter clamps the total at 0.
        topicCatAdapter.updateSelectedTopics(t.isSelected() ? 0 : 1);
        t.setSelected(true);
        updateTotalTopicsDisplay();
        // Show the check mark
        checked.setVisibility(View.VISIBLE);
    }
    /**
     * Paints the unfollowed look, clears the selection and subtracts 1 from the shared total when
     * the topic was selected.
     */
    private void udateUnfollowedUi(myViewHolder osViewViewHolder ,final Topic t  , final ImageView checked){
        // The topic not followed
        // set the background white
        osViewViewHolder.topicZone.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // set the text color to dark gray
        osViewViewHolder.topicTitle.setTextColor(Color.parseColor("#333333"));
        //Change the the display

        topicCatAdapter.updateSelectedTopics(t.isSelected() ? -1 : 0);
        t.setSelected(false);
        updateTotalTopicsDisplay();

        // Hide the check mark
        checked.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        try{
            final Topic t =  mDataset.get(position);
            if(holder != null){
                final myViewHolder osViewViewHolder =  ((myViewHolder) holder);
                final View v =   osViewViewHolder.cview;
                final TextView topicTitle =   osViewViewHolder.topicTitle;
                final ImageView topicImage =   osViewViewHolder.topicImage;
                final LinearLayout topicZone = osViewViewHolder.topicZone ;
                final ImageView checked = osViewViewHolder.checked;

                topicTitle.setTypeface(Tools.getFont(context));
                topicTitle.setText(t.getTitle());
                // Loading into the same ImageView makes Picasso replace whatever image a recycled
                // row still showed. An empty photo makes Picasso throw; the tile then shows no
                // image and is still bound below.
                try {
                    Picasso.with(context).load(t.getPhoto()).into(topicImage);
                } catch (Exception e) {
                    topicImage.setImageDrawable(null);
                }

                // Set the current display for every topic
                if(t.isFollowed(context)){  // Displaying when topic is followed
                    udateFollowedUi(osViewViewHolder,t,checked);
                }else{ // Displaying of not followed topic
                    udateUnfollowedUi(osViewViewHolder,t,checked);
                }

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toggle reads isSelected, which the two ui methods set, so the screen
                        // changes before follow or unfollow stores the change.
                        if(t.isSelected()) {
                            udateUnfollowedUi(osViewViewHolder,t,checked);
                            t.unfollow(context);
                        } else{ // Display the selection on the UI
                            // The topic not followed
                            udateFollowedUi(osViewViewHolder,t,checked);
                            t.follow(context);
                        }
                        // This is called directly on the click, for either direction, rather than
                        // on a separate thread as in ThemeAdapter.
                        DAO.updateUserServerPreferences(context);
                    }});
            }
        }catch(Exception e){
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_topic, parent, false);
        return new myViewHolder(v);
    }


    /**
     * Holder for a topic tile. topicZone takes the colour, and checked is the check mark.
     */
    public static class myViewHolder extends RecyclerView.ViewHolder {
        public View cview;

        public TextView topicTitle;
        public ImageView topicImage;
        public LinearLayout topicZone;
        public ImageView checked;

        public myViewHolder(View v) {
            super(v);
            cview = v.findViewById(R.id.cview);
            topicZone =  (LinearLayout) v.findViewById(R.id.topicZone) ;
            checked = (ImageView) v.findViewById(R.id.checked) ;
            topicTitle =   (TextView) v.findViewById(R.id.topicTitle) ;
            topicImage =  (ImageView) v.findViewById(R.id.topicImage) ;
        }
    }

}
