/*
 * Holds resource id constants, including the raw resources for normal and fast toast animations.
 */
package app.ids;

public final class StyleIds {
    // Resource ids
    public static final int firstId  = 2131820547;
    public static final int secondId = 2131820549;
    public static final int toastAnimation = board.result.rajasthan.R.raw.otp_toast_anim;
    public static final int fastToastAnimation = board.result.rajasthan.R.raw.otp_toast_fast;

}
