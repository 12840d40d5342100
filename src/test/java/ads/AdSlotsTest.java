/*
 * Checks how the app places and reports ads under Robolectric. One test launches SplashActivity,
 * follows the intent it starts into MainActivity, then inspects the native ad slot and the Updates
 * list. The other test drives MyApplication's ad manager directly with two activities that record
 * what they hear. The ServerRule runs around every test. The first test also clears the database
 * that AnnouncementManager keeps across tests before launching.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.config.ConfigProvider;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.squareup.picasso.PicassoProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import announcement.AnnouncementManager;
import announcement.ViewIds;
import board.result.rajasthan.R;
import com.selrinix.database.ATDatabase;
import listener.AdEventListener;
import listener.AdLoadListener;
import state.board.result.MainActivity;
import state.board.result.MyApplication;
import state.board.result.SplashActivity;
import testsupport.ServerRule;
import update.AdHolderRegistry;

@RunWith(RobolectricTestRunner.class)
public class AdSlotsTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own rule object.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** Hears what the app's ad manager tells the activity it was created for. */
    public static class ListeningActivity extends Activity implements AdLoadListener, AdEventListener {
        /**
         * Entries are plain strings so one List.equals can check the whole order: "load:" plus the
         * error, or "event:" plus whether the key matched this activity plus the event.
         */
        final List<String> heard = new ArrayList<>();

        @Override
        public void onAdFailedToLoad(String error) {
            heard.add("load:" + error);
        }

        @Override
        public void onAdEvent(int key, String event) {
            // Comparing the key with hashCode() turns it into true or false. The expected
            // "event:true:no_fill" therefore proves the manager tagged the event with the hash of
            // the activity it was made for.
            heard.add("event:" + (key == hashCode()) + ":" + event);
        }
    }

    /**
     * The launch goes through the registry: the native slot of MainActivity stays hidden as no ad
     * fills, and the Updates list keeps row 2 for an ad.
     */
    @Test
    public void nativeSlotStaysHiddenAndTheUpdatesListHasAnAdRowAtPositionTwo() throws Exception {
        // AnnouncementManager is a process-wide singleton, so its database field outlives earlier
        // tests. Reflection closes that database and clears the field, so the next access opens
        // one for this test's application.
        Field database = AnnouncementManager.class.getDeclaredField("database");
        database.setAccessible(true);
        if (database.get(AnnouncementManager.ensureInstance()) != null) {
            ((ATDatabase) database.get(AnnouncementManager.ensureInstance())).close();
            database.set(AnnouncementManager.ensureInstance(), null);
        }
        // Both providers are set up by hand before any activity, as the system would do at process
        // start.
        Robolectric.setupContentProvider(ConfigProvider.class);
        Robolectric.setupContentProvider(PicassoProvider.class);
        // SplashActivity is built from a launcher intent with an explicit component. Its shadow's
        // next started intent becomes MainActivity's launch intent.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).setClassName("board.result.rajasthan", SplashActivity.class.getName()))
                .setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity())
                .setup().get();

        // GONE rather than INVISIBLE: with no ad filling, the slot takes no room at all.
        assertEquals(View.GONE, main.findViewById(R.id.llAdView).getVisibility());
        // Checked by identity: the update manager the application hands out must be the registry
        // singleton itself.
        assertSame(MyApplication.getInstance().getUpdateManager(), AdHolderRegistry.getInstance());
        assertTrue(AdHolderRegistry.isAdEnabled(main));

        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.app_navigation_update);
        // Selecting the tab only posts work to the main looper. Idling it makes the list view
        // exist before findViewById runs.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(ViewIds.recyclerView);
        // Rows arrive asynchronously, and at least three are needed for position 2 to exist.
        ServerRule.await(() -> list.getAdapter().getItemCount() >= 3);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only index 2 may have view type 1, and every other row must have type 0. For four
            // rows the types read 0, 0, 1, 0, and the "row i" message names the position that
            // broke.
            assertEquals("row " + i, i == 2 ? 1 : 0, list.getAdapter().getItemViewType(i));
        }
    }

    /**
     * The ad manager is made once, disabled, for the first activity; a later activity gets the
     * same one, and the first activity stays the one told when a load fills no ad.
     */
    @Test
    public void adManagerIsMadeOnceForTheFirstActivity() {
        ListeningActivity first = Robolectric.buildActivity(ListeningActivity.class).setup().get();
        ListeningActivity second = Robolectric.buildActivity(ListeningActivity.class).setup().get();
        MyApplication app = MyApplication.getInstance();
        // Making the manager for the first activity must not tell its listener anything yet.
        app.ensureAdManager(first);
        assertTrue(first.heard.isEmpty());

        // getAdManager called with the second activity returns the manager already made for the
        // first. The ensureAdManager call after it must not replace that manager.
        AdRequestManager manager = app.getAdManager(second);
        app.ensureAdManager(second);
        // The manager starts disabled, so it is enabled before load. With no fill, the first
        // activity hears the load failure and then the event, in that order, and the second
        // activity hears nothing.
        manager.setEnabled(true).load();
        assertEquals(List.of("load:no_fill", "event:true:no_fill"), first.heard);
        assertTrue(second.heard.isEmpty());
    }
}
