/*
 * Narrows Application.ActivityLifecycleCallbacks to one abstract method, onActivityCreated, so a
 * lambda can implement it; the other six callbacks are empty defaults.
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity lifecycle callbacks where only onActivityCreated must be written; the rest default to
 * doing nothing.
 */
public interface Item extends Application.ActivityLifecycleCallbacks {
    /**
     * Declared again without a body so it stays the single method a lambda supplies.
     */
    @Override
    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    @Override
    default void onActivityStarted(Activity activity) {
    }

    @Override
    default void onActivityResumed(Activity activity) {
    }

    @Override
    default void onActivityPaused(Activity activity) {
    }

    @Override
    default void onActivityStopped(Activity activity) {
    }

    @Override
    default void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    default void onActivityDestroyed(Activity activity) {
    }
}
