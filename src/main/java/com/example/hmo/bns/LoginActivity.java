/*
 * Runs phone-number sign-in through Firebase and creates the account once the number is proven.
 * The number step calls phoneNumberSignInWithFirebase, and the SMS step calls verifyCode or
 * resendVerificationCode; both then depend on the verification id and resend token that onCodeSent
 * stores in mCallbacks. Any successful credential, typed or read automatically, goes through
 * signInWithPhoneAuthCredential. The profile step then calls createNewAccount, which stores the
 * user under the remembered number and sets the result.
 */
package com.example.hmo.bns;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.pops.pop_login_step_number;
import com.example.hmo.bns.tools.Tools;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

/**
 * Phone sign-in: hosts pop_login_step_number, pop_login_step_sms and pop_login_profile, which call
 * back into it. Started by Tools.goToSignInPage for a result; RESULT_OK once the account is made.
 */
public class LoginActivity extends MyAppCompatActivity {

    /**
     * Set in onCreate; every sign-in after that goes through it.
     */
    private FirebaseAuth mAuth;
    /**
     * Null until onCodeSent runs; verifyCode needs it.
     */
    private String mVerificationId;
    /**
     * Kept from onCodeSent so resendVerificationCode can ask for a new SMS without starting over.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    /**
     * "+" + dial code + number, as the number step builds it; it becomes the account's email.
     */
    private String phoneNumber = "";

    /**
     * One callback set is shared by the first request and every resend, so a new code always
     * replaces the stored id and token.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            // The code was read without the user typing it.
            signInWithPhoneAuthCredential(credential);
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            // The user stays on the current step and can try again.
            Tools.showToast(getString(R.string.auth_failed), LoginActivity.this);
        }

        @Override
        public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
            mVerificationId = verificationId;
            mResendToken = token;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mAuth = FirebaseAuth.getInstance();
        // On a re-create the fragment manager shows the open step again by itself.
        if (savedInstanceState == null) {
            new pop_login_step_number().show(getFragmentManager(), "");
        }
    }

    /**
     * The number is remembered before the request, so createNewAccount can use it whatever the
     * verification outcome. The 60-second timeout bounds automatic code reading, and passing this
     * activity ties the callbacks to its lifecycle.
     */
    public void phoneNumberSignInWithFirebase(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, this, mCallbacks);
    }

    /**
     * Reuses the token from the last onCodeSent; the number is not stored again here.
     */
    public void resendVerificationCode(String phoneNumber) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, this, mCallbacks, mResendToken);
    }

    /**
     * Called by the SMS step to check a code; the sign-in task it returns succeeds only for the
     * right code. Before onCodeSent there is no verification id and getCredential throws: the
     * code is then ignored and null returned.
     */
    public Task<AuthResult> verifyCode(String code) {
        try {
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, code);
            return signInWithPhoneAuthCredential(credential);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * addOnCompleteListener returns the same task, so callers can add their own success handling;
     * this listener only reports failure and is bound to the activity.
     */
    private Task<AuthResult> signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        return mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (!task.isSuccessful()) {
                            Tools.showToast(getString(R.string.auth_failed), LoginActivity.this);
                        }
                    }
                });
    }

    /**
     * Called by the profile step, which finishes this activity right after. The user is stored
     * here at once (the opening screens reread it in onRestart); DAO.createAccount sends it on
     * its own thread.
     */
    public void createNewAccount(User user) {
        // The verified number stands in as the account's email, so it must be set before the user
        // is stored and sent.
        user.setEmail(phoneNumber);
        // The number was checked by SMS; most screens only take a verified user.
        user.setVerified(1);
        User.updateUserAccount(user, this);
        Tools.setLogin(this, true);
        DAO.createAccount(this, user);
        // The result is set here, and the profile step finishes the activity, so
        // Tools.goToSignInPage's caller gets RESULT_OK.
        setResult(RESULT_OK);
    }
}
