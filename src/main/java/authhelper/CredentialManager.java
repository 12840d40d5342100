/*
 * Account-linking helpers for Firebase Auth, behind a lazily created singleton.
 * canUpgradeAnonymous decides whether the current anonymous session should be upgraded. safeLink
 * signs in with one credential and then links a second credential to the user that sign-in
 * returns.
 */
package authhelper;

import com.firebase.ui.auth.data.model.FlowParameters;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public final class CredentialManager {
    private static CredentialManager instance;

    /**
     * synchronized, so threads calling at first use share one instance.
     */
    public static synchronized CredentialManager getInstance() {
        if (instance == null) {
            instance = new CredentialManager();
        }
        return instance;
    }

    /** True when the flow upgrades anonymous users and the signed-in user is anonymous. */
    public boolean canUpgradeAnonymous(FirebaseAuth auth, FlowParameters params) {
        FirebaseUser user = auth.getCurrentUser();
        // Null params or no signed-in user both give false instead of throwing.
        return params != null && params.isAnonymousUpgradeEnabled() && user != null && user.isAnonymous();
    }

    /** Signs in to the account the credential names, then links toLink to it. */
    public Task<AuthResult> safeLink(AuthCredential credential, final AuthCredential toLink, FlowParameters params) {
        return FirebaseAuth.getInstance().signInWithCredential(credential)
                .continueWithTask(new Continuation<AuthResult, Task<AuthResult>>() {
                    @Override
                    public Task<AuthResult> then(Task<AuthResult> task) {
                        // getResult throws when the sign-in failed, so the chained task fails with
                        // that error and no link is attempted.
                        return task.getResult().getUser().linkWithCredential(toLink);
                    }
                });
    }
}
