package tracking;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import tracker.Tracker;

/**
 * Adds up the time between start() and stop(). The total is kept in the state Bundle it was
 * restored from, under "tracked_time_ms", so it lasts as long as that saved state.
 */
public class TrackerImpl implements Tracker {
    private static final String KEY_TIME = "tracked_time_ms";
    private Bundle state;
    private long startedAt = -1;

    /** The context is not needed: the total lives in the saved state. */
    public TrackerImpl(Context context) {
    }

    @Override
    public void start() {
        startedAt = SystemClock.elapsedRealtime();
    }

    @Override
    public void stop() {
        if (startedAt >= 0 && state != null) {
            state.putLong(KEY_TIME, state.getLong(KEY_TIME) + SystemClock.elapsedRealtime() - startedAt);
        }
        startedAt = -1;
    }

    @Override
    public void restore(Bundle savedInstanceState) {
        state = savedInstanceState;
    }
}
