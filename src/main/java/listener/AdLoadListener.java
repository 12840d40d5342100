package listener;

/**
 * Told by AdRequestManager when a load ends without an ad.
 */
public interface AdLoadListener {
    void onAdFailedToLoad(String error);
}
