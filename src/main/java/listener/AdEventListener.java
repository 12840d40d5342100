package listener;

/**
 * Per-activity callback of AdRequestManager, registered under a key (the activity's hash code).
 */
public interface AdEventListener {
    void onAdEvent(int key, String event);
}
