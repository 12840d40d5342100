package app.language;

import com.onesignal.language.LanguageProviderDevice;

/**
 * The device language, as OneSignal reports it.
 */
public class DefaultLanguageProvider extends LanguageProviderDevice implements LanguageProvider {
}
