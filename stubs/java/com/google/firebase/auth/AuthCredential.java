// Stand-in for Firebase Auth's com.google.firebase.auth.AuthCredential: what a provider hands to
// FirebaseAuth.signInWithCredential / FirebaseUser.linkWithCredential.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public abstract class AuthCredential {
    @NonNull
    public abstract String getProvider();
}
