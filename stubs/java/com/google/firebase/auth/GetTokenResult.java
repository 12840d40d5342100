// Stand-in for Firebase Auth's com.google.firebase.auth.GetTokenResult: an ID token and its expiry
// (epoch seconds).
package com.google.firebase.auth;

public class GetTokenResult {
    private final String token;
    private final long expiresAt;

    GetTokenResult(String token, long expiresAt) {
        this.token = token;
        this.expiresAt = expiresAt;
    }

    public String getToken() {
        return token;
    }

    public long getExpirationTimestamp() {
        return expiresAt;
    }
}
