/*
 * Collects layout resource ids used by the login screens as named constants, mostly taken from the
 * generated R class.
 */
package app.ids;

import board.result.rajasthan.R;

public final class LayoutIds {
    // Resource id
    public static final int layoutId = 2130903040;
    // Layout ids of the login screens
    public static final int loginMobile = R.layout.otp_activity_login_mobile;
    public static final int customToast = R.layout.otp_custom_toast;
    public static final int activityAnonymousAuth = R.layout.activity_anonymous_auth;
    public static final int profileLayout = R.layout.fragment_profile;
}
