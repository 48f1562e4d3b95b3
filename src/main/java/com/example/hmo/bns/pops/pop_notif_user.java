/*
 * Shows a popup about a user notification, built the same way as the news feed popup.
 * onCreateDialog sets up a full-screen, untitled, transparent dialog from pop_msg_after_comment,
 * shows a progress bar, and after 3000 ms runs loadingData. The empty background step of
 * loadingData leads straight to showResult on the UI thread. Only type 0 fills in a banned-user
 * header, the message and a wait time; every type then gets the header bounce and three buttons
 * that each close the dialog. type, message and duration are read only when the delay ends, so
 * they must be set before then.
 */
package com.example.hmo.bns.pops;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.adapters.CommentAdapter;
import com.example.hmo.bns.tools.MyBounceInterpolator;

/**
 * The public fields type, message and duration are the inputs and must be assigned before the
 * dialog is shown.
 */
public class pop_notif_user extends DialogFragment {
    private TextView headermsg;
    private TextView msg;
    private TextView timetowait;
    private TextView btncontinuetxt;
    private ImageButton icheader;
    private ImageButton icclose;
    private LinearLayout footer;
    private LinearLayout btnaction;
    private LinearLayout btncancel;
    private ProgressBar loadingdata;
    private String ok;
    private String continuetxt;
    private String tryagain;
    private String timeduration;

    public CommentAdapter cmadapter;
    /**
     * Only 0 changes the texts and icon; any other value leaves those views as the layout defines
     * them.
     */
    public int type;
    public String message;
    /**
     * Read as "days:minutes" when type is 0; for example "3:15" means 3 days and 15 minutes.
     */
    public String duration;

    public void didTapButton(View button) {
        Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bouncelike);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);
        button.startAnimation(myAnim);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = new Dialog(getActivity());
        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        // Copies the existing window attributes so that only the animation style is replaced.
        lWindowParams.copyFrom(dialog.getWindow().getAttributes());
        lWindowParams.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(lWindowParams);
        // Has to come before setContentView, or the window rejects the feature request.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.pop_msg_after_comment);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);

        msg = (TextView) dialog.findViewById(R.id.msg);
        icclose = (ImageButton) dialog.findViewById(R.id.icclose);
        btncontinuetxt = (TextView) dialog.findViewById(R.id.btncontinuetxt);
        icheader =(ImageButton)dialog.findViewById(R.id.icheader);
        headermsg=(TextView)dialog.findViewById(R.id.headermsg);
        timetowait =(TextView)dialog.findViewById(R.id.timetowait);
        footer=(LinearLayout)dialog.findViewById(R.id.footer);
        loadingdata=(ProgressBar)dialog.findViewById(R.id.loadingdata);
        btnaction=(LinearLayout)dialog.findViewById(R.id.btnaction);
        btncancel=(LinearLayout)dialog.findViewById(R.id.btncancel);

        ok = getActivity().getString(R.string.continuetxt);
        tryagain=getActivity().getString(R.string.tryagain);

        loadingdata.setVisibility(View.VISIBLE);
        // show the result after a 3 second delay
        final Handler handler = new Handler();
        // Posted from the UI thread, so the task starts there once 3000 ms have passed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new loadingData().execute();
            }
        }, 3000);

        dialog.show();
        return dialog;
    }


    /**
     * The background step does no work; the task exists to run onPostExecute, and through it
     * showResult, on the UI thread.
     */
    private class loadingData extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingdata.setVisibility(View.VISIBLE);
        }
        /**
         * Hides the progress bar, shows the action row, fills the type 0 texts, then wires the
         * buttons. An exception in the try, for example from a bad duration, skips the wiring as
         * well.
         */
        protected void showResult(String s) {
            super.onPostExecute(s);
            loadingdata.setVisibility(View.GONE);
            btnaction.setVisibility(View.VISIBLE);
            try {
                if (type == 0) {
                    String header=getActivity().getString(R.string.banneduser);
                    String text=getResources().getString(R.string.usernotifwillbepublished,message);
                    String day = getActivity().getString(R.string.day);
                    String minute = getActivity().getString(R.string.minute);
                    String second = getActivity().getString(R.string.second);
                    headermsg.setText(header);
                    btncontinuetxt.setText(ok);
                    icheader.setImageResource(R.drawable.ic_header_block);
                    msg.setText(text);

                    // For "0:45" only 45 and the minute string are shown in bold; for "2:45" it is
                    // 2, the day string, a space, 45 and the minute string.
                    String[]t=duration.split(":");
                    String d=t[0];
                    String h=t[1];
                    if (Integer.parseInt(d) > 0)
                        timeduration = "<b>" + d + "" + day + " " + h + "" + minute + "</b>";
                    else
                        timeduration ="<b>"+ h + "" + minute+"</b>";
                    text = getResources().getString(R.string.timetowait, timeduration);
                    // Html.fromHtml turns the b tags into bold text.
                    timetowait.setText(Html.fromHtml(text));

                }

                didTapButton(icheader);
                icclose.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dismiss();
                    }
                });

                // Unlike the news feed popup, continue only closes this dialog and calls no other
                // component.
                btncontinuetxt.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dismiss();
                    }
                });

                btncancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        dismiss();

                    }
                });

            }   catch (Exception e) {
            }

        }









    }
}
