/*
 * Runs the first step of phone sign-in: a full-screen dialog that cannot be cancelled, where the
 * user picks a country and types a phone number. When it is built, it fills the country fields
 * from the country that Tools returns. If that country has no name, a background task looks up a
 * country code from the mobile network or from DAO, and fills the fields when it finishes. The
 * public setCountry replaces the country and also stores it through Tools. Next passes the number
 * and dial code to a new pop_login_step_sms and asks LoginActivity to start Firebase phone
 * sign-in. The dial code is kept in indicatif, which each of the three country paths sets and
 * popcodesms reads.
 */
package com.example.hmo.bns.pops;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hmo.bns.LoginActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Country;
import com.example.hmo.bns.tools.Tools;
import com.squareup.picasso.Picasso;

public class pop_login_step_number extends DialogFragment {
    private ImageButton cancel;
    /**
     * Holds the first instance that getInstance creates; because the field is static, later calls
     * get that same object back.
     */
    private static DialogFragment dialogFragment = null;
    private EditText editnumber;
    private EditText editindicatif;
    private ImageView flag;
    private String flagcountry;
    private TextView countryname;
    private TextView indicatifpays;
    private Button btnnext;
    /**
     * Numeric dial code of the current country, for example 33. The saved country, the detected
     * country or setCountry sets it, and popcodesms reads it.
     */
    private int indicatif;
    private RelativeLayout selectcountry;
    /**
     * Lets the anonymous country-row listener pass this fragment to the country picker as its
     * parent dialog.
     */
    private DialogFragment mdialog;
    /**
     * Short country code. The background task writes it from the network or DAO, and its
     * onPostExecute reads it to look up the full Country.
     */
    String countryShortName;
    private Country savedcountry = new Country();

    public pop_login_step_number() {
        // Required empty public constructor
    }
    /**
     * Gives the number field focus. Only if the field accepts focus does it set the activity
     * window, not the dialog's, to keep the soft keyboard visible. The cancel button later sets it
     * back to hidden.
     */
    private void forcefocuskeyboard() {
        editnumber.setFocusableInTouchMode(true);
        editnumber.requestFocus();
        if(editnumber.requestFocus()){
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

    }

    public static DialogFragment getInstance(){
        if( dialogFragment == null){
            dialogFragment = new pop_login_step_number();
        }

        return dialogFragment;
    }

    /**
     * Builds the second step from the typed text and the dial code. For example, indicatif 33 and
     * "612345678" give "+33612345678" for Firebase. The number goes on exactly as typed, so a
     * leading zero or spaces stay in the string.
     */
    private void popcodesms(){
        pop_login_step_sms pop = new pop_login_step_sms();
        pop.phonenumber = this.editnumber.getText().toString();
        pop.indicatif = this.indicatif;
        pop.show(getFragmentManager(),"");
        ((LoginActivity)getActivity()).phoneNumberSignInWithFirebase("+"+pop.indicatif + pop.phonenumber );
    }
    private void popcountries(DialogFragment dialog){
        popselectcountry pop = new popselectcountry();
        pop.parentdialog = dialog;
        pop.show(getFragmentManager(),"");
    }
    /**
     * Updates the label, the "(+code)" text, the code field and the flag, then stores the country
     * with Tools.setCountry. If it is called before onCreateDialog has found the views, the first
     * setText throws, the catch swallows it, and nothing changes.
     */
    public void setCountry(Country country){
        try {
            countryname.setText(country.getName());
            indicatifpays.setText("(+" + country.getDialCode() + ")");
            indicatif = country.getDialCode();
            editindicatif.setText(indicatif+"");
            flagcountry = country.getFlagUrl();
            countryShortName = country.getShortName();
            Picasso.with(getActivity()).load(flagcountry).into(flag);
            Tools.setCountry(getActivity(),country);

        }catch (Exception ex){

        }
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(wmlp);
        // The Window API requires requestFeature before setContentView on the line below, or it
        // throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.pop_login_step_number);
        // Fills the screen with a transparent background, so only the layout's own shapes show.
        // SOFT_INPUT_ADJUST_RESIZE makes the keyboard shrink the window instead of covering the
        // Next button.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Back and outside touches do not close it, so the cancel button is the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        this.cancel = dialog.findViewById(R.id.cancel);
        this.editnumber = dialog.findViewById(R.id.editnumber);
        this.editindicatif = dialog.findViewById(R.id.editindicatif);
        this.flag = dialog.findViewById(R.id.flag);
        this.countryname = dialog.findViewById(R.id.countryname);
        this.indicatifpays = dialog.findViewById(R.id.indicatif);
        this.btnnext = dialog.findViewById(R.id.btnnext);
        // Keeps a reference to this fragment that the click listeners below can use.
        this.mdialog = this;
        this.editnumber.setFocusableInTouchMode(true);
        this.editnumber.requestFocus();
        try {
            // A saved country with an empty name means nothing has been chosen yet, so detection
            // runs. If getName throws, for example on null, neither branch runs and the fields
            // keep their layout defaults.
            savedcountry= Tools.getCountryCode(getActivity());
            if(!savedcountry.getName().isEmpty()) {
                countryname.setText(savedcountry.getName());
                indicatifpays.setText("(+" + savedcountry.getDialCode() + ")");
                editindicatif.setText(savedcountry.getDialCode() + "");
                countryShortName = savedcountry.getShortName();
                indicatif = savedcountry.getDialCode();
                Picasso.with(getActivity()).load(savedcountry.getFlagUrl()).into(flag);
            }
            else {
                new loadingTask().execute(new String[0]);
            }
        }catch (Exception ex){

        }

        this.selectcountry = dialog.findViewById(R.id.selectcountry);

        this.selectcountry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                popcountries(mdialog);
            }
        });
        this.btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks only that the field is not empty. The number's format is not checked.
                if (!editnumber.getText().toString().isEmpty()) {
                    // popcodesms runs before dismiss, while the fields and the fragment manager
                    // are still in use.
                    popcodesms();
                    dialog.dismiss();
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.pleasefillthefeild), Toast.LENGTH_SHORT).show();
                }
            }
        });

        this.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undoes the always-visible keyboard mode that forcefocuskeyboard set on the
                // activity window.
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                dismiss();
            }
        });


        dialog.show();

        return dialog;
    }


    /**
     * doInBackground runs fetchCountryCode off the UI thread. onPostExecute runs on the UI thread
     * and applies the result to the views.
     */
    private class loadingTask extends AsyncTask {
        @Override
        protected void onPreExecute() {

        }

        // Takes the country from the mobile network, falling back to the server lookup
        protected String fetchCountryCode(String...strings){
            try {
                TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                String countryCodeValue = tm.getNetworkCountryIso();
               // An empty network ISO code, for example when no network is registered, falls back
               // to DAO.getCodeCountry.
               if(countryCodeValue.isEmpty()){
                   countryShortName = DAO.getCodeCountry();
               }
               else {
                   countryShortName = countryCodeValue;
               }
            }
            catch (Exception ex)
            {

            }

            // The return value is not used; the code reaches onPostExecute through the
            // countryShortName field.
            return null;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchCountryCode((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                 // getNetworkCountryIso gives a lower-case code such as "fr", which becomes "FR"
                 // here. A null code throws and leaves the fields blank. Unlike setCountry, the
                 // detected country is not saved with Tools.setCountry.
                 savedcountry = Country.getcountry(getActivity(), countryShortName.toUpperCase());
                countryname.setText(savedcountry.getName());
                indicatifpays.setText("(+" + savedcountry.getDialCode() + ")");
                editindicatif.setText(savedcountry.getDialCode() + "");
                indicatif = savedcountry.getDialCode();
                Picasso.with(getActivity()).load(savedcountry.getFlagUrl()).into(flag);
            }
            catch (Exception ex)
            {

            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the dialog starts, so the keyboard opens on the number field.
        forcefocuskeyboard();
    }
}
