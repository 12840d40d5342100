/*
 * Fixes the style resource used as the announcements theme.
 */
package announcement;

public final class ThemeIds {
    public static final int theme = R.style.Theme_Announcements;
}
