// Stand-in for Firebase Auth's com.google.firebase.auth.GoogleAuthProvider: wraps the Google ID
// token (a JWT: header.payload.signature) that Google sign-in returns. The stand-in reads the
// account (sub, email, name, picture) from the token's payload; Google's signature is not checked.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }

    @NonNull
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new GoogleAuthCredential(idToken);
    }

    static final class GoogleAuthCredential extends AuthCredential {
        final String idToken;

        GoogleAuthCredential(String idToken) {
            this.idToken = idToken;
        }

        @NonNull
        @Override
        public String getProvider() {
            return PROVIDER_ID;
        }
    }
}
