/*
 * Runs the second step of phone sign-in: a full-screen dialog where the user types the SMS code
 * for the number from the first step. The caller sets phonenumber and indicatif before show. A
 * text watcher starts LoginActivity.verifyCode when the text reaches six characters and keeps the
 * returned task in verification. The verify button reuses that task or starts one, and on success
 * opens pop_login_profile. Cancel and "incorrect" both close this dialog and show a fresh first
 * step; resend asks LoginActivity to send the code again to the full number.
 */
package com.example.hmo.bns.pops;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hmo.bns.LoginActivity;
import com.example.hmo.bns.R;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

public class pop_login_step_sms extends DialogFragment {

    private ImageButton cancel;
    /**
     * Static, so getInstance returns the first instance it created every time.
     */
    private static DialogFragment dialogFragment = null;
    private EditText codesms;
    private TextView headertext;
    private TextView textdescription;
    /**
     * phonenumber and indicatif must be set before the dialog is shown; onCreateDialog and
     * getPhoneNumber read them.
     */
    public String phonenumber;
    public int indicatif;
    private Button btnverifier;
    private TextView resendSMSclick;
    private TextView incorrect;
    /**
     * The sign-in with the code now typed, or null while that code has not been sent to verifyCode.
     */
    private Task<AuthResult> verification;

    public static DialogFragment getInstance(){
        if( dialogFragment == null){
            dialogFragment = new pop_login_step_sms();
        }

        return dialogFragment;
    }
    /**
     * Uses the same form as the first step, for example 33 and "612345678" give "+33612345678".
     */
    private String getPhoneNumber(){
        return "+"+indicatif +phonenumber;
    }

    private void popprofile(){
        pop_login_profile pop = new pop_login_profile();
        pop.show(getFragmentManager(),"");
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
        dialog.setContentView(R.layout.pop_login_step_sms);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setCanceledOnTouchOutside(false);
        this.cancel = dialog.findViewById(R.id.cancel);
        this.codesms = dialog.findViewById(R.id.codesms);
        this.incorrect = dialog.findViewById(R.id.incorrect);
        this.headertext = dialog.findViewById(R.id.headertext);
        this.textdescription = dialog.findViewById(R.id.textdescription);
        this.btnverifier = dialog.findViewById(R.id.btnverifier);
        this.resendSMSclick = dialog.findViewById(R.id.resendSMSclick);
        this.codesms.setFocusableInTouchMode(true);
        this.codesms.requestFocus();
        this.codesms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a length of exactly six starts verification. Typing a sixth digit calls
                // verifyCode. Deleting one drops to five and clears the task, so typing it again
                // starts a new verification. Replacing a character while the text stays at six
                // also verifies again.
                if(s.length() == 6) {
                    Log.d("###", "onTextChanged: do verification " );
                    verification = ((LoginActivity)getActivity()).verifyCode(s.toString());
                } else {
                    verification = null;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        try {
            // The header joins the code and number without a "+", for example "…33612345678". If
            // the resource lookup fails, the layout's default texts stay.
            headertext.setText(getResources().getString(R.string.verifier) + indicatif + phonenumber);
            textdescription.setText(getResources().getString(R.string.codesent));
        }
        catch (Exception ex){

        }
        // Every key event except delete is consumed before it reaches the views, including back.
        // So back does not close this dialog, and hardware keys other than delete do not type.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    return false;
                } else {
                    return true;
                }
            }
        });

        this.btnverifier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Moves on only once the sign-in with the typed code succeeded. The text watcher
                // verifies six characters; any other code is verified here.
                if (!codesms.getText().toString().isEmpty()) {
                    // A null task means the current text has not been sent for verification, so a
                    // code of any length other than six is verified here.
                    if (verification == null) {
                        verification = ((LoginActivity)getActivity()).verifyCode(codesms.getText().toString());
                    }
                    // verifyCode can return null; then the tap does nothing.
                    if (verification != null) {
                        // The listener is tied to the activity, so the Task API drops it when the
                        // activity stops. A failed verification adds no message and leaves the
                        // dialog open.
                        verification.addOnSuccessListener(getActivity(), new OnSuccessListener<AuthResult>() {
                            @Override
                            public void onSuccess(AuthResult authResult) {
                                popprofile();
                                dialog.dismiss();
                            }
                        });
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.pleasefillthefeild), Toast.LENGTH_SHORT).show();
                }
            }
        });

        this.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    dismiss();
                // Opens a new first-step instance, not the getInstance one. Its onCreateDialog
                // reloads the stored country.
                new pop_login_step_number().show(getFragmentManager(),"");

            }
        });
        this.resendSMSclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LoginActivity)getActivity()).resendVerificationCode(getPhoneNumber());
            }
        });
        this.incorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                new pop_login_step_number().show(getFragmentManager(),"");

            }
        });
        dialog.show();

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
       // Focuses the code field on each start. Only when it takes focus is the activity's keyboard
       // set to always visible.
       this.codesms.setFocusableInTouchMode(true);
       this.codesms.requestFocus();
       if(this.codesms.requestFocus()){
           getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
       }
    }
}
