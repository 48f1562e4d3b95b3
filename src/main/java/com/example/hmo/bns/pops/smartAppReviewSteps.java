/*
 * Asks whether the user enjoys the app, with two steps in one dialog. It opens on the question
 * panel with the feedback panel hidden. Yes tries to open the store page and closes. No swaps the
 * panels and focuses the message box. Send passes non-empty text to DAO.notdeserve, thanks the
 * user and closes; an empty box only shows a reminder and leaves the dialog open. getInstance
 * reuses one static instance.
 */
package com.example.hmo.bns.pops;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.tools.Tools;

/**
 * "Enjoying the app?" Yes opens the app's store page; no turns the dialog into a feedback box
 * whose text goes to DAO.notdeserve.
 */
public class smartAppReviewSteps extends DialogFragment {

    /**
     * Created on the first getInstance call and never reset here, so every caller shares it.
     */
    private static DialogFragment dialogFragment;

    private View stepquestion;
    private View stepfeedback;
    private Button yes;
    private Button no;
    private Button send;
    private Button cancel;
    private EditText message;

    public static DialogFragment getInstance() {

        if (dialogFragment == null) {
            dialogFragment = new smartAppReviewSteps();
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

        // requestFeature must run before setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.pop_smart_app_review_steps);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        stepquestion = dialog.findViewById(R.id.stepquestion);
        stepfeedback = dialog.findViewById(R.id.stepfeedback);
        yes = (Button) dialog.findViewById(R.id.yes);
        no = (Button) dialog.findViewById(R.id.no);
        send = (Button) dialog.findViewById(R.id.send);
        cancel = (Button) dialog.findViewById(R.id.cancel);
        message = (EditText) dialog.findViewById(R.id.message);

        // Reset on every onCreateDialog, so a reused fragment always opens on the question and not
        // on a feedback step left from before.
        stepquestion.setVisibility(View.VISIBLE);
        stepfeedback.setVisibility(View.GONE);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any error while opening the store is swallowed, so the dialog still closes.
                try {
                    Tools.OpenAppInStore(getActivity(), false);
                } catch (Exception e) {
                }
                dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No second dialog is shown: the feedback step is the hidden panel of the same
                // layout.
                stepquestion.setVisibility(View.GONE);
                stepfeedback.setVisibility(View.VISIBLE);
                message.requestFocus();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the empty string is refused. Text made only of spaces passes this check and
                // is sent.
                if (!message.getText().toString().isEmpty()) {
                    // notdeserve sends on its own thread.
                    DAO.notdeserve(message.getText().toString(), getActivity());
                    Toast.makeText(getActivity(), getActivity().getString(R.string.We_got_your_message_Thank_you), Toast.LENGTH_LONG).show();
                    dismiss();
                } else {
                    // A short toast only; the dialog stays open so the user can type.
                    Toast.makeText(getActivity(), getActivity().getString(R.string.pleasefillthefeild), Toast.LENGTH_SHORT).show();
                }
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
