/*
 * Drives MainActivity's Updates tab against the ServerRule's data. It covers stored announcement
 * rows plus newer ones fetched after the last stored id, and row taps that open a page or
 * ContentActivity and then drop the row. It also covers the share action, a failed load and
 * offline behaviour. Each test seeds announcement_data through Support.off, launches through
 * Support.launch, then calls openUpdates to select the tab and idle the main looper. List contents
 * are read through Support.titles, which lays out the RecyclerView and skips rows that have no
 * title view.
 */
package announce;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import announcement.ViewIds;
import app.dialog.ListIds;
import board.result.rajasthan.R;
import state.board.result.ContentActivity;
import state.board.result.MainActivity;
import testsupport.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1, the "Updates" tab: stored rows show, newer ones come from get-announcements-by-wb-id
 * (paged after the last stored id), a tap opens the row's target and removes the row, a row's
 * share action builds the announcement's link; a failed load shows the empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatesTabTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Support.freshDatabase();
    }

    /**
     * Selecting the navigation item only posts the switch. Idling makes the tab's views exist
     * before rootLayout is looked up.
     */
    private View openUpdates(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.app_navigation_update);
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(ViewIds.rootLayout);
    }

    @Test
    public void storedAndFetchedRowsShowAndTapsOpenTheirTargets() throws Exception {
        // stored: the row the paging cursor starts after (101); the server also holds 102-105
        Support.off(() -> Support.db(app).announcementDao().insertAll(Collections.singletonList(
                Support.announcement(101, 1, "Class 10 results declared", "", 101))));
        MainActivity main = Support.launch(new Intent(Intent.ACTION_MAIN));
        View root = openUpdates(main);
        // Waiting for four titled rows lets the paging request finish: the stored 101 plus the
        // fetched 102, 103 and 105.
        ServerRule.await(() -> Support.titles(root).size() == 4);
        // 104 belongs to another board (wb_id 2)
        assertEquals(Arrays.asList("Class 10 results declared", "Time table for supplementary exams",
                "Board website", "Rate the app"), Support.titles(root));
        // The table holds the same four rows, so fetched rows are stored and the other board's row
        // is not.
        assertEquals(4, Support.count(app, "announcement_data"));

        // A row with a web URL opens that page with the custom-tabs session extra, and the row
        // then leaves the list.
        Support.row(root, "Time table for supplementary exams").performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("https://results-host.example/timetable.html", page.getDataString());
        assertTrue(page.hasExtra("android.support.customtabs.extra.SESSION"));
        ServerRule.await(() -> !Support.titles(root).contains("Time table for supplementary exams"));

        // Row 101 has an empty web URL and category 101, so its tap opens ContentActivity for that
        // category instead.
        Support.row(root, "Class 10 results declared").performClick();
        Intent content = shadowOf(app).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals(101, content.getIntExtra("board_category_id", -1));
        // Building ContentActivity from the started intent checks that the intent is enough to
        // load its two content items.
        ContentActivity screen = Robolectric.buildActivity(ContentActivity.class, content).setup().get();
        ServerRule.await(() -> ((ViewGroup) screen.findViewById(R.id.ll_content_items)).getChildCount() == 2);
        ServerRule.await(() -> !Support.titles(root).contains("Class 10 results declared"));

        // primaryAction shares the row. It starts a chooser wrapping EXTRA_TEXT made of the title,
        // a newline, and a page.link URL with id=103 and an extras parameter.
        Support.row(root, "Board website").findViewById(ViewIds.primaryAction).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Board website\nhttps://results.example.page.link/open?id=103&extras="));
        // The empty view must stay hidden while rows remain.
        assertFalse(root.findViewById(ListIds.emptyView).getVisibility() == View.VISIBLE);
    }

    /**
     * With two stored rows the ad row ends the list; paging still starts after the last stored
     * row (103), so 102 is not fetched. A tap on a row that is being rebound does nothing.
     */
    @Test
    public void adRowAtTheEndKeepsThePagingCursorAndUnboundRowsIgnoreTaps() throws Exception {
        // Storing 103 makes it the last stored id, so paging starts after it and 102 is never
        // fetched. The list then reads 101, 103 and "Rate the app".
        Support.off(() -> Support.db(app).announcementDao().insertAll(Arrays.asList(
                Support.announcement(101, 1, "Class 10 results declared", "", 101),
                Support.announcement(103, 4, "Board website", "https://board.example/", 0))));
        MainActivity main = Support.launch(new Intent(Intent.ACTION_MAIN));
        View root = openUpdates(main);
        ServerRule.await(() -> Support.titles(root).contains("Rate the app"));
        assertEquals(Arrays.asList("Class 10 results declared", "Board website", "Rate the app"), Support.titles(root));

        // The row view is captured first, then notifyDataSetChanged marks every holder for
        // rebinding. Clicks on the captured view before the next layout must start nothing.
        View row = Support.row(root, "Board website");
        ((RecyclerView) root.findViewById(ViewIds.recyclerView)).getAdapter().notifyDataSetChanged();
        row.findViewById(ViewIds.secondaryAction).performClick();
        row.findViewById(ViewIds.primaryAction).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void failedLoadShowsTheEmptyView() throws Exception {
        // Stopping the server before launch makes the announcements fetch fail.
        server.get().stop();
        MainActivity main = Support.launch(new Intent(Intent.ACTION_MAIN));
        View root = openUpdates(main);
        View empty = root.findViewById(ListIds.emptyView);
        ServerRule.await(() -> empty.getVisibility() == View.VISIBLE);
        // The empty view reads "No Data", and no row is listed.
        assertEquals("No Data", ((TextView) empty.findViewById(R.id.an_no_data_text)).getText().toString());
        assertEquals(0, Support.titles(root).size());
    }

    /** Offline, a tap only says so and keeps the row, and a share reports the missing network. */
    @Test
    public void offlineTapKeepsTheRowAndShareFails() throws Exception {
        Support.off(() -> Support.db(app).announcementDao().insertAll(Collections.singletonList(
                Support.announcement(103, 4, "Board website", "https://board.example/", 0))));
        MainActivity main = Support.launch(new Intent(Intent.ACTION_MAIN));
        View root = openUpdates(main);
        // the stored row and the one newer row (105) the server holds
        ServerRule.await(() -> Support.titles(root).size() == 2);
        // The default network is marked inactive and the active network info is cleared, so both
        // kinds of connectivity query report offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // Offline, a tap only shows the "No Internet Connection" toast and keeps the row.
        Support.row(root, "Board website").performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        // The secondaryAction click must start nothing offline.
        Support.row(root, "Board website").findViewById(ViewIds.secondaryAction).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Idling first lets any posted removal run. The table must still hold both rows and the
        // list still show the tapped row.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Support.count(app, "announcement_data"));
        assertTrue(Support.titles(root).contains("Board website"));
    }
}
