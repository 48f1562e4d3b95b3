/*
 * Shows a user's activity notifications: follows, likes and comments on news or newsfeed items.
 * onBindViewHolder first clears the row's click listeners, then uses getType() to pick the type
 * icon, whether the follow block shows, and what a tap opens. It then fills the text and elapsed
 * time, loads the sender's photo and tints the row by its seen flag. Follow and unfollow taps call
 * both DAO and DBS and flip the follow and following blocks; DBS.isUserfollowed chooses the
 * starting block on each bind.
 */
package com.example.hmo.bns.adapters;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hmo.bns.LoadNewsFeedCommentsActivity;
import com.example.hmo.bns.ProfileActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.ReadNewsActivity;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.Notification;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.TimeUtils;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read by position in onBindViewHolder and sized in getItemCount.
     */
    private ArrayList<Notification> mDataset;
    /**
     * Must be an Activity: the click handlers cast it to set the transition animation.
     */
    private Context context;

    private Dialog dialog;

    // Provide a suitable constructor (depends on the kind of dataset)
    public NotificationAdapter(ArrayList<Notification> myDataset, Context context) {
        mDataset = myDataset;
        this.context = context;

    }

    /**
     * Passes 1 to DAO.followuser and records the follow in DBS, then confirms with a toast naming
     * the user.
     */
    private void follow(User user) {
        DAO.followuser(user, 1, context);
        DBS.followuser(user);
        Toast.makeText(context, user.getName() + " followed successfully ", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reverse of follow: DBS drops the user first, then DAO.followuser gets 0.
     */
    private void unfollow(User user) {

        DBS.unfollowUser(user);
        DAO.followuser(user, 0, context);

        Toast.makeText(context, user.getName() + " unfollowed successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the following block and hides the follow block; unfollowUi does the opposite. At most
     * one of the two is visible.
     */
    private void followUi(myViewHolder viewholder) {
        viewholder.followBlock.setVisibility(View.GONE);
        viewholder.followingBlock.setVisibility(View.VISIBLE);

    }

    private void unfollowUi(myViewHolder viewholder) {
        viewholder.followBlock.setVisibility(View.VISIBLE);
        viewholder.followingBlock.setVisibility(View.GONE);

    }


    /**
     * The User travels as an intent extra, so it must be Serializable or Parcelable.
     */
    private void goprofile(User user) {
        Intent intent = new Intent(context, ProfileActivity.class);

        intent.putExtra("user", user);

        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        final Notification notification = mDataset.get(position);
        if (holder != null) {
            final myViewHolder viewholder = (myViewHolder) holder;
            // blockFollow wraps both follow controls and is shown only for follow notifications.
            LinearLayout blockfoloow = viewholder.blockFollow;
            ImageButton typeicon = viewholder.typeIcon;
            // A recycled row drops the listeners its last notification set; the branches below
            // set this one's. Photo and text then pass taps on to the row again.
            viewholder.notificationZone.setOnClickListener(null);
            viewholder.notifPhoto.setOnClickListener(null);
            viewholder.notifPhoto.setClickable(false);
            viewholder.notifText.setOnClickListener(null);
            viewholder.notifText.setClickable(false);
            // type icon: 2 follow, 3 news comment, 4 newsfeed comment, 1 like
            if (notification.getType() == 2) {
                blockfoloow.setVisibility(View.VISIBLE);
                typeicon.setVisibility(View.VISIBLE);
                typeicon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_follow_small));
                typeicon.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.circle_follow));

                // The starting block comes from DBS, looked up by the sender's id, not from the
                // notification itself.
                if (DBS.isUserfollowed(notification.getUser().getId())) {
                    followUi(viewholder);
                } else {
                    unfollowUi(viewholder);
                }

                viewholder.followBlock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //follow the  current user

                        follow(notification.getUser());

                        // The UI flips right after the calls, without waiting for any result from
                        // DAO.
                        followUi(viewholder);

                    }
                });

                // Tapping the following block unfollows and shows the follow block again.
                viewholder.followingBlock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        unfollow(notification.getUser());
                        unfollowUi(viewholder);

                    }
                });
                viewholder.followingBlock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        unfollow(notification.getUser());
                        unfollowUi(viewholder);

                    }
                });

                // For follow notifications the photo and the text open the sender's profile.
                // notificationZone keeps no listener in this branch.
                viewholder.notifPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goprofile(notification.getUser());
                    }
                });

                viewholder.notifText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goprofile(notification.getUser());
                    }
                });
            } else if (notification.getType() == 3) {
                // Comment notifications on news open ReadNewsActivity with the notification's news
                // item.
                blockfoloow.setVisibility(View.GONE);
                typeicon.setVisibility(View.VISIBLE);
                typeicon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_comment_small));
                typeicon.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.circle_comments));

                viewholder.notificationZone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, ReadNewsActivity.class);
                        intent.putExtra("news", notification.getNews());

                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);


                    }


                });

            } else if (notification.getType() == 4) {
                // Type 4 opens LoadNewsFeedCommentsActivity with the newsfeed item instead of a
                // news item.
                blockfoloow.setVisibility(View.GONE);
                typeicon.setVisibility(View.VISIBLE);
                typeicon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_comment_small));
                typeicon.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.circle_comments));

                viewholder.notificationZone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, LoadNewsFeedCommentsActivity.class);
                        intent.putExtra("newsfeed", notification.getNewsFeed());

                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);


                    }


                });
            } else if (notification.getType() == 1) {

                // Like notifications open the same ReadNewsActivity target as type 3, only with a
                // like icon.
                blockfoloow.setVisibility(View.GONE);
                typeicon.setVisibility(View.VISIBLE);
                typeicon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like_small_notif));
                typeicon.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.circle_like));

                viewholder.notificationZone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, ReadNewsActivity.class);
                        intent.putExtra("news", notification.getNews());

                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);


                    }


                });
            } else {
                // Any other type hides the follow block and the icon; the row area stays without a
                // listener because it was cleared above.
                blockfoloow.setVisibility(View.GONE);
                typeicon.setVisibility(View.GONE);
            }


            // getTime() is parsed as a long for TimeUtils.ago; if getText or the parse throws, the
            // following setText lines are skipped and the row keeps its earlier text.
            try {
                viewholder.notifText.setText(notification.getText(context));
                viewholder.notifTimeAgo.setText(TimeUtils.ago(Long.parseLong(notification.getTime()), context, false));


            } catch (Exception e) {
            }

            // The photo is loaded outside the try, so it is set even when the text fails.
            notification.getUser().putPhoto(context, viewholder.notifPhoto, false);

            // Unseen notifications get a fixed hex gray; seen ones use the theme's news_row_bg.
            // Both are set on each bind to cover recycled rows.
            if (!notification.isSeen())
                viewholder.notificationZone.setBackgroundColor(Color.parseColor("#EEEEEE"));
            else
                viewholder.notificationZone.setBackgroundColor(context.getResources().getColor(R.color.news_row_bg));
        }
    }


    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Every row inflates row_notification; there is one view type.
        View v = inflater.inflate(R.layout.row_notification, parent, false);
        viewHolder = new myViewHolder(v);


        return viewHolder;
    }


    /**
     * Holds the row's views, found once per inflated layout; the fields are package-private and
     * read directly by the adapter.
     */
    public static class myViewHolder extends RecyclerView.ViewHolder {

        View notificationZone;
        ImageView notifPhoto;
        TextView notifText;
        TextView notifTimeAgo;
        LinearLayout blockFollow;
        ImageButton typeIcon;
        LinearLayout followBlock;
        LinearLayout followingBlock;

        public myViewHolder(View view) {
            super(view);
            this.notificationZone = view.findViewById(R.id.notificationZone);
            this.notifPhoto = (ImageView) view.findViewById(R.id.notifPhoto);
            this.notifText = (TextView) view.findViewById(R.id.notifText);
            this.notifTimeAgo = (TextView) view.findViewById(R.id.notifTimeAgo);
            // The view id is spelled blockfoloow in the layout.
            this.blockFollow = (LinearLayout) view.findViewById(R.id.blockfoloow);
            this.typeIcon = (ImageButton) view.findViewById(R.id.typeicon);
            // followBlock is the view with id follow and followingBlock the view with id
            // following; bind shows one of them at a time.
            this.followBlock = (LinearLayout) view.findViewById(R.id.follow);
            this.followingBlock = (LinearLayout) view.findViewById(R.id.following);

        }
    }

}
