/*
 * Chooses, once per construction, where the app language comes from: a preferences provider when a
 * language value is already stored, otherwise the default provider, and passes getLanguage on to
 * that choice.
 */
package app.language;

import com.onesignal.OSSharedPreferences;

public class LanguageManager {

    private static LanguageManager instance = null;
    private LanguageProvider languageProvider;

    public LanguageManager(OSSharedPreferences oneSignal) {
        instance = this;

        // Use the stored language if one was saved, otherwise fall back to the default provider
        String language = oneSignal.getString(oneSignal.getPreferencesName(), "PREFS_OS_LANGUAGE", null);
        if (language != null) {
            languageProvider = new PrefsLanguageProvider(oneSignal);
        } else {
            languageProvider = new DefaultLanguageProvider();
        }
    }

    /**
     * Returns the most recently constructed manager, or null before any construction.
     */
    public static LanguageManager getInstance() {
        return instance;
    }

    public String getLanguage() {
        return languageProvider.getLanguage();
    }
}
