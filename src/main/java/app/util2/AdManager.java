/*
 * Drives an in-house image ad and related helpers from values stored in SharedPrefs. saveAdsData
 * writes those values, and setupAdClick later reads them to decide whether and how the ImageView
 * shows. The stored first-click flag links the two: saveAdsData resets it when the override
 * version changes, and a click on a URL ad sets it. Other helpers build a results page path,
 * delegate native ads to the application's update manager, and post a delayed render of a registry
 * ad into a container.
 */
package app.util2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;

import app.ads.AdHolder;
import app.ads.NativeAdHolder;
import app.ads.render.AdLoader;
import app.config.AdConfig;
import state.board.result.MyApplication;
import state.board.result.model.Ads;
import update.AdHolderRegistry;

public class AdManager {
    public static boolean adsEnabled = true;
    /**
     * Lazily built by getResultPackages on first call, then reused.
     */
    private static ArrayList<String> resultPackages;

    public static void showAd(final Context context, final ImageView imageViewAd) {
        setupAdClick(context, imageViewAd);
    }

    /**
     * Chooses between two ad modes. If a package name is stored, the ad promotes that app on the
     * Play Store. Otherwise it opens a stored URL.
     */
    public static void setupAdClick(final Context context, final ImageView imageViewAd) {
        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package lookup fails, the version is treated as 1, so a stored minimum of 2
            // or more suppresses the ad.
            versionCode = 1;
        }
        if (versionCode < SharedPrefs.getMinimumVersion()) {
            return;
        }
        if (!TextUtils.isEmpty(SharedPrefs.getPackageName())) {
            // The app being promoted is already installed, so the ad is hidden rather than
            // advertised.
            if (isPackageInstalled(context, SharedPrefs.getPackageName())) {
                imageViewAd.setVisibility(View.GONE);
            } else {
                if (SharedPrefs.getImageUrl().equalsIgnoreCase("")) {
                    return;
                }
                loadImage(SharedPrefs.getImageUrl(), imageViewAd);
                imageViewAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdManager.openPlayStore(context, SharedPrefs.getPackageName());
                    }
                });
            }
        } else {
            // The URL ad shows while the stored first-click flag is false, or whenever on-click
            // hide is 0. An unset flag reads as true, so with a nonzero hide value it shows only
            // after saveAdsData resets the flag.
            if (!SharedPrefs.isFirstTimeClick() || SharedPrefs.getOnClickHide() == 0) {
                if (SharedPrefs.getImageUrl().equalsIgnoreCase("")) {
                    return;
                }
                if (SharedPrefs.getOpenUrl().equalsIgnoreCase("")) {
                    return;
                }
                AdManager.loadImage(SharedPrefs.getImageUrl(), imageViewAd);
                imageViewAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityLauncher.openUrl(context, SharedPrefs.getOpenUrl());
                        // Marks the click, so the next setup hides the ad when on-click hide is
                        // nonzero.
                        SharedPrefs.setFirstTimeClick(true);
                    }
                });
            }
        }
    }

    /**
     * A package counts as installed when a context for it can be created. NameNotFoundException
     * means it is absent.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        try {
            context.createPackageContext(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Not data shared", e.toString());
        }
        return false;
    }

    /**
     * Replaces everything in the container with the inflated layout, then wraps the container
     * itself, not the inflated view, in the holder.
     */
    private static AdHolder createAdHolder(RelativeLayout container, int layoutResId) {
        View bannerView = LayoutInflater.from(container.getContext())
                .inflate(layoutResId, null, false);
        container.removeAllViews();
        container.addView(bannerView);

        return new NativeAdHolder(container);
    }

    /**
     * Known result packages share one page. Others map dots to underscores, e.g. "com.example.app"
     * becomes "/com_example_app.html".
     */
    public static String getHtmlPageName(Context context) {
        ArrayList<String> resultPackages = getResultPackages();
        String packageName = context.getPackageName();

        if (resultPackages.contains(packageName)) {
            return "/state-board.html";
        }
        packageName = packageName.replaceAll("\\.", "_");
        return "/" + packageName + ".html";
    }

    public static ArrayList<String> getResultPackages() {
        if (resultPackages == null) {
            resultPackages = new ArrayList<>();
            resultPackages.add("sslc.keralaresult");
            resultPackages.add("pucresult.karnataka");
            resultPackages.add("sslcresult.karnatak");
            resultPackages.add("tnsslcresult.tamilnad");
            resultPackages.add("tnhseplusone.tamilnadu");
            resultPackages.add("tnhseresult.tamilnadu");
            resultPackages.add("interresult.telangana");
            resultPackages.add("sscresult.telangana");
            resultPackages.add("com.jeeresult");
            resultPackages.add("com.neetresult");
            resultPackages.add("com.goaboardresult");
            resultPackages.add("com.manipurboardresult");
            resultPackages.add("com.tripuraboardresult");
            resultPackages.add("com.mizoramboardresult");
            resultPackages.add("com.meghalayaboardresult");
            resultPackages.add("com.sikkimboardresult");

        }
        return resultPackages;
    }

    /**
     * Tries once to initialise the update manager and silently gives up if it is still missing.
     */
    public static void showNativeAd(final RelativeLayout nativeAdLayout, Activity activity) {
        if (MyApplication.getInstance().getUpdateManager() == null) {
            MyApplication.getInstance().initUpdateManager();
            if (MyApplication.getInstance().getUpdateManager() == null)
                return;
        }
        MyApplication.getInstance().getUpdateManager().showNativeAd(nativeAdLayout, activity);
    }

    public static boolean isResultApp(Context context) {
        // Checks AdConfig.packageNames, a list separate from getResultPackages.
        return Arrays.asList(AdConfig.packageNames).contains(context.getPackageName());
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || TextUtils.isEmpty(text);
    }

    /**
     * Makes the view visible before Picasso loads into it. Any exception, such as a bad URL, is
     * printed and swallowed.
     */
    public static void loadImage(String url, ImageView imageView) {
        try {
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }
            Picasso.get().load(url).into(imageView);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Does nothing unless the registry already holds an ad. The 100 ms post uses a Handler on the
     * calling thread's looper, and the container is null-checked when the runnable runs.
     */
    public static void showDelayedAd(Activity activity, RelativeLayout container,
                                     boolean showPhoto, int layoutResId) {
        if (AdHolderRegistry.getAdHolder() != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (container != null) {
                        AdLoader.populate(activity, createAdHolder(container, layoutResId), showPhoto);
                    }
                }
            }, 100);
        }
    }

    /**
     * Tries the Play Store app's market scheme first, then falls back to the web URL when no
     * activity handles it.
     */
    private static void openPlayStore(Context context, String id) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    public static void saveAdsData(Ads ads) {
        if (ads != null) {
            // Missing fields default to 0 or an empty string, which setupAdClick treats as "no ad"
            // for image and URL, or "no version limit".
            int minimumVersion = (ads.getMinimumVersion() != null) ? ads.getMinimumVersion() : 0;
            String packageName = (ads.getPackageName() != null) ? ads.getPackageName() : "";
            String imageUrl = (ads.getImageUrl() != null) ? ads.getImageUrl() : "";
            String openUrl = (ads.getOpenUrl() != null) ? ads.getOpenUrl() : "";
            int onClickHide = (ads.getOnClickHide() != null) ? ads.getOnClickHide() : 0;

            int permissionOverrideCode = 0;
            if (ads.getOnClickOverride() != null)
                permissionOverrideCode = ads.getOnClickOverride();
            // A changed override version clears the first-click flag, so a previously clicked URL
            // ad becomes eligible again.
            if (SharedPrefs.getOnClickOverrideVersion() != permissionOverrideCode) {
                SharedPrefs.setFirstTimeClick(false);
            }

            // The type stored is always the literal "ui_type", not a value from ads.
            SharedPrefs.saveAds(minimumVersion, "ui_type", packageName, imageUrl, openUrl,
                    onClickHide, permissionOverrideCode);
        } else {
            AppLog.log("InHouse Ads", "setDataAds : null");
            // A null response clears every ad value, which disables both ad modes.
            SharedPrefs.saveAds(0, "", "", "", "",
                    0, 0);
        }
    }
}
