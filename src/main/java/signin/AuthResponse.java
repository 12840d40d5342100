package signin;

import android.content.Intent;

import com.firebase.ui.auth.IdpResponse;

/**
 * The result of {@link SignInActivity}: the provider, the account's email and the provider's ID
 * token, or the error that ended the sign-in.
 */
public class AuthResponse extends IdpResponse {

    AuthResponse(String providerType, String email, String idpToken, Exception error) {
        super(providerType, email, idpToken, error);
    }

    /** Null when the Intent carries no response (e.g. the flow was closed with back). */
    public static AuthResponse fromIntent(Intent data) {
        IdpResponse response = fromResultIntent(data);
        return response instanceof AuthResponse ? (AuthResponse) response : null;
    }
}
