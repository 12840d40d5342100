// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuthUserCollisionException: the
// email or credential already belongs to another account.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    public FirebaseAuthUserCollisionException(@NonNull String code, @NonNull String detailMessage) {
        super(code, detailMessage);
    }
}
