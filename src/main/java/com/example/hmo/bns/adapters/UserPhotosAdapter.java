/*
 * Shows a list of photo URLs as image rows that Picasso loads. Tapping a photo either saves it as
 * the stored user's photo and refreshes the settings screen (type 0), or hands the URL to the
 * login-profile dialog (any other type). Both paths then dismiss the changeUserPhoto popup. The
 * adapter keeps its own copy of the URL list, so it is filled once, at construction.
 */
package com.example.hmo.bns.adapters;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.SettingsActivity;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.pops.changeUserPhoto;
import com.example.hmo.bns.pops.pop_login_profile;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UserPhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final changeUserPhoto pop;
    private Context context;
    private SettingsActivity activity;
    private int type;
    private DialogFragment poploginphoto;
    public ArrayList<String> mDataset = new ArrayList<String>();


    /**
     * addAll copies the URL strings into this adapter's own list, so later changes to the caller's
     * list do not reach the adapter.
     */
    public UserPhotosAdapter(ArrayList<String> data, Activity c,changeUserPhoto p,Activity activity,int type,DialogFragment poploginphoto) {
        mDataset.clear();
        mDataset.addAll(data);
        this.context = c;
        this.type = type;
        this.poploginphoto = poploginphoto;
        this.pop=p;
        // If the activity is not a SettingsActivity, the cast throws and the error is swallowed,
        // which leaves activity null. The type 0 click path wraps its use of activity in a try for
        // this case.
        try {
            this.activity = (SettingsActivity) activity;

        }catch (Exception b){}
    }

    @Override
    public int getItemCount() {
        return mDataset.size();

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding, such as a wrong holder class or a bad position, is
        // swallowed and the row is left as it is.
        try {
            final String photoUrl = mDataset.get(position);

            if (holder != null) {

                myViewHolder vueHolder = (myViewHolder) holder;
                Picasso.with(context).load(photoUrl).into(vueHolder.userPhoto);
                // The listener is replaced on every bind, so a recycled row captures the URL of
                // its current position and not the one it held before.
                vueHolder.userPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // type 0: photo changed from the settings screen
                        if (UserPhotosAdapter.this.type == 0) {
                            // The user is updated and passed to DAO.createAccount before the
                            // screen is refreshed, so loadUserPhoto receives the user that already
                            // carries the new photo.
                            User user = User.getUser(context, true);
                            user.setPhoto(photoUrl);
                            DAO.createAccount(context, user);
                            try {
                                activity.loadUserPhoto(user);
                            } catch (Exception f) {

                            }
                            // This runs even when the settings refresh failed, so the popup closes
                            // either way.
                            pop.dismiss();

                        } else {
                            // If poploginphoto is null or not a pop_login_profile, the exception
                            // skips pop.dismiss(), and the popup stays open.
                            try {
                                ((pop_login_profile) poploginphoto).loadUserPhoto(photoUrl);
                                pop.dismiss();
                            } catch (Exception f) {
                            }

                        }

                    }
                });
            }
            }catch(Exception sqdqe){}
        }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_user_photo,parent,false);
        return new myViewHolder(view);
    }

    /**
     * Looks up the row's ImageView once, so each bind reuses it.
     */
    public static class myViewHolder extends RecyclerView.ViewHolder{
        ImageView userPhoto;

        public myViewHolder(View v) {

            super(v);
            userPhoto = (ImageView)v.findViewById(R.id.userPhoto);
        }
        }


}
