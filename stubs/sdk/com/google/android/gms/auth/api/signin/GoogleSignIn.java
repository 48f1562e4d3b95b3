// Stand-in for Google Sign-In (play-services-auth): the result Intent of the sign-in screen carries the chosen account as String extras "id", "email", "displayName", "photoUrl", "idToken"; one without "email" is a cancelled sign-in. The account is kept in the SharedPreferences "com.google.android.gms.signin" until the client signs out.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // The options are ignored, so the account gets whatever ID token the result Intent holds,
        // asked for or not.
        return new GoogleSignInClient(activity.getApplicationContext());
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("email") == null) {
            return Tasks.forException(new ApiException(Status.RESULT_CANCELED));
        }
        Context context;
        try {
            context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return Tasks.forException(new ApiException(Status.RESULT_INTERNAL_ERROR));
        }
        context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE).edit()
                .putString("id", data.getStringExtra("id"))
                .putString("email", data.getStringExtra("email"))
                .putString("displayName", data.getStringExtra("displayName"))
                .putString("photoUrl", data.getStringExtra("photoUrl"))
                .putString("idToken", data.getStringExtra("idToken"))
                .commit();
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("idToken")));
    }
}
