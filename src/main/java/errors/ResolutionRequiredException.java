package errors;

import android.content.Intent;

/**
 * Raised when the flow can only go on after the user has gone through the given Intent; the host
 * starts it for a result with the request code.
 */
public class ResolutionRequiredException extends Exception {
    private final Intent resolution;
    private final int requestCode;

    public ResolutionRequiredException(Intent resolution, int requestCode) {
        super("Intent required");
        this.resolution = resolution;
        this.requestCode = requestCode;
    }

    public Intent getResolution() {
        return resolution;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
