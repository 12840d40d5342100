package callbacks;

/**
 * Default handling for ResultCallback.onResult: a bare outcome flag carries no data, so nothing
 * further is delivered.
 */
public final class CallbackDefaults {
    public static void notifyResult(ResultCallback<?> callback, Boolean result) {
    }
}
