/*
 * Lists message notifications; each row shows the sender's photo, name, an online indicator and
 * the time since the message. All row data is reached through notif.getMessaging() and its
 * getUser(). The row background depends on whether the message was seen. Tapping the row starts
 * MessagingActivity for that sender, so the context must be an Activity because of the transition
 * call.
 */
package com.example.hmo.bns.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hmo.bns.MessagingActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.models.NotifMessage;
import com.example.hmo.bns.tools.TimeUtils;

import java.util.ArrayList;

public class NotifMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read by position in onBindViewHolder and sized in getItemCount.
     */
    private ArrayList<NotifMessage> mDataset;
    private Context context;

    private Dialog dialog;

    // Provide a suitable constructor (depends on the kind of dataset)
    public NotifMessageAdapter(ArrayList<NotifMessage> myDataset, Context context) {
        mDataset = myDataset;
        this.context = context;

    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Unlike the other lookups below, nothing here is inside a try.
        final NotifMessage notif = mDataset.get(position);

        if (holder != null) {

            myViewHolder viewHolder = (myViewHolder) holder;

            // Loads the sender's photo into the row's image view.
            notif.getMessaging().getUser().putPhoto(context, viewHolder.notifPhoto, false);
            viewHolder.username.setText(notif.getMessaging().getUser().getName());
            // Connected senders show the live indicator. In both branches getAgo() is parsed as a
            // long, and a parse failure leaves the previous time text.
            if(notif.getMessaging().getUser().isConnected()){
                // The online indicator is set to shown or hidden on every bind, so a recycled row
                // never keeps the last sender's state.
                viewHolder.userLive.setVisibility(View.VISIBLE);
                try {
                    viewHolder.timeAgo.setText(TimeUtils.ago(Long.parseLong(notif.getMessaging().getAgo()), context, false));
                } catch (Exception e) {
                }

            }
            else{
                viewHolder.userLive.setVisibility(View.GONE);
                try {
                    viewHolder.timeAgo.setText(TimeUtils.ago(Long.parseLong(notif.getMessaging().getAgo()), context, false));
                } catch (Exception e) {
                }

            }

            // Seen messages use the theme's news_row_bg color; unseen ones get a fixed hex color,
            // set on each bind.
            if (notif.getMessaging().getSeen())
                viewHolder.notificationZone.setBackgroundColor(context.getResources().getColor(R.color.news_row_bg));
            else
                viewHolder.notificationZone.setBackgroundColor(Color.parseColor("#ffdfe0"));

            viewHolder.notificationZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, MessagingActivity.class);
                    // The User is passed as an intent extra, so it must be Serializable or
                    // Parcelable.
                    intent.putExtra("user", notif.getMessaging().getUser());

                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);

                }


            });
        }
    }


    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Every row inflates row_notification_message; there is one view type.
        View v = inflater.inflate(R.layout.row_notification_message, parent, false);
        viewHolder = new myViewHolder(v);


        return viewHolder;
    }


    /**
     * Fields are package-private and read directly by the adapter; notificationZone is both the
     * tap target and the tinted background.
     */
    public static class myViewHolder extends RecyclerView.ViewHolder {

        View notificationZone;
        ImageView notifPhoto;
        TextView username;
        TextView timeAgo;
        ImageButton userLive;

        public myViewHolder(View view) {
            super(view);
            this.notificationZone = view.findViewById(R.id.notificationZone);
            this.notifPhoto = (ImageView) view.findViewById(R.id.notifPhoto);
            this.username = (TextView) view.findViewById(R.id.username);
            this.username = (TextView) view.findViewById(R.id.username);
            // The time text lives under the view id timeago.
            this.timeAgo = (TextView) view.findViewById(R.id.timeago);
            this.userLive = (ImageButton) view.findViewById(R.id.userLive);

        }
    }


}
