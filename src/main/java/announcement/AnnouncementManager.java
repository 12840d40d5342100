/*
 * Keeps one process-wide announcement manager. init stores the Application, registers a lifecycle
 * tracker with it and starts OneSignal push handling from an app id in the manifest meta-data. The
 * tracker records the most recently resumed activity, which getCurrentActivity exposes. The
 * ATDatabase is created lazily by getDatabase and then reused, and observeUnreadCount watches its
 * announcement count. Callers reach the object through getInstance, call init once at start-up
 * before relying on the application or current activity, and configure it with the chainable
 * setters.
 */
package announcement;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.selrinix.activity.ATActivity;
import com.selrinix.database.ATDatabase;
import com.onesignal.OneSignal;
import com.helper.application.ActivityTrackingApplication;

import app.dialog.DialogBuilderFactory;
import lifecycle.Item;
import app.notice.NoticeClickHandler;
import notification.NotificationHandler;

public class AnnouncementManager {

    /**
     * volatile lets the double-checked lock in ensureInstance hand other threads a fully built
     * object.
     */
    private static volatile AnnouncementManager instance;

    private Application application;
    private AnnouncementCallback listener;
    /**
     * Null until the first activity resumes after init; it keeps pointing at that activity after
     * it pauses or is destroyed, since only onActivityResumed assigns it.
     */
    private Activity currentActivity;

    private String hostName = "host_announcement";
    private boolean enabled = true;
    private Class<?> activityClass;
    private ATDatabase database;
    /**
     * Created once in the constructor and registered by init; every callback except
     * onActivityCreated forwards to the Item default, and onActivityResumed also records the
     * activity.
     */
    private final Item tracker;

    /**
     * Built once per process, so these lifecycle callbacks are registered only once (in init).
     */
    private AnnouncementManager() {
        // making a reference to current activity
        tracker = new Item() {
            @Override
            public void onActivityStopped(Activity activity) {
                Item.super.onActivityStopped(activity);
            }

            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                Item.super.onActivityPreCreated(activity, savedInstanceState);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Item.super.onActivitySaveInstanceState(activity, outState);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Item.super.onActivityResumed(activity);
                currentActivity = activity;
            }

            @Override
            public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
                Item.super.onActivityPostCreated(activity, savedInstanceState);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Item.super.onActivityPaused(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Item.super.onActivityDestroyed(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                Item.super.onActivityStarted(activity);
            }
        };
    }


    public static AnnouncementManager getInstance() {
        return ensureInstance();
    }

    /**
     * Lazily creates the singleton; the second null check inside the lock stops two threads that
     * both saw null from each building an instance.
     */
    public static AnnouncementManager ensureInstance() {

        if (instance == null) {
            synchronized (AnnouncementManager.class) {
                if (instance == null) {
                    instance = new AnnouncementManager();
                }
            }
        }

        return instance;
    }

    private void initOneSignal(Application application) {
        // A missing or empty app id ends init with a NullPointerException before any OneSignal
        // call is made.
        String oneSignalAppId = NoticeClickHandler.getMetaDataString(application, "com.apikey.onesignal");

        //region VALIDATION
        if (oneSignalAppId == null || oneSignalAppId.equals("")) {
            throw new NullPointerException("one_signal_app_id String Resource is null for current Flavour");
        }
        //endregion

        OneSignal.initWithContext(application);
        OneSignal.setAppId(oneSignalAppId);
        // Opened events and foreground-display events each get their own NotificationHandler
        // instance.
        OneSignal.setNotificationOpenedHandler(new NotificationHandler());
        OneSignal.setNotificationWillShowInForegroundHandler(new NotificationHandler());

        // In debug builds the device is tagged DebugUser, and SDK logging is verbose in the log
        // with no on-screen alerts.
        if (DialogBuilderFactory.getDialogBuilder().isDebug()) {

            OneSignal.sendTag("DebugUser", "DebugUser");

            OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE,
                    OneSignal.LOG_LEVEL.NONE);
        }
    }

    public static void openAnnouncements(Context context) {
        // Opens ATActivity with fixed extras: category_property set to 2 and the title
        // Notification.
        context.startActivity(new Intent(context, ATActivity.class)
                .putExtra("category_property", 2)
                .putExtra("title", "Notification")
        );
    }

    /**
     * The count LiveData is bound to the activity's lifecycle, so the listener gets the current
     * value and each later change only while the activity is active, and observation ends when the
     * activity is destroyed.
     */
    public void observeUnreadCount(AppCompatActivity activity, final AnnouncementCallback.CountListener listener) {
        AnnouncementManager.ensureInstance().getDatabase(activity)
                .announcementDao()
                .getCount()
                .observe(activity, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer count) {
                        listener.onCount(count);
                    }
                });
    }

    /**
     * Builds the database from the first context passed and returns that same object afterwards;
     * later context arguments have no effect.
     */
    public ATDatabase getDatabase(Context context) {
        if (database == null) {
            database = ATDatabase.getInstance(context);
        }

        return database;
    }

    public Application getApplication() {
        return application;
    }

    public AnnouncementCallback getListener() {
        return listener;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public String getHostName() {
        return hostName;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }

    /**
     * Requires an ActivityTrackingApplication, otherwise the cast throws ClassCastException. The
     * tracker is registered under this manager's hashCode, then OneSignal starts, which throws if
     * the app id is missing.
     */
    public void init(Application application) {
        // Until this runs, getApplication returns null.
        this.application = application;
        ((ActivityTrackingApplication) application).addActivityLifecycleCallback(hashCode(), tracker);
        initOneSignal(application);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Both setters return this, so configuration can be chained after getInstance().
     */
    public AnnouncementManager setListener(AnnouncementCallback listener) {
        this.listener = listener;
        return this;
    }

    public AnnouncementManager setActivityClass(Class<?> activityClass) {
        this.activityClass = activityClass;
        return this;
    }
}
