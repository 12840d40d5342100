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
            return t8.e_2.u.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
