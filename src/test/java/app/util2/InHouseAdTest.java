/*
 * Checks how AdManager decides whether to show a saved in-house ad on an ImageView and what a
 * click on it starts, under Robolectric with a real activity. Each test saves ad data parsed from
 * JSON, calls AdManager.showAd through the show helper, and judges the outcome by whether the view
 * ended up visible with a click listener. Saving new ad data between calls changes what later
 * calls show, and the override-code test depends on that.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import state.board.result.model.Ads;

@RunWith(RobolectricTestRunner.class)
public class InHouseAdTest {
    private Activity activity;

    @Before
    public void setUp() {
        // On a device the system creates PicassoProvider, which gives Picasso its context; here it
        // has to be set up by hand before any ad image is loaded.
        Robolectric.setupContentProvider(PicassoProvider.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Ads ads(String json) {
        // Each test passes only the JSON keys it exercises, and Gson leaves the other Ads fields
        // unset.
        return new Gson().fromJson(json, Ads.class);
    }

    /** Shows the ad the way AdManager.showAd sets it up; the view starts hidden. */
    private ImageView show() {
        ImageView view = new ImageView(activity);
        // Starting hidden means a visible result can only come from showAd itself.
        view.setVisibility(View.GONE);
        AdManager.showAd(activity, view);
        return view;
    }

    private static boolean isSetUp(ImageView view) {
        // Both conditions are required: a visible view with no click listener would not count as a
        // working ad.
        return view.getVisibility() == View.VISIBLE && view.hasOnClickListeners();
    }

    @Test
    public void urlAdOpensItsUrlAndHidesAfterTheClickUntilTheOverrideCodeChanges() {
        AdManager.saveAdsData(ads("{\"image_url\":\"http://localhost/ad.png\",\"open_url\":\"https://example.org/offer\","
                + "\"on_click_hide\":1,\"on_click_override\":1}"));
        ImageView ad = show();
        assertTrue(isSetUp(ad));

        // With on_click_hide set to 1, the click both opens the URL and is remembered, so the next
        // show stays hidden.
        ad.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/offer", opened.getDataString());
        assertFalse(isSetUp(show()));

        // Only on_click_override changes, from 1 to 2, and that alone is enough for the remembered
        // click to stop hiding the ad.
        AdManager.saveAdsData(ads("{\"image_url\":\"http://localhost/ad.png\",\"open_url\":\"https://example.org/offer\","
                + "\"on_click_hide\":1,\"on_click_override\":2}"));
        assertTrue(isSetUp(show()));
    }

    @Test
    public void appBelowTheMinimumVersionGetsNoAd() {
        // The test relies on the app's own version being below the minimum of 5, so the ad is
        // refused even though its image and URL are valid.
        AdManager.saveAdsData(ads("{\"minimum_version\":5,\"image_url\":\"http://localhost/ad.png\","
                + "\"open_url\":\"https://example.org/offer\"}"));
        assertFalse(isSetUp(show()));
    }

    @Test
    public void appAdOpensTheStorePageAndIsHiddenOnceThePackageIsInstalled() {
        // There is no open_url here; the package_name makes the click open the store page for that
        // package instead.
        AdManager.saveAdsData(ads("{\"package_name\":\"com.example.other\",\"image_url\":\"http://localhost/ad.png\"}"));
        ImageView ad = show();
        assertTrue(isSetUp(ad));
        ad.performClick();
        assertEquals("market://details?id=com.example.other",
                shadowOf(activity).getNextStartedActivity().getDataString());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.other";
        // Registering the package with Robolectric's package manager makes it count as installed
        // for the next showAd.
        shadowOf(activity.getPackageManager()).installPackage(installed);
        // A new ImageView starts visible, so the GONE below must be set by showAd itself.
        ImageView hidden = new ImageView(activity);
        AdManager.showAd(activity, hidden);
        assertEquals(View.GONE, hidden.getVisibility());
    }
}
