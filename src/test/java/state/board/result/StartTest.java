package state.board.result;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.config.ConfigProvider;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import board.result.rajasthan.R;
import home.HomeFragment;
import testsupport.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the stand-in server runs, SplashActivity is launched as the launcher would and
 * forwards to MainActivity, whose screen is printed (the README's start command runs this class).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Launches SplashActivity (with the extras a notification brings, if any) and then the
     * MainActivity it starts, as the system would.
     */
    static MainActivity launch(Bundle extras) {
        // On a device the system creates the app's providers before anything runs; not here.
        Robolectric.setupContentProvider(ConfigProvider.class);
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("board.result.rajasthan", SplashActivity.class.getName());
        if (extras != null) {
            launcher.putExtras(extras);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static List<String> titles(Menu menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(String.valueOf(menu.getItem(i).getTitle()));
        }
        return titles;
    }

    static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void launchReachesTheMainScreen() throws Exception {
        MainActivity main = launch(null);
        // the device registered with the stand-in server on the way
        ServerRule.await(() -> api.Api.getInstance().isSessionActive());
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        List<String> actions = titles(toolbar.getMenu());
        List<String> drawer = titles(((NavigationView) main.findViewById(R.id.nav_view)).getMenu());
        List<String> tabs = titles(((BottomNavigationView) main.findViewById(R.id.navigation)).getMenu());
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
        List<String> classes = texts(home.getView().findViewById(R.id.ll_home_classes));

        System.out.println("== " + main.getClass().getSimpleName() + " (server " + server.get().baseUrl() + ")");
        System.out.println("toolbar: " + toolbar.getTitle() + "  actions: " + actions);
        System.out.println("drawer:  " + drawer);
        System.out.println("tabs:    " + tabs);
        System.out.println("home:    " + classes);
        System.out.println("ad slot: " + (main.findViewById(R.id.llAdView) != null));

        assertEquals(main.getString(R.string.app_name), String.valueOf(toolbar.getTitle()));
        assertEquals(2, actions.size());
        assertTrue(drawer.containsAll(List.of("Share App", "Rate Us", "More Apps", "Privacy Policy")));
        assertEquals(List.of("Board Result", "Updates"), tabs);
        assertEquals(List.of("10 Class", "12 Class"), classes);

        // the tabs swap the container's fragment; the home fragment is built once and reused
        BottomNavigationView bottom = main.findViewById(R.id.navigation);
        bottom.setSelectedItemId(R.id.app_navigation_update);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof app.ui.ListFragment);
        bottom.setSelectedItemId(R.id.navigation_board_result);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(home, main.getSupportFragmentManager().findFragmentById(R.id.content));
    }
}
