// Stand-in for Firebase Authentication (firebase-auth): no SMS is sent here; verifyPhoneNumber answers onVerificationFailed for a number libphonenumber finds malformed, else onCodeSent with a new verification id for the number, and FirebaseAuth takes any 6-digit code for that id.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks,
                                  ForceResendingToken forceResendingToken) {
        boolean valid;
        try {
            valid = PhoneNumberUtil.getInstance().isValidNumber(PhoneNumberUtil.getInstance().parse(phoneNumber, null));
        } catch (Exception e) {
            valid = false;
        }
        if (!valid) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException("The format of the phone number provided is incorrect."));
                }
            });
            return;
        }
        // Timeout, unit, activity and resend token are ignored, and a fresh id is made on every
        // call. onVerificationCompleted and onCodeAutoRetrievalTimeOut are never called, whereas
        // the real provider can verify instantly or time out.
        final String verificationId = UUID.randomUUID().toString();
        FirebaseAuth.prefs().edit().putString("verification." + verificationId, phoneNumber).commit();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A new token is passed each time, but resending with it changes nothing here.
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        });
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public void onCodeAutoRetrievalTimeOut(String verificationId) {
        }
    }

    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }
}
