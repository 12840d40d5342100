// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuthWeakPasswordException: a new
// password shorter than six characters.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class FirebaseAuthWeakPasswordException extends FirebaseAuthInvalidCredentialsException {
    public FirebaseAuthWeakPasswordException(@NonNull String code, @NonNull String detailMessage, String reason) {
        super(code, detailMessage);
    }
}
