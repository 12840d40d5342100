package app.dialog;

/**
 * These are compile-time constants, so callers inline them and must be recompiled if a value
 * changes.
 */
public final class StringIds {
    public static final int secondStringId = 2131951924;
    public static final int firstStringId = 2131951923;
}
