/*
 * Keeps one static instance of the application and lazily creates its shared services (REST
 * client, data API, auth manager, ad registries, Gson) on first request. onCreate publishes the
 * instance and wires announcement handling, so getInstance returns null before onCreate and after
 * onTerminate. initApp runs once per process: it initialises meta data, tracks the resumed
 * activity, creates the data service and then the auth manager, syncs the device session, and
 * starts remote config, whose success refreshes the encrypted UUID and syncs again. It then loads
 * the mobile ads metadata, either at once or when the connection monitor reports both connected
 * and ready.
 */
package state.board.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import board.result.rajasthan.R;

import com.config.util.CryptoUtil;
import com.config.util.DeviceInfoUtil;
import com.google.gson.Gson;
import com.helper.application.ActivityTrackingApplication;
import com.preregistration.PreRegistration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import announcement.AnnouncementCallback;
import announcement.AnnouncementManager;
import announcements.Announcement;

import ads.AdRequestManager;
import app.auth2.AuthManager;
import app.common.UiUtils;
import lifecycle.Item;
import loader.JsonLoader;
import app.login.ResultCallback;
import app.util2.AdManager;

import update.AdHolderRegistry;

import listener.AdEventListener;
import listener.AdLoadListener;

import network.ApiClient;
import network.ApiService;

import state.board.result.meta.MetaUtil;
import state.board.result.model.Ads;

import core.MetadataCallback;

import api.Api;

import model.Category;
import model.LoginParams;

public class MyApplication extends ActivityTrackingApplication {

    String baseUrl = "https://api.example:8083/";
    private String tag = MyApplication.class.getSimpleName();
    /**
     * Cleared inside initApp right after meta data and the REST client are set up, so any later
     * initApp call returns at the first check.
     */
    private boolean needsInit=true;
    private ApiService apiService;
    private AuthManager appConfigManager;
    private AdHolderRegistry sessionManager;
    /**
     * MainActivity.handleDynamicLinks reads this flag and then sets it back to true, so a false
     * value only suppresses the next link check.
     */
    private boolean adsEnabled = true;
    /**
     * Assigned in onCreate and set back to null in onTerminate.
     */
    private static MyApplication instance;
    private HashMap<String, Object> cache = new HashMap<String, Object>();
    private Activity currentActivity;
    private AdRequestManager adManager;
    private Api dataService;
    private Gson gson;

    public static MyApplication getInstance(){return instance;}
    /**
     * Builds the ad manager only when none exists and the activity is non-null; with a null
     * activity the field stays null. The manager starts disabled, takes the activity as load
     * listener or event callback (keyed by its hashCode) when it implements those interfaces, and
     * then starts loading.
     */
    public void ensureAdManager(Activity context) {
        if (adManager == null && context != null) {
            adManager = AdRequestManager.create(context, 31)
                    .setEnabled(false);
            if (context instanceof AdLoadListener) {
                adManager.setListener((AdLoadListener) context);
            }
            if (context instanceof AdEventListener) {
                adManager.setCallback(context.hashCode(), (AdEventListener) context);
            }
            adManager.load();
        }
    }

    private void prepareEnvironment() {
    }

    public boolean isAdsEnabled() {
        return this.adsEnabled;
    }
    public void setAdsEnabled(boolean value) {
        this.adsEnabled = value;
    }
    /**
     * Does nothing until an encrypted UUID is available. Otherwise it registers the device only
     * when the data service reports no active session; getDataService() creates the service first,
     * so the field read on the next line is non-null.
     */
    public void syncSession() {
        if (TextUtils.isEmpty(CryptoUtil.getEncryptedUuid(this)))
            return;
        if (!getDataService().isSessionActive()) {
            this.dataService.registerDevice();
        }
    }
    /**
     * Returns null when the class 12 id string is empty. Otherwise it returns a new list with the
     * class 10 and class 12 categories, in that order.
     */
    private List<Category> buildClassList() {
        List<Category> classList = null;
        if (!TextUtils.isEmpty(getString(R.string.id_class_12))) {
            classList = new ArrayList<>();
            Category class10 = new Category();
            class10.setId(getString(R.string.id_class_10));
            class10.setName("10 Class");
            classList.add(class10);
            Category class12 = new Category();
            class12.setId(getString(R.string.id_class_12));
            class12.setName("12 Class");
            classList.add(class12);
        }
        return classList;
    }


    private void restoreSession() {
        this.syncSession();
    }

    public void initApp() {
        if (!needsInit) {
            return;
        }

        // Step 1: Init meta data and mark as initialized
        MetaUtil.getInstance().init();
        apiService = getApiService();
        needsInit = false;
        // Registered under this object's hashCode; each resumed activity becomes currentActivity.
        addActivityLifecycleCallback(hashCode(), new Item() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }
        });
        // Step 2: Initialize core components
        getDataService();
        // Must follow getDataService(), because AuthManager.init receives the dataService field
        // directly and would get null if it had not been created yet.
        getAppConfigManager();


        // Step 3: Sync session state
        syncSession();

        // Step 4: Initialize remote config
        CryptoUtil.initRemoteConfig(instance, new CryptoUtil.CryptoCallback() {
            @Override
            public void onSuccess() {
                // The UUID given to Api.create may have been empty before remote config finished,
                // so the fresh value is pushed here and registration is retried.
                if (dataService != null) {
                    // Step 4a: Update device token after config load
                    dataService.setEncryptedUuid(CryptoUtil.getEncryptedUuid(instance));

                    // Step 4b: Re-sync if needed
                    if (!dataService.isSessionActive()) {
                        syncSession();
                    }
                }
            }
        });

        // Step 5: Load ads data now or once the session is ready
        checkAdsStatus();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
     * context rather than from an activity.
     */
    public void openContentActivity(int id, int innerType) {
        // Create an Intent to start ContentActivity
        Intent intent = new Intent(this, ContentActivity.class);

        // Add FLAG_ACTIVITY_NEW_TASK flag to start the activity in a new task
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Pass the board category id and item type to ContentActivity
        intent.putExtra("board_category_id", id);
        intent.putExtra("item_type", innerType);

        // Start ContentActivity
        startActivity(intent);
    }

    /**
     * Requests the mobile-ads metadata with data_type 1; the response is handled by
     * MetadataCallback.
     */
    public void loadMobileAds(){
        Map<String, String> params = new HashMap<>();
        params.put("data_type", "1");
        MyApplication.getInstance().getDataService().fetchMetadata(0,
                "host_metadata","mobile-ads-data", params,
                new MetadataCallback(this));
    }


    @Override
    public boolean isDebuggable() {
        // Passed to Api.create when the data service is built.
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MyApplication.instance = this;
        prepareEnvironment();
        PreRegistration.getInstance()
                .setVersion("3.11")
                .setDebug(false);
        // The announcement module opens SplashActivity; a setUp event only shows a toast, and
        // showAnnouncement opens ContentActivity with the given id and type.
        AnnouncementManager.ensureInstance()
                .setActivityClass(SplashActivity.class)
                .setListener(new AnnouncementCallback() {
                    @Override
                    public void setUp(Context activity, Announcement announce) {
                        UiUtils.showToast(activity, "Update later!");
                    }

                    @Override
                    public void showAnnouncement(Context activity, int itemId, int itemType) {
                        openContentActivity(itemId, itemType);
                    }
                })
                .init(this);

    }

    @Override
    public void onTerminate() {
        MyApplication.instance =null;
        super.onTerminate();
    }

    /**
     * Runs initUpdateManager on every call, so this returns null while AdManager.adsEnabled is
     * false and no registry has been built yet.
     */
    public AdHolderRegistry getUpdateManager(){
        this.initUpdateManager();
        return this.sessionManager;
    }

    /**
     * Lazily creates the manager from the given activity; a null activity with no existing manager
     * yields null.
     */
    public AdRequestManager getAdManager(Activity activity) {

        if (this.adManager==null){
            this.ensureAdManager(activity);
        }
        return adManager;
    }
    public ApiService getApiService() {
        // Get ApiService instance
        if (this.apiService==null){
            this.apiService = ApiClient.getClient().create(ApiService.class);
        }
        return this.apiService;
    }


    /**
     * Created once with the signing hash, the encrypted UUID as known at that moment, the
     * debuggable flag, and baseUrl as host.
     */
    public Api getDataService(){
        if (this.dataService==null){
            this.dataService = Api.create( this, DeviceInfoUtil.getSigningHash(this),
                    CryptoUtil.getEncryptedUuid(instance), isDebuggable())
                    .setHost(this, baseUrl).setDebug(true);
        }
        return dataService;
    }

    public Gson getGson(){
        if (this.gson==null){
            this.gson = new Gson();
        }
        return this.gson;
    }

    public AuthManager getAppConfigManager() {

        // Created once. Its listener runs restoreSession, which syncs the session again after the
        // auth flow. buildClassList runs twice here, so the settings get a freshly built list.
        if (this.appConfigManager==null){
             appConfigManager = AuthManager.init(this, dataService)
                     .setFlags(false, false)
                     .setVerifyFlag(true)
                     .setRequestCode(1)
                     .setEnabled(false)
                     .setListener(() -> restoreSession())
                     .addPreLoginCallback(new ResultCallback(){

                         @Override
                         public void onFailure(Exception error) {
                         }

                         @Override
                         public void onCancel() {
                         }
                     });
             if (buildClassList()!=null){
                 appConfigManager.setSettings(LoginParams.getInstance().setCategories(buildClassList()));
             }
        }

        return this.appConfigManager;
    }

    /**
     * Loads ads at once when a session is already active. Otherwise it registers an observer under
     * this object's hashCode, which onSessionStateChanged later removes.
     */
    public void checkAdsStatus() {
        if (Api.getInstance() != null && Api.getInstance().isSessionActive()) {
            loadMobileAds();
        } else {
            Api.getInstance().getConnectionMonitor().observe(this.hashCode(), (connected, ready) -> onSessionStateChanged(connected, ready));
        }
    }

    // Loads the ads data once and stops observing when both states are true
    private void onSessionStateChanged(boolean connected, boolean ready) {
        // Both flags must be true. A call with only one of them true leaves the observer in place,
        // so it waits for a later change.
        if (connected && ready) {
            loadMobileAds();
            Api.getInstance().getConnectionMonitor().removeObserver(hashCode());
        }
    }
    /**
     * Static entry point that forwards to the private loader of the given instance.
     */
    public static void triggerAdsLoad(MyApplication context, boolean flag, String url){
        context.loadAdsConfig(flag, url);
    }
    /**
     * With flag true and a non-empty url, it fetches and stores the Ads JSON; a failed fetch
     * leaves earlier data unchanged. With flag false it stores null. With flag true and an empty
     * url it does nothing.
     */
    private void loadAdsConfig(boolean flag, String url) {
        if (flag && !AdManager.isNullOrEmpty(url)){
            JsonLoader.load(url, Ads.class, new JsonLoader.LoadCallback<Ads>() {
                @Override
                public void onSuccess(Ads response) {
                    AdManager.saveAdsData(response);
                }

                @Override
                public void onFailure(Exception e) {}
            });
        }else if (!flag){
            AdManager.saveAdsData(null);
        }

    }
    /**
     * configure runs on every call. The registry itself is built only once, and only while
     * AdManager.adsEnabled is true.
     */
    public void initUpdateManager() {
        AdHolderRegistry.configure( this, true);
        if (this.sessionManager==null&&AdManager.adsEnabled){
            this.sessionManager = new AdHolderRegistry(this, false, this.getPackageName());
            sessionManager.setMode(4);
        }
    }
}
