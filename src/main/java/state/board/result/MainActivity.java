package state.board.result;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import board.result.rajasthan.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import announcement.AnnouncementManager;

import app.common.DeepLinkHandler;
import app.notice.AnnouncementActions;
import app.notice.NoticeClickHandler;
import app.ui.ListFragment;
import app.util2.ActivityLauncher;
import app.util2.AdManager;
import app.util2.SharedPrefs;

import java.util.Locale;

import state.board.result.meta.MetaUtil;

import core.BaseActivity;

import home.HomeFragment;

/**
 * Hosts the drawer, the bottom navigation and the content container, and receives drawer clicks
 * and campaign meta results.
 */
public class MainActivity extends BaseActivity  implements NavigationView.OnNavigationItemSelectedListener,
        MetaUtil.MetaUtilCallback
{

    private final String tag = MainActivity.class.getSimpleName();
    private Menu menu = null;

    private TextView notificationBadge;
    private void observeNotificationCount() {
        // Runs from onCreateOptionsMenu, after the badge view is looked up, so counts delivered
        // from then on have a view to show them in.
        AnnouncementManager.getInstance().observeUnreadCount(this, this::updateBadgeCount);
    }
    ListFragment updateFragment;
    /**
     * Created on first use and then reused, so switching tabs puts the same fragment object back
     * instead of building a new one.
     */
    private Fragment getUpdateFragment(){
        if (updateFragment ==null)
            updateFragment = new ListFragment();
        return updateFragment;
    }


    HomeFragment homeFragment;

    private Fragment getHomeFragment(){
        if (homeFragment ==null)
            homeFragment = new HomeFragment();
        return homeFragment;
    }

    private Activity hostActivity;

    /**
     * Adds the campaign items to the navigation drawer menu and refreshes the options menu.
     */
    private void addCampaignMenu() {
        // Relies on menu having been taken from the navigation view in setupDrawer.
        MetaUtil.getInstance().addMenuCampaign(menu, R.id.menu_group_campaign);
        invalidateOptionsMenu();
    }

    /**
     * Sets the toolbar as action bar, attaches the drawer toggle and
     * registers this activity as listener of the navigation view.
     */
    private void setupDrawer() {
        DrawerLayout mainDrawer = findViewById(R.id.dl_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Configure drawer toggle (hamburger icon)
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mainDrawer, toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );

        mainDrawer.addDrawerListener(toggle);
        // Must follow addDrawerListener so the icon reflects the drawer's current open or closed
        // state.
        toggle.syncState(); // Synchronize icon state with current drawer state

        // Configure navigation view listener
        NavigationView nav = findViewById(R.id.nav_view);
        nav.setNavigationItemSelectedListener(this);
        // Assigned before addCampaignMenu, which adds the campaign items into this menu.
        menu = nav.getMenu();
        addCampaignMenu(); // Initial campaign menu setup

    }

    /**
     * Sets the item listener of the bottom navigation.
     */
    private void setupBottomNavigation() {
        BottomNavigationView bottomNav = findViewById(R.id.navigation);
        bottomNav.setOnNavigationItemSelectedListener(this::onBottomNavigationItemSelected);
    }

    /**
     * Shows the unread announcement count in the badge, or hides the badge when the count is 0.
     */
    private void updateBadgeCount(int count) {
        // The badge only exists once the options menu is created, so counts that arrive earlier
        // are dropped.
        if (this.notificationBadge == null)
            return;
        if (count > 0) {
            // Locale.ENGLISH keeps Western digits whatever the device language is, so a count of
            // 12 shows as "12".
            this.notificationBadge.setText(String.format(Locale.ENGLISH, "%d", count));
            this.notificationBadge.setVisibility(View.VISIBLE);
        } else {
            this.notificationBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the content with the fragment of the selected bottom navigation item.
     * Fragments are created on first use.
     */
    private boolean onBottomNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.app_navigation_update:
                showFragment(getUpdateFragment());
                return true;
            case R.id.navigation_board_result:
                showFragment(getHomeFragment());
                return true;
        }
        // Unknown ids also return true, so the item is shown as selected while the content stays
        // as it is.
        return true;
    }

    /**
     * Opens the announcements screen.
     */
    private void onNotificationClick(View view) {
        AnnouncementManager.openAnnouncements(this);
    }

    /**
     * Handles a dynamic link of the activity's intent while the flag is set,
     * then sets the flag again.
     */
    public static void handleDynamicLinks(final Activity activity) {

        if (MyApplication.getInstance().isAdsEnabled()) {
            Log.e("DynamicUrl.isValid", DeepLinkHandler.isDeepLinkIntent(activity) + " ");
            if (activity != null && DeepLinkHandler.isDeepLinkIntent(activity)) {
                new AnnouncementActions(activity)
                        .setListener(new DeepLinkHandler.DeepLinkListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Log.d("handleDynamicLinks", e.toString());
                            }

                            @Override
                            public void onSuccess(Uri uri, String shortLink) {
                                AnnouncementActions.handleDeepLink(activity, uri, shortLink);
                            }
                        });
            }

        }
        // Reset to true even when no link was handled, so setting the flag to false skips handling
        // for only the next call.
        MyApplication.getInstance().setAdsEnabled(true);
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Campaign items are handled by MetaUtil. Only the other ids reach the switch.
        if (!MetaUtil.getInstance().isMenuClickMetaCampaign(item.getItemId(), this)) {
            switch (item.getItemId()) {
                case R.id.nav_share:
                    ActivityLauncher.shareApp(this);
                    break;
                case R.id.nav_rate_us:
                    ActivityLauncher.rateApp(this);
                    // Returns before the drawer is closed, so the drawer stays open after rating.
                    return true;
                case R.id.nav_more_apps:
                    ActivityLauncher.openMoreApps(this, "Example Publisher");
                    break;
                case R.id.nav_privacy_policy:
                    // The URL is the board host, then "privacy-policy", then the page name from
                    // AdManager.
                    ActivityLauncher.openUrl(this, SharedPrefs.getBoardHost() + "privacy-policy" + AdManager.getHtmlPageName(this));
            }
        }
        DrawerLayout drawer = findViewById(R.id.dl_main);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    protected void setupViews() {

    }


    public void showFragment(Fragment fragment){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment the container holds. commit() runs later and throws if
        // the activity state was already saved.
        transaction.replace(R.id.content, fragment);
        transaction.commit();
    }

    /**
     * Closes the open drawer, otherwise falls back to the default back behavior.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.dl_main);
        if(drawer.isDrawerOpen(Gravity.START)){
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Sets up the drawer, bottom navigation, home fragment and ad view,
     * then handles the launch intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.hostActivity = this;
        // Registered before the drawer exists and unregistered in onDestroy.
        MetaUtil.getInstance().registerMetaCallback(this);
        setupDrawer();
        setupBottomNavigation();
        // Runs on every create, so the home fragment replaces whatever the container held.
        this.showFragment(getHomeFragment());
        AdManager.showNativeAd(findViewById(R.id.llAdView), this);

        // Sends the launch intent through the same path as later intents, so notification extras
        // and links are handled on the first start too.
        this.onNewIntent(getIntent());
    }

    /**
     * Creates the options menu with the notification action view and its count badge.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_share, menu);
        // The notification item needs an action view in menu_share, because the click listener and
        // the badge are attached to it.
        View notificationView = menu.findItem(R.id.menu_item_notification).getActionView();
        notificationView.setOnClickListener(this::onNotificationClick);
        this.notificationBadge = notificationView.findViewById(R.id.tv_menu_notification);
        this.observeNotificationCount();
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A failure while unregistering is only logged, so destroying the activity goes on.
        try {
            // Clean up campaign meta service
            MetaUtil.getInstance().unregisterMetaCallback(this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Campaign meta service callback
     *
     * @param isSuccess Indicates if menu should be refreshed
     */
    @Override
    public void onMetaUtilCallback(boolean isSuccess) {
        if (isSuccess){
            addCampaignMenu();
        }
    }

    /**
     * Handles new intent delivery (deep links/notifications)
     *
     * Process:
     * 1. Intent replacement for new data
     * 2. Notification bundle processing
     * 3. Dynamic link handling
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Must come before handleDynamicLinks, which reads the link from the activity's current
        // intent.
        setIntent(intent);
        NoticeClickHandler.handleBundle(intent.getExtras(), this);
        handleDynamicLinks(this);
    }

    /**
     * Shares the app when the share action is selected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case (R.id.action_share): {
                ActivityLauncher.shareApp(this);
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }



    @Override
    protected void onStart() {
        super.onStart();
    }

}
