package app.login;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import com.squareup.picasso.PicassoProvider;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import api.Api;
import app.auth2.AuthManager;
import com.config.util.LaunchGate;
import com.login.activity.LoginMobileActivity;
import model.LoginParams;
import testsupport.ServerRule;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the OTP-login tests share: a fresh login state, a registered Api, the wizard started as
 * LoginNavigator starts it, and the text of the app's custom toasts.
 */
public final class LoginTestSupport {

    private LoginTestSupport() {
    }

    /** Drops the login singletons of a previous test and registers the device with the server. */
    public static Api freshApi() throws Exception {
        freshLogin();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class); // the AAR's manifest entry, unmerged here
        Api api = Api.create(app, "hash", null, true).setHost(app, "https://api.example:8083/");
        boolean[] ready = {false};
        new LaunchGate().setEnabled(true).runWhenConfigured(app, () -> ready[0] = true);
        ServerRule.await(() -> ready[0]);
        return api;
    }

    /** Drops the login singletons of a previous test. */
    public static void freshLogin() throws Exception {
        clear(AuthManager.class, "instance");
        clear(LoginStore.class, "prefs");
        clear(LoginParams.class, "instance");
    }

    public static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Starts the wizard with the AuthManager's settings and waits for the phone step. */
    public static ActivityController<LoginMobileActivity> startWizard() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginMobileActivity.class)
                .putExtra("extra_property", AuthManager.getInstance().getSettings());
        return startWizard(intent);
    }

    public static ActivityController<LoginMobileActivity> startWizard(Intent intent) throws Exception {
        ActivityController<LoginMobileActivity> controller = Robolectric.buildActivity(LoginMobileActivity.class, intent).setup();
        awaitState(controller.get(), 1);
        return controller;
    }

    public static int state(LoginMobileActivity activity) {
        try {
            Field f = LoginMobileActivity.class.getDeclaredField("currentState");
            f.setAccessible(true);
            return f.getInt(activity);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the looper (and the button animations) until the wizard is at the step. */
    public static void awaitState(LoginMobileActivity activity, int step) throws Exception {
        ServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return state(activity) == step;
        });
    }

    /** Runs the main looper 300 ms ahead. */
    public static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Lets pending work and animations run for a while. */
    public static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** The texts of the last toast's views (the app's toasts are custom views). */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        StringBuilder sb = new StringBuilder();
        collect(toast.getView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView) sb.append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }
}
