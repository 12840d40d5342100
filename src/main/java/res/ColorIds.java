package res;

import board.result.rajasthan.R;

/**
 * Colour ids of the OTP login screen.
 */
public final class ColorIds {
    public static final int statusBarColor = R.color.otp_status_bar;
    public static final int disabledText = R.color.otp_disabled_text;
}
