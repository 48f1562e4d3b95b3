/*
 * Shows a bottom sheet of actions for one comment: a list of options, a report action and a
 * block/unblock toggle for the comment's author. The caller sets the public fields first; the
 * comment, the adapters, the dataset and the parent dialog are handed to `OptionCommentAdapter` so
 * its options can act on them. The block toggle reads and writes the author's blocked state and
 * refreshes its labels and the comment list.
 */
package com.example.hmo.bns.pops;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.adapters.CommentAdapter;
import com.example.hmo.bns.adapters.OptionCommentAdapter;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.OptionsComment;
import com.example.hmo.bns.tools.Tools;

import java.util.ArrayList;

public class alertComment extends DialogFragment {

    /**
     * Public fields are assigned by the caller before showing; `comment` must be non-null for the
     * option list to be built.
     */
    public Comment comment;
    public DialogFragment parentdialog;
    public CommentAdapter adaper;
    public CommentAdapter parentAdapter;
    public ArrayList<Comment> mDataset;

    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;
    private OptionCommentAdapter mAdapter;
    private ArrayList<OptionsComment> myDataset = new ArrayList<>();

    public LinearLayout cancelblock,bancomment,blockuser;
    public TextView titleBlockUser,descriptionBlockUser;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity());
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.pop_banne_comment);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        cancelblock = (LinearLayout)dialog.findViewById(R.id.cancelblock);
        bancomment = (LinearLayout)dialog.findViewById(R.id.bancomment);
        blockuser = (LinearLayout)dialog.findViewById(R.id.blockuser);
        titleBlockUser = (TextView)dialog.findViewById(R.id.titleBlockUser);
        descriptionBlockUser = (TextView)dialog.findViewById(R.id.descriptionBlockUser);
        // Labels are set before any click, so they reflect the author's current blocked state.
        refreshBlockUserTexts();

        mRecyclerView = (RecyclerView) dialog.findViewById(R.id.optionDialogListRecyclerView);

        this.myDataset.clear();
        // The option rows are rebuilt on each dialog creation from the given comment.
        this.myDataset.addAll(OptionsComment.getOptionsComment(this.comment,getActivity()));

        mLayoutManager = new StaggeredGridLayoutManager(1, LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter receives this dialog, so an option can dismiss it, along with the comment's
        // list adapter, its dataset, a fixed 0, the parent adapter and the parent dialog.
        mAdapter = new OptionCommentAdapter(myDataset,getActivity(), this,this.comment,adaper,mDataset,0,parentAdapter,parentdialog);
        mRecyclerView.setAdapter(mAdapter);

        cancelblock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Report flow: confirmation toast first, then the server update keyed by the comment id,
        // then close.
        bancomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Tools.showToast(getActivity().getResources().getString(R.string.report_comment_received),getActivity());
                DAO.updatecomment(comment.getId(),getActivity());
                dismiss();

            }
        });

        blockuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the author's blocked state, relabels, and refreshes the comment list so
                // blocked content redraws; `dismiss()` sits outside the try, so the sheet closes
                // even if the toggle throws.
                try {

                    // toggle user
                    if(comment.getUser().isUserBlocked(getActivity())) {
                        comment.getUser().unblockUser(getActivity());
                    }else{
                        comment.getUser().blockUser(getActivity());
                    }

                    refreshBlockUserTexts();
                    adaper.notifyDataSetChanged();

                }catch(Exception e){}
                dismiss();
            }
        });

        dialog.show();

        return dialog;
    }

    /**
     * Labels name the action a tap would take: "block" while unblocked, "unblock" while blocked;
     * on any exception they keep their current text.
     */
    public void refreshBlockUserTexts(){
        try {
            if(!comment.getUser().isUserBlocked(getActivity())) {
                titleBlockUser.setText(getResources().getString(R.string.blockthisuser));
                descriptionBlockUser.setText(getResources().getString(R.string.clicktoblockuser));
            }else{
                titleBlockUser.setText(getResources().getString(R.string.unblockthisuser));
                descriptionBlockUser.setText(getResources().getString(R.string.clicktounblockuser));
            }
        }catch(Exception e){}
    }

}
