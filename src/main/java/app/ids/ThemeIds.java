package app.ids;

import board.result.rajasthan.R;

/**
 * Theme ids of the login helpers.
 */
public final class ThemeIds {
    public static final int alertDialogTheme = R.style.OtpAlertDialog;
}
