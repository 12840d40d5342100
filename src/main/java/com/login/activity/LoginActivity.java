package com.login.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import board.result.rajasthan.R;

/**
 * The Firebase sign-in screen that AuthManager starts: email and password (login and sign-up
 * modes), Google, and the phone tab. It opens in login mode.
 */
public class LoginActivity extends BaseLoginActivity {

    private TabLayout tabLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean shouldStartInLogin() {
        return true;
    }

    /** Login mode shows the login button and the password reset link; sign-up mode the primary button. */
    @Override
    protected void updateFields(boolean isLogin) {
        findViewById(R.id.login_button).setVisibility(isLogin ? View.VISIBLE : View.GONE);
        forgotPasswordText.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        if (!isLogin) {
            findViewById(R.id.resend_verification_text).setVisibility(View.GONE);
        }
    }

    /** An account is created by email, so sign-up mode opens the Email tab. */
    @Override
    protected void updateTabs(boolean isLogin) {
        if (!isLogin && tabLayout.getTabCount() > 1) {
            tabLayout.selectTab(tabLayout.getTabAt(1));
        }
    }

    @Override
    protected void initTabs() {
        tabLayout = findViewById(R.id.tab_layout);
    }

    /** The code input, verify and resend buttons show once a code has been sent. */
    @Override
    protected void initForm() {
        setVerifyVisible(View.GONE);
        setInputVisible(View.GONE);
        setTimerVisible(View.GONE);
        findViewById(R.id.resend_verification_text).setOnClickListener(this);
    }

    @Override
    protected void handleExtras(Bundle extras) {
        // Only "isOpenEditProfile", which BaseLoginActivity reads itself.
    }

    /** The account's email is not verified yet: keep it in the field and offer to resend the mail. */
    @Override
    protected void onEmailAuthenticated(Activity activity, String email) {
        emailInput.setText(email);
        findViewById(R.id.resend_verification_text).setVisibility(View.VISIBLE);
    }

    /** False: an unverified sign-in also gets the verification reminder dialog. */
    @Override
    protected boolean isEmailVerificationRequired() {
        return false;
    }
}
