/*
 * Shows a centred dialog after a comment is submitted. It displays a spinner for three seconds,
 * then one of several messages chosen by the public field type. The caller sets type, plus message
 * and duration for the ban case, before show. onCreateDialog posts a delayed runnable that starts
 * an AsyncTask whose background step does no work. Its onPostExecute calls showResult on the UI
 * thread, which fills the header, icon, text and buttons and wires their clicks. The error case's
 * retry and cancel buttons call back into ReadNewsActivity.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.ReadNewsActivity;
import com.example.hmo.bns.adapters.CommentAdapter;
import com.example.hmo.bns.tools.MyBounceInterpolator;

public class pop_msg_after_comment  extends DialogFragment {
    /**
     * Ban length as "days:hours", for example "2:5"; it is read only when type is 0.
     */
    public String duration;
    private String timeduration;
    /**
     * Inserted into the willbepublished string for type 0.
     */
    public String message;
    public CommentAdapter cmadapter;
    private ProgressBar loadingdata;
    private TextView timetowait;
    private TextView headermsg;
    private TextView msg;
    private ImageButton icclose;
    private ImageButton icheader;
    private TextView btncontinuetxt;
    private LinearLayout btncancel;
    /**
     * ok is the continue label for types 0, 1 and 3; tryagain replaces it for type 2.
     */
    private String ok;
    private String continuetxt;
    private LinearLayout footer;
    private String tryagain;
    private LinearLayout btnaction;
    /**
     * 0 is banned, 1 is added, 2 is error and 3 is under review. Any other value keeps the
     * layout's texts but still animates the icon and wires the buttons.
     */
    public int type;
    public pop_msg_after_comment() {

        // Required empty public constructor
    }
    /**
     * Plays the bouncelike animation on the given view with MyBounceInterpolator(0.2, 20).
     * showResult uses it on the header icon.
     */
    public void didTapButton(View button) {
        final Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bouncelike);

        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);

        button.startAnimation(myAnim);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.pop_msg_after_comment);
        // Full width but only as tall as its content, and centred, unlike the full-screen login
        // steps.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        this.msg = dialog.findViewById(R.id.msg);
        this.icclose = dialog.findViewById(R.id.icclose);
        this.btncontinuetxt = dialog.findViewById(R.id.btncontinuetxt);
        this.icheader = dialog.findViewById(R.id.icheader);
        this.headermsg = dialog.findViewById(R.id.headermsg);
        this.timetowait = dialog.findViewById(R.id.timetowait);
        this.footer = dialog.findViewById(R.id.footer);
        this.loadingdata = dialog.findViewById(R.id.loadingdata);
        this.btnaction = dialog.findViewById(R.id.btnaction);
        this.btncancel = dialog.findViewById(R.id.btncancel);
        ok = getActivity().getString(R.string.continuetxt);
        tryagain = getActivity().getString(R.string.tryagain);
        this.loadingdata.setVisibility(View.VISIBLE);
        // The Handler is created on the main thread, so the runnable runs there, and
        // AsyncTask.execute must be called from the UI thread. The 3000 ms delay is the whole
        // waiting time, because fetchData does no work.
        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                loadingData load = new loadingData();
                load.execute(new String[0]);
            }
        };

        handler.postDelayed(r, 3000);
        dialog.show();
        return dialog;
    }
    private class loadingData extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Keeps the spinner shown until showResult hides it.
            loadingdata.setVisibility(View.VISIBLE);
        }
        /**
         * Always returns null; showResult does not use its argument.
         */
        protected String fetchData(String...strings){
            return null;
        }
        protected void showResult(String result) {
            super.onPostExecute(result);
            loadingdata.setVisibility(View.GONE);
            btnaction.setVisibility(View.VISIBLE);
           try {
               if(type == 0) {
                   String title = getActivity().getString(R.string.banneduser);
                     String completestring = getResources().getString(R.string.willbepublished,message);
                     String d = getActivity().getString(R.string.day);
                     String h = getActivity().getString(R.string.hours);
                   headermsg.setText(title);
                   btncontinuetxt.setText(ok);
                     icheader.setImageResource(R.drawable.ic_header_block);
                   msg.setText(completestring);
                 // duration is "days:hours"
                 String[] duratioArr = duration.split(":");
                 String days= duratioArr[0];
                 String hours = duratioArr[1];
                 if(Integer.parseInt(days)>0) {
                    timeduration = "<b>"+days + d + " " + hours + h+"</b>";
                 }
                 else {
                     timeduration = "<b>"+ hours + h+"</b>";
                 }
                 // timeduration is inserted into timetowait, and Html.fromHtml turns its b tags
                 // into bold text.
                 timetowait.setText(Html.fromHtml(getResources().getString(R.string.timetowait, timeduration)));
               }
               else if(type == 1){
                   String message = getActivity().getString(R.string.commentadded);
                   String header = getActivity().getString(R.string.success);
                   headermsg.setText(header);
                   msg.setText(message);
                   icheader.setImageResource(R.drawable.icon_success);
                   timetowait.setVisibility(View.GONE);
                   btncontinuetxt.setText(ok);

               }
               else if(type == 3 ){
                   String message = getActivity().getString(R.string.willbepublishedasspam);
                   String header = getActivity().getString(R.string.underreview);
                   icheader.setImageResource(R.drawable.ic_header_time);
                   headermsg.setText(header);
                   msg.setText(message);
                   timetowait.setVisibility(View.GONE);
                   btncontinuetxt.setText(ok);
               }
               else {
                   // Only the error case shows the cancel button and uses the try-again label.
                   if (type == 2){
                       String header = getActivity().getString(R.string.error);
                       String message = getActivity().getString(R.string.msgerror);
                       msg.setText(message);
                       icheader.setImageResource(R.drawable.ic_error_block);
                       headermsg.setText(header);
                       timetowait.setVisibility(View.GONE);
                       btncontinuetxt.setText(tryagain);
                       btncancel.setVisibility(View.VISIBLE);
                   }
               }
               // Runs for every type, after the icon is set.
               didTapButton(icheader);
               icclose.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       dismiss();

                   }
               });
               btncontinuetxt.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       // For type 2 the continue button retries by calling addComment(null) on the
                       // host. The host must be a ReadNewsActivity for this cast, and the cast
                       // runs after the try block, so a ClassCastException is not caught.
                       if (type == 2) {
                           dismiss();
                           ((ReadNewsActivity) getActivity()).addComment(null);
                       } else {
                           dismiss();
                       }
                   }
               });
               btncancel.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       // Cancel is visible only for type 2. It closes the dialog and has
                       // ReadNewsActivity check the comment text again.
                       dismiss();
                       ((ReadNewsActivity) getActivity()).checkaddcommenttext();
                   }
               });
           }
           catch (Exception ex){

           }
        }
        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchData((String[])objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((String)o);
        }
    }
}
