/*
 * Builds the options list for one comment inside a dialog and runs the chosen action when a row is
 * tapped: report, block or unblock the author, message the author, delete the comment, or hide or
 * show it. Rows with id 2 and 5 are toggles whose text and icon come at bind time from the
 * author's blocked state and the comment's hide flag. Deleting and hiding go through DAO with a
 * Handler callback, and the local list, the hide flag and both CommentAdapters change only inside
 * that callback. Every tap ends with a call to dismiss this dialog, made right after the request
 * is started rather than from the callback.
 */
package com.example.hmo.bns.adapters;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.hmo.bns.MessagingActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.ReadNewsActivity;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.OptionsComment;
import com.example.hmo.bns.tools.Tools;

import java.util.ArrayList;

public class OptionCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Options in display order; position indexes straight into it.
     */
    private ArrayList<OptionsComment> mDataset;
    private Context context;
    private DialogFragment dialogFragment;
    /**
     * The comment every action applies to; its author is reached through getUser.
     */
    private Comment comment;
    /**
     * Redrawn after block, delete and hide; parentAdapter is redrawn as well after delete and
     * hide, but not after block.
     */
    private CommentAdapter adaper;
    /**
     * List the comment is removed from on delete; its size after removal updates the header and,
     * at zero, closes parentdialog.
     */
    private ArrayList<Comment> commentlist;
    private int mtype;
    private CommentAdapter parentAdapter;
    /**
     * Outer dialog, closed only when a delete leaves commentlist empty.
     */
    private DialogFragment parentdialog;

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

    public OptionCommentAdapter(ArrayList<OptionsComment> myDataset, Context context,
                                DialogFragment dialogFragment, Comment comment,
                                CommentAdapter adaper,  ArrayList<Comment> commentlist, int type,
                                CommentAdapter parentAdapter, DialogFragment parentdialog) {
        mDataset = myDataset;
        this.context = context;
        this.comment = comment;
        this.dialogFragment = dialogFragment;
        this.adaper =  adaper;
        this.commentlist = commentlist;
        this.mtype = type;
        this.parentAdapter = parentAdapter;
        this.parentdialog = parentdialog;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the option, but onCreateViewHolder inflates one layout for
        // every type.
        return mDataset.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Any exception while binding, such as a failed cast of the holder, is swallowed and the
        // row keeps its old content.
        try {
            final OptionsComment option = mDataset.get(position);
            if (viewHolder != null) {
                myViewHolder holder = (myViewHolder) viewHolder;
                View cview = holder.cview;
                ImageButton iconOption = holder.iconOption;
                TextView titleOption = holder.titleOption;
                TextView descriptionOption = holder.descriptionOption;
                iconOption.setImageResource(option.getIcon());

                titleOption.setText(option.getTitle());
                descriptionOption.setText(option.getDescription());

                // Example: for an author not yet blocked, id 2 shows the block texts and icon; for
                // a blocked author it shows the unblock ones.
                if(option.getId() == 2){
                    if(!comment.getUser().isUserBlocked(context)){
                        titleOption.setText(context.getResources().getString(R.string.blockthisuser));
                        descriptionOption.setText(context.getResources().getString(R.string.clicktoblockuser));
                        iconOption.setImageResource(R.drawable.btn_action_bann_user);
                    }else{
                        titleOption.setText(context.getResources().getString(R.string.unblockthisuser));
                        descriptionOption.setText(context.getResources().getString(R.string.clicktounblockuser));
                        iconOption.setImageResource(R.drawable.btn_action_bann_unblockuser);
                    }
                }

                // With the hide flag set, id 5 offers to display the comment again; with it clear,
                // it offers to hide it.
                if(option.getId() == 5){
                    if(comment.getHideComment()){
                        titleOption.setText(context.getResources().getString(R.string.displaythiscomment));
                        descriptionOption.setText(context.getResources().getString(R.string.clicktodisplay));
                        iconOption.setImageResource(R.drawable.ic_display);
                    }else{
                        titleOption.setText(context.getResources().getString(R.string.hideComment));
                        descriptionOption.setText(context.getResources().getString(R.string.hideCommentmessage));
                        iconOption.setImageResource(R.drawable.ic_hide);
                    }
                }

                cview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (option.getId()){
                            case 0:
                                // Id 0 only closes the dialog; the dismiss after the switch
                                // repeats this.
                                dialogFragment.dismiss();
                                break;
                            case 1:
                                // The toast is shown at once, before DAO.updatecomment is called
                                // and whatever its outcome.
                                Tools.showToast(context.getResources().getString(R.string.report_comment_received), context);
                                DAO.updatecomment(comment.getId(), context);
                                break;
                            case 2:
                                try{
                                    // Reads the blocked state at tap time, so the action follows
                                    // the stored state rather than the bound label.
                                    if(!comment.getUser().isUserBlocked(context)){
                                        comment.getUser().blockUser(context);
                                    }else{
                                        comment.getUser().unblockUser(context);
                                    }
                                    adaper.notifyDataSetChanged();
                                }catch (Exception ex){}
                                break;
                            case 3:
                                try {
                                    // The author travels as the "user" extra; if building or
                                    // starting the intent throws, the dismiss here is skipped, but
                                    // the one after the switch still runs.
                                    Intent intent = new Intent(context, MessagingActivity.class);
                                    intent.putExtra("user", comment.getUser());
                                    context.startActivity(intent);
                                    dialogFragment.dismiss();
                                }catch (Exception ex){}
                                break;

                            case 4:
                                // The toast and the removal wait for the server's answer. A failed
                                // call shows the error toast and the comment stays.
                                DAO.deletemycomment(comment, new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        if (msg.what == 0) {
                                            Tools.showToast(context.getResources().getString(R.string.msgerror), context);
                                            return;
                                        }
                                        try{
                                            Tools.showToast(context.getResources().getString(R.string.commenthasbeendeleted), context);
                                            // After removal, the shorter size feeds both the
                                            // header refresh and the empty check below.
                                            commentlist.remove(comment);
                                            // The cast succeeds only when context is a
                                            // ReadNewsActivity; for any other context the header
                                            // refresh is skipped and the rest still runs.
                                            try{
                                                ((ReadNewsActivity)context).refreshBlockCommentsHeader(commentlist.size());
                                            }
                                            catch (Exception ex){
                                            }
                                            adaper.notifyDataSetChanged();
                                            parentAdapter.notifyDataSetChanged();
                                            // Example: deleting the only comment leaves size 0, so
                                            // the outer dialog closes as well as this one.
                                            if(commentlist.size() == 0){
                                                parentdialog.dismiss();
                                            }
                                            // The dismiss after the switch is also called for this
                                            // tap, so this call may find the dialog already
                                            // closed.
                                            dialogFragment.dismiss();
                                        }catch (Exception ex){}
                                    }
                                });
                                break;


                            case 5:
                                try{
                                    // The flag sent is chosen from the state before the change: 0
                                    // shows the comment, 1 hides it. The success toast and the flip
                                    // of the local flag wait for the server's answer; a failed call
                                    // shows the error toast and the flag and the label stay as they
                                    // were.
                                    final String success = context.getResources().getString(comment.getHideComment() ? R.string.commentunhiddensuccess : R.string.commenthiddensuccess);
                                    Handler done = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            if (msg.what == 0) {
                                                Tools.showToast(context.getResources().getString(R.string.msgerror), context);
                                                return;
                                            }
                                            Tools.showToast(success, context);
                                            // Example: a visible comment sends 1, and on success
                                            // its flag goes from false to true, so the next bind
                                            // offers to display it.
                                            comment.setHideComment(!comment.getHideComment());
                                            adaper.notifyDataSetChanged();
                                            parentAdapter.notifyDataSetChanged();
                                        }
                                    };
                                    if(comment.getHideComment()) {
                                        DAO.hidecomment(context, comment, 0, done);
                                    }
                                    else{
                                        DAO.hidecomment(context, comment, 1, done);
                                    }
                                    // The dismiss after the switch repeats this call.
                                    dialogFragment.dismiss();
                                }catch (Exception ex){}
                                break;


                        }

                        // Reached by every id, including ids with no case, so any tap closes the
                        // dialog.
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
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_optionscomment, parent, false);
        myViewHolder vh = new myViewHolder(v);
        return vh;

    }
}
