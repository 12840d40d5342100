/*
 * Resolves a Kotlin continuation to its intercepted form when it is a ContinuationImpl, so
 * resumption goes through the context's interceptor. Any other continuation is returned unchanged.
 */
package app.coroutine;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.runtime.NullChecks;

class ContinuationUtilsKt {

    // Returns the intercepted continuation when one is available, otherwise the continuation itself.
    public static <T> Continuation<T> intercepted(Continuation<? super T> continuation) {
        ContinuationImpl continuationImpl;
        NullChecks.checkParameterIsNotNull(continuation, "<this>");
        if (continuation instanceof ContinuationImpl) {
            continuationImpl = (ContinuationImpl) continuation;
        } else {
            continuationImpl = null;
        }
        if (continuationImpl == null) {
            return (Continuation<T>) continuation;
        }
        Continuation<Object> intercepted = continuationImpl.intercepted();
        // If intercepted() returns null, the original continuation is returned instead, so callers
        // get a usable continuation either way.
        return intercepted != null ? (Continuation<T>) intercepted : (Continuation<T>) continuation;
    }
}
