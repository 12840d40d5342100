package credentials;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

/** Utility class for preconditions. */
public final class Checks {

    /**
     * Verifies that resources with the given IDs are not still set to their default values.
     *
     * @param context A convenience {@link Context} instance
     * @param message The message to throw if any checks fail
     * @param resIds Any number of resource IDs to check.
     */
    public static void checkNoPlaceholderStrings(Context context, String message, int... resIds) {
        // The first ID still reading "CHANGE-ME" fails the whole check. An empty resIds checks
        // nothing. An unknown ID makes getString throw Resources.NotFoundException, which is not
        // caught here.
        for (int resId : resIds) {
            if (context.getString(resId).equals("CHANGE-ME")) {
                throw new IllegalStateException(message);
            }
        }
    }

    /**
     * Throws a {@link NullPointerException} if the given object is null.
     *
     * @param object The object to check.
     * @param message The message to accompany the exception.
     * @param messageFormatArgs Format arguments to add to the message.
     * @param T The type of the object.
     * @return The original object.
     */
    public static <T> T checkNotNull(T object, String message, Object... messageFormatArgs) {
        // The message is formatted only on failure, so a bad format string surfaces as an
        // IllegalFormatException instead of the NullPointerException.
        if (object == null) {
            throw new NullPointerException(String.format(message, messageFormatArgs));
        }
        return object;
    }

    /**
     * Verifies that the given keys are not present in the bundle.
     *
     * @param bundle The bundle to verify.
     * @param message The message to add if an exception is thrown.
     * @param keys The keys that should not be present.
     */
    public static void checkBundleKeysAbsent(Bundle bundle, String message, String... keys) {
        // Any one key present fails. The bundle itself must be non-null.
        for (String key : keys) {
            if (bundle.containsKey(key)) {
                throw new IllegalStateException(message);
            }
        }
    }

    /**
     * Checks that the given resource ID refers to a style, throwing an
     * {@link IllegalArgumentException} for any failures.
     *
     * @param context A convenience {@link Context} instance.
     * @param styleId An identifier for a {@code <style>} resource.
     * @param message The message to throw if any checks fail.
     * @param messageFormatArgs Format arguments to add to the message.
     * @return The style resource ID if the given resource ID is a valid style.
     */
    public static int checkStyleResource(
            Context context,
            int styleId,
            String message,
            Object... messageFormatArgs) {
        // An unknown ID and a resource of another type both end in the same
        // IllegalArgumentException. getResourceTypeName throws NotFoundException for IDs it cannot
        // resolve.
        try {
            String name = context.getResources().getResourceTypeName(styleId);
            if (!"style".equals(name)) {
                throw new IllegalArgumentException(String.format(message, messageFormatArgs));
            }
        } catch (Resources.NotFoundException e) {
            throw new IllegalArgumentException(String.format(message, messageFormatArgs));
        }

        // The ID is returned unchanged so the check can wrap an argument inline.
        return styleId;
    }
}
