/*
 * Starts outside activities: a URL through IntentUtils, a text share of the app's name with its
 * store link, and store pages for rating the app or listing a publisher's apps.
 */
package app.util2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.common.IntentUtils;

/**
 * Opens links, the store pages and the share sheet.
 */
public class ActivityLauncher {

    /**
     * Opens the URL in the outside browser (the same as IntentUtils.showMessage).
     */
    public static void openUrl(Context context, String url) {
        IntentUtils.showMessage(context, url);
    }

    public static void shareApp(Activity activity) {
        // The app name is the application's label, resolved through the package manager.
        String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        intent.putExtra(Intent.EXTRA_TEXT, appName + "\nhttps://play.google.com/store/apps/details?id="
                + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void rateApp(Activity activity) {
        // The market path and the web path both end in this app's package name.
        openStore(activity, "details?id=" + activity.getPackageName(), "apps/details?id=" + activity.getPackageName());
    }

    public static void openMoreApps(Activity activity, String publisher) {
        // The publisher is Uri-encoded, so a name with spaces stays one query value; the same
        // search path serves both forms.
        openStore(activity, "search?q=pub:" + Uri.encode(publisher), "search?q=pub:" + Uri.encode(publisher));
    }

    /**
     * The Play Store app when it is there, otherwise its web page.
     */
    private static void openStore(Activity activity, String marketPath, String webPath) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + marketPath)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/" + webPath)));
        }
    }
}
