/*
 * Drives a whole launch on Robolectric against the server from ServerRule. The splash starts the
 * OTP wizard, and the test fills in the phone, consent, code, name and class. It then checks that
 * the splash moves on to MainActivity and that the server saved the exam. Clearing the static
 * singletons imitates a new process, and persisted state alone must send a second splash straight
 * on. A second test checks that backing out of the wizard ends the splash.
 */
package app.login;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.config.ConfigProvider;
import com.login.activity.LoginMobileActivity;
import com.otpview.OTPTextView;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.auth2.AuthManager;
import board.result.rajasthan.R;
import state.board.result.MainActivity;
import state.board.result.SplashActivity;
import testsupport.ServerRule;

import static app.login.LoginTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login flow of a result app: SplashActivity hands the launch to AuthManager.launchFlow, which
 * opens the OTP wizard for a new user; the wizard's result reaches Splash's callbacks; LoginStore
 * keeps the user and the flags, so the next launch goes straight on.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * The rule's server stores are read both to get the issued code and to check what was saved.
     */
    @Rule public ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        // Static login singletons outlive a test within one JVM, so they are dropped before each
        // launch.
        freshLogin();
        // The config and image-loading providers are registered explicitly so that the activities
        // launched below can find them.
        Robolectric.setupContentProvider(ConfigProvider.class);
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private static SplashActivity launchSplash() {
        // Started as the home screen starts it, with MAIN and LAUNCHER, under the app's package.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("board.result.rajasthan", SplashActivity.class.getName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    @Test
    public void newUserLogsInThenNextLaunchGoesStraightOn() throws Exception {
        SplashActivity splash = launchSplash();
        // A user with nothing stored must be sent to the wizard first.
        Intent wizard = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginMobileActivity.class.getName(), wizard.getComponent().getClassName());

        LoginMobileActivity activity = startWizard(wizard).get();
        ((EditText) activity.findViewById(R.id.otp_phone_input)).setText("9123456780");
        ((CheckBox) activity.findViewById(R.id.otp_consent)).setChecked(true);
        activity.findViewById(R.id.progress_button).performClick();
        awaitState(activity, 2);
        // The code is read from the server's "otps" store, because no SMS reaches the test.
        String otp = server.get().store("otps").get("9123456780").get("otp").getAsString();
        ((OTPTextView) activity.findViewById(R.id.otp_code_view)).setOTP(otp);
        activity.findViewById(R.id.progress_button).performClick();
        awaitState(activity, 8);   // MyApplication's classes: profile name with a class

        RecyclerView classes = activity.findViewById(R.id.otp_items_recycler);
        // The class rows load asynchronously, so the looper is ticked until both rows are bound.
        ServerRule.await(() -> { tick(); return classes.getChildCount() == 2; });
        ((EditText) activity.findViewById(R.id.otp_profile_name_input)).setText("Ravi");
        classes.getChildAt(1).performClick();   // "12 Class"
        activity.findViewById(R.id.progress_button).performClick();
        // Finishing the wizard is what hands its result back to the splash.
        ServerRule.await(() -> { tick(); return activity.isFinishing(); });

        // Lets the splash's result callback run before its next started activity is read.
        settle();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("12 Class", server.get().store("users").get("otp-9123456780").get("exam").getAsString());

        // A new process: the stored user and flags are handed out again, and Splash goes straight on.
        clear(AuthManager.class, "instance");
        clear(LoginStore.class, "prefs");
        AuthManager manager = AuthManager.getInstance();
        assertTrue(manager.isLogComplete() && manager.isRegComplete());
        assertEquals("otp-9123456780", manager.getUserUid());
        assertEquals("Ravi", LoginStore.getLoginUser().getName());
        assertEquals("9123456780", LoginStore.getUserData().getUserPhoneVerified());
        assertEquals(102, LoginStore.getResultCategoryId());
        assertEquals("12 Class", LoginStore.getLoginUserExam(splash));
        SplashActivity again = launchSplash();
        // The same stored state must lead a fresh splash to MainActivity without the wizard.
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** Backing out of the wizard is a failure: Splash shows it and closes. */
    @Test
    public void backOutOfWizardClosesSplash() throws Exception {
        SplashActivity splash = launchSplash();
        LoginMobileActivity activity = startWizard(shadowOf(splash).getNextStartedActivity()).get();
        activity.onBackPressed();
        // Lets the back result reach the splash, which shows the toast and finishes.
        settle();
        assertTrue(activity.isFinishing());
        assertTrue(splash.isFinishing());
        assertEquals("User Action : Back pressed", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Nothing is started after the failure.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

}
