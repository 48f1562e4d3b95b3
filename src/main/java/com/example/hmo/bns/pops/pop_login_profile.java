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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.example.hmo.bns.DashboardActivity;
import com.example.hmo.bns.LoginActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.Tools;
import com.squareup.picasso.Picasso;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Last signup step: the user sets a name, a gender and a photo, and the account is created through
 * the host LoginActivity.
 */
public class pop_login_profile extends DialogFragment {

    private static DialogFragment dialogFragment;
    private ImageButton camera;
    private ImageView userPhoto;
    /**
     * Filled by the caller before showing; its name and photo prefill the form.
     */
    public User user = new User();
    private Button btnfinish;
    private String urlphoto="";
    private RadioButton radio_male, radio_female;
    private EditText name;



    public pop_login_profile() {

    }

    public static DialogFragment getInstance() {

        if (dialogFragment == null) {
            dialogFragment = new pop_login_profile();
        }

        return dialogFragment;
    }


    private void goToDashboard() {
        Intent mysettings = new Intent(getActivity(), DashboardActivity.class);
        startActivity(mysettings);
        getActivity().finish();
    }


    /**
     * Requires the first non-space character to be a letter from the listed ranges, and the rest
     * to be Arabic, Latin or À-ÿ letters and spaces. For example, " Ana Maria " and a name wholly
     * in Arabic letters match, but "Ana2" fails.
     */
    static boolean isValidUsername(String pUsername) {

        Pattern p = Pattern.compile("^\\s*([\\u0621-\\u064A\\u0660-\\u0669A-Za-zÀ-ÿ])(\\s*([\\u0621-\\u064AA-Za-zÀ-ÿ ]+?))?\\s*$");
        Matcher m = p.matcher(pUsername);
        return m.matches();

    }


    /**
     * Shows the chosen picture; the URL is only written into user when done is pressed.
     */
    public void loadUserPhoto(String urlpicture) {

        /** Load the new picture to the user details view */
        Picasso.with(getActivity()).load(urlpicture).into(userPhoto);

        /** pass the url to a global variable to be used if the signup is confirmed*/
        this.urlphoto = urlpicture;

    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        /** Creating the dialog object */
        Dialog dialog = new Dialog(getActivity());

        /** Setting the animation */
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(lp);

        /** Removing the title bar and the status bar */
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // requestFeature above must come before setContentView.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.pop_login_profile);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // User final view
        btnfinish = (Button) dialog.findViewById(R.id.btnfinish);

        radio_male = (RadioButton) dialog.findViewById(R.id.radio_male);;
        radio_female = (RadioButton) dialog.findViewById(R.id.radio_female);

        name = (EditText) dialog.findViewById(R.id.username);
        camera = (ImageButton) dialog.findViewById(R.id.camera);
        userPhoto = (ImageView) dialog.findViewById(R.id.userPhoto);


        name.setFocusableInTouchMode(true);
        name.requestFocus();

        /** Set actions to change the picture */
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /** Launch the pop up to change the photo */
                popchangePhoto();

            }
        });

        /** Set actions to change the picture */
        userPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /** Launch the pop up to change the photo */
                popchangePhoto();

            }
        });


        /**
         * Get the user and fill the form with his date if already created
         */
        try {
            // A failure in the prefill, such as from the photo load, is swallowed, which can leave
            // the cursor not moved to the end.
            if (user != null) {
                name.setText(user.getName()+"");
                urlphoto = user.getPhoto();

                /** Load the photo of the user */
                Picasso.with(getActivity()).load(user.getPhoto()).into(userPhoto);

                /** set the cursor to the end of the text */
                name.setSelection(name.getText().length());
            }

        } catch (Exception e) {
        }


        /** Action to take when the user click on the done button */
        btnfinish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                if (!name.getText().toString().isEmpty()) {

                    if (!isValidUsername(name.getText().toString())) {

                        name.setError(getResources().getString(R.string.charactersonly));
                    } else if (name.getText().toString().length() <= 2) {

                        name.setError(getResources().getString(R.string.atleast2));
                    } else {

                        user.setName(name.getText().toString());
                        user.setPhoto(urlphoto);

                        // The gender is set only when female is checked; otherwise the value
                        // already in user is kept.
                        if (radio_female.isChecked()) {

                            user.setWoman(true);

                        }

                        ((LoginActivity) getActivity()).createNewAccount(user);

                        // finish does not destroy the activity at once, so getActivity still
                        // returns it for the toast below.
                        getActivity().finish();

                        Tools.showToast(getString(R.string.signup_success), getActivity());
                    }



                } else {


                    Tools.showToast(getString(R.string.signup_fill_fields), getActivity());
                }
            }

        });

        /** Show the pop up */
        dialog.show();
        return dialog;
    }


    /**
     * Runs after onCreateDialog, so name is already bound; this focuses it and asks the activity
     * window to show the keyboard.
     */
    @Override
    public void onStart() {
        super.onStart();
        name.setFocusableInTouchMode(true);
        name.requestFocus();

        if (name.requestFocus()) {

            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        }
    }

    /**
     * Opens the photo picker with a reference to this popup, so the picker can reach it.
     */
    public void popchangePhoto() {

        changeUserPhoto mychange = new changeUserPhoto();
        mychange.type = 1;
        mychange.poploginphoto = this;
        mychange.show(getFragmentManager(), "");

    }

}
