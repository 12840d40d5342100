/*
 * Supplies the current language as a string.
 */
package app.language;

public interface LanguageProvider {
    String getLanguage();
}
