package app.ids;

/**
 * Compile-time constants; callers inline these values, so rebuild them after any change.
 */
public final class StringIds {
    // Resource ids
    public static final int firstId  = 2131951923;
    public static final int secondId = 2131951925;
    public static final int thirdId = 2131951975;

}
