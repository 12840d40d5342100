package app.language;

import com.onesignal.o2_2;

public class PrefsLanguageProvider implements LanguageProvider {
    private final o2_2 oneSignal;

    public PrefsLanguageProvider(o2_2 oneSignal) {
        this.oneSignal = oneSignal;
    }

    @Override
    public String getLanguage() {
        // Falls back to "en" when no language is stored.
        return oneSignal.e(oneSignal.f(), "PREFS_OS_LANGUAGE", "en");
    }

}
