// Stand-in for FirebaseUI auth's com.firebase.ui.auth.IdpResponse: what a provider sign-in returns
// (provider, email, the provider's token, or the error), carried in the result Intent.
package com.firebase.ui.auth;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

public class IdpResponse implements Serializable {
    protected static final String EXTRA_IDP_RESPONSE = "extra_idp_response";

    private final String providerType;
    private final String email;
    private final String idpToken;
    private final Exception error;

    protected IdpResponse(String providerType, String email, String idpToken, Exception error) {
        this.providerType = providerType;
        this.email = email;
        this.idpToken = idpToken;
        this.error = error;
    }

    @Nullable
    public static IdpResponse fromResultIntent(@Nullable Intent resultIntent) {
        return resultIntent == null ? null : (IdpResponse) resultIntent.getSerializableExtra(EXTRA_IDP_RESPONSE);
    }

    /** The result Intent of a flow that ended with the given error. */
    @NonNull
    public static Intent getErrorIntent(@NonNull Exception e) {
        return new IdpResponse(null, null, null, e).toIntent();
    }

    @NonNull
    public Intent toIntent() {
        return new Intent().putExtra(EXTRA_IDP_RESPONSE, this);
    }

    public boolean isSuccessful() {
        return error == null;
    }

    @Nullable
    public String getProviderType() {
        return providerType;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getIdpToken() {
        return idpToken;
    }

    @Nullable
    public Exception getError() {
        return error;
    }
}
