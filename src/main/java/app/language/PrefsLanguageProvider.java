/*
 * Reads the language from the same preferences key that LanguageManager checks, falling back to
 * "en" when nothing is stored.
 */
package app.language;

import com.onesignal.OSSharedPreferences;

public class PrefsLanguageProvider implements LanguageProvider {
    private final OSSharedPreferences oneSignal;

    public PrefsLanguageProvider(OSSharedPreferences oneSignal) {
        this.oneSignal = oneSignal;
    }

    @Override
    public String getLanguage() {
        return oneSignal.getString(oneSignal.getPreferencesName(), "PREFS_OS_LANGUAGE", "en");
    }

}
