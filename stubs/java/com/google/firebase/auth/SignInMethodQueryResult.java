// Stand-in for Firebase Auth's com.google.firebase.auth.SignInMethodQueryResult: the sign-in methods
// ("password", "google.com", "phone") of the account with a given email.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

import java.util.List;

public interface SignInMethodQueryResult {
    @NonNull
    List<String> getSignInMethods();
}
