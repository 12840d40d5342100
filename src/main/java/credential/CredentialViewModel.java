/*
 * Resolves a provider string for an email address and publishes each step as a Resource through
 * setResult: loading while the lookup runs, then success with a CredentialResult or failure with
 * the task's exception. The address comes either directly through fetchAccount or from the
 * credential hint picker. requestCredentialHint posts the picker intent wrapped in an
 * IntentSenderException with request code 101. The observer must launch that intent and pass the
 * activity result to handleCredentialResult, which runs the same lookup with the chosen
 * credential.
 */
package credential;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.firebase.ui.auth.data.model.Resource;
import data.CredentialResult;
import errors.IntentSenderException;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import util.CredentialFactory;

public class CredentialViewModel extends com.firebase.ui.auth.viewmodel.AuthViewModelBase<CredentialResult> {

    public CredentialViewModel(Application application) {
        super(application);
    }

    /**
     * Requests email identifiers only; the 101 given here must match the check in
     * handleCredentialResult.
     */
    public void requestCredentialHint() {
        // the hint picker is delivered as a failure carrying the intent to launch
        setResult(Resource.forFailure(new IntentSenderException(
                        Credentials.getClient(getApplication()).getHintPickerIntent(
                                new HintRequest.Builder()
                                        .setEmailAddressIdentifierSupported(true)
                                        .build()), /*requestCode */101)
        ));
    }

    public void fetchAccount(String email) {

        setResult(Resource.forLoading());
        CredentialFactory.fetchProvider(
                getAuth(),
                getArguments(),
                email
        ).addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    // The lookup's string goes first into the builder and the typed email second;
                    // this path sets no name or photo.
                    setResult(Resource.forSuccess(new CredentialResult.Builder(task.getResult(), email).build()));
                } else {
                    setResult(Resource.forFailure(task.getException()));
                }
            }
        });
    }

    public void handleCredentialResult(int requestCode, int resultCode, final Intent data) {

        // Other request codes and any result that is not OK, such as a cancelled picker, leave the
        // current result unchanged.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Resource.forLoading());
                final Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                // The picked credential's id takes the place of a typed address for the lookup.
                final String id = credential.getId();
                CredentialFactory.fetchProvider(
                        getAuth(),
                        getArguments(),
                        id
                ).addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (task.isSuccessful()) {
                            // Unlike fetchAccount, success here also carries the picked account's
                            // display name and profile picture URI.
                            setResult(Resource.forSuccess(new CredentialResult.Builder(task.getResult(), id)
                                    .setName(credential.getName())
                                    .setPhotoUri(credential.getProfilePictureUri()).build())
                            );
                        } else {
                            setResult(Resource.forFailure(task.getException()));
                        }
                    }
                });
            }
        }
    }
}
