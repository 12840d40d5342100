package connectivity;

/**
 * Told when the client's state changes: initialized once the device is registered with the
 * server, isConnected while a network is available.
 */
public interface NetworkCallback {
    void onStateChanged(boolean initialized, boolean isConnected);
}
