/*
 * Reads the providers and theme from its Intent and launches Google sign-in only on a fresh
 * create. It then hands the account's ID token to Firebase and turns each outcome into an
 * AuthResponse that finishWith returns as the activity result.
 */
package signin;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.ArrayList;

import board.result.rajasthan.R;

/**
 * Runs the provider sign-in that {@link AuthProviders} starts: Google sign-in for an account with
 * an ID token, then Firebase sign-in with that token. Finishes with RESULT_OK and the
 * {@link AuthResponse}, or RESULT_CANCELED and the response carrying the error.
 */
public class SignInActivity extends AppCompatActivity {

    static final String EXTRA_PROVIDERS = "extra_providers";
    static final String EXTRA_THEME = "extra_theme";
    /**
     * Marks the Google sign-in result; onActivityResult ignores every other request code.
     */
    private static final int RC_GOOGLE_SIGN_IN = 110;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when the views are built. The value
        // 0, which is also what an absent extra gives, keeps the manifest theme.
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        // On recreation the Google sign-in was already launched and its result is still pending,
        // so launching again would start a second sign-in.
        if (savedInstanceState != null) {
            return;
        }
        ArrayList<String> providers = getIntent().getStringArrayListExtra(EXTRA_PROVIDERS);
        // Only the google.com provider is handled. A missing list, or one without it, ends at once
        // with an error response.
        if (providers != null && providers.contains(AuthProviders.GOOGLE_PROVIDER)) {
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.default_web_client_id))
                    .requestEmail()
                    .build();
            startActivityForResult(GoogleSignIn.getClient(this, options).getSignInIntent(), RC_GOOGLE_SIGN_IN);
        } else {
            // The response carries no provider, email or token, only the error. finishWith chooses
            // the result code from response.isSuccessful().
            finishWith(new AuthResponse(null, null, null, new IllegalArgumentException("No supported provider")));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_GOOGLE_SIGN_IN) {
            return;
        }
        final GoogleSignInAccount account;
        try {
            // getResult throws ApiException when Google sign-in fails or is cancelled.
            account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
        } catch (ApiException e) {
            // the Status inside ApiException does not parcel; its message holds the code and text
            finishWith(new AuthResponse(AuthProviders.GOOGLE_PROVIDER, null, null, new Exception(e.getMessage())));
            return;
        }
        // The listener is bound to this activity. The email and token are reported even when the
        // Firebase sign-in fails; the task's exception is then the error.
        FirebaseAuth.getInstance()
                .signInWithCredential(GoogleAuthProvider.getCredential(account.getIdToken(), null))
                .addOnCompleteListener(this, task -> finishWith(new AuthResponse(AuthProviders.GOOGLE_PROVIDER,
                        account.getEmail(), account.getIdToken(), task.isSuccessful() ? null : task.getException())));
    }

    private void finishWith(AuthResponse response) {
        setResult(response.isSuccessful() ? RESULT_OK : RESULT_CANCELED, response.toIntent());
        finish();
    }
}
