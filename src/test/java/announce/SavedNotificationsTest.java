/*
 * Checks the saved notifications screen, which is ATActivity opened with category_property 2 and
 * the title "Notification". Pushes handed to PushSupport.receive land in the notification table,
 * and the screen lists them. A tap re-dispatches a row's payload and removes the row, and the
 * row's action deletes it. saved builds and sets up the activity, while openSaved also checks the
 * title and returns the root layout that Support.titles and Support.row search.
 */
package announce;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;


import androidx.recyclerview.widget.RecyclerView;

import com.onesignal.PushSupport;
import com.selrinix.activity.ATActivity;
import state.board.result.ContentActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import announcement.ViewIds;
import app.dialog.ListIds;
import testsupport.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 3 and 4 (received): a push is saved by the OneSignal extension into the notification
 * table, ATActivity lists it, a tap re-dispatches its payload and removes it, the delete action
 * removes a row.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedNotificationsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Must run before any push is received, so the pushes are written to a database for this
        // test's application.
        Support.freshDatabase();
    }

    private View openSaved() throws Exception {
        ATActivity activity = saved().get();
        assertEquals("Notification", activity.getTitle().toString());
        return activity.findViewById(ViewIds.rootLayout);
    }

    private ActivityController<ATActivity> saved() {
        // These extras match what MainActivity's bell sends, so this is the same screen the bell
        // opens.
        return Robolectric.buildActivity(ATActivity.class, new Intent(app, ATActivity.class)
                .putExtra("category_property", 2).putExtra("title", "Notification")).setup();
    }

    @Test
    public void savedPushIsListedAndTapReDispatchesIt() throws Exception {
        PushSupport.receive(app, PushSupport.payload("uuid-1", "Board site", "Open the board site",
                new JSONObject().put("web_outer_url", "https://board.example/")));
        PushSupport.receive(app, PushSupport.payload("uuid-2", "Results out", "Class 12",
                new JSONObject().put("board_category_id", 7).put("item_type", 1024)));
        // Waiting on the table count keeps the screen from opening before both pushes are stored.
        ServerRule.await(() -> Support.count(app, "notification") == 2);
        View root = openSaved();
        // newest first
        ServerRule.await(() -> Support.titles(root).size() == 2);
        assertEquals(Arrays.asList("Results out", "Board site"), Support.titles(root));

        // This row has routing keys, so its tap opens ContentActivity with board_category_id 7 and
        // item_type 1022, where the payload held 1024. The row is then removed.
        Support.row(root, "Results out").performClick();
        Intent content = shadowOf(app).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals(7, content.getIntExtra("board_category_id", -1));
        assertEquals(1022, content.getIntExtra("item_type", -1));
        ServerRule.await(() -> Support.titles(root).equals(Arrays.asList("Board site")));
        // the list that empties next must tell its adapter, or the old row stays on screen
        boolean[] told = {false};
        ((RecyclerView) root.findViewById(ViewIds.recyclerView)).getAdapter().registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        told[0] = true;
                    }
                });
        // The remaining row carries web_outer_url, so its tap starts a plain ACTION_VIEW intent
        // for that address.
        Support.row(root, "Board site").performClick();
        Intent outside = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://board.example/", outside.getDataString());

        // Once the last row is gone, the empty view must show, the observer must have seen
        // onChanged, and no titled row may remain.
        ServerRule.await(() -> root.findViewById(ListIds.emptyView).getVisibility() == View.VISIBLE);
        assertTrue(told[0]);
        assertEquals(0, Support.titles(root).size());
    }

    /** However often the screen pauses and resumes, a new push reloads the list once. */
    @Test
    public void resumesKeepOneListObserver() throws Exception {
        // Two pause/resume cycles happen before any push. If each resume added a list observer,
        // one push would reload the list several times.
        ActivityController<ATActivity> screen = saved();
        screen.pause().resume().pause().resume();
        // The sleep and the idle let loads started by the resumes finish. Clearing the log
        // afterwards leaves only what the push causes.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLog.clear();
        PushSupport.receive(app, PushSupport.payload("uuid-5", "New notice", "body", new JSONObject()));
        ServerRule.await(() -> Support.titles(screen.get().findViewById(ViewIds.rootLayout)).size() == 1);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Loads are counted from "@Test" log lines that start with "observe: called", and one push
        // must give exactly one.
        long loads = ShadowLog.getLogsForTag("@Test").stream().filter(log -> log.msg.startsWith("observe: called")).count();
        assertEquals(1, loads);
    }

    @Test
    public void deleteActionRemovesTheRow() throws Exception {
        PushSupport.receive(app, PushSupport.payload("uuid-3", "Old notice", "body", new JSONObject()));
        ServerRule.await(() -> Support.count(app, "notification") == 1);
        View root = openSaved();
        ServerRule.await(() -> Support.titles(root).size() == 1);

        // The click goes to the row's actionsLayout, not the row itself, so the row is deleted
        // without being opened.
        Support.row(root, "Old notice").findViewById(ViewIds.actionsLayout).performClick();
        ServerRule.await(() -> Support.titles(root).isEmpty());
        // The table and the list must both be empty, and the empty view must be shown.
        assertEquals(0, Support.count(app, "notification"));
        assertEquals(View.VISIBLE, root.findViewById(ListIds.emptyView).getVisibility());
    }
}
