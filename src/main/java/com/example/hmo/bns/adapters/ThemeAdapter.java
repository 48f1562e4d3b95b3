/*
 * Lists themes, and each row shows the theme's name in the app font and its number of topics.
 * Tapping a row follows the theme's topics through Theme.followTopicsFromTheme, sends the new
 * preferences to the server on a separate thread, and opens NotifconfigureActivity straight away
 * without waiting for that thread.
 */
package com.example.hmo.bns.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.hmo.bns.NotifconfigureActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Theme;
import com.example.hmo.bns.tools.Tools;

import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Theme> mDataset ;
    private Context context ;

    public ThemeAdapter(ArrayList<Theme> myDataset, Context context ) {
        this.mDataset = myDataset;
        this.context =context ;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Any failure while binding is swallowed, and the rest of that row's binding is skipped.
        try {
            final Theme theme = mDataset.get(position);
            if (holder != null) {
                myViewHolder osViewViewHolder = ((myViewHolder) holder);
                View v = osViewViewHolder.cview;
                final TextView topicTitle = osViewViewHolder.topicTitle;
                topicTitle.setTypeface(Tools.getFont(context));
                topicTitle.setText(theme.getName());

                // The count goes in front of the nbrtopics string, so 5 topics show as "5 "
                // followed by that text.
                osViewViewHolder.topicCount.setText(theme.getNbrTopics()+" "+context.getString(R.string.nbrtopics));

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Theme.followTopicsFromTheme(theme.getTopics(), context);
                        // The server update runs off the UI thread, and the local follow above has
                        // already finished before this thread starts.
                        Thread t = new Thread() {

                            @Override
                            public void run() {
                                // Update the User Following Topics Server Side
                                DAO.updateUserServerPreferences(context);
                            }
                        };
                        t.start();

                        Intent i = new Intent(context, NotifconfigureActivity.class);
                        context.startActivity(i);
                    }
                });
            }
        } catch (Exception e) {

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_theme, parent, false);
        return new myViewHolder(v);
    }


    public static class myViewHolder extends RecyclerView.ViewHolder {
        public View cview ;

        public TextView topicTitle;
        /**
         * Receives the topic-count text set in onBindViewHolder.
         */
        TextView topicCount;

        public myViewHolder(View v) {
            super(v);
            cview = v.findViewById(R.id.cview) ;
            topicTitle =  (TextView) v.findViewById(R.id.topicTitle) ;
            topicCount = ( TextView) v.findViewById(R.id.nbtopics) ;
        }
    }
}
