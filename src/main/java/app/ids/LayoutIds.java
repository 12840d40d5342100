package app.ids;

/**
 * Compile-time constant; callers inline this value, so rebuild them after changing it.
 */
public final class LayoutIds {
    // Resource id
    public static final int layoutId = 2130903040;
}
