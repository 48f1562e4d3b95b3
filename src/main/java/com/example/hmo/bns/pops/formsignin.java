/*
 * Collects a display name and email, possibly prefilled from a Google sign-in, and creates the
 * account once the email is trusted. Each Send tap walks one chain of checks: field validation,
 * then either direct creation for the unchanged Google email, or a PIN round trip. askPinTask
 * records pinEmail and reveals the PIN field; the next tap with the same email and a typed PIN
 * runs verifyPinTask, whose success calls createAccount. The click handler and both tasks share
 * the views and pinEmail, all touched on the main thread.
 */
package com.example.hmo.bns.pops;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.Tools;
import com.squareup.picasso.Picasso;


/**
 * Sign-in form: name, email and photo. An email that came with the Google account (xemail) is
 * taken as verified; any other email first gets a PIN by mail (DAO.emailLoginAskForPin) that
 * DAO.verifyEmail must accept. The account is then stored on the device, flagged as logged in
 * and sent with DAO.createAccount, and the user goes back to sourceActivity when it is set.
 */
public class formsignin extends DialogFragment {

    /**
     * Prefill values; any of them may be null (manual sign-in).
     */
    public String xname;
    public String xemail;
    public String xphoto;
    /**
     * Screen to return to once the account is created. null only closes the form.
     */
    public Class<?> sourceActivity;

    private EditText name;
    private EditText email;
    /**
     * Hidden until a PIN has been mailed for the current email.
     */
    private EditText pin;
    private ImageView userPhoto;
    private Button send;
    private Button cancel;
    private ProgressBar loading;

    /**
     * The email the last PIN was sent to; a changed email needs a new PIN.
     */
    private String pinEmail = "";


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity());

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(lp);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.pop_formsignin);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        name = (EditText) dialog.findViewById(R.id.username);
        email = (EditText) dialog.findViewById(R.id.email);
        pin = (EditText) dialog.findViewById(R.id.pin);
        userPhoto = (ImageView) dialog.findViewById(R.id.userPhoto);
        send = (Button) dialog.findViewById(R.id.send);
        cancel = (Button) dialog.findViewById(R.id.cancel);
        loading = (ProgressBar) dialog.findViewById(R.id.loading);

        // The PIN field starts hidden; only a successful askPinTask shows it.
        pin.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);

        if (xname != null) name.setText(xname);
        if (xemail != null) email.setText(xemail);
        // Loading the photo is best effort: a failure leaves the layout's default image and does
        // not block the form.
        try {
            if (xphoto != null && !xphoto.isEmpty()) {
                Picasso.with(getActivity()).load(xphoto).into(userPhoto);
            }
        } catch (Exception e) {
        }

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so "  Ana  " is checked and stored as "Ana".
                String n = name.getText().toString().trim();
                String e = email.getText().toString().trim();

                // Order matters: validation first, then the Google shortcut, then the PIN steps.
                // Example: a manual user's first tap asks for a PIN; a second tap with the same
                // email and a filled PIN verifies it. Editing the email in between makes it differ
                // from pinEmail, so a new PIN is requested.
                if (n.isEmpty() || e.isEmpty()) {
                    Tools.showToast(getString(R.string.signup_fill_fields), getActivity());
                } else if (!pop_login_profile.isValidUsername(n)) {
                    name.setError(getResources().getString(R.string.charactersonly));
                } else if (n.length() <= 2) {
                    name.setError(getResources().getString(R.string.atleast2));
                } else if (xemail != null && e.equals(xemail.trim())) {
                    // The Google account already vouches for this email.
                    createAccount(n, e);
                } else if (!e.equals(pinEmail)) {
                    // A new or changed email always triggers a fresh PIN request, even if the PIN
                    // field already holds a code.
                    new askPinTask(getActivity(), e).execute();
                } else if (pin.getText().toString().trim().isEmpty()) {
                    Tools.showToast(getString(R.string.pleasefillthefeild), getActivity());
                } else {
                    // The PIN is passed trimmed; verifyPinTask parses it as an integer.
                    new verifyPinTask(getActivity(), n, e, pin.getText().toString().trim()).execute();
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

    /**
     * Stores the account, marks the user logged in, sends it to the server and returns to
     * sourceActivity.
     */
    private void createAccount(String n, String e) {
        // Taken once so the same Activity serves storage, toasts and navigation, including the
        // steps after dismiss().
        Activity activity = getActivity();

        User user = new User();
        user.setName(n);
        user.setEmail(e);
        user.setPhoto((xphoto == null) ? "" : xphoto);
        // Marked verified because this method is reached only through the unchanged Google email
        // or an accepted PIN.
        user.setVerified(1);

        // The local account and the login flag are written before DAO.createAccount is called.
        User.updateUserAccount(user, activity);
        Tools.setLogin(activity, true);
        DAO.createAccount(activity, user);

        Tools.showToast(getString(R.string.signup_success), activity);
        dismiss();

        // With sourceActivity set, the current screen is always finished. A different
        // sourceActivity is started first with CLEAR_TOP and SINGLE_TOP, so an instance already in
        // the back stack is brought forward instead of stacked again. When it names the current
        // screen's class, that screen is only finished.
        if (sourceActivity != null) {
            if (!sourceActivity.equals(activity.getClass())) {
                Intent intent = new Intent(activity, sourceActivity);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            }
            activity.finish();
        }
    }

    /**
     * Asks the server to mail a PIN to the email, then shows the PIN field.
     */
    private class askPinTask extends AsyncTask<String, Integer, Boolean> {
        private Context context;
        /**
         * The address the PIN is mailed to, kept so onPostExecute can record it as pinEmail.
         */
        private String mail;

        askPinTask(Context context, String mail) {
            this.context = context;
            this.mail = mail;
        }

        @Override
        protected void onPreExecute() {
            loading.setVisibility(View.VISIBLE);
            // Send is disabled during the request so a double tap cannot ask for two PINs.
            send.setEnabled(false);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                // The call's result is not inspected; only an exception counts as failure.
                DAO.emailLoginAskForPin(mail);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            loading.setVisibility(View.GONE);
            send.setEnabled(true);
            if (ok) {
                // Recorded only on success, so after a failed request the next tap asks for a PIN
                // again.
                pinEmail = mail;
                // Clears any code typed for an earlier email.
                pin.setText("");
                pin.setVisibility(View.VISIBLE);
                pin.requestFocus();
                Tools.showToast(context.getString(R.string.codesent), context);
            } else {
                Tools.showToast(context.getString(R.string.tryagain), context);
            }
        }
    }

    /**
     * Checks the PIN with the server; an answer of 1 creates the account.
     */
    private class verifyPinTask extends AsyncTask<String, Integer, Boolean> {
        private Context context;
        private String n;
        private String mail;
        private String code;

        verifyPinTask(Context context, String n, String mail, String code) {
            this.context = context;
            this.n = n;
            this.mail = mail;
            this.code = code;
        }

        @Override
        protected void onPreExecute() {
            loading.setVisibility(View.VISIBLE);
            send.setEnabled(false);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                // Integer.parseInt throws on input such as "12a4" or a number too large for an
                // int. The catch turns that into a failed check without reaching the server.
                String answer = DAO.verifyEmail(mail, Integer.parseInt(code));
                // Only a server answer of "1", after trimming whitespace, is accepted; null or any
                // other text fails.
                return answer != null && answer.trim().equals("1");
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            loading.setVisibility(View.GONE);
            send.setEnabled(true);
            if (ok) {
                // isAdded skips account creation when the form was closed during the check, since
                // createAccount needs the attached fragment for getString and the activity.
                if (isAdded()) createAccount(n, mail);
            } else {
                // The error appears on the PIN field and pinEmail stays set, so the user can
                // correct the code and tap again without requesting a new PIN.
                pin.setError(context.getString(R.string.tryagain));
            }
        }
    }

}
