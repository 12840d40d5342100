/*
 * Constants naming the drawables of the login screens: the phone, OTP and name step headers, the
 * focused-field background, the error icon and the default profile photo.
 */
package app.ids;

import board.result.rajasthan.R;

/**
 * Drawable ids of the login screens.
 */
public final class DefaultValues {
    public static final int phoneHeaderImage = R.drawable.otp_header_phone;
    public static final int otpHeaderImage = R.drawable.otp_header_otp;
    public static final int nameHeaderImage = R.drawable.otp_header_name;
    public static final int focusBackground = R.drawable.otp_focus_background;
    public static final int errorIcon = R.drawable.otp_error_icon;
    public static final int defaultPhoto = R.drawable.fb_default_photo;
}
