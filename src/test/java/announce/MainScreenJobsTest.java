/*
 * Exercises MainActivity's notification entry points under Robolectric: the toolbar bell with its
 * unread badge, an opened push, push payloads delivered through onNewIntent, and shared deep
 * links. Each test starts from a fresh announcement database and launches through Support.launch,
 * which builds SplashActivity and then the MainActivity it forwards to. Started intents are read
 * back one at a time from the shadows, so each getNextStartedActivity call takes the next intent
 * in order. Database writes go through Support.off, because Room refuses main-thread queries.
 */
package announce;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.onesignal.PushSupport;
import com.selrinix.activity.ATActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;

import announcement.AnnouncementManager;
import app.common.DeepLinkHandler;
import app.notice.AnnouncementActions;
import board.result.rajasthan.R;
import state.board.result.ContentActivity;
import state.board.result.MainActivity;
import state.board.result.SplashActivity;
import testsupport.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2, 4 (opened) and 5 from MainActivity: the bell badge follows the unread count and opens
 * ATActivity; an opened push reaches MainActivity.onNewIntent and is routed; a shared deep link
 * opened from outside is routed.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Kept so started intents can be read from the application's shadow and the database
        // reached through Support.db.
        app = RuntimeEnvironment.getApplication();
        // Must run before any launch, or the manager would keep the database of an earlier test's
        // application.
        Support.freshDatabase();
    }

    @Test
    public void bellBadgeShowsLiveUnreadCountAndOpensSavedNotifications() throws Exception {
        MainActivity main = Support.launch(new Intent(Intent.ACTION_MAIN));
        View bell = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.menu_item_notification).getActionView();
        TextView badge = bell.findViewById(R.id.tv_menu_notification);
        // The badge is hidden while nothing is unread. Awaiting the hidden state waits for the
        // first count to load instead of asserting at once.
        ServerRule.await(() -> badge.getVisibility() == View.GONE);

        // Both rows use type 2, the same category_property the bell later passes to ATActivity.
        Support.off(() -> Support.db(app).announcementDao().insertAll(Arrays.asList(
                Support.announcement(1, 2, "One", "https://a.example/", 0),
                Support.announcement(2, 2, "Two", "https://b.example/", 0))));
        // The badge follows the live count without a relaunch: it shows 2 after the insert, 1
        // after deleting id 1, and hides again after deleting id 2.
        ServerRule.await(() -> badge.getVisibility() == View.VISIBLE && "2".contentEquals(badge.getText()));
        Support.off(() -> Support.db(app).announcementDao().delete(1));
        ServerRule.await(() -> "1".contentEquals(badge.getText()));
        Support.off(() -> Support.db(app).announcementDao().delete(2));
        ServerRule.await(() -> badge.getVisibility() == View.GONE);

        // The click goes to the action view itself, not the menu item. It must open ATActivity
        // with category 2 and the title "Notification".
        bell.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ATActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("category_property", 0));
        assertEquals("Notification", opened.getStringExtra("title"));
    }

    @Test
    public void openedPushIsRoutedByMainActivity() throws Exception {
        // PushSupport.tap opens a push from a plain Activity. The payload carries
        // board_category_id 5 and item_type 1023.
        PushSupport.tap(Robolectric.buildActivity(Activity.class).get(), PushSupport.payload("uuid-9",
                "Results", "Class 12", new JSONObject().put("board_category_id", 5).put("item_type", 1023)));
        // The open is handled through the main looper, so the looper is idled before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        // A second getNextStartedActivity that returns null proves the tap started exactly one
        // activity.
        assertNull(shadowOf(app).getNextStartedActivity());   // one tap, one start

        // The launcher intent carries the push data through SplashActivity and MainActivity. It
        // must end in ContentActivity with board_category_id 5 kept and item_type 1021 in place of
        // the payload's 1023.
        Support.launch(launcher);
        Intent content = shadowOf(app).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals(5, content.getIntExtra("board_category_id", -1));
        assertEquals(1021, content.getIntExtra("item_type", -1));
    }

    /** The other branches of the payload routing, and a payload that is not JSON. */
    @Test
    public void pushPayloadRoutesByItsKeys() throws Exception {
        // The controller is kept so newIntent can deliver more intents to the same running
        // MainActivity.
        ActivityController<MainActivity> main = Support.launchController(new Intent(Intent.ACTION_MAIN));
        // A payload with web_url opens that page with the custom-tabs session extra. A payload
        // with web_outer_url opens a plain view intent without that extra.
        main.newIntent(new Intent().putExtra("json_data", "{\"title\":\"T\",\"web_url\":\"https://page.example/\"}"));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("https://page.example/", page.getDataString());
        assertTrue(page.hasExtra("android.support.customtabs.extra.SESSION"));
        main.newIntent(new Intent().putExtra("json_data", "{\"web_outer_url\":\"https://outside.example/\"}"));
        Intent outside = shadowOf(app).getNextStartedActivity();
        assertEquals("https://outside.example/", outside.getDataString());
        assertTrue(!outside.hasExtra("android.support.customtabs.extra.SESSION"));
        // A payload with neither URL nor routing keys only shows the "Update later!" toast.
        main.newIntent(new Intent().putExtra("json_data", "{\"title\":\"custom\"}"));
        assertEquals("Update later!", ShadowToast.getTextOfLatestToast());
        // Text that is not JSON starts nothing, and the test also requires that no exception
        // escapes newIntent.
        main.newIntent(new Intent().putExtra("json_data", "not json"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void sharedDeepLinkOpensItsTarget() throws Exception {
        MainActivity main = Support.launch(new Intent(Intent.ACTION_MAIN));
        // A one-element array lets the anonymous callback store its result. The asserts below
        // expect onResult to have run before sendDeepLinkDefault returned.
        String[] link = new String[1];
        AnnouncementActions actions = new AnnouncementActions(main);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", "7");
        // The id entry of the map shows up as the link's query parameter. The JSON string names
        // the target the link must later open.
        actions.sendDeepLinkDefault(params, "{\"board_category_id\":9,\"item_type\":1024}", new DeepLinkHandler.ResultCallback() {
            @Override
            public void onResult(String result) {
                link[0] = result;
            }

            @Override
            public void onError(Exception e) {
                // Any error fails the test from inside the callback.
                throw new AssertionError(e);
            }
        });
        // The built link must use the results page.link host and the /open path, and carry id 7.
        Uri uri = Uri.parse(link[0]);
        assertEquals("results.example.page.link", uri.getAuthority());
        assertEquals("/open", uri.getPath());
        assertEquals("7", uri.getQueryParameter("id"));

        // opened from outside: the launcher activity gets the link and hands it on
        Support.launch(new Intent(Intent.ACTION_VIEW, uri));
        // Opened from outside, the link must reach ContentActivity with board_category_id 9 and
        // item_type 1022, where the JSON held 1024.
        Intent content = shadowOf(app).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals(9, content.getIntExtra("board_category_id", -1));
        assertEquals(1022, content.getIntExtra("item_type", -1));
    }
}
