package callback;

/**
 * Receives a single value.
 */
public interface SuccessCallback<T> {
    void onSuccess(T value);
}
