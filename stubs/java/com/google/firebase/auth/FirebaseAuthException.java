// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuthException (Firebase Auth is not
// served by any registry here). Made with an error code ("ERROR_WRONG_PASSWORD", ...) and the message.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {
    public FirebaseAuthException(@NonNull String code, @NonNull String detailMessage) {
        super(detailMessage);
    }
}
