package util;

import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.data.model.FlowParameters;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.SignInMethodQueryResult;

public final class CredentialFactory {

    /**
     * The first sign-in provider of the account with this email that the flow allows (any, with no
     * flow parameters); null when there is no such account or provider.
     */
    public static Task<String> fetchProvider(FirebaseAuth auth, final FlowParameters params, String email) {
        return auth.fetchSignInMethodsForEmail(email).continueWith(new Continuation<SignInMethodQueryResult, String>() {
            @Override
            public String then(Task<SignInMethodQueryResult> task) {
                for (String method : task.getResult().getSignInMethods()) {
                    if (params == null || params.providers.contains(method)) {
                        return method;
                    }
                }
                return null;
            }
        });
    }

    /** The Firebase credential of a provider sign-in; null for a provider that has none here. */
    public static AuthCredential getAuthCredential(IdpResponse response) {
        if (GoogleAuthProvider.PROVIDER_ID.equals(response.getProviderType())) {
            return GoogleAuthProvider.getCredential(response.getIdpToken(), null);
        }
        return null;
    }
}
