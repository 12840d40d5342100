package app.ids;

import board.result.rajasthan.R;

/**
 * Layout ids of the login screens.
 */
public final class LayoutIds2 {
    public static final int LoginMobile2 = R.layout.otp_activity_login_mobile;
    public static final int customToast = R.layout.otp_custom_toast;
    public static final int activityAnonymousAuth = R.layout.activity_anonymous_auth;
    public static final int profileLayout = R.layout.fragment_profile;
}
