// Stand-in for Google Sign-In (play-services-auth): gives the sign-in Intent and forgets the account on sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<Void> signOut() {
        context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE).edit().clear().commit();
        return Tasks.forResult(null);
    }

    /**
     * Same as signOut here; the real one also revokes the access the app was granted.
     */
    public Task<Void> revokeAccess() {
        return signOut();
    }
}
