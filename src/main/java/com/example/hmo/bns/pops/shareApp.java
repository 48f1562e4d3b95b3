/*
 * Shows a bottom-anchored dialog inviting the user to share the app. Tapping share builds a
 * plain-text message from the share text and this package's store page address, opens the system
 * chooser for ACTION_SEND and closes. Cancel only closes. getInstance keeps one instance in a
 * static field and returns it on every call.
 */
package com.example.hmo.bns.pops;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.example.hmo.bns.R;
import com.example.hmo.bns.tools.Tools;

/**
 * Invites the user to share the app: share sends the store link of this package (the web form
 * Tools.OpenAppInStore falls back to) through an ACTION_SEND chooser.
 */
public class shareApp extends DialogFragment {

    /**
     * Created on the first getInstance call and never reset here.
     */
    private static DialogFragment dialogFragment;

    private Button share;
    private Button cancel;

    public static DialogFragment getInstance() {

        if (dialogFragment == null) {
            dialogFragment = new shareApp();
        }

        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity());

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(lp);

        // requestFeature must come before setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.pop_share_app);
        // Full width but only as tall as its content, placed at the bottom centre by the gravity
        // set below.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        share = (Button) dialog.findViewById(R.id.share);
        cancel = (Button) dialog.findViewById(R.id.cancel);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is built from Tools.appPackage, so each build shares the listing of
                // its own package.
                String link = "https://play.google.com/store/apps/details?id=" + Tools.appPackage(getActivity());
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                // With text/plain, any app that accepts text can appear in the chooser. The
                // subject is for apps such as mail, and the text carries the message followed by a
                // space and the link.
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_app_title));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.pops_share_app_text) + " " + link);
                // The chooser title reuses the subject string. dismiss runs right after
                // startActivity, so the dialog is gone while the chooser shows.
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_app_title)));
                dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return dialog;
    }

}
