/*
 * Singleton that sends users to the login or profile screens based on completion flags kept in
 * LoginStore, and hands Firebase ID tokens to keyed callbacks. A token request first registers an
 * AuthCallback in a map. It then signs in anonymously, forces a token refresh, or answers at once
 * from the cached token; every registered callback gets the same result and the map is then
 * cleared. The cached FirebaseUser and token are shared by these paths, while tokenInFlight and
 * initInFlight stop overlapping requests from starting a second refresh or sign-in. A login flow
 * reports its outcome to separate pre- and post-login callback lists through notifyLoginResult.
 */
package app.auth2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.config.ConfigProvider;
import com.config.util.LaunchGate;
import com.config.util.ProgressDialogUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.gson.Gson;
import com.login.activity.LoginActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import api.Api;
import app.common.UiUtils;
import com.google.firebase.FirebaseApp;
import app.login.LoginNavigator;
import app.login.LoginStore;
import app.login.ResultCallback;
import app.login.ToastHelper;
import app.login.AuthRepository;

import model.LoginParams;
import model.UserProfile;

/**
 * AuthManager — Singleton manager for the login flow, Firebase anonymous sign-in
 * and ID token delivery.
 */
public class AuthManager {


    /**
     * One shared serializer, exposed through getGson.
     */
    private static final Gson gson = new Gson();

    private final Picasso picasso;
    private final Api appConfig;
    /**
     * Not final: getContext fills it from ConfigProvider.appContext when it is null.
     */
    private Context context;

    private FirebaseAuth firebaseAuth;
    /**
     * Cached signed-in user, filled by getFirebaseUser or a successful anonymous sign-in, and
     * cleared together with the token by resetFirebaseUser.
     */
    private FirebaseUser firebaseUser;

    // --- Firebase Auth & Session ---
    private GetTokenResult idToken;

    private boolean emailLoginEnabled = true;
    private boolean googleSignInEnabled = true;

    private boolean enabled = true;
    /**
     * Stored by setVerifyFlag and read back by isEnabledFlag.
     */
    private boolean verifyFlag = false;

    /**
     * Kept as given; getSettings hands out settings.copy() or a fresh default instead.
     */
    private LoginParams settings;
    /**
     * When set and its getTargetClass is non-null, that class replaces LoginActivity as the login
     * screen target.
     */
    private ResultCallback.TargetProvider activityHolder;


    // --- Synchronization & Flags ---
    private boolean tokenInFlight = false;
    /**
     * While an anonymous sign-in runs, another signInAnonymously call returns at once;
     * tokenInFlight likewise stops a second forced refresh from starting.
     */
    private boolean initInFlight = false;

    // --- Caches & Callbacks ---
    private String cachedUid;
    /**
     * Notified by notifyLoginResult, after which this list is emptied.
     */
    private final ArrayList<ResultCallback> preLoginCallbacks = new ArrayList<>();
    private final ArrayList<ResultCallback> postLoginCallbacks = new ArrayList<>();
    /**
     * Pending token requests keyed by a caller-chosen int; created lazily, so always reach it
     * through getCallbacks.
     */
    private HashMap<Integer, AuthCallback> callbacks = null;


    private LaunchGate.FallbackAction listener;

    private int requestCode = 0;
    private boolean showDialog = true;

    // Singleton instance
    private static AuthManager instance;

    private AuthManager(Context context, Api config) {
        this.context = context;
        this.appConfig = config;
        this.picasso = Picasso.get();
        this.firebaseAuth = FirebaseAuth.getInstance();
    }

    public static Gson getGson() {
        return gson;
    }

    /**
     * Lazily builds the singleton from ConfigProvider.appContext and Api.getInstance(), throwing
     * IllegalStateException if that context is not set yet.
     */
    public static AuthManager getInstance() {
        if (instance == null) {
            if (ConfigProvider.appContext == null) {
                throw new IllegalStateException("ConfigProvider.context == null");
            }
            instance = new AuthManager(ConfigProvider.appContext, Api.getInstance());
        }
        return instance;
    }

    /**
     * Uses the given context and config only when no instance exists yet; after getInstance or
     * init has run, the arguments are ignored and the existing instance is returned.
     */
    public static AuthManager init(Context context, Api config) {
        if (instance == null) {
            instance = new AuthManager(context, config);
        }
        return instance;
    }

    private Class<?> getLoginActivityClass() {
        if (activityHolder != null && activityHolder.getTargetClass() != null) {
            return activityHolder.getTargetClass();
        }
        return LoginActivity.class;
    }

    public static String getUid() {
        return instance.cachedUid;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AuthManager setEnabled(boolean enabledFlag) {
        this.enabled = enabledFlag;
        return this;
    }

    public boolean isEnabledFlag() {
        return verifyFlag;
    }

    /**
     * Writes through the static instance rather than this; with the private constructor both name
     * the same object.
     */
    public AuthManager setVerifyFlag(boolean verifyFlag) {
        instance.verifyFlag = verifyFlag;
        return this;
    }

    public boolean isEmailLoginEnabled() {
        return instance.emailLoginEnabled;
    }

    /**
     * Completion flags are preference entries under fixed keys, which setLogComplete and
     * setRegComplete write.
     */
    public boolean isLogComplete() {
        return LoginStore.getBooleanPref("isLogComplete");
    }

    public boolean isRegComplete() {
        return LoginStore.getBooleanPref("isRegComplete");
    }


    /**
     * When registration, login and mobile verification are all recorded, a flow call reports
     * through notifyLoginResult(true, ...) and a non-flow call opens profile editing. Otherwise a
     * flow call with no network also reports through notifyLoginResult(true, ...), and every other
     * case opens OTP login.
     */
    public void launchFlow(Context context, boolean isFlow) {
        if (isRegComplete() && isLogComplete() && isMobileVerified()) {
            if (isFlow) {
                notifyLoginResult(true, new Exception());
            } else {
                LoginNavigator.startProfileEdit(context, false);
            }
        } else {
            if (isFlow && !UiUtils.isNetworkAvailable(context)) {
                notifyLoginResult(true, new Exception());
            } else {
                LoginNavigator.startLoginOtp(context, isFlow);
            }
        }
    }

    /**
     * Passes request code 0, so the login branch of launchActivity uses plain startActivity here.
     */
    public void launchLogin(Activity activity, boolean isOpenEditProfile) {
        launchActivity(activity, activity, isOpenEditProfile, 0);
    }

    public void launchLoginContext(Context context, boolean isOpenEditProfile) {
        launchWithRequest(context, isOpenEditProfile, 0);
    }

    /**
     * Chooses one of three paths from the stored flags. Completed registration opens profile
     * editing. Completed login without registration runs a default-host login and, when that
     * returns a profile, re-enters this method. In every other case the login screen is started.
     */
    public void launchActivity(Context context, Activity activity, boolean isOpenEditProfile, int reqCode) {
        boolean isProfileUpdated = isRegComplete();
        boolean isLoginComplete = isLogComplete();

        if (isProfileUpdated) {
            LoginNavigator.startProfileEdit(context, false);
        } else if (isLoginComplete) {
            AuthRepository.loginWithDefaultHost(context, true, new ResultCallback<UserProfile>() {
                @Override
                public void onSuccess(UserProfile result) {

                    ToastHelper.showFastToast(context, "Account Creation Successful.");
                    if (result != null) {
                        // Re-enters launchActivity with no activity and request code 0, so the
                        // original reqCode is not carried over; the flags as they stand then
                        // decide the next step.
                        AuthManager.this.launchLoginContext(context, isOpenEditProfile);
                    }

                }

                @Override
                public void onLoading(Boolean result) {
                    ResultCallback.super.onLoading(result);
                }

                @Override
                public void onFailure(Exception exception) {
                    // Failures without a message show nothing.
                    if (exception != null && exception.getMessage() != null) {
                        ToastHelper.showToast(context, exception.getMessage());
                    }
                }

            });
        } else {
            Intent intent = new Intent(context, getLoginActivityClass());
            intent.putExtra("isOpenEditProfile", isOpenEditProfile);
            // NEW_TASK lets startActivity work when context is not an Activity, such as the
            // application context used by getInstance.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // startActivityForResult runs only when both a non-zero reqCode and an activity are
            // given.
            if (reqCode == 0 || activity == null) {
                context.startActivity(intent);
            } else {
                activity.startActivityForResult(intent, reqCode);
            }
        }
    }

    public void launchWithRequest(Context context, boolean isOpenEditProfile, int reqCode) {
        launchActivity(context, null, isOpenEditProfile, reqCode);
    }

    /**
     * Dropping the cached token sends the next requestAccessToken into the forced-refresh branch.
     * getFirebaseUser then reloads the current user, which is null if nobody is signed in.
     */
    public void resetFirebaseUser() {
        ProgressDialogUtils.log("Login reInitFirebaseUser");
        firebaseUser = null;
        idToken = null;
        getFirebaseUser();
    }

    public static String getImageBaseUrl() {
        return LoginStore.getStringPref("base_url");
    }

    public String getUserUid() {
        return LoginStore.getStringPref("userUid");
    }

    public String getAppPackage() {
        return context.getPackageName();
    }

    public LaunchGate.FallbackAction getListener() {
        return listener;
    }

    public AuthManager setListener(LaunchGate.FallbackAction listener) {
        this.listener = listener;
        return this;
    }

    public AuthManager setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public AuthManager setFlags(boolean emailLoginEnabled, boolean googleSignInEnabled) {
        this.emailLoginEnabled = emailLoginEnabled;
        this.googleSignInEnabled = googleSignInEnabled;
        return this;
    }


    public Api getConfig() {
        return appConfig;
    }

    public Context getContext() {
        if (context == null) {
            context = ConfigProvider.appContext;
        }
        return context;
    }

    public FirebaseAuth getAuth() {
        if (firebaseAuth == null) {
            firebaseAuth = FirebaseAuth.getInstance();
        }
        return firebaseAuth;
    }

    /**
     * Reads the project id from preferences. When it is empty or missing, it takes the id from the
     * default FirebaseApp options and stores it for later calls.
     */
    public String getProjectId() {
        String projId = LoginStore.getStringPref("firebase_project_id");
        if (TextUtils.isEmpty(projId)) {
            projId = FirebaseApp.getInstance().getOptions().getProjectId();
            LoginStore.putStringPref("firebase_project_id", projId);
        }
        return projId;
    }

    public AuthManager addPreLoginCallback(ResultCallback callback) {
        this.preLoginCallbacks.add(callback);
        return this;
    }


    /**
     * Without settings, a new default LoginParams is built on each call instead of returning null.
     */
    public LoginParams getSettings() {
        if (settings == null) {
            return new LoginParams();
        }
        return settings.copy();
    }


    public void setLogComplete(boolean newStatus) {
        LoginStore.putBooleanPref("isLogComplete", newStatus);
    }

    public AuthManager setSettings(LoginParams settings) {
        this.settings = settings;
        return this;
    }

    public void setMobileVerify(boolean newStatus) {
        LoginStore.putBooleanPref("is_mobile_verify", newStatus);
    }

    private boolean isMobileVerified() {
        return LoginStore.getBooleanPref("is_mobile_verify");
    }

    public void setRegComplete(boolean newStatus) {
        LoginStore.putBooleanPref("isRegComplete", newStatus);
    }

    // FIREBASE AUTH TOKEN MANAGEMENT
    public interface AuthCallback {
        void onResult(boolean success, String token);
    }


    /**
     * Counts the token as expired when it lapses within five minutes: the expiry timestamp, in
     * seconds, is compared with now plus 300. For example, at now 1000 s the threshold is 1300, so
     * a token expiring at 1200 counts as expired and one expiring at 1400 does not. With no token
     * it reports expired.
     */
    private boolean isTokenExpired() {
        boolean isExpired = true;
        if (idToken != null) {
            isExpired = idToken.getExpirationTimestamp() < tokenExpiryThreshold();
            ProgressDialogUtils.log("Login Token Expired : " + isExpired);
            ProgressDialogUtils.log("Login Token Expired time : " + idToken.getExpirationTimestamp());
            ProgressDialogUtils.log("Login Token Expired time thresh: " + tokenExpiryThreshold());
        }
        return isExpired;
    }

    // Sign in anonymously
    public void signInAnonymously(AuthCallback callback) {
        // Guards against overlapping sign-ins; onAnonymousSignIn clears the flag at its end.
        if (initInFlight) return;
        initInFlight = true;
        getAuth().signInAnonymously()
                .addOnCompleteListener(task -> onAnonymousSignIn(callback, task));
    }

    /**
     * requestAccessToken passes this as the sign-in callback, so the token reaches every callback
     * in the map and not only one.
     */
    private void onFirebaseReady(boolean success, String accessToken) {
        notifyCallbacks(success, accessToken);
    }

    /**
     * On success, takes the current user and its ID token without forcing a refresh, caches the
     * token in idToken and passes its string to the callback. Any failure gives the callback false
     * and an empty string.
     */
    private void onAnonymousSignIn(AuthCallback callback, Task<?> task) {
        if (task.isSuccessful()) {
            ProgressDialogUtils.log("signInAnonymously:success");
            firebaseUser = getAuth().getCurrentUser();
            firebaseUser.getIdToken(false)
                    .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                        @Override
                        public void onComplete(Task<GetTokenResult> tokenTask) {
                            if (tokenTask.isSuccessful()) {
                                idToken = tokenTask.getResult();
                                if (callback != null) {
                                    callback.onResult(true, tokenTask.getResult().getToken());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onResult(false, "");
                                }
                            }
                        }
                    });

        } else {
            if (callback != null) {
                callback.onResult(false, "");
            }
            try {
                String error = "";
                if (task.getException() != null) {
                    error = "signInAnonymously:failure - " + task.getException().getMessage();
                } else {
                    error = "signInAnonymously:failure - Exception is null";
                }
                ProgressDialogUtils.log(error);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Runs as soon as the sign-in task completes, before the ID token fetch started above has
        // returned.
        initInFlight = false;
    }

    /**
     * Gives every pending callback the same result, skipping null entries, then empties the map so
     * each request is answered once.
     */
    private void notifyCallbacks(boolean success, String message) {
        if (getCallbacks() != null && getCallbacks().size() > 0) {
            Set<Integer> idList = getCallbacks().keySet();
            for (int id : idList) {
                if (getCallbacks().get(id) != null)
                    getCallbacks().get(id).onResult(success, message);
            }
            getCallbacks().clear();
        }
    }

    /**
     * Sends the outcome to the pre-login callbacks, which are then cleared, and then to the
     * post-login callbacks, which stay registered. A true isSuccess calls onCancel. Otherwise an
     * exception whose message is exactly "User Action : Skipped" calls onSuccess, and anything
     * else, including a null exception, calls onFailure. A callback that throws is caught here,
     * which also skips the callbacks after it.
     */
    public void notifyLoginResult(boolean isSuccess, Exception exception) {
        try {
            if (preLoginCallbacks != null && preLoginCallbacks.size() > 0) {

                for (ResultCallback callback : preLoginCallbacks) {
                    if (isSuccess) {
                        callback.onCancel();
                    } else {
                        if (exception != null && exception.getMessage() != null && exception.getMessage().equals("User Action : Skipped")) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(exception);
                        }
                    }
                }
                preLoginCallbacks.clear();
            }

            if (postLoginCallbacks != null && postLoginCallbacks.size() > 0) {

                for (ResultCallback callback : postLoginCallbacks) {
                    if (isSuccess) {
                        callback.onCancel();
                    } else {
                        if (exception != null && exception.getMessage() != null && exception.getMessage().equals("User Action : Skipped")) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(exception);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A put with an existing key replaces the earlier pending callback, which is then not
     * answered.
     */
    public void addCallback(int key, AuthCallback callback) {
        getCallbacks().put(key, callback);
    }

    /**
     * Registers the callback first, so whichever branch runs answers it through notifyCallbacks.
     * With no user, an anonymous sign-in runs and its result goes to onFirebaseReady. With a
     * missing or soon-expiring token and no refresh running, getIdToken(true) forces a refresh. A
     * valid token is answered at once. If a refresh or sign-in is already running and the token is
     * not valid, no branch fires and the callback waits in the map.
     */
    public void requestAccessToken(AuthCallback callback, int key) {

        addCallback(key, callback);

        if (getFirebaseUser() == null) {
            signInAnonymously(this::onFirebaseReady);
        } else if (!tokenInFlight && (idToken == null || isTokenExpired())) {
            tokenInFlight = true;
            getFirebaseUser()
                    .getIdToken(true)
                    .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                        @Override
                        public void onComplete(Task<GetTokenResult> task) {
                            if (task.isSuccessful()) {
                                idToken = task.getResult();
                                if (idToken != null) {
                                    notifyCallbacks(true, idToken.getToken());
                                } else {
                                    ProgressDialogUtils.log("AccessToken - null");
                                    notifyCallbacks(false, "");
                                }
                            } else {
                                ProgressDialogUtils.log("AccessToken - getIdToken failed");
                                notifyCallbacks(false, "");
                            }
                            // Reset only after notifying, so requests added to the map before the
                            // refresh finished are answered by this same notifyCallbacks.
                            tokenInFlight = false;
                        }
                    });
        } else if (idToken != null && !isTokenExpired()) {
            notifyCallbacks(true, idToken.getToken());
        }


    }

    private long tokenExpiryThreshold() {
        return System.currentTimeMillis() / 1000 + 5 * 60;
    }

    /**
     * Lazily caches FirebaseAuth's current user; it stays null while nobody is signed in, which
     * sends requestAccessToken to anonymous sign-in.
     */
    private FirebaseUser getFirebaseUser() {
        if (firebaseUser == null) {
            firebaseUser = getAuth().getCurrentUser();
        }
        return firebaseUser;
    }

    public HashMap<Integer, AuthCallback> getCallbacks() {
        if (callbacks == null) {
            callbacks = new HashMap<>();
        }
        return callbacks;
    }

    public boolean isGoogleSignInEnabled() {
        return instance.googleSignInEnabled;
    }

    public Picasso getPicasso() {
        return picasso;
    }
}
