/*
 * Lets the signed-in user rename their account from a bottom-anchored dialog. onCreateDialog
 * builds the window, prefills the current name and checks the input on Save, and only a valid name
 * starts updateTask. The task locks Save while DAO.updateusernamename runs in the background. When
 * the server reports updated rows, it writes the name into the locally stored User, refreshes a
 * hosting ProfileActivity and closes the dialog.
 */
package com.example.hmo.bns.pops;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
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
import android.widget.ProgressBar;

import com.example.hmo.bns.ProfileActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.Tools;


/**
 * Changes the signed-in user's name: checked as at signup, sent with DAO.updateusernamename off
 * the main thread, then stored with User.updateUserAccount and shown by reloading the profile.
 */
public class editUsername extends DialogFragment {

    /**
     * View references set in onCreateDialog and read again by updateTask's callbacks, so the task
     * must only run after the dialog is built.
     */
    private EditText username;
    private Button save;
    private Button cancel;
    private ProgressBar loading;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity());

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the window's current attributes first, so writing them back changes only the
        // animation style.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(lp);

        // Android requires window features to be requested before setContentView, which is why
        // this comes ahead of the layout.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.pop_edit_username);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        username = (EditText) dialog.findViewById(R.id.username);
        save = (Button) dialog.findViewById(R.id.save);
        cancel = (Button) dialog.findViewById(R.id.cancel);
        loading = (ProgressBar) dialog.findViewById(R.id.loading);
        loading.setVisibility(View.GONE);

        // Prefilling is best effort: if no stored user can be read, the field stays empty and the
        // dialog still opens.
        try {
            username.setText(User.getUser(getActivity(), false).getName());
            // Puts the cursor after the prefilled name so typing continues at its end.
            username.setSelection(username.getText().length());
        } catch (Exception e) {
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = username.getText().toString();
                // Checks run in order and stop at the first failure: empty text gives a toast,
                // then the character rule, then length. The text is not trimmed. For example "Al"
                // passes the character check but is rejected because 2 <= 2, while "Ali" goes on
                // to the task.
                if (name.isEmpty()) {
                    Tools.showToast(getString(R.string.pleasefillthefeild), getActivity());
                } else if (!pop_login_profile.isValidUsername(name)) {
                    username.setError(getResources().getString(R.string.charactersonly));
                } else if (name.length() <= 2) {
                    username.setError(getResources().getString(R.string.atleast2));
                } else {
                    // The activity is handed over as the Context so onPostExecute can later cast
                    // it to ProfileActivity.
                    new updateTask(getActivity(), name).execute();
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
     * One rename request: onPreExecute locks the UI, doInBackground calls the server, and
     * onPostExecute saves locally and refreshes.
     */
    private class updateTask extends AsyncTask<String, Integer, Boolean> {
        private Context context;
        private String name;
        /**
         * Read in the background and used again on the main thread, so the same User object is the
         * one that gets the new name.
         */
        private User user;

        updateTask(Context context, String name) {
            this.context = context;
            this.name = name;
        }

        @Override
        protected void onPreExecute() {
            loading.setVisibility(View.VISIBLE);
            // Save stays disabled until the result arrives, which keeps a second tap from sending
            // a duplicate request.
            save.setEnabled(false);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                user = User.getUser(context, false);
                // Success means the server reported more than zero updated rows. Any exception,
                // including a missing stored user, is reported as failure.
                return DAO.updateusernamename(user.getEmail(), name, context) > 0;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            loading.setVisibility(View.GONE);
            save.setEnabled(true);
            if (ok) {
                // The local copy changes only after the server accepted the name, so the device
                // never shows a name the server refused.
                user.setName(name);
                User.updateUserAccount(user, context);
                Tools.showToast(context.getString(R.string.success), context);
                // Reloads the profile screen. When the host is not a ProfileActivity the cast
                // throws, and the refresh is silently skipped.
                try {
                    ((ProfileActivity) context).executetask();
                } catch (Exception e) {
                }
                // isAdded prevents dismissing a fragment the user already closed while the request
                // was running.
                if (isAdded()) dismiss();
            } else {
                Tools.showToast(context.getString(R.string.tryagain), context);
            }
        }
    }

}
