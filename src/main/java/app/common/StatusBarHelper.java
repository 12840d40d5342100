/*
 * Styles the status bar and builds highlighted text. The status bar colour is set only in light
 * mode as ThemeUtils reports it. highlightText marks the first occurrence of each given substring
 * with a colour span and optional size and bold spans.
 */
package app.common;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

public class StatusBarHelper {
    public static void setStatusBarColor(Activity act, int statusBarColor) {
        // Always asks for dark status bar icons.
        applyStatusBarColor(act, true, statusBarColor);
    }

    public static void applyStatusBarColor(Activity act, boolean isDarkSymbols, int statusBarColor) {
        if (act != null && ThemeUtils.isLightMode()) {
            // The light-status-bar flag needs API 23, and below that only the colour is set.
            // setSystemUiVisibility replaces the window's other visibility flags.
            if (isDarkSymbols && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            // The window must draw system bar backgrounds for setStatusBarColor to take effect.
            act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            act.getWindow().setStatusBarColor(ContextCompat.getColor(act, statusBarColor));
        }
    }

    public static SpannableString highlightText(String fullText, int foregroundColor, int absoluteSize, boolean bold, String... subtexts) {
        SpannableString spannableString = new SpannableString(fullText);

        // A null subtext makes indexOf throw; the exception is printed, the remaining subtexts are
        // skipped, and what was styled so far is returned.
        try {
            for (String subText : subtexts) {
                // Only the first match is styled: highlighting ab in ab ab covers characters 0 to
                // 2. An empty subtext matches at 0 with zero length.
                int index = fullText.indexOf(subText);
                if (index >= 0 && index < fullText.length()) {
                    spannableString.setSpan(new ForegroundColorSpan(foregroundColor), index, index + subText.length(), 0);

                    // A size of 0 keeps the text size. Other values are in dp, because the span's
                    // second argument is true.
                    if (absoluteSize != 0) {
                        spannableString.setSpan(new AbsoluteSizeSpan(absoluteSize, true), index, index + subText.length(), 0);
                    }

                    if (bold) {
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), index, index + subText.length(), 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return spannableString;
    }

    public static SpannableString highlightTextDefault(String fullText, int foregroundColor, String... subtexts) {
        // Colour only, with no size change and no bold.
        return highlightText(fullText, foregroundColor, 0, false, subtexts);
    }
}
