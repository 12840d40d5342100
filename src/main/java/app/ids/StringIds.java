/*
 * Gathers string resource ids for the login flow, such as the default process JSON, default user
 * exam, app name and title format, as named constants.
 */
package app.ids;

public final class StringIds {
    // Resource ids
    public static final int firstId  = 2131951923;
    public static final int secondId = 2131951925;
    public static final int thirdId = 2131951975;
    public static final int defaultLoginProcessJson = board.result.rajasthan.R.string.otp_default_login_process_json;
    public static final int defaultLoginUserExam = board.result.rajasthan.R.string.otp_default_login_user_exam;
    public static final int appName = board.result.rajasthan.R.string.app_name;
    public static final int titleFormat = board.result.rajasthan.R.string.login_title_format;

}
