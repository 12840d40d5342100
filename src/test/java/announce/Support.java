package announce;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.config.ConfigProvider;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import announcement.AnnouncementManager;
import announcement.ViewIds;
import announcements.Announcement;
import com.selrinix.database.ATDatabase;
import state.board.result.MainActivity;
import state.board.result.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared pieces of the announcement tests: a fresh database for the process-wide
 * AnnouncementManager, the app launched from SplashActivity, database calls off the main thread,
 * and the rows a list shows.
 */
final class Support {

    /** Loaded by name only (OneSignal's extension from the manifest, Room's _Impl), so listed
     * here for the per-test build. */
    static final Class<?>[] BY_NAME = {com.selrinix.onesignal.MyNotificationExtenderService.class,
            com.selrinix.database.ATDatabase_Impl.class};

    /** The app's manager outlives a test's application; its cached database must not. */
    static void freshDatabase() throws Exception {
        Field database = AnnouncementManager.class.getDeclaredField("database");
        database.setAccessible(true);
        AnnouncementManager manager = AnnouncementManager.ensureInstance();
        if (database.get(manager) != null) {
            ((ATDatabase) database.get(manager)).close();
        }
        database.set(manager, null);
    }

    /** SplashActivity started as the system would (with the given data/extras), then the
     * MainActivity it forwards to. */
    static MainActivity launch(Intent intent) {
        return launchController(intent).get();
    }

    static ActivityController<MainActivity> launchController(Intent intent) {
        Robolectric.setupContentProvider(ConfigProvider.class);
        Robolectric.setupContentProvider(PicassoProvider.class);
        intent.setClassName("board.result.rajasthan", SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static ATDatabase db(Context context) {
        return AnnouncementManager.ensureInstance().getDatabase(context);
    }

    static int count(Context context, String table) {
        try {
            return off(() -> {
                try (android.database.Cursor c = db(context).query("SELECT COUNT(*) FROM " + table, null)) {
                    return c.moveToFirst() ? c.getInt(0) : -1;
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Room refuses queries on the main thread, which is the test's thread. */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    static <T> T off(Callable<T> call) throws Exception {
        return worker.submit(call).get();
    }

    static Announcement announcement(int id, int type, String title, String webUrl, int categoryId) {
        Announcement a = new Announcement();
        a.setId(id);
        a.setType(type);
        a.setTitle(title);
        a.setWebUrl(webUrl);
        a.setWbCategoryId(categoryId);
        a.setUpdatedAt("2026-05-20 10:00:00");
        return a;
    }

    static List<String> titles(View root) {
        RecyclerView list = root.findViewById(ViewIds.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(ViewIds.title);
            if (title != null) { // not the ad slot
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    static View row(View root, String title) {
        RecyclerView list = root.findViewById(ViewIds.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(ViewIds.title);
            if (view != null && title.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title + " in " + titles(root));
    }
}
