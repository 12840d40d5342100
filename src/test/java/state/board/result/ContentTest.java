/*
 * Robolectric tests of ContentActivity against the ServerRule server. The screen is reached from a
 * home-tab class, from a notification payload passed through StartTest.launch, or from a direct
 * intent. open builds the screen and waits until the load has ended, and titles reads the shown
 * items. The tests check the items, the WebView settings that each item's links apply, and when
 * the empty view shows.
 */
package state.board.result;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import board.result.rajasthan.R;
import home.HomeFragment;
import testsupport.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 4: the home tab's classes open the content screen, which shows the server's items of the
 * category; a notification payload with board_category_id opens the same screen; an unknown
 * category or a failed load shows the empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Takes the next launch recorded on the application's shadow and consumes it; this gives null
     * if nothing was started, and open then fails with NullPointerException.
     */
    private static Intent nextFromApp() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Builds the ContentActivity the intent names and waits until its load has ended. */
    private static ContentActivity open(Intent intent) throws Exception {
        // Checks that the intent targets ContentActivity before the screen is built from it.
        assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        // The progress bar going GONE marks the end of the load, whether it succeeded or failed,
        // so the failed-load case below also returns.
        ServerRule.await(() -> content.findViewById(R.id.pb_content).getVisibility() == View.GONE);
        return content;
    }

    /**
     * Expects every child of ll_content_items to hold a tv_content_title; a child without one
     * fails the test with NullPointerException.
     */
    private static List<String> titles(ContentActivity content) {
        ViewGroup items = content.findViewById(R.id.ll_content_items);
        List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            titles.add(((TextView) items.getChildAt(i).findViewById(R.id.tv_content_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void homeClassOpensItsContentAndALinkOpensWithItsBrowserSettings() throws Exception {
        MainActivity main = StartTest.launch(null);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
        ViewGroup classes = home.getView().findViewById(R.id.ll_home_classes);
        // The first class opens category 101; a missing extra would read as the default 0 and fail
        // the check.
        classes.getChildAt(0).performClick();   // "10 Class"
        Intent intent = nextFromApp();
        assertEquals(101, intent.getIntExtra("board_category_id", 0));

        ContentActivity content = open(intent);
        assertEquals(List.of("RBSE 10th Result 2026", "RBSE 10th Time Table"), titles(content));
        View first = ((ViewGroup) content.findViewById(R.id.ll_content_items)).getChildAt(0);
        assertEquals("Class 10 results are out", ((TextView) first.findViewById(R.id.tv_content_header)).getText().toString());
        ViewGroup links = first.findViewById(R.id.ll_content_links);
        assertEquals("Check Result (Server 2)", ((TextView) links.getChildAt(1)).getText().toString());

        // The second link of the first item opens inside the screen's WebView with that item's
        // settings: no cache, an X11 user agent, and a wide viewport.
        links.getChildAt(1).performClick();
        WebView web = content.findViewById(R.id.wv_content);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("https://results.example/10/server2", shadowOf(web).getLastLoadedUrl());
        // other_properties of the item: cache off, desktop site
        assertEquals(WebSettings.LOAD_NO_CACHE, web.getSettings().getCacheMode());
        assertTrue(web.getSettings().getUserAgentString().contains("X11"));
        assertTrue(web.getSettings().getUseWideViewPort());
        // Back closes the WebView and leaves the screen open, so the second item's link can be
        // tested on the same screen.
        content.onBackPressed();
        assertEquals(View.GONE, web.getVisibility());

        // a plain item's link afterwards: the desktop settings are undone
        View second = ((ViewGroup) content.findViewById(R.id.ll_content_items)).getChildAt(1);
        ((ViewGroup) second.findViewById(R.id.ll_content_links)).getChildAt(0).performClick();
        // A later link from an item without those properties gets the default settings back, so
        // nothing carries over from the previous item.
        assertEquals("https://results.example/10/timetable.pdf", shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.LOAD_DEFAULT, web.getSettings().getCacheMode());
        assertFalse(web.getSettings().getUseWideViewPort());
        assertFalse(web.getSettings().getLoadWithOverviewMode());
    }

    @Test
    public void notificationPayloadWithBoardCategoryOpensTheContent() throws Exception {
        Bundle push = new Bundle();
        // The payload goes in as a json_data string extra; with extras present, launch expects
        // SplashActivity to go straight on to MainActivity.
        push.putString("json_data", "{\"board_category_id\":102}");
        StartTest.launch(push);

        ContentActivity content = open(nextFromApp());
        assertEquals(List.of("RBSE 12th Result 2026"), titles(content));
        // The empty view stays hidden when the category has items.
        assertEquals(View.GONE, content.findViewById(R.id.tv_content_empty).getVisibility());
    }

    @Test
    public void unknownCategoryOrFailedLoadShowsTheEmptyView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The unknown category 999 and category 0 both give the empty view and no item rows.
        for (int category : new int[]{999, 0}) {
            ContentActivity content = open(new Intent(app, ContentActivity.class).putExtra("board_category_id", category));
            assertEquals(View.VISIBLE, content.findViewById(R.id.tv_content_empty).getVisibility());
            assertEquals(0, ((ViewGroup) content.findViewById(R.id.ll_content_items)).getChildCount());
        }
        server.get().stop();   // the server is gone: the load fails
        // With the server stopped, open still returns, because the progress bar also hides after a
        // failed load.
        ContentActivity content = open(new Intent(app, ContentActivity.class).putExtra("board_category_id", 101));
        assertEquals(View.VISIBLE, content.findViewById(R.id.tv_content_empty).getVisibility());
    }
}
