package credential;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import data.AuthResource;
import data.CredentialRequest;
import data.CredentialResult;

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
     * Request code 101 must equal the one checked in handleCredentialResult, or the picked hint is
     * never handled.
     */
    public void requestCredentialHint() {
        // the hint picker is delivered as a failure carrying the intent to launch
        k(AuthResource.failure(new CredentialRequest(
                        Credentials.c(f()).getHintPickerIntent(
                                new HintRequest.Builder()
                                        .b(true)
                                        .build()), /*requestCode */101)
        ));
    }

    public void fetchAccount(String email) {

        // Loading is posted first, so observers see it before the asynchronous result.
        k(AuthResource.loading());
        CredentialFactory.fetchProvider(
                l(),
                g(),
                email
        ).addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.t()) {
                    k(AuthResource.success(new CredentialResult.Builder(task.p(), email).build()));
                } else {
                    k(AuthResource.failure(task.o()));
                }
            }
        });
    }

    public void handleCredentialResult(int requestCode, int resultCode, final Intent data) {

        // Other request codes and cancelled results post nothing, so the previous state stays.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                k(AuthResource.loading());
                // On RESULT_OK, data must be non-null and carry a Credential, or this throws.
                final Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                final String id = credential.C1();
                // The picked credential's id is looked up the same way fetchAccount looks up an
                // email.
                CredentialFactory.fetchProvider(
                        l(),
                        g(),
                        id
                ).addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (task.t()) {
                            k(AuthResource.success(new CredentialResult.Builder(task.p(), id)
                                    .setName(credential.E1())
                                    .setPhotoUri(credential.G1()).build())
                            );
                        } else {
                            k(AuthResource.failure(task.o()));
                        }
                    }
                });
            }
        }
    }
}
