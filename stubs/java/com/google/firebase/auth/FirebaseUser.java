// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseUser: one account kept in memory by
// FirebaseAuth (email/password, Google, phone or anonymous), with its email-verification state and
// its ID token.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseUser {
    final FirebaseAuth auth;
    final String uid;
    String email;
    String password;
    String displayName;
    String phoneNumber;
    String photoUrl;
    String googleId;
    boolean emailVerified;
    final Set<String> providers = new LinkedHashSet<>();
    private GetTokenResult idToken;
    private int tokenCount;

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    @NonNull
    public String getUid() {
        return uid;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    @Nullable
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Nullable
    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    /** An account with no provider yet: made by signInAnonymously. */
    public boolean isAnonymous() {
        return providers.isEmpty();
    }

    /** Mails a verification link (see FirebaseAuth.sendMail); FirebaseAuth.applyActionCode marks the email verified. */
    @NonNull
    public Task<Void> sendEmailVerification() {
        if (email == null) {
            return Tasks.forException(new FirebaseAuthException("ERROR_INVALID_RECIPIENT_EMAIL",
                    "The user has no email address."));
        }
        auth.sendMail(email, "verifyEmail", uid);
        return Tasks.forResult(null);
    }

    /**
     * The cached token unless it expires within five minutes or forceRefresh is set. Tokens are
     * JWTs signed (HS256) with this process's key, valid for one hour.
     */
    @NonNull
    public synchronized Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        long now = System.currentTimeMillis() / 1000;
        if (!auth.hasUser(this)) {
            return Tasks.forException(new FirebaseAuthException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        if (forceRefresh || idToken == null || idToken.getExpirationTimestamp() - 300 < now) {
            try {
                JSONObject payload = new JSONObject()
                        .put("iss", "https://securetoken.google.com/" + auth.projectId())
                        .put("aud", auth.projectId())
                        .put("sub", uid)
                        .put("user_id", uid)
                        .put("iat", now)
                        .put("exp", now + 3600)
                        .put("jti", uid + "." + (++tokenCount))
                        .put("firebase", new JSONObject().put("sign_in_provider",
                                providers.isEmpty() ? "anonymous" : providers.iterator().next()));
                if (email != null) payload.put("email", email).put("email_verified", emailVerified);
                if (phoneNumber != null) payload.put("phone_number", phoneNumber);
                String signed = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}") + "." + b64(payload.toString());
                idToken = new GetTokenResult(signed + "." + auth.sign(signed), now + 3600);
            } catch (JSONException e) {
                return Tasks.forException(e);
            }
        }
        return Tasks.forResult(idToken);
    }

    /** Adds the credential's provider to this account; fails when it already belongs to another one. */
    @NonNull
    public Task<AuthResult> linkWithCredential(@NonNull AuthCredential credential) {
        return auth.link(this, credential);
    }

    private static String b64(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
