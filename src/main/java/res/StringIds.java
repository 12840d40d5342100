/*
 * Gives the OTP login screen its string resource ids as constants, ordered by step: phone, OTP,
 * name, email and profile, then the messages for missing input.
 */
package res;

import board.result.rajasthan.R;

/**
 * String ids of the OTP login screen.
 */
public final class StringIds {
    /**
     * Each constant only copies an R.string id, so the screen refers to this class and not to R.
     */
    public static final int phoneTitle = R.string.otp_phone_title;
    public static final int phoneSubtitle = R.string.otp_phone_subtitle;
    public static final int continueLabel = R.string.otp_continue;
    public static final int otpTitle = R.string.otp_otp_title;
    public static final int otpSubtitleFormat = R.string.otp_otp_subtitle_format;
    public static final int verifyLabel = R.string.otp_verify;
    public static final int nameTitle = R.string.otp_name_title;
    public static final int nameSubtitle = R.string.otp_name_subtitle;
    public static final int emailTitle = R.string.otp_email_title;
    public static final int profileTitle = R.string.otp_profile_title;
    public static final int welcomeFormat = R.string.otp_welcome_format;
    public static final int summaryFormat = R.string.otp_summary_format;
    /**
     * These four ids are for messages shown when a required choice or input is absent.
     */
    public static final int consentRequired = R.string.otp_consent_required;
    public static final int otpRequired = R.string.otp_otp_required;
    public static final int accountRequired = R.string.otp_account_required;
    public static final int checklistRequired = R.string.otp_checklist_required;
}
