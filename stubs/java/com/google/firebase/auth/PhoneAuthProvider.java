// Stand-in for Firebase Auth's com.google.firebase.auth.PhoneAuthProvider: starts a phone
// verification (FirebaseAuth keeps the verification id and a random 6-digit code and "sends" the
// SMS, see FirebaseAuth.verifyPhoneNumber) and builds the credential from the typed code.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;

public class PhoneAuthProvider {
    public static final String PROVIDER_ID = "phone";

    private PhoneAuthProvider() {
    }

    public static void verifyPhoneNumber(@NonNull PhoneAuthOptions options) {
        options.auth.verifyPhoneNumber(options);
    }

    @NonNull
    public static PhoneAuthCredential getCredential(@NonNull String verificationId, @NonNull String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** Handed to onCodeSent; the app passes it back when it asks for the code again. */
    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(@NonNull String verificationId, @NonNull ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(@NonNull PhoneAuthCredential credential);

        public abstract void onVerificationFailed(@NonNull FirebaseException e);
    }
}
