/*
 * Lists users who can be followed, showing name, follower count and photo, with a follow/unfollow
 * toggle. On each bind, DBS.isUserfollowed decides which of the two buttons shows. A click saves
 * the change through both DAO and DBS, shows a toast, and flips the buttons directly. Tapping the
 * user area opens ProfileActivity for that user, and the cast needed for the slide transition
 * requires the context to be an Activity.
 */
package com.example.hmo.bns.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hmo.bns.ProfileActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.User;

import java.util.ArrayList;

public class UserToFollowAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference and not copied, so the caller's changes show only after the adapter is
     * notified.
     */
    private ArrayList<User> mDataset;
    private Context context;
    private Dialog dialog;




    public UserToFollowAdapter(ArrayList<User> d, Context c) {
        this.mDataset = d;
        this.context = c;
    }

    /**
     * Sends the follow with flag 1 to DAO and records it in DBS. Because onBindViewHolder reads
     * the state back from DBS, that record is what keeps the button showing after the row is
     * rebound.
     */
    private void follow(User u){
        DAO.followuser(u,1,this.context);
        DBS.followuser(u);
        Toast.makeText(this.context,u.getName()+" followed successfully ",Toast.LENGTH_SHORT).show();
    }
    /**
     * Changes only button visibility, with no rebind. The two buttons always mirror each other:
     * exactly one of them is visible.
     */
    private void followUi(myViewHolder holder){

        holder.followButton.setVisibility(View.GONE);
        holder.unfollowButton.setVisibility(View.VISIBLE);



    }
    /**
     * Mirrors follow(): DBS drops the user, and DAO gets flag 0.
     */
    private void unfollow(User u){
        DBS.unfollowUser(u);
        DAO.followuser(u,0,this.context);
        Toast.makeText(this.context,u.getName()+"unfollowed successfully",Toast.LENGTH_SHORT).show();


    }
    private void unfollowUi(myViewHolder holder){

        holder.followButton.setVisibility(View.VISIBLE);
        holder.unfollowButton.setVisibility(View.GONE);

    }


    @Override
    public int getItemCount() {
        return this.mDataset.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final User user = mDataset.get(position);

        if(holder!=null){

            final myViewHolder viewHolder = (myViewHolder)holder;
            // State is read again on every bind because holders are recycled. Both branches set
            // both buttons, so a reused row never keeps the previous user's state.
            if(DBS.isUserfollowed(user.getId())){
               viewHolder.followButton.setVisibility(View.GONE);
                viewHolder.unfollowButton.setVisibility(View.VISIBLE);

            }else{
                viewHolder.followButton.setVisibility(View.VISIBLE);
                viewHolder.unfollowButton.setVisibility(View.GONE);
            }
            try {
                viewHolder.username.setText(user.getName());
            }catch (Exception e){}

            try {

                // A negative total is shown as zero. For example, -3 becomes " 0 " followed by the
                // Followers string, while 12 gives "12 " plus that string.
                if(user.getTotalfollowers()<0){

                    viewHolder.followersCount.setText(" 0 "+context.getResources().getString(R.string.Followers));
                }else {
                    viewHolder.followersCount.setText("" + user.getTotalfollowers() + " " + context.getResources().getString(R.string.Followers));
                }

            }catch (Exception e){

            }
            user.putPhoto(this.context,viewHolder.userPhoto,false);

            // Both click listeners capture this position's user and its holder, and they are reset
            // on every bind.
            viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    follow(user);
                    followUi(viewHolder);
                }
            });
            viewHolder.unfollowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unfollow(user);
                    unfollowUi(viewHolder);

                }
            });
            viewHolder.userZone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Passing the user as an extra requires User to be Serializable or Parcelable.
                    // The cast below throws if the context is not an Activity.
                    Intent profil = new Intent(context,ProfileActivity.class);
                    profil.putExtra("user",user);
                    context.startActivity(profil);
                    ((Activity)context).overridePendingTransition(R.anim.slide_in_right,R.anim.slide_in_left);

                }
            });



        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_user_to_follow,parent,false);
        myViewHolder vueHolder = new myViewHolder(view);

        return vueHolder;

    }
    /**
     * Caches the row's views, looked up once when the holder is created.
     */
    public static class myViewHolder extends  RecyclerView.ViewHolder{
        TextView  username , followersCount;
        LinearLayout followButton;
        LinearLayout unfollowButton;
        ImageView userPhoto;
        View userZone;

        public myViewHolder(View v) {

            super(v);
            followButton = (LinearLayout)v.findViewById(R.id.follow);
            unfollowButton = (LinearLayout)v.findViewById(R.id.unfollow);
            userZone =  v.findViewById(R.id.userzone);
            userPhoto = (ImageView) v.findViewById(R.id.userPhoto);
            username = (TextView)v.findViewById(R.id.username);
            followersCount  = (TextView) v.findViewById(R.id.nbrfollowers);

        }
    }
}
