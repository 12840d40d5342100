/*
 * Drives a multi-step sign-in screen whose visible widgets are switched by the integer step held
 * in currentState: 0 hands control to the OtpVerifier presenter, 1 takes a phone number, 2 an OTP,
 * 3 a name, 5 an email and state, 6 and 8 a selection list, and 7 finishes. The presenter calls
 * back through the OtpView methods such as setState, showData, showItems, showError and fillCode,
 * while button taps in onClicked and onClick branch on the current step and call presenter
 * methods. The LoginParams extra must be read before the presenter is built, and views must be
 * bound before setupListeners enters the first step. Results from the phone hint, account picker
 * and SMS consent screens return through registered launchers. The outcome goes to AuthManager
 * through finishFlow.
 */
package com.login.activity;

import android.accounts.AccountManager;
import android.animation.Animator;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.auth2.AuthManager;
import base.AnimationEndListener;
import app.widget.button.ProgressButton;
import callback.CategoryClickListener;
import app.login.ResultCallback;
import callback.SuccessCallback;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.common.AccountPicker;
import com.otpview.OTPTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.Category;
import model.CategoryAdapter;
import model.LoginParams;
import model.StoreData;

import otp.OtpListener;

import app.login.FieldValidator;
import app.login.HeightAnimator;
import app.login.LoginStore;
import app.login.OtpVerifier;
import app.login.ToastHelper;

import res.ColorIds;
import app.ids.DefaultValues;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import res.StringIds;

import app.common.LogHelper;
import app.common.MeasureUtils;
import app.common.StatusBarHelper;
import app.common.ThemeUtils;
import app.common.UiUtils;

/**
 * Launches the phone number input and OTP verification for the Sign In/Sign Up
 * flow.
 *
 * <p>Automatically reads the incoming OTP message and writes it in the OTP
 * textview.</p>
 */
public class LoginMobileActivity extends AppCompatActivity implements
        ProgressButton.ClickListener, View.OnClickListener, OtpVerifier.OtpView, OtpVerifier.ConsentResultListener,
        CategoryClickListener<Category> {

    /* Common views */
    private TextView titleText, subtitleText, summaryText, notNowText;
    /**
     * Swapped by setState for the step's header image from DefaultValues.
     */
    private ImageView headerImage;
    /**
     * progressBar is shown or hidden through UiUtils by setLoading and showItems; progressOverlay
     * covers the panel only while a resend request runs; overlayView is the panel under the
     * selection list that grows and shrinks by height animation.
     */
    private View progressBar, progressOverlay, overlayView;
    /**
     * formContainer holds the phone entry of step 1, emailSection the email and state entry of
     * step 5, and nameSection the block used by steps 6 and 8.
     */
    private View formContainer, nameSection, emailSection;
    private View nameContainer, nameFooter;
    private View secondarySection;
    /**
     * Hidden in step 0 while the presenter picks the next step, and made visible by every other
     * step that shows a form.
     */
    private View panelView;
    /**
     * Not found by id: initViews attaches it through ProgressButton, so it is null until then,
     * which setEnableButton checks for.
     */
    private ProgressButton continueButton;
    /**
     * What a tap on it does depends on the step; see onClick.
     */
    private TextView skipButton;
    /* Phone Input */

    private EditText phoneInput;
    /**
     * Must be checked before a phone number is sent; the presenter wires the terms links into it
     * in setupListeners.
     */
    private CheckBox consentCheckBox;
    /**
     * Position 0 counts as no state chosen when the form is sent; setUserState selects the
     * position read from stored preferences.
     */
    private Spinner stateSpinner;
    /**
     * emailInput never takes typing: it is made unfocusable in initViews and a tap opens the
     * account picker instead.
     */
    private EditText emailInput, nameInput, profileNameInput;
    /* OTP Verification */
    private OTPTextView otpView;

    /**
     * In step 2 errorText carries the countdown from showTimer and takes turns with resendButton
     * through setResendEnabled.
     */
    private TextView errorText;
    private View resendButton;
    /**
     * Shared by steps 6 and 8, which each set their own layout manager and a new adapter on entry.
     */
    private RecyclerView itemsRecycler;
    /**
     * Lists the sub-items of the last tapped category inside overlayView.
     */
    private RecyclerView suggestionsRecycler;
    /**
     * Settings from the launching intent; when absent, the activity finishes in onCreate before
     * anything else is set up.
     */
    private LoginParams property;

    /**
     * Created only when property is present, which is why the lifecycle callbacks check it for
     * null.
     */
    private OtpVerifier presenter;

    /**
     * Stays false until showData sets it. Entering step 1 reads it to decide whether the skip
     * button shows.
     */
    private Boolean verifiedFlag = false;
    /**
     * The step last passed to setState; onClick, onClicked, showError, setResendEnabled and
     * onBackPressed all branch on it.
     */
    private int currentState = 0;

    /**
     * The presenter hands over the SMS consent intent; launching it through consentLauncher sends
     * its result to that launcher's callback rather than to onActivityResult.
     */
    @Override
    public void onConsentIntent(int requestCode, int resultCode, Intent data) {
        consentLauncher.launch(data);
    }

    @Override
    public void onCategoryClick(View view, Category category) {
        setEnableButton(hasSelectedAccount());
        showAccountDetails(category);
    }

    /**
     * Closes the screen and reports success through finishFlow, whatever the argument.
     */
    public void finishWithSuccess(Boolean isAutoFinished) {
        finish();
        finishFlow(true, "success");
    }

    /**
     * accounts is cleared and refilled instead of replaced because every CategoryAdapter built in
     * setState holds this same list; a null or empty result empties it and shows the no-data
     * state, while a non-empty one also updates the button's dimming.
     */
    @Override
    public void showItems(List<Category> arrayList) {
        accounts.clear();
        if (arrayList != null && arrayList.size() > 0) {
            accounts.addAll(arrayList);
            setEnableButton(hasSelectedAccount());
        }
        if (arrayList == null || arrayList.size() <= 0) {
            UiUtils.setNoDataVisibility(progressBar, View.VISIBLE);
        }
        if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks the Google Identity client for a phone-number hint; on success the returned intent is
     * launched and the chosen number arrives in phoneHintLauncher, while a failure is only logged.
     */
    public void requestPhoneHint() {
        GetPhoneNumberHintIntentRequest request = GetPhoneNumberHintIntentRequest.builder().build();
        Identity.getSignInClient(this).getPhoneNumberHintIntent(request)
                .addOnSuccessListener(this::launchPhoneHint)
                .addOnFailureListener(LoginMobileActivity::logError);
    }

    @Override
    public void postAction(ProgressButton.CompletionListener listener) {
        continueButton.reveal(listener);
    }

    @Override
    public void finishFlow(boolean success, String message) {
        try {
            if (AuthManager.getInstance() != null)
                AuthManager.getInstance().notifyLoginResult(success, new Exception(message));
        } catch (Exception e) {
            Log.e(LoginTags.class.getName(), e.toString());
        }
    }

    @Override
    public void showData(StoreData storeData) {
        this.verifiedFlag = storeData.getVerifyStatus() == 1;
        presenter.setTimeout(storeData.getTimeout());
        setSkipVisible(verifiedFlag);
    }

    public void setPhoneNumber(String mobileNo) {
        phoneInput.setText(mobileNo);
    }

    @Override
    public void setState(int state) {
        currentState = state;
        switch (state) {
            case 0:
                // Initial step, the presenter decides where to go next
                panelView.setVisibility(View.INVISIBLE);
                // The presenter decides the next step and calls setState again.
                presenter.startVerification();
                break;
            case 1:
                // Phone number entry
                panelView.setVisibility(View.VISIBLE);
                formContainer.setVisibility(View.VISIBLE);
                nameInput.setVisibility(View.GONE);
                otpView.setVisibility(View.GONE);
                setSkipVisible(verifiedFlag);
                resendButton.setVisibility(View.GONE);
                progressOverlay.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                consentCheckBox.setVisibility(View.VISIBLE);
                titleText.setText(getString(StringIds.phoneTitle));
                subtitleText.setText(getString(StringIds.phoneSubtitle));
                continueButton.setText(getString(StringIds.continueLabel));
                headerImage.setImageResource(DefaultValues.phoneHeaderImage);
                // isDebugAutoFill returns false, so the phone hint is requested on each entry into
                // step 1.
                if (!isDebugAutoFill()) {
                    requestPhoneHint();
                }
                break;
            case 2:
                // OTP entry
                panelView.setVisibility(View.VISIBLE);
                formContainer.setVisibility(View.GONE);
                nameInput.setVisibility(View.GONE);
                otpView.setVisibility(View.VISIBLE);
                // Clears any code from an earlier attempt, for example after going back to step 1
                // and returning.
                otpView.setOTP("");
                skipButton.setVisibility(View.GONE);
                resendButton.setVisibility(View.VISIBLE);
                progressOverlay.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                consentCheckBox.setVisibility(View.GONE);
                titleText.setText(getString(StringIds.otpTitle));
                // The subtitle embeds the number typed in step 1.
                subtitleText.setText(getString(StringIds.otpSubtitleFormat, phoneInput.getText().toString()));
                continueButton.setText(getString(StringIds.verifyLabel));
                headerImage.setImageResource(DefaultValues.otpHeaderImage);
                // The countdown and the SMS retriever are restarted on every entry into step 2,
                // including re-entry after back was pressed.
                presenter.restartTimer();
                presenter.startSmsRetriever();
                break;
            case 3:
                // Name entry
                panelView.setVisibility(View.VISIBLE);
                formContainer.setVisibility(View.GONE);
                nameInput.setVisibility(View.VISIBLE);
                // Prefills the name already held for the logged-in user.
                nameInput.setText(LoginStore.getLoginUser().getName());
                otpView.setVisibility(View.GONE);
                skipButton.setVisibility(View.GONE);
                resendButton.setVisibility(View.GONE);
                progressOverlay.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                consentCheckBox.setVisibility(View.GONE);
                titleText.setText(getString(StringIds.nameTitle));
                subtitleText.setText(getString(StringIds.nameSubtitle));
                // The button label comes from the presenter, keyed by the step number.
                continueButton.setText(presenter.getMessageForStatus(currentState));
                headerImage.setImageResource(DefaultValues.nameHeaderImage);
                break;
            case 5:
                // Email and state entry
                setLoading(false);
                panelView.setVisibility(View.VISIBLE);
                emailSection.setVisibility(View.VISIBLE);
                secondarySection.setVisibility(View.GONE);
                resendButton.setVisibility(View.GONE);
                progressOverlay.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                consentCheckBox.setVisibility(View.GONE);
                setSkipVisible(property.isSkipVisible());
                titleText.setText(getString(StringIds.emailTitle));
                continueButton.setText(presenter.getMessageForStatus(currentState));
                // resolveUserState may leave step 5 at once by moving to step 6 or finishing.
                if (property.isResolveUserState())
                    resolveUserState();
                break;
            case 6:
                // Checklist selection
                setLoading(true);
                nameSection.setVisibility(View.VISIBLE);
                panelView.setVisibility(View.VISIBLE);
                emailSection.setVisibility(View.GONE);
                secondarySection.setVisibility(View.GONE);
                resendButton.setVisibility(View.GONE);
                progressOverlay.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                consentCheckBox.setVisibility(View.GONE);
                notNowText.setVisibility(View.VISIBLE);
                nameContainer.setVisibility(View.GONE);
                nameFooter.setVisibility(View.GONE);
                setSkipVisible(property.isSkipVisible());
                titleText.setText(getString(StringIds.welcomeFormat, LoginStore.getLoginUser().getName()));
                continueButton.setText(presenter.getMessageForStatus(currentState));
                // Centred flex rows let the items wrap across lines.
                FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
                layoutManager.setFlexDirection(FlexDirection.ROW);
                layoutManager.setJustifyContent(JustifyContent.CENTER);
                itemsRecycler.setLayoutManager(layoutManager);
                // A fresh adapter over the shared accounts list, given the step number; showItems
                // later refreshes through recyclerAdapter.
                recyclerAdapter = new CategoryAdapter(state, accounts, this);
                itemsRecycler.setAdapter(recyclerAdapter);
                presenter.fetchChecklist();
                break;
            case 8:
                // Profile name and item selection
                nameSection.setVisibility(View.VISIBLE);
                panelView.setVisibility(View.VISIBLE);
                emailSection.setVisibility(View.GONE);
                secondarySection.setVisibility(View.GONE);
                resendButton.setVisibility(View.GONE);
                progressOverlay.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                consentCheckBox.setVisibility(View.GONE);
                notNowText.setVisibility(View.GONE);
                nameContainer.setVisibility(View.VISIBLE);
                nameFooter.setVisibility(View.VISIBLE);
                // A name already known is locked so only the item selection is left to fill in.
                profileNameInput.setText(LoginStore.getLoginUser().getName());
                if (!TextUtils.isEmpty(profileNameInput.getText().toString())) {
                    lockInput(profileNameInput);
                }
                setSkipVisible(false);
                titleText.setText(getString(StringIds.profileTitle));
                continueButton.setText(presenter.getMessageForStatus(currentState));
                // Step 8 lays the same items out in two columns.
                itemsRecycler.setLayoutManager(new GridLayoutManager(this, 2));
                recyclerAdapter = new CategoryAdapter(state, accounts, this);
                itemsRecycler.setAdapter(recyclerAdapter);
                presenter.showChecklist();
                break;
            case 7:
                // Done
                finishWithSuccess(true);
                break;

        }
    }

    /**
     * Gates both the test number prefill in initViews and the phone hint in step 1; returning
     * false keeps the prefill off and the hint on.
     */
    private boolean isDebugAutoFill() {
        return false;
    }

    @Override
    public void setUserState(int state, String email) {

        stateSpinner.setSelection(state);
        emailInput.setText(email);
        lockInput(emailInput);
        if (TextUtils.isEmpty(email)) {
            launchAccountPicker();
        }
    }

    @Override
    public void setResendEnabled(boolean enableResend) {
        if (currentState != 2) {
            return;
        }
        if (enableResend) {
            this.resendButton.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
            return;
        }
        this.resendButton.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTimer(String str) {
        errorText.setText(str);
    }

    @Override
    public void showError(String str) {

        switch (currentState) {
            case 0:
                if (property.isFinishOnError()) {
                    finish();
                    finishFlow(true, "success");
                    return;
                }
                break;
            case 2:
                if (!str.equals("No Internet Connection")) {
                    otpView.setOTP("");
                    otpView.showError();
                }
                break;
        }
        showToast(str);
    }

    @Override
    public void setLoading(Boolean isLoading) {
        if (isLoading) {
            UiUtils.hideNoData(progressBar);
        } else {
            UiUtils.setNoDataVisibility(progressBar, View.GONE);
        }
    }

    @Override
    public void fillCode(String otpCode) {
        this.otpView.setOTP(otpCode);
    }

    @Override
    public void runAsync(ProgressButton.CompletionListener listener) {
        this.continueButton.startLoading(listener);
    }

    // /////////////////////////////////////////////////////////////////////////
    //
    // Activity Life Cycle
    //
    // /////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarHelper.applyStatusBarColor(this, ThemeUtils.isLightMode(), ColorIds.statusBarColor);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.loginMobile);
        // Must run before the presenter is created, since OtpVerifier is built from property.
        readPropertyExtra();
        // Without settings the screen is already finishing, and nothing below can run.
        if (property == null) {
            return;
        }
        // Created before setupListeners, which calls the presenter directly and enters the first
        // step.
        presenter = new OtpVerifier(this, property);

        // Views are bound first because setupListeners calls setState, which touches them.
        initViews();
        setupListeners();


    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.startSmsListener();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.stopSmsListener();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.unregisterSmsReceiver();
        }
    }

    @Override
    public void onClick(View v) {
        String mobileNo = phoneInput.getText().toString();
        if (v.getId() == ResourceIds.resendButtonId) {
            resendButton.setVisibility(View.GONE);
            presenter.requestLoginCode(mobileNo, new ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    ToastHelper.showFastToast(LoginMobileActivity.this, response);
                    presenter.restartTimer();
                }

                @Override
                public void onLoading(Boolean isLoading) {
                    progressOverlay.setVisibility(isLoading ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onFailure(Exception e) {
                    resendButton.setVisibility(View.VISIBLE);
                    ToastHelper.showToast(LoginMobileActivity.this, e.getMessage());
                }
            });
        } else if (v.getId() == ResourceIds.skipButtonId) {
            if (currentState == 1) {
                finish();
                finishFlow(false, "User Action : Skipped");
            } else if (currentState == 5) {
                if (TextUtils.isEmpty(presenter.getSavedPhone())) {
                    setState(6);
                } else {
                    finishWithSuccess(true);
                }
            } else if (currentState == 6) {
                finishWithSuccess(true);
            }
        } else if (v.getId() == ResourceIds.emailInputId) {
            launchAccountPicker();
        }
    }

    @Override
    public void onClicked(View view) {
        String mobileNo = phoneInput.getText().toString();
        if (currentState == 1) {
            /*********************** Mobile No ***********************/
            presenter.hideKeyboard(phoneInput);
            if (!FieldValidator.validateMobile(this, phoneInput, true)) {
                return;
            }
            if (!consentCheckBox.isChecked()) {
                showToast(getString(StringIds.consentRequired));
                return;
            }
            presenter.confirmCode(mobileNo);

        } else if (currentState == 2) {
            /*********************** OTP ***********************/

            presenter.hideKeyboard(otpView);
            if (TextUtils.isEmpty(otpView.getOtp())) {

                showToast(getString(StringIds.otpRequired));
                otpView.showError();

            } else if (otpView.getOtp() != null && otpView.getOtp().length() < 4) {
                otpView.showError();
                return;
            } else {

                presenter.updateProfile(mobileNo, otpView.getOtp());
            }
        } else if (currentState == 3) {
            /*********************** Name ***********************/

            presenter.hideKeyboard(nameInput);
            if (FieldValidator.isNotEmpty(this, nameInput, "Invalid Name")) {
                return;

            }

            presenter.sendAlternateCode(nameInput.getText().toString());
        } else if (currentState == 8) {

            /*********************** Name ***********************/
            presenter.hideKeyboard(profileNameInput);
            if (FieldValidator.isNotEmpty(this, profileNameInput, "Invalid Name")) {
                return;

            }
            if (!hasSelectedAccount()) {
                showToast(getString(StringIds.accountRequired));
                return;
            }
            presenter.sendChecklistCode(profileNameInput.getText().toString(), accounts);
        } else if (currentState == 5) {
            /*********************** Email , State ***********************/

            if (FieldValidator.isNotEmpty(this, emailInput, "Invalid Email")) {
                return;

            }
            // getSelectedStatePosition returns 0 for the first entry and -1 when nothing is
            // selected, and both stop here; position 3, for example, is sent as 3.
            if (getSelectedStatePosition() <= 0) {
                showToast("Please select state.");
                return;
            }

            presenter.hideKeyboard(nameInput);
            presenter.sendCode(emailInput.getText().toString(), getSelectedStatePosition());
        } else if (currentState == 6) {
            /*********************** Checklist ***********************/
            presenter.hideKeyboard(nameInput);
            if (hasSelectedAccount()) {
                presenter.confirmChecklist(accounts);
            } else {
                showToast(getString(StringIds.checklistRequired));
            }
        } else if (currentState == 7) {
            finishWithSuccess(true);
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    //
    // Override Public methods
    //
    // /////////////////////////////////////////////////////////////////////////
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) {
            presenter.onConsentResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (currentState == 2) {
            setState(1);
        } else if (currentState == 7 || currentState == 0 || currentState == 5) {
            super.onBackPressed();
            finishFlow(true, "success");
        } else if (currentState == 3 || currentState == 8) {
            UiUtils.showToast(this, "Please update name.");
        } else {
            super.onBackPressed();
            finishFlow(false, "User Action : Back pressed");

        }
    }

    /**
     * True as soon as any item is selected; an empty list gives false.
     */
    private boolean hasSelectedAccount() {
        if (accounts.size() > 0) {
            for (Category item : accounts) {
                if (item.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    // /////////////////////////////////////////////////////////////////////////
    //
    // Private methods
    //
    // /////////////////////////////////////////////////////////////////////////
    private void readPropertyExtra() {
        if (getIntent() != null && getIntent().getSerializableExtra("extra_property") instanceof LoginParams) {
            property = (LoginParams) getIntent().getSerializableExtra("extra_property");
        }
        if (property == null) {
            LogHelper.logCat(LoginMobileActivity.class.getSimpleName(), "Error, This is not supported. Please update");
            UiUtils.showToast(this, "Invalid Property!");
            finish();
            finishFlow(true, "Invalid Property!");

        }
    }

    /**
     * Makes the field read-only and grey; a locked email field also stops opening the account
     * picker on tap.
     */
    private void lockInput(EditText input) {
        input.setClickable(false);
        input.setEnabled(false);
        input.setFocusable(false);
        input.setTextColor(ContextCompat.getColor(this, ColorIds.disabledText));
    }

    /**
     * Binds every view, sets up the suggestions layout and input listeners, and attaches
     * continueButton last; it must run before any setState call.
     */
    private void initViews() {
        //Common
        progressBar = findViewById(ResourceIds.progressBarId);
        panelView = findViewById(ResourceIds.panelId);
        secondarySection = findViewById(ResourceIds.secondarySectionId);
        emailSection = findViewById(ResourceIds.emailSectionId);
        nameSection = findViewById(ResourceIds.nameSectionId);
        overlayView = findViewById(ResourceIds.overlayId);
        titleText = findViewById(ResourceIds.titleId);
        subtitleText = findViewById(ResourceIds.subtitleId);
        notNowText = findViewById(ResourceIds.notNowId);
        headerImage = findViewById(ResourceIds.headerImageId);

        //Input
        formContainer = findViewById(ResourceIds.formContainerId);
        phoneInput = findViewById(ResourceIds.phoneInputId);
        nameInput = findViewById(ResourceIds.nameInputId);
        profileNameInput = findViewById(ResourceIds.profileNameInputId);
        emailInput = findViewById(ResourceIds.emailInputId);
        stateSpinner = findViewById(ResourceIds.stateSpinnerId);
        consentCheckBox = findViewById(ResourceIds.consentCheckBoxId);
        skipButton = findViewById(ResourceIds.skipButtonId);
        resendButton = findViewById(ResourceIds.resendButtonId);
        progressOverlay = findViewById(ResourceIds.progressOverlayId);
        /*OTP*/
        errorText = findViewById(ResourceIds.errorTextId);
        otpView = findViewById(ResourceIds.otpViewId);
        summaryText = findViewById(ResourceIds.summaryTextId);
        itemsRecycler = findViewById(ResourceIds.itemsRecyclerId);
        suggestionsRecycler = findViewById(ResourceIds.suggestionsRecyclerId);
        nameContainer = findViewById(ResourceIds.nameContainerId);
        nameFooter = findViewById(ResourceIds.nameFooterId);

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.CENTER);
        suggestionsRecycler.setLayoutManager(layoutManager);
        if (isDebugAutoFill()) {
            consentCheckBox.setChecked(true);
            phoneInput.setText("9000012345");
        }
        otpView.setOtpListener(new OtpListener() {
            @Override
            public void onOtpChanged() {

            }

            @Override
            public void onOtpComplete(String otp) {
                presenter.hideKeyboard(otpView);
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly ten characters hides the keyboard, e.g. on typing the tenth digit; a
                // paste that jumps from 9 to 11 characters does not.
                if (s.length() == 10) {
                    presenter.hideKeyboard(phoneInput);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        skipButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        // Unfocusable with the cursor hidden, so a tap reaches onClick and opens the account
        // picker instead of a keyboard.
        emailInput.setClickable(true);
        emailInput.setCursorVisible(false);
        emailInput.setFocusable(false);
        emailInput.setOnClickListener(this);
        continueButton = ProgressButton
                .attach(this)
                .setAnimateOnClick(true)
                .setText(getString(StringIds.continueLabel))
                .setClickListener(this);
    }

    /**
     * A stored state above 0 together with a stored email means step 5 has nothing left to ask:
     * with no saved phone it moves to step 6, otherwise it finishes. Otherwise both values prefill
     * the form, e.g. userState 0 selects the "no state" position.
     */
    public void resolveUserState() {
        int userState = LoginStore.getIntPref("userState");
        String email = LoginStore.getLoginUser().getEmail();
        if (userState > 0 && !TextUtils.isEmpty(email)) {
            if (TextUtils.isEmpty(presenter.getSavedPhone())) {
                setState(6);
            } else {
                finishWithSuccess(true);
            }
        } else {
            setUserState(userState, email);
        }
    }

    private int getSelectedStatePosition() {
        return stateSpinner.getSelectedItemPosition();
    }

    /**
     * Takes a Boolean, so a null argument would throw when unboxed.
     */
    private void setSkipVisible(Boolean visible) {
        skipButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    private void showToast(String message) {
        ToastHelper.showToast(this, message);
    }


    /**
     * The initial step is entered after the terms links and skip visibility are set, and
     * setState(0) hands control to the presenter; focus listeners are added afterwards.
     */
    private void setupListeners() {
        presenter.setupTermsLinks(consentCheckBox);
        setSkipVisible(property.isSkipVisible());
        setState(property.getInitialState());

        phoneInput.setOnFocusChangeListener(this::onPhoneFocusChanged);
        nameInput.setOnFocusChangeListener(this::onNameFocusChanged);
    }

    /**
     * Sets the same background whether focus is gained or lost.
     */
    private void onPhoneFocusChanged(View v, boolean hasFocus) {
        formContainer.setBackgroundResource(DefaultValues.focusBackground);
    }

    private void onNameFocusChanged(View v, boolean hasFocus) {
        nameInput.setBackgroundResource(DefaultValues.focusBackground);
    }

    /**
     * Failure listener for the phone hint request; the error is only logged.
     */
    private static void logError(Exception e) {
        LogHelper.logDebug(e.getMessage());
    }

    /**
     * Wraps the hint's PendingIntent so the AndroidX launcher can start it.
     */
    private void launchPhoneHint(PendingIntent intent) {
        IntentSenderRequest request = new IntentSenderRequest.Builder(intent.getIntentSender()).build();

        phoneHintLauncher.launch(request);
    }


    /**
     * Only RESULT_OK reaches the presenter, passed as request code 2 with the returned intent; a
     * declined or cancelled consent is ignored.
     */
    private final ActivityResultLauncher<Intent> consentLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(final ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        try {
                            if (presenter != null) {
                                presenter.onConsentResult(
                                        2, result.getResultCode(), result.getData());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

    /**
     * On RESULT_OK the number is read from the result and trimmed by the presenter's lastTenDigits
     * before filling the phone input; a cancelled hint leaves the input as it was, and parse
     * errors are only printed.
     */
    private final ActivityResultLauncher<IntentSenderRequest>
            phoneHintLauncher = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    String number = null;
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        try {
                            //parse result
                            SignInClient signInClient = Identity.getSignInClient(LoginMobileActivity.this);
                            number = signInClient.getPhoneNumberFromIntent(result.getData());
                            setPhoneNumber(presenter.lastTenDigits(number));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
    );

    /**
     * Only the background alpha changes, full at 255 or faded at 100, so the button still takes
     * taps and onClicked checks the selection again.
     */
    private void setEnableButton(boolean enable) {
        if (continueButton != null) {
            continueButton.getButton().getBackground().setAlpha(enable ? 255 : 100);
        }
    }

    /**
     * The adapter from the most recent entry into step 6 or 8; null until then, which showItems
     * checks.
     */
    private CategoryAdapter recyclerAdapter;
    /**
     * 0 until the overlay is measured after its first show animation ends.
     */
    int overlayHeight = 0;
    /**
     * One list shared with the adapters and mutated in place by showItems and the adapters.
     */
    private final List<Category> accounts = new ArrayList<>();

    /**
     * A category with sub-items fills the summary and suggestion list and animates the overlay
     * open only if it is GONE; one without sub-items animates it closed only if it is VISIBLE, so
     * an INVISIBLE overlay is left alone either way.
     */
    private void showAccountDetails(Category item) {
        if (item.getItems() != null && item.getItems().size() > 0) {
            summaryText.setText(getString(StringIds.summaryFormat, item.getTitle()));
            CategoryAdapter suggestionAdapter = new CategoryAdapter(currentState, item.getItems(), null);
            suggestionsRecycler.setAdapter(suggestionAdapter);
            if (overlayView.getVisibility() != View.GONE) {
                return;
            }
            runWithOverlayHeight(this::showOverlayAnimated);
        } else {
            if (overlayView.getVisibility() != View.VISIBLE) {
                return;
            }
            runWithOverlayHeight(this::hideOverlayAnimated);
        }

    }

    // Falls back to a fixed height until the overlay has been measured
    private void runWithOverlayHeight(SuccessCallback<Integer> callback) {
        // Before the first measurement 322 is used; once overlayHeight is measured, say at 410,
        // that value is passed instead.
        callback.onSuccess(overlayHeight > 0 ? overlayHeight : 322);
    }

    /**
     * Static entry that forwards to the activity's handler so the overlay can be measured when its
     * show animation ends.
     */
    public static void runAnimationDone(LoginMobileActivity activity, Animator animator) {
        activity.onAnimationDone(animator);
    }

    private void onAnimationDone(Animator animator) {
        measureOverlayHeight();
    }

    private void measureOverlayHeight() {
        // Measured once; later animations keep the first value.
        if (overlayHeight <= 0) {
            overlayHeight = MeasureUtils.getMeasuredHeight(overlayView);
        }
    }

    /**
     * A height of 0 just shows the overlay; otherwise it grows from 0 to the given height over 500
     * and ends VISIBLE, with an end listener that leads to measureOverlayHeight.
     */
    private void showOverlayAnimated(Integer viewHeight) {
        if (viewHeight == 0) {
            overlayView.setVisibility(View.VISIBLE);
        } else {
            HeightAnimator.animateHeightVisible(overlayView, View.VISIBLE, 500, 0, viewHeight,
                    new AnimationEndListener(this));
        }
    }

    /**
     * Shrinks from the given height to 0 and ends GONE, with no end listener.
     */
    private void hideOverlayAnimated(Integer viewHeight) {
        HeightAnimator.animateHeight(overlayView, View.GONE, 500, viewHeight, 0, null);
    }


    /**
     * On RESULT_OK the chosen account name is written into the email field; a cancel leaves the
     * field unchanged, and errors are only printed.
     */
    private final ActivityResultLauncher<Intent>
            accountPickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        try {
                            if (result.getData() != null) {
                                String accountName = result.getData().getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                                emailInput.setText(accountName);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
    );

    /**
     * The picker offers only accounts of type "com.google".
     */
    private void launchAccountPicker() {
        Intent intent = AccountPicker.newChooseAccountIntent(new AccountPicker.AccountChooserOptions.Builder().setAllowableAccountsTypes(
                Collections.singletonList("com.google")).build());
        accountPickerLauncher.launch(intent);
    }
}
