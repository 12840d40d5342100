/*
 * Declares a callback that reports an outcome as either plain success or a failure carrying its
 * Throwable.
 */
package com.config.util;

public interface ResultCallback {
    void onSuccess();

    void onError(Throwable t);
}
