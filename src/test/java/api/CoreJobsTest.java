/*
 * Covers the app's startup against ServerRule: device registration, remote config values, the
 * drawer's campaign menu, LaunchGate callbacks, the network limit, and how request failures reach
 * an Api.ApiCallback. remoteConfig replaces the server's remote-config.json data and is called
 * before launch when a test needs its values at startup. launch sets up SplashActivity and waits
 * until Api exists and has an active session. Outcome records each callback as a string, so a test
 * can compare the whole sequence a request produced.
 */
package api;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;

import com.config.ConfigProvider;
import com.config.util.CryptoUtil;
import com.config.util.LaunchGate;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import board.result.rajasthan.R;
import app.login.LoginTestSupport;
import core.ApiError;
import state.board.result.MainActivity;
import state.board.result.MyApplication;
import state.board.result.SplashActivity;
import state.board.result.meta.MetaUtil;
import testsupport.ServerRule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 3: a launch registers the device with the stand-in server, takes the remote config values
 * from the server's data and shows the campaign items in the drawer; requests reach their callers.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** Creates the manifest's providers, as the system does at process start. */
    @Before
    public void providers() {
        Robolectric.setupContentProvider(ConfigProvider.class);
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private MyApplication launch() throws InterruptedException {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waiting for an active session, not just an instance, keeps later requests from going out
        // before registration finishes.
        ServerRule.await(() -> Api.getInstance() != null && Api.getInstance().isSessionActive());
        return MyApplication.getInstance();
    }

    private void remoteConfig(String authKey, String limit, String drawerJson) {
        // The JSON is built by string concatenation, so authKey and limit are placed inside
        // quotes. drawerJson is inserted as is, as the campaign_details_drawer_menu value.
        server.get().setData("remote-config.json", JsonParser.parseString("{\"auth_key\":\"" + authKey
                + "\",\"board_result_rajasthan_network_limit\":\"" + limit + "\",\"board_result_rajasthan_meta_data\":"
                + "{\"campaign_data\":{\"campaign_details_drawer_menu\":" + drawerJson + "}}}"));
    }

    @Test
    public void launchRegistersDeviceWithServer() throws Exception {
        MyApplication app = launch();
        // The device record is keyed by the encrypted UUID the app computed, so finding it ties
        // the registration to that id.
        JsonObject device = server.get().store("devices").get(CryptoUtil.getEncryptedUuid(app));
        assertNotNull(device);
        assertEquals("board.result.rajasthan", device.get("package_name").getAsString());
        assertTrue(Api.getInstance().isReady());
    }

    @Test
    public void remoteConfigValuesComeFromServerData() throws Exception {
        remoteConfig("run-key-42", "7", "[]");
        MyApplication app = launch();
        // Both values are stored as strings in the push-token preferences, the auth key under
        // unique_key and the limit under network_rate_limit.
        assertEquals("run-key-42", PushTokenStore.getPrefs(app).getString("unique_key", null));
        assertEquals("7", PushTokenStore.getPrefs(app).getString("network_rate_limit", null));
    }

    @Test
    public void drawerShowsActiveCampaignsInRankingOrderAndOpensTheirUrl() throws Exception {
        launch();
        // Campaigns load after launch, so the test waits for them before building MainActivity.
        ServerRule.await(() -> MetaUtil.getInstance().getMenuCampaign() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Active campaigns get menu ids 110 and 111 in ranking order, and id 112 must be absent
        // because its campaign is inactive.
        assertEquals("Mock Tests", menu.findItem(110).getTitle().toString());
        assertEquals("Practice Quiz", menu.findItem(111).getTitle().toString());
        assertNull("inactive campaign left out", menu.findItem(112));

        // Selecting a campaign item starts an ACTION_VIEW intent for that campaign's URL.
        main.onNavigationItemSelected(menu.findItem(111));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://quiz.example.org/rajasthan", opened.getDataString());
    }

    @Test
    public void changedMetaDataRefreshesOpenDrawer() throws Exception {
        launch();
        ServerRule.await(() -> MetaUtil.getInstance().getMenuCampaign() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The new data holds a single active campaign in place of the two earlier ones. init()
        // reloads it while MainActivity is already showing, and the await waits for the open
        // drawer to update by itself.
        remoteConfig("standin-auth-key-2026", "120", "[{\"title\":\"New Results Quiz\",\"click_url\":\"https://new.example.org/\",\"is_active\":true,\"ranking\":5}]");
        MetaUtil.getInstance().init();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        ServerRule.await(() -> menu.findItem(110) != null && "New Results Quiz".contentEquals(menu.findItem(110).getTitle()));
        // Item 111 being gone shows the old entries were replaced, not kept alongside the new one.
        assertNull(menu.findItem(111));
    }

    @Test
    public void launchGateCallsBackOnceTheClientIsReady() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        int[] calls = {0};
        // The callback must fire once, even though the client later also becomes session-active.
        new LaunchGate().setEnabled(true).runWhenConfigured(splash, () -> calls[0]++);
        ServerRule.await(() -> calls[0] > 0);
        assertTrue(Api.getInstance().isReady());
        ServerRule.await(() -> Api.getInstance().isSessionActive());
        assertEquals(1, calls[0]);
    }

    /** Records how each request ended. */
    private static final class Outcome implements Api.ApiCallback {
        /**
         * Each entry is "ok:body" from onCacheResult or the ApiError name from onApiError.
         */
        final List<String> results = new ArrayList<>();

        @Override
        public void onCacheResult(boolean ok, String body) {
            results.add(ok + ":" + body);
        }

        @Override
        public void onApiError(ApiError error, Throwable throwable) {
            results.add(error.name());
            // The interface's default runs after the error is recorded. The tests then expect a
            // "false:null" entry after an error name.
            Api.ApiCallback.super.onApiError(error, throwable);
        }
    }

    @Test
    public void remoteNetworkLimitTurnsExtraRequestsAway() throws Exception {
        // Limit 2 with three requests sent back to back, so the third is over the limit.
        remoteConfig("standin-auth-key-2026", "2", "[]");
        launch();
        Outcome[] outcomes = {new Outcome(), new Outcome(), new Outcome()};
        for (Outcome outcome : outcomes) {
            Api.getInstance().sendRequest(0, "host_metadata", "remote-config", new HashMap<>(), outcome);
        }
        // at least the third request of the minute is over the limit of 2
        ServerRule.await(() -> !outcomes[2].results.isEmpty());
        // The third request records RATE_LIMITED, then false:null.
        assertEquals(List.of("RATE_LIMITED", "false:null"), outcomes[2].results);
    }

    @Test
    public void failedRequestsReachCallerAsFailure() throws Exception {
        launch();
        Outcome unknownPath = new Outcome();
        // An unknown endpoint ends in a plain failure, with no ApiError entry before it.
        Api.getInstance().post(1, "login_host", "no-such-endpoint", new HashMap<>(), unknownPath);
        ServerRule.await(() -> !unknownPath.results.isEmpty());
        assertEquals(List.of("false:null"), unknownPath.results);

        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the request records NO_NETWORK, then false:null.
        shadowOf(cm).setActiveNetworkInfo(null);
        Outcome offline = new Outcome();
        Api.getInstance().sendRequest(0, "host_announcement", "remote-config", new HashMap<>(), offline);
        ServerRule.await(() -> offline.results.size() == 2);
        assertEquals(List.of("NO_NETWORK", "false:null"), offline.results);
    }

    @Test
    public void noAuthKeyInRemoteConfigMeansNoRegistration() throws Exception {
        // An empty auth key and an empty limit.
        remoteConfig("", "", "[]");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The stored meta data shows the config was read. The sleep and idle give any registration
        // that might follow time to run, before the checks below find none.
        ServerRule.await(() -> MetaUtil.getInstance().getPreferences().contains("_meta_data"));
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // No encrypted UUID, no device record, and a client that is not ready.
        assertNull(CryptoUtil.getEncryptedUuid(MyApplication.getInstance()));
        assertEquals(0, server.get().store("devices").size());
        assertFalse(Api.getInstance().isReady());

        List<String> outcome = new ArrayList<>();
        // Calling initRemoteConfig directly must report the missing key through onFailure with the
        // message "initRemoteConfig : no auth key".
        CryptoUtil.initRemoteConfig(MyApplication.getInstance(), new CryptoUtil.CryptoCallback() {
            @Override
            public void onSuccess() {
                outcome.add("success");
            }

            @Override
            public void onFailure(Exception e) {
                outcome.add(e.getMessage());
            }
        });
        ServerRule.await(() -> !outcome.isEmpty());
        assertEquals(List.of("initRemoteConfig : no auth key"), outcome);
    }

    /** Before the application made the client, the gate waits instead of failing. */
    @Test
    public void launchGateWithoutClientWaits() throws Exception {
        // Clearing Api's instance field puts the process back to before the client exists.
        LoginTestSupport.clear(Api.class, "instance");
        int[] calls = {0};
        // Without setEnabled and without a client, the gate must neither call back at once nor
        // throw.
        new LaunchGate().runWhenConfigured(MyApplication.getInstance(), () -> calls[0]++);
        assertEquals(0, calls[0]);
    }
}
