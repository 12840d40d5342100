package app.auth;

import authcore.AuthError;
import signin.AuthProviders;

import android.app.Application;
import android.text.TextUtils;

import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.data.model.Resource;

import com.firebase.ui.auth.viewmodel.SignInViewModelBase;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;

import util.CredentialFactory;
import authhelper.CredentialManager;

/**
 * 소셜 provider 로그인 결과 처리
 * 유저 ID에 소셜 계정 링크 시 필요한 로직 처리
 */

public class CredentialLinkViewModel extends SignInViewModelBase {
    private String email;
    private AuthCredential credential;


    public CredentialLinkViewModel(Application application) {
        super(application);

    }

    /**
     * All four conditions must hold. Without a pending credential this is false, and startSignIn
     * takes the sign-in path instead.
     */
    private boolean canLinkProvider(String providerId) {
        return AuthProviders.LINKABLE_PROVIDERS.contains(providerId) &&
                credential != null && //현재 User와 링크할 credential
                getAuth().getCurrentUser() != null && //로그인된 현재 사용자
                !getAuth().getCurrentUser().isAnonymous();
    }

    /**
     * 이메일(password) 또는 전화번호 provider 인지 확인
     * 이 provider 들은 이 handler 로 링크할 수 없음
     */
    private boolean isEmailOrPhoneProvider(String providerId) {
        // These ids are matched exactly. For them startSignIn throws rather than emitting a
        // failure resource.
        return TextUtils.equals(providerId, "password") || TextUtils.equals(providerId, "phone");
    }

    /**
     * The email stored here makes startSignIn reject responses for a different address with
     * AuthError(6). Passing null turns that check off.
     */
    public void setPendingCredential(AuthCredential credential, String email) {
        this.credential = credential;
        this.email = email;
    }

    public void startSignIn(final IdpResponse response) {
        // The order matters here: an unsuccessful response is reported before the provider check,
        // so a failed email or phone response never throws.
        if (!response.isSuccessful()) {
            setResult(Resource.forFailure(response.getError()));
            return;
        }

        if (isEmailOrPhoneProvider(response.getProviderType())) {
            throw new IllegalStateException("This handler cannot be used to link email or phone providers.");
        }

        // 요청한 이메일과 다른 계정으로 로그인한 경우
        if (email != null && !email.equals(response.getEmail())) {
            setResult(Resource.forFailure(new AuthError(6)));
            return;
        }

        setResult(Resource.forLoading());

        // When this is false only because credential is null, the response is still signed in by
        // the else branch.
        if (canLinkProvider(response.getProviderType())) {
            // 현재 계정을 다른 소셜계정과 링크할 경우 필요한 부분
            getAuth().getCurrentUser().linkWithCredential(credential)
                    .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                        @Override
                        public void onSuccess(AuthResult user) {
                            handleSuccess(response, user);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    setResult(Resource.forFailure(e));
                }
            });
        } else {
            final CredentialManager manager = CredentialManager.getInstance();
            final AuthCredential newCredential = CredentialFactory.getAuthCredential(response);
            // With a pending credential, safeLink must succeed before handleMergeFailure(newCredential).
            // On failure only a failure resource is emitted and handleMergeFailure is never called.
            if (manager.canUpgradeAnonymous(getAuth(), getArguments())) {
                if (credential == null) {
                    // 링크할 credential 이 없는 경우
                    handleMergeFailure(newCredential);
                } else {
                    // 새 credential 과 대기 중인 credential 을 함께 처리
                    manager.safeLink(newCredential, credential, getArguments()).addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                        @Override
                        public void onSuccess(AuthResult user) {
                            handleMergeFailure(newCredential);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    setResult(Resource.forFailure(e));
                }
            });
                }
            } else {
                // 새 credential 로 로그인 후, 대기 중인 credential 이 있으면 링크
                getAuth().signInWithCredential(newCredential)
                        .continueWithTask(new Continuation<AuthResult, Task<AuthResult>>() {
                            @Override
                            public Task<AuthResult> then(Task<AuthResult> task) {
                                final AuthResult user = task.getResult();
                                // With no pending credential, the user is wrapped in a completed
                                // task and linking is skipped.
                                if (credential == null) {
                                    return Tasks.forResult(user);
                                }
                                return user.getUser().linkWithCredential(credential).continueWith(new Continuation<AuthResult, AuthResult>() {
                                    @Override
                                    public AuthResult then(Task<AuthResult> task) {
                                        // A failed link falls back to the user from the first
                                        // step, so a link failure never fails the chain and
                                        // handleSuccess still receives that user.
                                        return task.isSuccessful() ? task.getResult() : user;
                                    }
                                });
                            }
                        }).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        // The failure branch is reached only when the first step fails, because
                        // link failures were already replaced by the earlier user.
                        if (task.isSuccessful()) {
                            handleSuccess(response, task.getResult());
                        } else {
                            setResult(Resource.forFailure(task.getException()));
                        }
                    }
                });
            }
        }
    }

    public boolean hasPendingCredential() {
        return credential != null;
    }
}
