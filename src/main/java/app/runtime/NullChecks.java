/*
 * Throws NullPointerException naming the parameter when a required argument is null.
 */
package app.runtime;

public final class NullChecks {

    public static void checkParameterIsNotNull(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
        }
    }
}
