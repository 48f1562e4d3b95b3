/*
 * Signs a user in with Google through Firebase, then passes the account's name, email and photo to
 * the formsignin dialog. onCreate builds the Google client and opens the Google picker at once.
 * Its result arrives in onActivityResult, is exchanged for a Firebase credential in
 * firebaseAuthWithGoogle, and the outcome reaches updateUI. updateUI passes the user's details, or
 * nulls when there is no user, to signInForm, so the form also opens after a failure. onStart
 * calls updateUI as well, and signInForm avoids stacking dialogs by leaving a showing one alone,
 * replacing it only when an email first arrives.
 */
package com.example.hmo.bns;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.example.hmo.bns.pops.formsignin;
import com.example.hmo.bns.tools.Tools;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

public class SigninActivity extends MyAppCompatActivity implements
        View.OnClickListener {
    /**
     * Class the form returns to, resolved from the sourceActivity extra in onCreate and copied
     * into every dialog that is created.
     */
    public Class<?> sourceActivity;
    formsignin signInDialog;
    /**
     * Becomes true once a dialog has been shown with an email; after that, a later email no longer
     * replaces a dialog that is showing.
     */
    Boolean emailSubmitted = false;
    private static final String TAG = "GoogleActivity";
    /**
     * Request code that lets onActivityResult tell the Google picker's result apart from other
     * results.
     */
    private static final int RC_SIGN_IN = 9001;
    private FirebaseAuth mAuth;
    private GoogleSignInClient mGoogleSignInClient;
    private View loading;
    private boolean facebookLoginClicked = false;

    /**
     * Exchanges the Google ID token for a Firebase credential; the listener is bound to this
     * activity, so it is removed if the activity stops before the task completes.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());
        showProgressDialog();

        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);

        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUI(user);
                        } else {
                            // If sign in fails, display a message to the user.
                            Tools.showToast(getString(R.string.auth_failed), getActivity());
                            updateUI(null);
                        }

                        hideProgressDialog();
                    }
                });
    }

    private Context getActivity() {
        return this;
    }

    /**
     * Unknown names, and no name (the callers that set no extra), fall back to SigninActivity.
     */
    private Class<?> getSourceActivity(String sourceActivity) {
        // String.valueOf turns a null extra into the text "null", so the switch runs instead of
        // throwing and falls to default.
        switch (String.valueOf(sourceActivity)) {
            case "ReadNewsActivity":
                return ReadNewsActivity.class;
            case "SettingsActivity":
                return SettingsActivity.class;
            case "NotificationActivity":
                return NotificationActivity.class;
            default:
                return SigninActivity.class;
        }
    }

    private void hideProgressDialog() {
        loading.setVisibility(View.GONE);
    }

    /**
     * Signs out of Firebase immediately, then revokes the Google grant; when that finishes,
     * updateUI(null) opens an empty form.
     */
    private void revokeAccess() {
        mAuth.signOut();
        mGoogleSignInClient.revokeAccess().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        updateUI(null);
                    }
                });
    }

    private void showProgressDialog() {
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * The picker's result comes back through onActivityResult under RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Same order as revokeAccess, but ends the Google session without revoking the grant.
     */
    private void signOut() {
        mAuth.signOut();
        mGoogleSignInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        updateUI(null);
                    }
                });
    }

    private void updateUI(FirebaseUser user) {
        hideProgressDialog();

        // An exception while opening the form is swallowed; the spinner has already been hidden by
        // then.
        try {
            if (user != null) {
                // A user without a photo URL gets the form with no photo.
                goToNextActivity(user.getDisplayName(), user.getEmail(), user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : null);
            } else {
                goToNextActivity(null, null, null);
            }
        } catch (Exception r) {

        }
    }

    public void goToNextActivity(String name, String email, String photoUrl) {
        signInForm(name, email, photoUrl);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // getResult throws ApiException when the picker is cancelled or fails, and that path
            // opens the empty form.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                Log.w(TAG, "Google sign in failed", e);
                updateUI(null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.sign_in_button) {
            signIn();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Edition 8 selects the _noox layout, which also needs the loading and sign_in_button ids.
        if (Tools.appVersion(this) == 8) {
            setContentView(R.layout.activity_signin_noox);
        } else {
            setContentView(R.layout.activity_signin);
        }

       Tools.trackFirebase(getActivity(), "Sign in activity", "open");

        loading = findViewById(R.id.loading);

        Intent intent = getIntent();

        // Resolved before any dialog is built, because signInForm copies it into each one.
        sourceActivity = getSourceActivity(intent.getStringExtra("sourceActivity"));

        View signInButton = findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(this);

        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();

        // The picker opens right away, and onStart runs after onCreate returns, so the form may be
        // created before the picker's result arrives.
        signIn();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including the return from the picker; a Firebase user that is
        // already signed in fills the form at once.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        updateUI(currentUser);
    }

    /**
     * Display the sign-in form
     */

    public void signInForm(String name, String email, String photoUrl) {
        // Example: a first call with nulls shows an empty dialog and leaves emailSubmitted false;
        // a later call with a non-empty email while that dialog shows replaces it with a filled
        // one and sets the flag; further calls while a dialog shows change nothing.
        if (signInDialog == null || signInDialog.getDialog() == null || !signInDialog.getDialog().isShowing()) {
            signInDialog = new formsignin();
            signInDialog.xname = name;
            signInDialog.xemail = email;
            signInDialog.xphoto = photoUrl;
            signInDialog.sourceActivity = sourceActivity;
            signInDialog.show(getFragmentManager(), "");
            if (email != null) {
                emailSubmitted = true;
            }
        } else if (email != null && !emailSubmitted) {
            try {
                if (!email.isEmpty()) {
                    emailSubmitted = true;
                    signInDialog.dismiss();
                    signInDialog = new formsignin();
                    signInDialog.xname = name;
                    signInDialog.xemail = email;
                    signInDialog.xphoto = photoUrl;
                    signInDialog.sourceActivity = sourceActivity;
                    signInDialog.show(getFragmentManager(), "");
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens the empty form, the same one shown when Google sign-in fails.
     */
    public void signInManualy(View view) {
        goToNextActivity(null, null, null);
    }
}
