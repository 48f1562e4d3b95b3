/*
 * Shows one comment and its replies in a full-screen dialog. init must be called before show,
 * since onCreateDialog reads the comment and field it sets. The replies list gets this dialog, the
 * parent list's adapter and the host's comment field, so actions there can refresh the parent list
 * and write into the field. The reply button writes "@name: " into that field, marks the comment
 * as the reply target on ReadNewsActivity and opens the keyboard.
 */
package com.example.hmo.bns.pops;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.ReadNewsActivity;
import com.example.hmo.bns.adapters.CommentAdapter;
import com.example.hmo.bns.models.Comment;

/**
 * The replies of one comment, opened from its reply summary. The replies are listed in a
 * CommentAdapter that knows this dialog, so replying to one of them, or to the comment itself
 * with the reply button, closes it and puts "@name: " into the screen's comment field.
 */
public class commentSubComsPop extends DialogFragment {

    /**
     * The list the comment belongs to; refreshed when a reply is hidden or deleted here.
     */
    public CommentAdapter parentAdapter;

    private Comment comment;
    /**
     * May be null; then nothing here can write into the host screen.
     */
    private EditText addCommentField;

    private RecyclerView mRecyclerView;
    private CommentAdapter mAdapter;
    private TextView commentUserName;
    private TextView commentText;
    private Button reply;
    private Button close;

    /**
     * field is the host screen's comment box; null hides the reply controls.
     */
    public void init(Comment comment, EditText field) {
        this.comment = comment;
        this.addCommentField = field;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = new Dialog(getActivity());

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(lp);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.pop_comment_sub_coms);
        // Unlike the option sheets, this dialog fills the whole screen, both width and height.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        commentUserName = (TextView) dialog.findViewById(R.id.commentUserName);
        commentText = (TextView) dialog.findViewById(R.id.commentText);
        reply = (Button) dialog.findViewById(R.id.reply);
        close = (Button) dialog.findViewById(R.id.close);
        mRecyclerView = (RecyclerView) dialog.findViewById(R.id.subCommentsList);

        // A missing user or text leaves the header blank rather than stopping the dialog.
        try {
            commentUserName.setText(comment.getUser().getName());
            commentText.setText(comment.getComment());
        } catch (Exception e) {
        }

        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // Unlike the header, this is not guarded, so a null comment from a missing init throws
        // here.
        mAdapter = new CommentAdapter(comment.getSubComments(), getActivity(), addCommentField, false, dialog, parentAdapter, this);
        mRecyclerView.setAdapter(mAdapter);

        // Without a field there is nowhere to put the reply text.
        if (addCommentField == null) reply.setVisibility(View.GONE);

        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    addCommentField.setText("@" + comment.getUser().getName() + ": ");
                    // Puts the cursor after "@name: " so typing continues the reply.
                    addCommentField.setSelection(addCommentField.getText().length());
                    // A reply to the comment itself attaches to it, as CommentAdapter does.
                    ((ReadNewsActivity) getActivity()).subComment = comment.getId();
                    ((ReadNewsActivity) getActivity()).realSubComment = comment.getId();
                } catch (Exception e) {
                }
                // Kept apart from the block above so the field gets focus and the keyboard even if
                // the host is not ReadNewsActivity and the cast failed.
                try {
                    addCommentField.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // SHOW_FORCED keeps the keyboard up after this dialog closes.
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                } catch (Exception e) {
                }
                // Always closes, whether or not the steps above worked.
                dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return dialog;
    }

}
