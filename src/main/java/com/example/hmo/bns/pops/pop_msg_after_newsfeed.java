/*
 * Shows a result popup after a news feed post. onCreateDialog builds a full-screen, untitled,
 * transparent dialog from the pop_msg_after_comment layout and shows a progress bar. After a 3000
 * ms Handler delay it runs loadingData, whose only work is to reach showResult on the UI thread.
 * showResult picks the header, icon, message and button text from type (0 banned with a wait time,
 * 1 success, 2 error with retry, 3 under review) and wires the buttons. The caller must set type,
 * message, duration and cmFragment before the delay ends, because they are read only then.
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

import com.example.hmo.bns.NewsFeedActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.adapters.NewsFeedAdapter;
import com.example.hmo.bns.tools.MyBounceInterpolator;

/**
 * The public fields act as the inputs of this dialog fragment, read by the delayed task rather
 * than taken from arguments.
 */
public class pop_msg_after_newsfeed extends DialogFragment {

    private TextView headermsg;
    private TextView msg;
    private TextView btncontinuetxt;
    private TextView timetowait;
    private ImageButton icheader;
    private ImageButton icclose;
    private LinearLayout footer;
    private LinearLayout btnaction;
    private LinearLayout btncancel;
    private ProgressBar loadingdata;

    public NewsFeedAdapter newsfeedAdapter;
    /**
     * Wait time as "days:hours", read only when type is 0; for example "2:5" means 2 days and 5
     * hours.
     */
    public String duration;
    public String message;
    /**
     * The posting fragment that the continue button either dismisses or asks to post again, so it
     * must be set before the user can tap continue.
     */
    public postFeed cmFragment;
    /**
     * Chooses the screen in showResult; a value other than 0 to 3 only hides the progress bar,
     * shows the action row and wires the buttons.
     */
    public int type;

    private String ok;
    private String continuetxt;
    private String tryagain;
    /**
     * Bold HTML built from duration and inserted into the timetowait string.
     */
    public String timeduration;


    /**
     * Plays the bouncelike animation on the given view using a MyBounceInterpolator; showResult
     * calls it on the header icon once the result appears.
     */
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
        // Copies the window's current attributes so that only the animation style changes when
        // they are set back.
        lWindowParams.copyFrom(dialog.getWindow().getAttributes());
        lWindowParams.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(lWindowParams);
        // The title feature has to be requested before setContentView below, or the window rejects
        // the request.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.pop_msg_after_comment);

        // Width fills the screen and height follows the content; the transparent background lets
        // the layout draw its own shape.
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

        // ok is the continue label for types 0, 1 and 3; tryagain replaces it for type 2.
        ok = getActivity().getString(R.string.continuetxt);
        tryagain=getActivity().getString(R.string.tryagain);

        loadingdata.setVisibility(View.VISIBLE);
        // show the result after a 3 second delay
        final Handler handler = new Handler();
        // The Handler is created on the UI thread, so the delayed Runnable and the task's execute
        // call both run there after 3000 ms.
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
     * The background step is empty, so the task serves only to run its UI-thread callbacks;
     * onPostExecute passes the null result on to showResult.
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
         * Hides the progress bar, shows the action row, then fills the views for the current type.
         * An exception inside the try, such as one from a malformed duration, skips everything
         * after it, including the button listeners.
         */
        protected void showResult(String s) {
            super.onPostExecute(s);
            loadingdata.setVisibility(View.GONE);
            btnaction.setVisibility(View.VISIBLE);
            try {
                if (type == 0) {
                    String header=getActivity().getString(R.string.banneduser);
                    String text=getResources().getString(R.string.newsfeedwillbepublished,message);
                    String day = getActivity().getString(R.string.day);
                    String hours = getActivity().getString(R.string.hours);

                    headermsg.setText(header);
                    btncontinuetxt.setText(ok);
                    icheader.setImageResource(R.drawable.ic_header_block);
                    msg.setText(text);

                   // duration needs at least one colon with an integer before it. For "0:7" only 7
                   // and the hours string are shown; for "1:7" it is 1, the day string, a space, 7
                   // and the hours string, all in bold.
                   String[]t=duration.split(":");
                    String d=t[0];
                    String h=t[1];
                    if (Integer.parseInt(d) > 0)
                        timeduration = "<b>" + d + "" + day + " " + h + "" + hours + "</b>";
                    else
                        timeduration ="<b>"+ h + "" + hours+"</b>";
                    text = getResources().getString(R.string.timetowait, timeduration);
        // Html.fromHtml turns the b tags into bold text.
        timetowait.setText(Html.fromHtml(text));

                }
                else if (type == 1) {
                    String text=getActivity().getString(R.string.newsfeedadded);
                    String header=getActivity().getString(R.string.success);
                    headermsg.setText(header);
                    msg.setText(text);
                    icheader.setImageResource(R.drawable.icon_success);
                    timetowait.setVisibility(View.GONE);
                    btncontinuetxt.setText(ok);
                }
                else if (type == 3) {
                    String text=getActivity().getString(R.string.newsfeedwillbepublishedasspam);
                    String header=getActivity().getString(R.string.underreview);

                    icheader.setImageResource(R.drawable.ic_header_time);
                    headermsg.setText(header);
                    msg.setText(text);
                    timetowait.setVisibility(View.GONE);
                    btncontinuetxt.setText(ok);
                }
                else if (type == 2) {
                    String header=getActivity().getString(R.string.error);
                    String text=getActivity().getString(R.string.msgerror);
                    msg.setText(text);
                    icheader.setImageResource(R.drawable.ic_error_block);
                    headermsg.setText(header);
                    timetowait.setVisibility(View.GONE);
                    btncontinuetxt.setText(tryagain);
                    // Only the error case shows the cancel button, so the user can leave without
                    // retrying.
                    btncancel.setVisibility(View.VISIBLE);
                }

            didTapButton(icheader);
              icclose.setOnClickListener(new View.OnClickListener() {
                  public void onClick(View v) {
                      dismiss();
                  }
              });

                btncontinuetxt.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // On an error, continue (labelled try again) closes this popup, asks
                        // cmFragment to post again and calls executetask on the host, which must
                        // be a NewsFeedActivity or the cast throws. On any other type it closes
                        // both this popup and cmFragment.
                        if(type==2)
                        {dismiss();
                            cmFragment.addNewsfeed();
                            ((NewsFeedActivity)getActivity()).executetask();
                        }
                       else{
                            dismiss();
                        cmFragment.dismiss();}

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
