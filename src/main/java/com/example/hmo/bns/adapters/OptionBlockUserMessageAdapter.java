/*
 * Fills a dialog's list of chat options, one row per Optionchat, and turns the row with id 2 into
 * a block or unblock switch for the chat's user. The text and icon of that row are chosen at bind
 * time from chatUser.isUserBlocked. The click checks that state again, so the action follows the
 * stored state even if the label is out of date. A tap on any row ends by dismissing the owning
 * dialog.
 */
package com.example.hmo.bns.adapters;

import android.app.DialogFragment;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.models.Optionchat;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.Tools;

import java.util.ArrayList;

public class OptionBlockUserMessageAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Options in display order; position indexes straight into it, and its size is the row count.
     */
    private ArrayList<Optionchat> mDataset;
    private Context context;
    private DialogFragment dialogFragment;
    /**
     * User the id 2 row acts on; its blocked state is read and written through context.
     */
    private User chatUser;

    public static class myViewHolder extends RecyclerView.ViewHolder {
        public View cview;
        public ImageButton iconOption;
        public TextView titleOption;
        public TextView descriptionOption;

        public myViewHolder(View v) {
            super(v);
            cview = v.findViewById(R.id.bannsource);
            iconOption = (ImageButton)v.findViewById(R.id.iconOpion);
            titleOption = (TextView)v.findViewById(R.id.titleOption);
            descriptionOption = (TextView)v.findViewById(R.id.descriptionOption);
        }
    }

    public OptionBlockUserMessageAdapter(ArrayList<Optionchat> myDataset, Context context,
                                         DialogFragment dialogFragment,
                                         User chatUser) {
        mDataset = myDataset;
        this.context = context;
        this.dialogFragment = dialogFragment;
        this.chatUser = chatUser;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The option's own type becomes the view type, but onCreateViewHolder ignores it, so every
        // type gets the same row layout.
        return mDataset.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Any exception while binding, such as a holder of another class failing the cast, is
        // swallowed and leaves the row showing whatever it showed before.
        try {
            final Optionchat option = mDataset.get(position);
            if (viewHolder != null) {
                myViewHolder holder = (myViewHolder) viewHolder;
                View cview = holder.cview;
                ImageButton iconOption = holder.iconOption;
                TextView titleOption = holder.titleOption;
                TextView descriptionOption = holder.descriptionOption;
                // Defaults from the option are set first; the id 2 branch below then overwrites
                // all three views.
                iconOption.setImageResource(option.getIcon());

                titleOption.setText(option.getTitle());
                descriptionOption.setText(option.getDescription());

                // Example: for a user not yet blocked, id 2 shows the block texts and icon; once
                // blocked, the next bind shows the unblock ones.
                if(option.getId() == 2){
                    if(!this.chatUser.isUserBlocked(context)){
                        titleOption.setText(context.getResources().getString(R.string.blockthisuser));
                        descriptionOption.setText(context.getResources().getString(R.string.clicktoblockuser));
                        iconOption.setImageResource(R.drawable.btn_action_bann_user);
                    }else{
                        titleOption.setText(context.getResources().getString(R.string.unblockthisuser));
                        descriptionOption.setText(context.getResources().getString(R.string.clicktounblockuser));
                        iconOption.setImageResource(R.drawable.btn_action_bann_unblockuser);
                    }
                }

                cview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(option.getId() == 2) {
                            try {
                                String message = "";
                                // Reads the blocked state at tap time rather than trusting the
                                // bound label, so each tap reverses the current stored state.
                                if (!OptionBlockUserMessageAdapter.this.chatUser.isUserBlocked(context)) {
                                    OptionBlockUserMessageAdapter.this.chatUser.blockUser(context);
                                    message = context.getResources().getString(R.string.you_have_blocked);
                                } else {
                                    OptionBlockUserMessageAdapter.this.chatUser.unblockUser(context);
                                    message = context.getResources().getString(R.string.you_have_deblocked);
                                }
                                // If blocking or unblocking throws, the catch skips this toast and
                                // nothing is shown.
                                Tools.showToast(message, context);
                            }catch (Exception ex){}
                        }
                        // Runs for every option, including ids other than 2 and a failed block or
                        // unblock.
                        dialogFragment.dismiss();
                    }
                });
            }
        }catch (Exception ex){
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_optiondialog, parent, false);
        myViewHolder vh = new myViewHolder(v);
        return vh;

    }

}
