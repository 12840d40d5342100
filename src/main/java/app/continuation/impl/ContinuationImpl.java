package app.continuation.impl;

import app.continuation.Continuation2;

/**
 * A continuation that may have been wrapped by an interceptor; intercepted() gives the wrapper,
 * or null when none was set.
 */
public abstract class ContinuationImpl implements Continuation2<Object> {
    private final Continuation2<Object> intercepted;

    protected ContinuationImpl(Continuation2<Object> intercepted) {
        this.intercepted = intercepted;
    }

    public Continuation2<Object> intercepted() {
        return intercepted;
    }
}
