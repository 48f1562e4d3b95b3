/*
 * Shows the block or unblock options for a chat partner as a full-width sheet at the bottom. Its
 * entries come from Optionchat.getOptionsChat, and OptionBlockUserMessageAdapter acts on chatUser
 * and gets this fragment.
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
import android.view.Window;
import android.view.WindowManager;

import com.example.hmo.bns.R;
import com.example.hmo.bns.adapters.OptionBlockUserMessageAdapter;
import com.example.hmo.bns.models.Optionchat;
import com.example.hmo.bns.models.User;

import java.util.ArrayList;

/**
 * Bottom sheet of the options for the person one is chatting with (block or unblock). Set
 * chatUser before showing.
 */
public class alertblockuserfrommessage extends DialogFragment {

    /**
     * Handed to the adapter unchanged; read when the dialog is built, so it must be set before
     * show.
     */
    public User chatUser;

    private RecyclerView mRecyclerView;
    private OptionBlockUserMessageAdapter mAdapter;
    private ArrayList<Optionchat> myDataset = new ArrayList<>();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity());
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(wmlp);
        // requestFeature must come before setContentView, or Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.pop_alertblockuserfrommessage);
        // Full width, wrapped height and bottom gravity make a bottom sheet; the transparent
        // window lets the layout's background show.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        mRecyclerView = (RecyclerView) dialog.findViewById(R.id.optionDialogListRecyclerView);

        // Copying from getOptionsChat's shared static list means a later call elsewhere cannot
        // change this adapter's data; clearing first avoids doubled entries if the dialog is
        // rebuilt.
        this.myDataset.clear();
        this.myDataset.addAll(Optionchat.getOptionsChat(getActivity()));

        // One span vertical gives a plain single-column list.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, LinearLayoutManager.VERTICAL));

        mAdapter = new OptionBlockUserMessageAdapter(myDataset, getActivity(), this, chatUser);
        mRecyclerView.setAdapter(mAdapter);

        return dialog;
    }

}
