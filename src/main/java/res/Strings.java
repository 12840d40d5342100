/*
 * Names the email validation message ids outside the generated R class.
 */
package res;

import board.result.rajasthan.R;

public final class Strings {
    public static final int invalidEmail = R.string.invalid_email;
    public static final int emailRequired = R.string.email_required;
}
