/*
 * Loads an app-open ad and shows it whenever the app as a whole comes back to the foreground. The
 * activity callbacks keep currentActivity pointing at the last started or resumed activity. The
 * process lifecycle observer calls showAdIfAvailable from onStart unless that activity is a splash
 * screen launched with intent data or extras. A loaded ad counts as usable for four hours, and
 * after it is dismissed or fails to show, the next one is loaded at once; failed loads are retried
 * up to the limit AdHolderRegistry supplies.
 */
package com.midanix;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import update.AdHolderRegistry;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final Application application;
    private Activity currentActivity;
    private long loadTimeMillis = 0;
    /**
     * Static, so it is shared by every instance: while one instance shows an ad, none will start
     * another.
     */
    private static boolean isShowingAd = false;
    private String adUnitId;
    /**
     * Counts consecutive failed loads and returns to 0 only on a successful load, so once the
     * limit is reached, later failures do not retry until some load succeeds.
     */
    private int retryCount;

    public AppOpenManager(Application application, String adUnitId) {
        this.retryCount = 0;
        this.application = application;
        this.adUnitId = adUnitId;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        Log.d("AppOpenManager", "init");
    }

    /**
     * True only for an activity whose simple class name contains "splash" in any letter case and
     * whose intent carries data or extras; a SplashActivity launched with an empty intent returns
     * false, so the ad can show over it.
     */
    private boolean isSplashActivity() {
        if (currentActivity == null) {
            return false;
        }
        String lowerCase = currentActivity.getClass().getSimpleName().toLowerCase();
        return lowerCase.contains("splash") && currentActivity.getIntent() != null
                && (currentActivity.getIntent().getData() != null || currentActivity.getIntent().getExtras() != null);
    }

    public void loadAd() {
        // Do not load an ad if a fresh one is already available.
        if (isAdAvailable()) {
            return;
        }
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Retries at once with no delay; with a limit of 3, one first attempt plus three
                // retries make four loads in all.
                if (AdHolderRegistry.getInstance() != null && retryCount < AdHolderRegistry.getInstance().getRetryLimit()) {
                    retryCount++;
                    loadAd();
                }
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                super.onAdLoaded(ad);
                appOpenAd = ad;
                // Load time that wasLoadedWithinHours measures the ad's age against.
                loadTimeMillis = (new Date()).getTime();
                retryCount = 0;
            }

        };
        AdRequest request = createAdRequest();
        AppOpenAd.load(application, adUnitId, request, 1, loadCallback);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    private boolean wasLoadedWithinHours(long numHours) {
        // With loadTimeMillis still 0 the difference is the whole current epoch time, so the check
        // fails; for 4 hours the allowance is 14,400,000 ms.
        long dateDifference = (new Date()).getTime() - this.loadTimeMillis;
        long allowDifference = numHours * DateUtils.HOUR_IN_MILLIS;
        return dateDifference < allowDifference;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // 忽略生命周期回调
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared whichever activity is destroyed; the next start or resume sets it again.
        currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // 忽略生命周期回调
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // 忽略生命周期回调
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // 忽略生命周期回调
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadedWithinHours(4);
    }

    public void showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");
            // Set before show, so an onStart arriving while the ad is up does not try to show it
            // twice.
            isShowingAd = true;

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Dropping the shown ad makes isAdAvailable false, so the following
                            // loadAd actually requests a new one.
                            appOpenAd = null;
                            isShowingAd = false;
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Drop the ad that failed and free the flag, as after a dismissal.
                            appOpenAd = null;
                            isShowingAd = false;
                            loadAd();
                        }
                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);
        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            // While a fresh ad is held, for example during a show, this loadAd returns early
            // without a request.
            loadAd();
        }
    }

    /**
     * Only onStart adds behavior; this and the other process lifecycle overrides just delegate to
     * the interface defaults.
     */
    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        Log.d("AppOpenManager", "LifecycleObserver onStart");
        if (!isSplashActivity()) {
            showAdIfAvailable();
        }
    }

}
