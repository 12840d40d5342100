/*
 * Opens a URL either in a custom tab that shows the page title (openWebPage) or through an
 * ACTION_VIEW intent for whatever app handles it (showMessage, and openUrl, which delegates to
 * it).
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Opens links: openWebPage inside the app (a custom tab showing the page title), showMessage and
 * openUrl in the outside browser.
 */
public class IntentUtils {

    public static void openWebPage(Context context, String title, String url) {
        CustomTabsIntent tab = new CustomTabsIntent.Builder().setShowTitle(true).build();
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs a new task.
        if (!(context instanceof Activity)) {
            tab.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        tab.launchUrl(context, Uri.parse(url));
    }

    public static void showMessage(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // When no installed app can view the URL, startActivity throws ActivityNotFoundException
        // to the caller.
        context.startActivity(intent);
    }

    public static void openUrl(Activity activity, String url) {
        showMessage(activity, url);
    }
}
