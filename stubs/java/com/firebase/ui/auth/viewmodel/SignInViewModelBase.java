// Stand-in for FirebaseUI auth's com.firebase.ui.auth.viewmodel.SignInViewModelBase: ends a provider
// sign-in with the provider's response, or with a merge conflict when an anonymous user is upgraded.
package com.firebase.ui.auth.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.data.model.Resource;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;

public abstract class SignInViewModelBase extends AuthViewModelBase<IdpResponse> {
    protected SignInViewModelBase(Application application) {
        super(application);
    }

    protected void handleSuccess(@NonNull IdpResponse response, @NonNull AuthResult result) {
        setResult(Resource.forSuccess(response));
    }

    /** The credential belongs to an existing account that the anonymous user cannot be merged into here. */
    protected void handleMergeFailure(@NonNull AuthCredential credential) {
        setResult(Resource.forFailure(new FirebaseAuthUserCollisionException(
                "ERROR_ANONYMOUS_UPGRADE_MERGE_CONFLICT",
                "Recoverable error occurred during anonymous upgrade: " + credential.getProvider())));
    }
}
