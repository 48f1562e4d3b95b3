// Stand-in for Firebase Authentication (firebase-auth): keeps the signed-in user in the SharedPreferences "com.google.firebase.auth" until signOut. A Google credential is good when its ID token is that of the account Google Sign-In last returned (SharedPreferences "com.google.android.gms.signin"); a phone credential is good when verifyPhoneNumber gave its verification id and its code has 6 digits.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    static SharedPreferences prefs() {
        return FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("com.google.firebase.auth", Context.MODE_PRIVATE);
    }

    public FirebaseUser getCurrentUser() {
        SharedPreferences prefs = prefs();
        if (prefs.getString("uid", null) == null) {
            return null;
        }
        return new FirebaseUser(prefs.getString("uid", null), prefs.getString("email", null),
                prefs.getString("displayName", null), prefs.getString("photoUrl", null),
                prefs.getString("phoneNumber", null));
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String uid = null;
        String email = null;
        String displayName = null;
        String photoUrl = null;
        String phoneNumber = null;
        if (credential instanceof GoogleAuthCredential) {
            String idToken = ((GoogleAuthCredential) credential).idToken;
            SharedPreferences google = FirebaseApp.getInstance().getApplicationContext()
                    .getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
            if (idToken != null && idToken.equals(google.getString("idToken", null))) {
                email = google.getString("email", null);
                displayName = google.getString("displayName", null);
                photoUrl = google.getString("photoUrl", null);
                // The uid is a name-based UUID of the email, so one account always maps to one
                // uid; the real service assigns its own uid.
                uid = UUID.nameUUIDFromBytes(("google:" + email).getBytes()).toString();
            }
        } else if (credential instanceof PhoneAuthCredential) {
            PhoneAuthCredential phone = (PhoneAuthCredential) credential;
            phoneNumber = prefs().getString("verification." + phone.verificationId, null);
            if (phoneNumber != null && phone.smsCode != null && phone.smsCode.matches("[0-9]{6}")) {
                uid = UUID.nameUUIDFromBytes(("phone:" + phoneNumber).getBytes()).toString();
            }
        }
        if (uid == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The credential is not valid."));
        }
        prefs().edit().putString("uid", uid).putString("email", email)
                .putString("displayName", displayName).putString("photoUrl", photoUrl)
                .putString("phoneNumber", phoneNumber).commit();
        // The task is already complete when it is returned, unlike the real sign-in, which
        // finishes only after a server round trip.
        return Tasks.forResult(new AuthResult(getCurrentUser()));
    }

    public void signOut() {
        prefs().edit().remove("uid").remove("email").remove("displayName").remove("photoUrl")
                .remove("phoneNumber").commit();
    }
}
