package res;

import board.result.rajasthan.R;

/**
 * Style ids of the sign-in screens.
 */
public final class StyleIds {
    public static final int loginTheme = R.style.LoginTheme;
}
