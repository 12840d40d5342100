/*
 * reportError has an empty body, so failures passed to it go no further.
 */
package com.config.util;

public final class ErrorReporter {
	// Errors are ignored.
	public static void reportError(CryptoUtil.CryptoCallback callback, Exception e) {}
}
