package versioninfo;

/**
 * Provides the version of a runtime library.
 */
public final class VersionInfo {
    /**
     * Gets the runtime version name, or {@code null} if the library isn't present.
     */
    public static String getVersion() {
        try {
            return kotlin.KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
