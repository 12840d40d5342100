package app.ids;

/**
 * Compile-time constants; callers inline these values, so rebuild them after any change.
 */
public final class StyleIds {
    // Resource ids
    public static final int firstId  = 2131820547;
    public static final int secondId = 2131820549;

}
