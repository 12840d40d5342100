// Stand-in for Firebase Auth's com.google.firebase.auth.PhoneAuthCredential: a verification id and
// the SMS code typed for it.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class PhoneAuthCredential extends AuthCredential {
    final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }

    @NonNull
    @Override
    public String getProvider() {
        return PhoneAuthProvider.PROVIDER_ID;
    }
}
