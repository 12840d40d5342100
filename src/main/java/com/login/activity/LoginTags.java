package com.login.activity;

/**
 * Names the log tag of the OTP login screen's errors.
 */
final class LoginTags {

    private LoginTags() {
    }
}
