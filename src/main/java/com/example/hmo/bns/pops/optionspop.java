/*
 * Shows a full-screen options pop up: a list built by Optionspop.getSettings and displayed through
 * OptionsAdapter, plus controls that either close the pop up or open SettingsActivity.
 * onCreateDialog styles the window, binds the views, wires two close controls and two settings
 * controls, then builds the list and shows the dialog. The adapter receives this fragment as well
 * as the activity. getInstance hands out one cached fragment.
 */
package com.example.hmo.bns.pops;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.SettingsActivity;
import com.example.hmo.bns.adapters.OptionsAdapter;
import com.example.hmo.bns.models.Optionspop;

import java.util.ArrayList;

public class optionspop extends DialogFragment {

    private static DialogFragment dialogFragment;
    private Dialog dialog;
    private EditText ville;
    private LinearLayout proposeruneville;
    private LinearLayout blockproposer;
    private Button proposer;
    private TextView contactus;
    private ImageButton btnsetting;
    private LinearLayout gosetting;
    private Button cancel;
    private LinearLayout back;
    private ImageButton backbtn;
    public OptionsAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;
    private ArrayList<Optionspop> myDataset;
    private ScrollView mscroll;

    public optionspop() {

    }

    /**
     * Creates the fragment on the first call and returns that same instance afterwards.
     */
    public static DialogFragment getInstance() {

        if (dialogFragment == null) {
            dialogFragment = new optionspop();
        }

        return dialogFragment;
    }

    /**
     * Shared by the settings row and the settings button: it starts SettingsActivity, then
     * dismisses the pop up.
     */
    private void gotothesetting() {
        startActivity(new Intent(getActivity(),SettingsActivity.class));
        dismiss();
    }

    /**
     * Hides the keyboard using the window token of whichever view has focus in the activity. When
     * no view has focus, getCurrentFocus returns null, and the empty catch turns the resulting
     * exception into a silent no-op.
     */
    public void hideKeyBoard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        /** Creating the dialog object */
        dialog = new Dialog(getActivity());

        /** Setting the animation */
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the current attributes first so that only the animation style changes when they
        // are set back.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(lp);

        /** Removing the title bar and the status bar */
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Comes after the no-title request, which Android accepts only before setContentView is
        // called.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Applies to the host activity's window rather than the dialog's, so the activity resizes
        // for the soft keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        dialog.setContentView(R.layout.pop_option);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        mscroll = (ScrollView) dialog.findViewById(R.id.scrolloption);
        // Keeps the scrollbar permanently shown instead of letting it fade when scrolling stops.
        mscroll.setScrollbarFadingEnabled(false);
        back = (LinearLayout) dialog.findViewById(R.id.back);
        gosetting = (LinearLayout) dialog.findViewById(R.id.gosetting);
        backbtn = (ImageButton) dialog.findViewById(R.id.backbtn);
        btnsetting = (ImageButton) dialog.findViewById(R.id.btnsetting);
        gosetting =  (LinearLayout)dialog.findViewById(R.id.gosetting);


        // The back row and the back button both only dismiss; nothing is saved or passed back.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        gosetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotothesetting();

            }
        });

        btnsetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotothesetting();

            }
        });

        // The dataset is rebuilt on every onCreateDialog call, so the list reflects what
        // getSettings returns at that moment.
        myDataset = Optionspop.getSettings(getActivity());
        mRecyclerView = (RecyclerView) dialog.findViewById(R.id.optionsListRecyclerView);
        mLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new OptionsAdapter(myDataset, getActivity(), this);
        mRecyclerView.setAdapter(mAdapter);

        /** Show the pop up */
        dialog.show();
        return dialog;
    }

}
