/*
 * Declares a timer lifecycle: start, stop and restoring saved state.
 */
package tracker;

import android.os.Bundle;

public interface Tracker {
    void start();

    void stop();

    void restore(Bundle savedInstanceState);
}
