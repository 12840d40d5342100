// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuth (Firebase Auth is not served by
// any registry here). Accounts, passwords, email verification, anonymous users, ID tokens and phone
// verification codes are kept in memory for the life of the process. Mails and SMS are not sent:
// each is written to the log (tag "FirebaseAuth") with its link or code, as the user would get it.
// The sign-in services themselves (Google's account picker, the SMS gateway) are not rebuilt:
// a Google credential is read from the ID token that Google sign-in returned.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps all auth state in this single in-process object, and every Task it returns is already
 * complete when handed back; the public FirebaseAuth talks to the Firebase backend and finishes
 * its Tasks later. getInstance here needs no initialized FirebaseApp, while the public one throws
 * IllegalStateException when there is no default app.
 */
public class FirebaseAuth {
    private static final String TAG = "FirebaseAuth";
    private static final Pattern E164 = Pattern.compile("^\\+[1-9]\\d{6,14}$");
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static FirebaseAuth instance;

    private final SecureRandom random = new SecureRandom();
    private final byte[] signingKey = new byte[32];
    private final Map<String, FirebaseUser> users = new HashMap<>();
    /** oobCode -> {mode, uid} of the links sent by mail. */
    private final Map<String, String[]> actionCodes = new HashMap<>();
    /** verificationId -> {phone number, SMS code}. */
    private final Map<String, String[]> phoneSessions = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
        random.nextBytes(signingKey);
    }

    @NonNull
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    @Nullable
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** Returns the signed-in anonymous user if there is one, else makes a new one. */
    @NonNull
    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null || !currentUser.isAnonymous()) {
            currentUser = newUser();
        }
        return result(currentUser);
    }

    @NonNull
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        Exception invalid = checkEmail(email);
        if (invalid != null) return Tasks.forException(invalid);
        if (password.length() < 6) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_WEAK_PASSWORD",
                    "The given password is invalid. [ Password should be at least 6 characters ]"));
        }
        if (findByEmail(email) != null) {
            return Tasks.forException(new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE",
                    "The email address is already in use by another account."));
        }
        FirebaseUser user = newUser();
        user.email = email.trim().toLowerCase(Locale.ROOT);
        user.password = password;
        user.providers.add("password");
        currentUser = user;
        return result(user);
    }

    @NonNull
    public synchronized Task<AuthResult> signInWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        Exception invalid = checkEmail(email);
        if (invalid != null) return Tasks.forException(invalid);
        FirebaseUser user = findByEmail(email);
        if (user == null) {
            // An unknown email fails here with a plain FirebaseAuthException. The public class
            // reports ERROR_USER_NOT_FOUND as a FirebaseAuthInvalidUserException, so a catch for
            // that subclass never matches in this stub.
            return Tasks.forException(new FirebaseAuthException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        if (user.password == null || !user.password.equals(password)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                    "The password is invalid or the user does not have a password."));
        }
        currentUser = user;
        return result(user);
    }

    @NonNull
    public synchronized Task<Void> sendPasswordResetEmail(@NonNull String email) {
        Exception invalid = checkEmail(email);
        if (invalid != null) return Tasks.forException(invalid);
        FirebaseUser user = findByEmail(email);
        if (user == null) {
            // As in signInWithEmailAndPassword, the unknown-user error is a plain
            // FirebaseAuthException rather than the FirebaseAuthInvalidUserException of the public
            // class.
            return Tasks.forException(new FirebaseAuthException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        sendMail(user.email, "resetPassword", user.uid);
        return Tasks.forResult(null);
    }

    /** The sign-in methods (provider ids) of the account with this email; empty when there is none. */
    @NonNull
    public synchronized Task<SignInMethodQueryResult> fetchSignInMethodsForEmail(@NonNull String email) {
        Exception invalid = checkEmail(email);
        if (invalid != null) return Tasks.forException(invalid);
        FirebaseUser user = findByEmail(email);
        final java.util.List<String> methods = user == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(user.providers);
        return Tasks.forResult(() -> methods);
    }

    /** Applies the oobCode of a mailed link, as opening the link does (verifies the email). */
    @NonNull
    public synchronized Task<Void> applyActionCode(@NonNull String code) {
        String[] action = actionCodes.remove(code);
        if (action == null || !"verifyEmail".equals(action[0]) || users.get(action[1]) == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_ACTION_CODE",
                    "The out of band code is invalid. This can happen if the code is malformed, expired, or has already been used."));
        }
        users.get(action[1]).emailVerified = true;
        return Tasks.forResult(null);
    }

    /** Signs in with a Google or phone credential, making the account on first use. */
    @NonNull
    public synchronized Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        try {
            FirebaseUser user = findByCredential(credential);
            if (user == null) {
                user = newUser();
                fill(user, credential);
            }
            currentUser = user;
            return result(user);
        } catch (FirebaseAuthException e) {
            return Tasks.forException(e);
        }
    }

    synchronized Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        try {
            FirebaseUser owner = findByCredential(credential);
            if (owner != null && owner != user) {
                return Tasks.forException(new FirebaseAuthUserCollisionException("ERROR_CREDENTIAL_ALREADY_IN_USE",
                        "This credential is already associated with a different user account."));
            }
            if (user.providers.contains(credential.getProvider())) {
                return Tasks.forException(new FirebaseAuthException("ERROR_PROVIDER_ALREADY_LINKED",
                        "User has already been linked to the given provider."));
            }
            fill(user, credential);
            return result(user);
        } catch (FirebaseAuthException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Keeps a verification id and a random 6-digit code for the number and "sends" the SMS (to the
     * log), then calls onCodeSent on the main thread. A malformed number fails the verification.
     */
    synchronized void verifyPhoneNumber(PhoneAuthOptions options) {
        final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        Handler main = new Handler(Looper.getMainLooper());
        final String phone = options.phoneNumber.replaceAll("[\\s-]", "");
        if (!E164.matcher(phone).matches()) {
            main.post(() -> callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_PHONE_NUMBER", "The format of the phone number provided is incorrect.")));
            return;
        }
        final String verificationId = randomString(64);
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        phoneSessions.put(verificationId, new String[]{phone, code});
        Log.i(TAG, "SMS to " + phone + ": " + code + " is your verification code.");
        // For a well-formed number only onCodeSent is ever called, so the flow always waits for a
        // code to be typed in. The public class may instead call onVerificationCompleted when the
        // number is verified without user input, which never happens here.
        main.post(() -> callbacks.onCodeSent(verificationId, new PhoneAuthProvider.ForceResendingToken()));
    }

    boolean hasUser(FirebaseUser user) {
        return users.get(user.uid) == user;
    }

    String projectId() {
        try {
            String id = FirebaseApp.getInstance().getOptions().getProjectId();
            if (id != null) return id;
        } catch (IllegalStateException ignored) {
            // no default FirebaseApp
        }
        return "app";
    }

    String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized void sendMail(String email, String mode, String uid) {
        String code = randomString(48);
        actionCodes.put(code, new String[]{mode, uid});
        Log.i(TAG, "Mail to " + email + ": https://" + projectId() + ".firebaseapp.com/__/auth/action?mode="
                + mode + "&oobCode=" + code);
    }

    private FirebaseUser findByEmail(String email) {
        String key = email.trim().toLowerCase(Locale.ROOT);
        for (FirebaseUser user : users.values()) {
            if (key.equals(user.email)) return user;
        }
        return null;
    }

    /** The account the credential names, or null when none has it yet. */
    private FirebaseUser findByCredential(AuthCredential credential) throws FirebaseAuthException {
        if (credential instanceof PhoneAuthCredential) {
            String phone = checkCode((PhoneAuthCredential) credential);
            for (FirebaseUser user : users.values()) {
                if (phone.equals(user.phoneNumber) && user.providers.contains(PhoneAuthProvider.PROVIDER_ID)) return user;
            }
            return null;
        }
        if (credential instanceof GoogleAuthProvider.GoogleAuthCredential) {
            JSONObject claims = googleClaims((GoogleAuthProvider.GoogleAuthCredential) credential);
            String sub = claims.optString("sub");
            for (FirebaseUser user : users.values()) {
                if (sub.equals(user.googleId)) return user;
            }
            // Google is the trusted provider of its addresses: an account with the same email takes it.
            return claims.has("email") ? findByEmail(claims.optString("email")) : null;
        }
        throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL",
                "The supplied auth credential is malformed or has expired.");
    }

    private void fill(FirebaseUser user, AuthCredential credential) throws FirebaseAuthException {
        if (credential instanceof PhoneAuthCredential) {
            user.phoneNumber = checkCode((PhoneAuthCredential) credential);
            phoneSessions.remove(((PhoneAuthCredential) credential).verificationId);
        } else {
            JSONObject claims = googleClaims((GoogleAuthProvider.GoogleAuthCredential) credential);
            user.googleId = claims.optString("sub");
            if (claims.has("email")) {
                user.email = claims.optString("email").toLowerCase(Locale.ROOT);
                user.emailVerified = true;
            }
            if (user.displayName == null && claims.has("name")) user.displayName = claims.optString("name");
            if (user.photoUrl == null && claims.has("picture")) user.photoUrl = claims.optString("picture");
        }
        user.providers.add(credential.getProvider());
    }

    private String checkCode(PhoneAuthCredential credential) throws FirebaseAuthException {
        String[] session = credential.verificationId == null ? null : phoneSessions.get(credential.verificationId);
        if (session == null) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_ID",
                    "The verification ID used to create the phone auth credential is invalid.");
        }
        if (!session[1].equals(credential.getSmsCode())) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                    "The sms verification code used to create the phone auth credential is invalid. Please resend the verification code sms and be sure use the verification code provided by the user.");
        }
        return session[0];
    }

    private static JSONObject googleClaims(GoogleAuthProvider.GoogleAuthCredential credential) throws FirebaseAuthException {
        try {
            String[] parts = credential.idToken.split("\\.");
            // Only the payload segment of the ID token is decoded, and the only requirement is a
            // non-empty sub. The token's signature, audience and expiry are not checked here,
            // whereas the Firebase backend verifies a Google ID token before it signs anyone in.
            JSONObject claims = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
            if (claims.optString("sub").isEmpty()) throw new IllegalArgumentException("no sub");
            return claims;
        } catch (Exception e) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL",
                    "The supplied auth credential is malformed or has expired.");
        }
    }

    private static Exception checkEmail(String email) {
        if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
            return new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL",
                    "The email address is badly formatted.");
        }
        return null;
    }

    private FirebaseUser newUser() {
        FirebaseUser user = new FirebaseUser(this, randomString(28));
        users.put(user.uid, user);
        return user;
    }

    private String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) sb.append(UID_CHARS.charAt(random.nextInt(UID_CHARS.length())));
        return sb.toString();
    }

    private static Task<AuthResult> result(final FirebaseUser user) {
        return Tasks.forResult(() -> user);
    }
}
