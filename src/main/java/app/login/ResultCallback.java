package app.login;

/**
 * The one result callback of the login code: the generic server-call result (onSuccess with the
 * data, onFailure, onLoading while a request runs) and the login-flow result that AuthManager
 * hands to the callbacks SplashActivity and MyApplication register (onSuccess, onCancel,
 * onFailure). Every hook but onFailure has an empty default, so each caller writes only the ones
 * it needs.
 */
public interface ResultCallback<T> {

    default void onSuccess(T data) {
    }

    default void onSuccess() {
    }

    default void onCancel() {
    }

    void onFailure(Exception exception);

    default void onLoading(Boolean isLoading) {
    }

    /**
     * Supplies the Activity class that replaces the default login screen.
     */
    interface TargetProvider {
        Class<?> getTargetClass();
    }
}
