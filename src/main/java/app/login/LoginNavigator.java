/*
 * Launches ProfileActivity or LoginMobileActivity from the given Context; each method builds one
 * explicit intent, attaches its extra and starts it at once, with nothing returned to the caller.
 */
package app.login;

import android.content.Context;
import android.content.Intent;

import com.login.activity.LoginMobileActivity;
import com.login.activity.ProfileActivity;

import app.auth2.AuthManager;

/**
 * Starts the login screens from any Context (hence FLAG_ACTIVITY_NEW_TASK).
 */
public class LoginNavigator {

    public static void startProfileEdit(Context context, boolean isOpenEditProfile) {
        Intent intent = new Intent(context, ProfileActivity.class);
        // The flag travels under the key isOpenEditProfile, so the receiving screen must read that
        // same key.
        intent.putExtra("isOpenEditProfile", isOpenEditProfile);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The OTP wizard reads its settings from the "extra_property" extra.
     */
    public static void startLoginOtp(Context context, boolean isFlow) {
        Intent intent = new Intent(context, LoginMobileActivity.class);
        // The settings come from the AuthManager singleton at the moment of this call.
        intent.putExtra("extra_property", AuthManager.getInstance().getSettings());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
