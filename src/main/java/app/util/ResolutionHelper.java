/*
 * Turns two exception types into launched resolution screens, from either a ResolutionFragment or
 * a ResolutionActivity. A ResolutionRequiredException starts its Intent with
 * startActivityForResult. An IntentSenderException starts its PendingIntent's IntentSender. Both
 * use the exception's request code, so the result returns through the host's onActivityResult. The
 * fragment and activity paths mirror each other, and both return false when they have launched
 * something.
 */
package app.util;

import com.firebase.ui.auth.IdpResponse;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

import errors.IntentSenderException;
import errors.ResolutionRequiredException;

import screens.ResolutionActivity;
import screens.ResolutionFragment;

public final class ResolutionHelper {

    /**
     * Uses the fragment overload: no fill-in intent, zero flag mask and flag values, no extra
     * flags and no options.
     */
    private static void startIntentSenderInFragment(ResolutionFragment fragment,
                                                    PendingIntent pendingIntent,
                                                    int requestCode) {
        try {
            // If the intent cannot be sent, the host activity is finished as cancelled. This
            // requires the fragment to be attached to a ResolutionActivity.
            fragment.startIntentSenderForResult(pendingIntent.getIntentSender(),
                    requestCode, null, 0, 0, 0, null);
        } catch (IntentSender.SendIntentException e) {
            ((ResolutionActivity) fragment.requireActivity()).finishWithError(Activity.RESULT_CANCELED, IdpResponse.getErrorIntent(e));
        }
    }

    private static void startIntentSenderInActivity(ResolutionActivity activity,
                                                    PendingIntent pendingIntent,
                                                    int requestCode) {
        try {
            // Activity overload without an options Bundle. A send failure finishes this activity
            // as cancelled.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                    requestCode, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            activity.finishWithError(Activity.RESULT_CANCELED, IdpResponse.getErrorIntent(e));
        }
    }

    /**
     * Returns true when the caller must still handle the exception itself.
     */
    public static boolean resolveInFragment(ResolutionFragment fragment, Exception e) {
        if (e instanceof ResolutionRequiredException) {
            ResolutionRequiredException resolutionRequiredException = (ResolutionRequiredException) e;
            fragment.startActivityForResult(
                    resolutionRequiredException.getResolution(),
                    resolutionRequiredException.getRequestCode()
            );
            // False tells the caller that the outcome will arrive as an activity result with the
            // exception's request code.
            return false;
        } else if (e instanceof IntentSenderException) {
            IntentSenderException intentSenderException = (IntentSenderException) e;
            startIntentSenderInFragment(
                    fragment,
                    intentSenderException.getPendingIntent(),
                    intentSenderException.getRequestCode()
            );
            return false;
        }
        // Any other exception, and null, since instanceof is false for null, is left to the
        // caller.
        return true;
    }

    /**
     * Same dispatch as resolveInFragment, but the launch and any send failure stay on the activity
     * itself.
     */
    public static boolean resolveInActivity(ResolutionActivity activity, Exception e) {
        if (e instanceof ResolutionRequiredException) {
            ResolutionRequiredException resolutionRequiredException = (ResolutionRequiredException) e;
            activity.startActivityForResult(
                    resolutionRequiredException.getResolution(),
                    resolutionRequiredException.getRequestCode()
            );
            return false;
        } else if (e instanceof IntentSenderException) {
            IntentSenderException intentSenderException = (IntentSenderException) e;
            startIntentSenderInActivity(
                    activity,
                    intentSenderException.getPendingIntent(),
                    intentSenderException.getRequestCode()
            );
            return false;
        }
        return true;
    }
}
