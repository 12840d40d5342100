/*
 * A single Robolectric test, backed by ServerRule, runs initApp, waits until SharedPrefs holds the
 * served ad, and checks every stored field. It then swaps the server's mobile-ads.json for a
 * no-ads answer, reloads, and waits for the stored ad to be cleared.
 */
package state.board.result;

import static org.junit.Assert.assertEquals;

import com.config.ConfigProvider;
import com.google.gson.JsonParser;
import com.squareup.picasso.PicassoProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util2.SharedPrefs;
import testsupport.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class AdsDataTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * initApp loads mobile-ads-data once the device is registered, then the ads document it names,
     * and stores the ad; when the server then says no ads, the stored ad is cleared.
     */
    @Test
    public void initAppStoresTheServersAdAndANoAdsAnswerClearsIt() throws Exception {
        // Both providers are set up by hand, because nothing creates them before the test runs.
        Robolectric.setupContentProvider(ConfigProvider.class);
        Robolectric.setupContentProvider(PicassoProvider.class);
        MyApplication app = MyApplication.getInstance();
        app.initApp();
        // The loading in initApp finishes asynchronously, so the test waits for the stored image
        // URL to become non-empty before reading any field.
        ServerRule.await(() -> !SharedPrefs.getImageUrl().isEmpty());
        // Stored URLs are checked against the server's base URL.
        assertEquals(server.get().baseUrl() + "ad-banner.png", SharedPrefs.getImageUrl());
        assertEquals(server.get().baseUrl() + "offer.html", SharedPrefs.getOpenUrl());
        assertEquals(1, SharedPrefs.getMinimumVersion());
        assertEquals(1, SharedPrefs.getOnClickHide());
        assertEquals(1, SharedPrefs.getOnClickOverrideVersion());

        // The served document now has show_ads false and an empty ads object.
        server.get().setData("mobile-ads.json", JsonParser.parseString("{\"show_ads\":false,\"ads\":{}}"));
        app.loadMobileAds();
        ServerRule.await(() -> SharedPrefs.getImageUrl().isEmpty());
        // Clearing also resets the on-click-hide flag to 0.
        assertEquals(0, SharedPrefs.getOnClickHide());
    }
}
