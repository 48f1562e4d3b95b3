// Stand-in for Firebase Authentication (firebase-auth): a sign-in refused for a bad credential.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    /**
     * Unlike the real one, there is no error code.
     */
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
