package errors;

import android.app.PendingIntent;

/**
 * Raised when the flow can only go on after the user has gone through the given PendingIntent
 * (e.g. the credential hint picker); the host sends it for a result with the request code.
 */
public class IntentSenderException extends Exception {
    private final PendingIntent pendingIntent;
    private final int requestCode;

    public IntentSenderException(PendingIntent pendingIntent, int requestCode) {
        super("Pending intent required");
        this.pendingIntent = pendingIntent;
        this.requestCode = requestCode;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
