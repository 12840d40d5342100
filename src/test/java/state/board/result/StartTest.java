package state.board.result;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.config.ConfigProvider;
import com.login.activity.LoginMobileActivity;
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

import app.login.LoginTestSupport;
import board.result.rajasthan.R;
import home.HomeFragment;
import testsupport.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the stand-in server runs, SplashActivity is launched as the launcher would, a new
 * user skips the login wizard it opens, and it forwards to MainActivity, whose screen is printed (the README's start command runs this class).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Launches SplashActivity (with the extras a notification brings, if any) and then the
     * MainActivity it starts, as the system would.
     */
    static MainActivity launch(Bundle extras) throws Exception {
        LoginTestSupport.freshLogin();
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
        if (extras == null) {
            // a new user's bare launch opens the login wizard; its skip goes on to the main screen
            assertEquals(LoginMobileActivity.class.getName(), next.getComponent().getClassName());
            LoginMobileActivity wizard = LoginTestSupport.startWizard(next).get();
            wizard.findViewById(R.id.otp_skip).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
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

    /** The words a view shows: the texts of its visible text views. */
    static void shownWords(View view, List<String> words) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            words.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownWords(((ViewGroup) view).getChildAt(i), words);
            }
        }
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
        List<String> actions = new ArrayList<>();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ActionMenuView) {
                shownWords(toolbar.getChildAt(i), actions);
            }
        }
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
        assertTrue(actions.containsAll(List.of("Notifications", "Share")));   // the placeholders show their words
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
