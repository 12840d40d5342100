/*
 * Gates work on readiness of the Api client. runWhenConfigured calls the ReadyCallback at once
 * when the client is ready, and otherwise runs the fallback or starts the setup flow. While the
 * client is not ready, it also registers a NetworkManager callback keyed by the context's hash
 * code. The flow fetches remote config when no encrypted uuid is stored and this is the first run,
 * and otherwise starts registration. A successful fetch hands the encrypted uuid to the client.
 * The static methods start and stop monitoring through the client's NetworkManager.
 */
package com.config.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import api.Api;

import connectivity.NetworkCallback;

public class LaunchGate {

    public interface ReadyCallback {
        void onReady();
    }

    public interface FallbackAction {
        void onFallback();
    }

    private FallbackAction fallback;
    /**
     * When true, the network callback fires once and unregisters itself; when false, it fires on
     * every initialized and connected notification.
     */
    private boolean enabled = true;
    /**
     * Shared by every runWhenConfigured call on this instance, so only the first ready
     * notification across them reaches its callback.
     */
    private boolean shownOnce = true;

    private void startFlow(Context context) {
        // checkRequirements needs the client, which exists only once the application made it.
        if (Api.getInstance() != null) {
            checkRequirements(context);
        }
    }

    private void fetchRemoteConfig(final Context context) {
        CryptoUtil.initRemoteConfig(context, new CryptoUtil.CryptoCallback() {
            @Override
            public void onSuccess() {
                if(Api.getInstance() != null) {
                    // May be null if encryption failed inside initRemoteConfig.
                    Api.getInstance().setEncryptedUuid(CryptoUtil.getEncryptedUuid(context));
                    if(!Api.getInstance().isReady()) {
                        checkRequirements(context);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                ErrorReporter.reportError(this, e);
            }
        });
    }

    private void checkRequirements(Context context) {
        // Callers ensure Api.getInstance() is non-null. With no uuid on a first run, config is
        // fetched. When ready, config is fetched only if the uuid is missing. In every other case
        // registration starts; for example, not ready with a stored uuid goes to registration.
        if((TextUtils.isEmpty(CryptoUtil.getEncryptedUuid(context)) && Api.getInstance().firstRun) || Api.getInstance().isReady()) {
            if(TextUtils.isEmpty(CryptoUtil.getEncryptedUuid(context))) {
                fetchRemoteConfig(context);
            }
        }else {
            Api.getInstance().startRegistration();
        }
    }

    public static void stopNetworkMonitoring(Activity activity) {
        if (activity != null && Api.getInstance() != null) {
            // Stops only the service; the scheduled job remains.
            Api.getInstance().getNetworkManager().stop(activity);
        }
    }

    /**
     * Watches the activity's lifecycle: network monitoring runs from its creation to its
     * destruction.
     */
    public static void attach(Activity activity) {
        // Activities that are not AppCompatActivity are ignored.
        if (activity instanceof AppCompatActivity) {
            NetworkMonitoringObserver observer = new NetworkMonitoringObserver();
            observer.activity = (AppCompatActivity) activity;
            observer.activity.getLifecycle().addObserver(observer);
        }
    }

    public static void detach(Activity activity) {
        // The lifecycle observer added by attach stays registered.
        stopNetworkMonitoring(activity);
    }

    public static void startNetworkMonitoring(Activity activity) {
        if (activity != null && Api.getInstance() != null) {
            Api.getInstance().getNetworkManager().start(activity);
        }
    }

    public LaunchGate setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public LaunchGate setFallback(FallbackAction fallback) {
        this.fallback = fallback;
        return this;
    }

    public void runWhenConfigured(final Context context, final ReadyCallback callback) {
        if(context != null) {
            if(Api.getInstance() != null && Api.getInstance().isReady()) {
                if(Api.getInstance() != null && Api.getInstance().isReady()) {
                    // Runs synchronously on the calling thread.
                    callback.onReady();
                }
            }else {
                if (fallback != null) {
                    fallback.onFallback();
                } else {
                    startFlow(context);
                }
            }

            // Readiness is read again, so if the branch above left the client ready, no callback
            // is registered.
            if (Api.getInstance() != null
                    && !Api.getInstance().isReady()) {
                // A second call with the same context replaces the earlier callback under the same
                // key.
                Api.getInstance().getNetworkManager().addCallback(context.hashCode(), new NetworkCallback() {
                    @Override
                    public void onStateChanged(boolean initialized, boolean isConnected) {
                        // Connected and initialized means ready. Connected but not initialized
                        // retries the flow. Any disconnected state is ignored.
                        if (isConnected && initialized) {
                            if (enabled) {
                                if (shownOnce) {
                                    shownOnce = false;
                                    callback.onReady();

                                    Api.getInstance().getNetworkManager().removeCallback(context.hashCode());
                                }
                            } else {
                                callback.onReady();
                            }
                        } else if (!initialized && isConnected) {
                            if (fallback != null) {
                                fallback.onFallback();
                            } else {
                                startFlow(context);
                            }
                        }
                    }
                });
            }
        }
    }
}
