// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuthInvalidUserException: no account
// with the given email.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {
    public FirebaseAuthInvalidUserException(@NonNull String code, @NonNull String detailMessage) {
        super(code, detailMessage);
    }
}
