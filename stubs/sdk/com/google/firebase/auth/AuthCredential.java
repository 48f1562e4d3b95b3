// Stand-in for Firebase Authentication (firebase-auth): a credential to sign in with.
package com.google.firebase.auth;

public abstract class AuthCredential {

    AuthCredential() {
    }
}
