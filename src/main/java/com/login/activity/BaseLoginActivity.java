/*
 * Runs a sign-in and sign-up screen that supports email and password, a Google sign-in activity,
 * and phone OTP. OTP is offered only when AuthManager's enabled flag is set, and an OtpPresenter
 * drives it with this activity as its view. onCreate wires everything in a fixed order: Firebase
 * and the presenter, then intent extras, view lookup, click listeners, the starting mode, hiding
 * of disabled options, and finally subclass form setup. The verified-email, Google and OTP sign-in
 * paths all end in completeRegistration. That method saves the Firebase user, logs in to the
 * backend, then finishes or opens the profile screen. Subclasses supply the layout, the start mode
 * and the per-mode field and tab changes through the abstract hooks.
 */
package com.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.config.util.ProgressDialogUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Arrays;
import java.util.List;

import signin.AuthProviders;
import signin.AuthResponse;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.auth2.AuthManager;
import app.common.UiUtils;
import app.ids.ResourceIds;
import app.ids.StringIds;
import res.StyleIds;
import app.login.AppUtils;
import app.login.AuthRepository;
import app.login.OtpPresenter;
import app.login.ToastHelper;

import app.login.ResultCallback;

import model.UserProfile;

/**
 * Acts as click listener for the tagged views and as OtpPresenter.OtpView, so the presenter
 * changes OTP widgets only through the setters near the end of the class.
 */
public abstract class BaseLoginActivity extends AppCompatActivity
        implements View.OnClickListener, OtpPresenter.OtpView {

    protected EditText otpInput;
    protected FirebaseAuth firebaseAuth;
    protected OtpPresenter otpPresenter;

    protected View progressLayout;
    protected AutoCompleteTextView emailInput, passwordInput;
    protected Button primaryButton, sendOtpButton, verifyOtpButton, resendOtpButton;
    protected TextView titleText, forgotPasswordText, haveAccountText, signUpLinkText;
    protected EditText phoneInput;
    /**
     * Read from the isOpenEditProfile extra; decides whether completeRegistration opens
     * ProfileActivity or returns RESULT_OK and finishes.
     */
    protected boolean openEditProfile;
    protected View headerLayout;
    /**
     * providerId is set in onClick before a flow starts ("google.com" or "password") and userName
     * from the Google response email; saveUserData passes both to AppUtils.saveFirebaseUser.
     */
    protected String providerId, userName;
    private View otpContainer;
    /**
     * Filled by validateEmailPassword, so later callbacks use the value captured at submit time.
     */
    protected String password;
    /**
     * "Login" or "Sign Up", set by updateModeUi and used as the progress text in createAccount.
     */
    protected String modeLabel;
    protected String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before any findViewById, so the subclass layout must contain every
        // view looked up in initViews and bindClickListeners, which call methods on the results.
        setContentView(getLayoutId());

        firebaseAuth = FirebaseAuth.getInstance();
        // The presenter gets this activity as its view before the views are looked up; the OtpView
        // setters skip their work while a view field is null.
        otpPresenter = new OtpPresenter(this, firebaseAuth);

        // handleExtras runs before initViews, so a subclass cannot rely on the view fields there;
        // setLoginMode needs those fields and calls the subclass updateTabs and updateFields
        // hooks.
        readIntentExtras();
        initViews();
        bindClickListeners();
        setLoginMode(shouldStartInLogin());
        hideUnavailableViews();
        initForm();
    }

    protected abstract int getLayoutId();

    protected abstract boolean shouldStartInLogin();

    /**
     * Called on every mode change, after updateTabs whenever tabs are refreshed.
     */
    protected abstract void updateFields(boolean isLogin);

    protected abstract void updateTabs(boolean isLogin);

    protected abstract void initTabs();

    protected abstract void initForm();

    protected abstract void handleExtras(Bundle extras);

    /**
     * Called after a sign-in whose email is unverified (when autoSend is false) and after a
     * verification email is sent successfully.
     */
    protected abstract void onEmailAuthenticated(Activity activity, String email);

    /**
     * Read only on the unverified sign-in path; the verification dialog is shown only when this
     * returns false.
     */
    protected abstract boolean isEmailVerificationRequired();

    /**
     * getExtras returns null for an intent without extras, and handleExtras receives that null
     * unchanged.
     */
    private void readIntentExtras() {
        if (getIntent() != null) {
            openEditProfile = getIntent().getBooleanExtra("isOpenEditProfile", false);
            handleExtras(getIntent().getExtras());
        }
    }

    private void initViews() {
        progressLayout = findViewById(ResourceIds.progressLayout);
        emailInput = findViewById(ResourceIds.emailInput);
        passwordInput = findViewById(ResourceIds.passwordInput);
        haveAccountText = findViewById(ResourceIds.haveAccountText);
        signUpLinkText = findViewById(ResourceIds.signUpLinkText);
        titleText = findViewById(ResourceIds.titleText);
        // The HTML font tag colours the word Login inside the prompt.
        haveAccountText.setText(AppUtils.fromHtml("Have an account? " +
                "<font color=#3b5998>Login</font>"));
        headerLayout = findViewById(ResourceIds.headerLayout);
        forgotPasswordText = findViewById(ResourceIds.forgotPasswordText);
        primaryButton = findViewById(ResourceIds.primaryButton);
        phoneInput = findViewById(ResourceIds.phoneInput);
        otpContainer = findViewById(ResourceIds.otpContainer);
        otpInput = findViewById(ResourceIds.otpInput);
        sendOtpButton = findViewById(ResourceIds.sendOtpButton);
        verifyOtpButton = findViewById(ResourceIds.verifyOtpButton);
        resendOtpButton = findViewById(ResourceIds.resendOtpButton);

        final View mobileSection = findViewById(ResourceIds.mobileSection);
        final View emailSection = findViewById(ResourceIds.emailSection);

        final TabLayout tabLayout = findViewById(ResourceIds.tabLayout);
        final String appName = getString(StringIds.appName);
        titleText.setText(getString(StringIds.titleFormat, appName));

        // With the flag on, Mobile (position 0) and Email tabs are added and the mobile section is
        // shown first; OTP listeners are attached only in this branch.
        if (AuthManager.getInstance().isEnabledFlag()) {
            tabLayout.addTab(tabLayout.newTab().setText("Mobile"));
            tabLayout.addTab(tabLayout.newTab().setText("Email"));

            tabLayout.setVisibility(View.VISIBLE);
            mobileSection.setVisibility(View.VISIBLE);
            emailSection.setVisibility(View.GONE);

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                public void onTabSelected(TabLayout.Tab tab) {
                    // Position 0 shows the mobile section; any other position shows the email
                    // section.
                    if (tab.getPosition() == 0) {
                        mobileSection.setVisibility(View.VISIBLE);
                        emailSection.setVisibility(View.GONE);
                    } else {
                        mobileSection.setVisibility(View.GONE);
                        emailSection.setVisibility(View.VISIBLE);
                    }
                }

                public void onTabUnselected(TabLayout.Tab tab) {
                }

                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

            setupOtpListeners();
        } else {
            // Without the flag only the email section is visible, and the send, verify and resend
            // buttons get no listeners.
            tabLayout.setVisibility(View.GONE);
            mobileSection.setVisibility(View.GONE);
            emailSection.setVisibility(View.VISIBLE);
        }

        initTabs();
    }

    /**
     * Every view here routes to onClick, which parses the view's tag as an integer, so each needs
     * a numeric tag.
     */
    private void bindClickListeners() {
        haveAccountText.setOnClickListener(this);
        titleText.setOnClickListener(this);
        signUpLinkText.setOnClickListener(this);
        primaryButton.setOnClickListener(this);
        findViewById(ResourceIds.loginButton).setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        findViewById(ResourceIds.skipButton).setOnClickListener(this);
        findViewById(ResourceIds.googleSignInButton).setOnClickListener(this);
    }

    /**
     * Runs after the tab setup, so a disabled email login hides the email section even in the
     * branch that has no tabs.
     */
    private void hideUnavailableViews() {
        if (AuthManager.getInstance() != null) {
            if (!AuthManager.getInstance().isEmailLoginEnabled()) {
                findViewById(ResourceIds.emailSection).setVisibility(View.GONE);
            }
            if (!AuthManager.getInstance().isGoogleSignInEnabled()) {
                findViewById(ResourceIds.googleSignInButton).setVisibility(View.GONE);
            }
        }
    }

    /**
     * create is true for the sign-up tag (0) and false for sign-in (1); when validation fails, the
     * field error is the only result.
     */
    protected void submitEmailPassword(boolean create) {
        if (validateEmailPassword()) {
            if (create) {
                createAccount(email, password);
            } else {
                signInWithEmail(email, password, false);
            }
        }
    }

    /**
     * Stores the raw field text in email and password even when it returns false; email is checked
     * first, so at most one field error appears per call.
     */
    protected boolean validateEmailPassword() {
        email = emailInput.getText().toString();
        password = passwordInput.getText().toString();

        if (AppUtils.isBlank(email)) {
            showFieldError("Email", emailInput);
            return false;
        }

        if (AppUtils.isBlank(password)) {
            showFieldError("Password", passwordInput);
            return false;
        }

        return true;
    }

    /**
     * For example, fieldName "Email" sets the error text "Invalid Email".
     */
    protected void showFieldError(final String fieldName, AutoCompleteTextView inputView) {
        inputView.setError("Invalid " + fieldName);
    }

    /**
     * Firebase signs the new account in, so on success sendVerificationEmail finds a current user
     * and sends verification; progress stays visible until that completes.
     */
    protected void createAccount(String email, String password) {
        showProgress(modeLabel + "....");
        firebaseAuth
                .createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        if (task.isSuccessful() && task.getResult() != null && task.getResult().getUser() != null) {
                            ToastHelper.showFastToast(BaseLoginActivity.this, "Account is successfully created. Please verify Email to Login Successfully.");
                            sendVerificationEmail();
                        } else {
                            // Only this branch hides progress; the complete listener also fires on
                            // failure, which covers the error toast.
                            hideProgress();
                            if (task.getException() != null) {
                                ToastHelper.showToast(BaseLoginActivity.this, task.getException().getMessage());
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * When autoSend is true, an unverified account gets a verification email instead of the
     * subclass hook; the calls shown here pass false.
     */
    protected void signInWithEmail(final String email, String password, final boolean autoSend) {
        showProgress("Processing, Please wait....");
        firebaseAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(BaseLoginActivity.this,
                new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        hideProgress();
                        if (task.isSuccessful()) {
                            final FirebaseUser user = firebaseAuth.getCurrentUser();
                            // Only a verified account goes on to registration; an unverified one
                            // takes the branch below.
                            if (user != null && user.isEmailVerified()) {
                                completeRegistration(user);
                            } else {
                                if (autoSend) {
                                    sendVerificationEmail();
                                } else {
                                    onEmailAuthenticated(BaseLoginActivity.this, email);
                                    if (!isEmailVerificationRequired()) {
                                        AppUtils.showVerificationDialog(BaseLoginActivity.this);
                                    }
                                }
                            }
                        } else {
                            // Any unsuccessful task ends here, whatever the cause, with the same
                            // credentials message.
                            ToastHelper.showToast(BaseLoginActivity.this, "Wrong Email or Password.");
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // The complete listener also runs on failure and already hides progress and shows
                // the toast; this listener only adds the stack trace.
                hideProgress();
                e.printStackTrace();
            }
        });
    }

    /**
     * Uses only the email field; a blank address shows the field error and sends nothing.
     */
    protected void sendPasswordReset() {
        email = emailInput.getText().toString();
        if (AppUtils.isBlank(email))
            showFieldError("Email", emailInput);
        else {
            showProgress("Sending Reset Password Mail....");
            firebaseAuth.sendPasswordResetEmail(email)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            hideProgress();
                            ToastHelper.showFastToast(BaseLoginActivity.this, task.isSuccessful() ? "Email is send to your Email : " + email : "Error in sending.");
                        }
                    });
        }
    }

    /**
     * Has two paths. If a Firebase user is signed in, verification is sent to that user. Otherwise
     * both fields are validated and signInWithEmail runs with autoSend false, so an unverified
     * sign-in reaches the subclass hook rather than coming back here.
     */
    protected void sendVerificationEmail() {
        email = emailInput.getText().toString();
        if (AppUtils.isBlank(email))
            showFieldError("Email", emailInput);
        else {
            showProgress("Sending Verification Mail....");
            final FirebaseUser user = firebaseAuth.getCurrentUser();
            if (user != null) {
                user.sendEmailVerification()
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                hideProgress();

                                if (task.isSuccessful()) {
                                    // After a successful send, the screen switches to login mode
                                    // so the user can sign in once verified.
                                    setLoginMode(true);
                                    onEmailAuthenticated(BaseLoginActivity.this, email);
                                    // The toast shows the signed-in user's address, which can
                                    // differ from the text typed in the field.
                                    ToastHelper.showFastToast(BaseLoginActivity.this, "Verification email sent to " + user.getEmail());
                                } else {
                                    ToastHelper.showToast(BaseLoginActivity.this, "Failed to send verification email.");
                                }
                            }
                        });
            } else if (validateEmailPassword()) {
                signInWithEmail(email, password, false);
            }
        }
    }

    protected void finishActivity() {
        this.finish();
    }

    protected void saveUserData(FirebaseUser user) {
        AppUtils.saveFirebaseUser(user, userName, providerId);
    }

    /**
     * The reason travels to AuthManager wrapped in an Exception for both outcomes; anything the
     * report throws is logged, not rethrown, so callers such as onBackPressed continue.
     */
    protected void logAuthEvent(final boolean isAuth, final String reason) {
        try {
            if (AuthManager.getInstance() != null) {
                AuthManager.getInstance().notifyLoginResult(isAuth, new Exception(reason));
            }
        } catch (Exception exception) {
            Log.e(BaseLoginActivity.class.getName(), exception.toString());
        }
    }

    /**
     * Clears AuthManager's stored Firebase user before saving the new one, then logs in to the
     * backend. On success progress stays visible because the screen closes or moves to the
     * profile; on failure progress is hidden and the error message shown when there is one.
     */
    protected void completeRegistration(final FirebaseUser user) {
        if (AuthManager.getInstance() != null) {
            AuthManager.getInstance().resetFirebaseUser();
        }
        showProgress("Completing Registration Process...");
        saveUserData(user);

        AuthRepository.loginWithDefaultHost(this, false, new ResultCallback<UserProfile>() {

            @Override
            public void onSuccess(UserProfile response) {
                ToastHelper.showFastToast(BaseLoginActivity.this, "Account Creation Successful.");
                logAuthEvent(true, "Api Response : Failure");
                if (BaseLoginActivity.this.openEditProfile) {
                    BaseLoginActivity.this.openProfileActivity();
                } else {
                    setResult(RESULT_OK);
                    BaseLoginActivity.this.finishActivity();
                }
            }

            @Override
            public void onFailure(Exception error) {
                hideProgress();
                logAuthEvent(false, "Api Response : Failure");
                if (error != null && error.getMessage() != null) {
                    ToastHelper.showToast(BaseLoginActivity.this, error.getMessage());
                }
            }
        });
    }

    /**
     * Shows both the in-layout progress view and the ProgressDialogUtils dialog with msg;
     * hideProgress changes only the layout view.
     */
    protected void showProgress(String msg) {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }

        ProgressDialogUtils.show(msg);
    }

    protected void hideProgress() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    protected void setLoginMode(boolean isLogin) {
        updateModeUi(isLogin, true);
    }

    /**
     * Login mode shows the title, header and sign-up link, and hides the have-account prompt and
     * primary button; sign-up mode is the reverse. For example, isLogin false leaves titleText
     * GONE, haveAccountText and primaryButton VISIBLE, and modeLabel "Sign Up". refreshTabs false
     * skips the subclass updateTabs call.
     */
    protected void updateModeUi(boolean isLogin, boolean refreshTabs) {
        titleText.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        headerLayout.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        haveAccountText.setVisibility(!isLogin ? View.VISIBLE : View.GONE);
        signUpLinkText.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        primaryButton.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        modeLabel = isLogin ? "Login" : "Sign Up";

        if (refreshTabs) {
            updateTabs(isLogin);
        }
        updateFields(isLogin);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logged after the default back handling, as a failed login with a user-action reason.
        logAuthEvent(false, "User Action : Back pressed");
    }

    // Each clickable view carries its action as a numeric tag
    public void onClick(View view) {
        UiUtils.hideKeyboard(this);
        // Tags: 0 sign up, 1 sign in, 3 Google, 4 and 5 switch to login and sign-up mode, 6 skip,
        // 7 send verification, 8 reset password; any other number does nothing.
        switch (Integer.parseInt(view.getTag().toString())) {
            case 3:
                // Progress is shown before the Google activity opens and is resolved in
                // onActivityResult.
                showProgress("");
                providerId = "google.com";
                startGoogleSignIn();
                break;
            case 7:
                providerId = "password";
                sendVerificationEmail();
                break;
            case 8:
                sendPasswordReset();
                break;
            case 4:
                setLoginMode(true);
                break;
            case 5:
                setLoginMode(false);
                break;
            case 6:
                // The skip event is still reported after finish is requested, since finish does
                // not stop this method.
                finish();
                logAuthEvent(false, "User Action : Skipped");
                break;
            case 1:
                providerId = "password";
                submitEmailPassword(false);
                break;
            case 0:
                providerId = "password";
                submitEmailPassword(true);
                break;
        }
    }

    /**
     * Launches the sign-in activity with one default-built provider and request code 123, which
     * onActivityResult matches.
     */
    protected void startGoogleSignIn() {
        List<AuthProviders.Provider> providers = Arrays.asList(
                new AuthProviders.Provider.Builder().build());
        startActivityForResult(
                AuthProviders.builder()
                        .createSignInIntentBuilder()
                        .setAvailableProviders(providers)
                        .setTheme(StyleIds.loginTheme)
                        .build(), 123);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a null data intent, is handed to the OTP presenter instead.
        if (requestCode == 123 && data != null) {
            showProgress("");
            final AuthResponse authResponse = AuthResponse.fromIntent(data);
            if (authResponse != null) {
                // The response email becomes userName, which saveUserData stores with the user.
                userName = authResponse.getEmail();
            }
            if (resultCode == RESULT_OK && firebaseAuth != null) {
                final FirebaseUser user = firebaseAuth.getCurrentUser();
                // RESULT_OK without a current user only hides progress and shows no message.
                if (user != null) {
                    completeRegistration(user);
                } else {
                    hideProgress();
                }
            } else {
                hideProgress();
                ToastHelper.showToast(this, "Sign in failed");
                if (authResponse != null && authResponse.getError() != null) {
                    Log.e(BaseLoginActivity.class.getName(), authResponse.getError().toString());
                }
            }
        } else {
            otpPresenter.handleHintResult(requestCode, resultCode, data);
        }
    }

    /**
     * The presenter sets the detected or hinted phone number into the phone field.
     */
    @Override
    public void setPhoneNumber(String phone) {
        if (phoneInput != null) phoneInput.setText(phone);
    }

    @Override
    public void setTimerText(String text) {
        if (resendOtpButton != null) resendOtpButton.setText(text);
    }

    @Override
    public void setResendEnabled(boolean enabled) {
        if (resendOtpButton != null) resendOtpButton.setEnabled(enabled);
    }

    /**
     * Despite the name, this toggles the verify button.
     */
    @Override
    public void setInputVisible(int visibility) {
        if (verifyOtpButton != null) verifyOtpButton.setVisibility(visibility);
    }

    /**
     * Toggles the OTP input and its container together, then focuses the input and hides the
     * keyboard on each call.
     */
    @Override
    public void setVerifyVisible(int visibility) {
        if (otpInput != null) {
            otpInput.setVisibility(visibility);
            if (otpContainer != null) {
                otpContainer.setVisibility(visibility);
            }
            otpInput.requestFocus();
            UiUtils.hideKeyboard(this);
        }
    }

    @Override
    public void setTimerVisible(int visibility) {
        if (resendOtpButton != null) resendOtpButton.setVisibility(visibility);
    }

    /**
     * The presenter uses this to show or hide the send button.
     */
    @Override
    public void setLoadingVisible(int visibility) {
        if (sendOtpButton != null) sendOtpButton.setVisibility(visibility);
    }

    @Override
    public void showError(String message) {
        ToastHelper.showToast(this, message);
    }

    /**
     * OTP sign-in takes the same registration path as email and Google, then hides the resend
     * button.
     */
    @Override
    public void onSignedIn(FirebaseUser user) {
        completeRegistration(user);
        if (resendOtpButton != null) resendOtpButton.setVisibility(View.GONE);
    }

    /**
     * The hint request depends on isEnabled, not the isEnabledFlag that initViews checks. Send and
     * resend both call sendOtp with the phone text read at click time.
     */
    protected void setupOtpListeners() {
        otpPresenter.requestHintIfNeeded(AuthManager.getInstance().isEnabled());
        sendOtpButton.setOnClickListener(v -> otpPresenter.sendOtp(phoneInput.getText().toString()));
        verifyOtpButton.setOnClickListener(v -> otpPresenter.verifyOtp(otpInput.getText().toString()));
        resendOtpButton.setOnClickListener(v -> otpPresenter.sendOtp(phoneInput.getText().toString()));
    }

    /**
     * Starts ProfileActivity, then finishes this activity 10 ms later through a Handler post, so
     * finish runs in a later message rather than inside the current callback.
     */
    protected void openProfileActivity() {
        Intent intent = new Intent(this, ProfileActivity.class);
        startActivity(intent);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseLoginActivity.this.finishActivity();
            }
        }, 10);
    }
}
