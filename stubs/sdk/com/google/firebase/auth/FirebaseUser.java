// Stand-in for Firebase Authentication (firebase-auth): the signed-in user.
package com.google.firebase.auth;

import android.net.Uri;

/**
 * Holds fixed constructor values, unlike Firebase, whose FirebaseUser is abstract.
 */
public class FirebaseUser {

    private final String uid;
    private final String email;
    private final String displayName;
    private final String photoUrl;
    private final String phoneNumber;

    FirebaseUser(String uid, String email, String displayName, String photoUrl, String phoneNumber) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.phoneNumber = phoneNumber;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
