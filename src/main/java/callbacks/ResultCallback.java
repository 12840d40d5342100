package callbacks;

/**
 * Result of a load: onSuccess with the data, onFailure with the cause; onResult reports a bare
 * outcome flag.
 */
public interface ResultCallback<T> {
    void onResult(Boolean result);

    void onFailure(Exception exception);

    void onSuccess(T data);
}
