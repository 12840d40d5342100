// Stand-in for FirebaseUI auth's com.firebase.ui.auth.data.model.Resource (FirebaseUI is not served
// by any registry here): a loading / success / failure state as the view models post it.
package com.firebase.ui.auth.data.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Resource<T> {
    public enum State { SUCCESS, FAILURE, LOADING }

    private final State state;
    private final T value;
    private final Exception exception;

    protected Resource(State state, T value, Exception exception) {
        this.state = state;
        this.value = value;
        this.exception = exception;
    }

    @NonNull
    public static <T> Resource<T> forSuccess(@NonNull T value) {
        return new Resource<>(State.SUCCESS, value, null);
    }

    @NonNull
    public static <T> Resource<T> forFailure(@NonNull Exception e) {
        return new Resource<>(State.FAILURE, null, e);
    }

    @NonNull
    public static <T> Resource<T> forLoading() {
        return new Resource<>(State.LOADING, null, null);
    }

    @NonNull
    public State getState() {
        return state;
    }

    @Nullable
    public T getValue() {
        return value;
    }

    @Nullable
    public Exception getException() {
        return exception;
    }
}
