package app.common;

import androidx.appcompat.app.AppCompatDelegate;

public class ThemeUtils extends PrefsHelper {
    
    /**
     * Follow-system and unspecified modes both count as light, even when the system is dark.
     */
    public static boolean isLightMode() {

        // True unless night mode is forced on
        return AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES;
    }
}
