/*
 * Names the minimum-length plural resource id outside the generated R class.
 */
package res;

import board.result.rajasthan.R;

public final class Plurals {
    public static final int minLength = R.plurals.min_length;
}
