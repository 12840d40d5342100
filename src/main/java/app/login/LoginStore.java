/*
 * Persists login state in one SharedPreferences file in private mode, created lazily and cached in
 * a static field. Most accessors reach it through getPrefs, which takes the context from
 * AuthManager, while the Context-taking getters hand their own context to initPrefs; whichever
 * context arrives first creates the file. Keys and values pass through passThroughKey and
 * passThroughValue, which return their argument unchanged. saveUserData and getUserData map a
 * UserProfile onto these keys, and AppUtils.saveFirebaseUser writes several of the same keys.
 */
package app.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.auth2.AuthManager;
import app.ids.StringIds;
import model.CoachingLogin;
import model.LoginUser;
import model.UserProfile;

public class LoginStore {

    /**
     * Null until initPrefs first receives a non-null context; never reset by this class
     * afterwards.
     */
    private static SharedPreferences prefs;

    public static String getStringPref(String key) {
        return getStringPrefOr(key, "");
    }

    public static String getStringPrefOr(String key, String defaultValue) {
        SharedPreferences sp = getPrefs();
        // With no preferences available the default is returned, so getStringPref yields "" before
        // initialization.
        return sp != null
                ? passThroughValue(sp.getString(passThroughKey(key), defaultValue))
                : passThroughValue(defaultValue);
    }
    public static int getIntPref(String key) {
        SharedPreferences sp = getPrefs();
        return sp != null ? sp.getInt(passThroughKey(key), 0) : 0;
    }
    public static boolean getBooleanPref(String key) {
        SharedPreferences sp = getPrefs();
        // Default false when the key is missing or preferences are unavailable.
        return sp != null ? sp.getBoolean(key, false) : false;
    }

    /**
     * The context matters only if the preferences are not yet created; otherwise the cached
     * instance answers.
     */
    public static String getStoredString(Context context, String key) { return getStoredStringOr(context, key, ""); }
    public static String getStoredStringOr(Context context, String key, String def) {
        SharedPreferences sp = initPrefs(context);
        return sp != null ? passThroughValue(sp.getString(passThroughKey(key), def)) : passThroughValue(def);
    }



    public static void putStringPref(String key, String value) {
        SharedPreferences sp = getPrefs();
        // A blank key, including the text "null", is ignored, and commit writes synchronously. A
        // null value goes to putString, which removes the key.
        if (sp != null && !AppUtils.isBlank(key)) {
            SharedPreferences.Editor ed = sp.edit();
            if (ed != null) {
                ed.putString(passThroughKey(key), passThroughKey(value));
                ed.commit();
            }
        }
    }


    public static void putIntPref(String key, int value) {
        SharedPreferences sp = getPrefs();
        if (sp != null && !AppUtils.isBlank(key)) {
            SharedPreferences.Editor ed = sp.edit();
            if (ed != null) {
                ed.putInt(passThroughKey(key), value);
                ed.commit();
            }
        }
    }

    public static int getResultCategoryId() {
        // Default 0 when the key is missing or preferences are unavailable.
        return getIntPref(passThroughKey("result_category_id"));
    }
    public static void setResultCategoryId(int categoryId) {
        putIntPref(passThroughKey("result_category_id"), categoryId);
    }
    public static String getLoginProcessJson(Context ctx) {
        // Falls back to the defaultLoginProcessJson string resource when nothing is stored.
        return getStoredStringOr(ctx, passThroughKey("login_process_json"), ctx.getString(StringIds.defaultLoginProcessJson));
    }
    public static void setLoginProcessJson(String json) {
        putStringPref(passThroughKey("login_process_json"), json);
    }
    private static String passThroughKey(String key) { return key; }
    private static String passThroughValue(String value) { return value; }

    public static void putBooleanPref(String key, boolean value) {
        SharedPreferences sp = getPrefs();
        if (sp != null && !AppUtils.isBlank(key)) {
            SharedPreferences.Editor ed = sp.edit();
            if (ed != null) {
                ed.putBoolean(passThroughKey(key), value);
                ed.commit();
            }
        }
    }
    /**
     * Sets AuthManager's flags before saving the profile; with no AuthManager instance nothing is
     * stored.
     */
    public static void saveLogin(UserProfile userProfile, boolean logComplete, boolean regComplete) {
        AuthManager authManager = AuthManager.getInstance();
        if (authManager != null) {
            authManager.setLogComplete(logComplete);
            authManager.setRegComplete(regComplete);
            saveUserData(userProfile);
        }
    }
    public static String getLoginUserUid(Context context) {
        return getStoredString(context, passThroughKey("userUid"));
    }
    private static SharedPreferences getPrefs() {
        // AuthManager's context takes priority; without an instance the cached preferences,
        // possibly null, are returned, and getters built on getPrefs then fall back to their
        // defaults.
        if (AuthManager.getInstance() != null) {
            return initPrefs(AuthManager.getInstance().getContext());
        }
        return prefs;  // may be null only if not yet initialized
    }
    private static SharedPreferences initPrefs(Context context) {
        if (prefs == null && context != null) {
            // For package "a.b" the file is named "a.b.login.sdk".
            prefs = context.getSharedPreferences(context.getPackageName() + ".login.sdk", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void setLoginUserExam(String log_user_exam) {
        putStringPref(passThroughKey("login_user_exam"), log_user_exam);
    }
    public static String getLoginUserExam(Context context) {
        // Unlike getUserData, which defaults login_user_exam to "", this falls back to the
        // defaultLoginUserExam resource.
        return getStoredStringOr(context, passThroughKey("login_user_exam"), context.getString(StringIds.defaultLoginUserExam));
    }


    public static void saveUserData(UserProfile userProfile) {
        SharedPreferences sp = getPrefs();
        if (sp != null && userProfile != null) {
            SharedPreferences.Editor ed = sp.edit();
            if (ed != null) {
                // auto_id is stored as decimal text and only when positive, so 42 becomes "42"
                // while 0 leaves any earlier value; uid and top_coaching_login_id likewise keep
                // earlier values when empty.
                if (userProfile.getAutoId() > 0)
                    ed.putString(passThroughKey("auto_id"), passThroughKey("" + userProfile.getAutoId()));
                if (!TextUtils.isEmpty(userProfile.getUid()))
                    ed.putString(passThroughKey("userUid"), passThroughKey(userProfile.getUid()));
                if (userProfile.getTopCoachingLogin() != null && !TextUtils.isEmpty(userProfile.getTopCoachingLogin().getId()))
                    ed.putString(passThroughKey("top_coaching_login_id"), passThroughKey(userProfile.getTopCoachingLogin().getId()));
                // The remaining fields are written unconditionally, so a null string in the
                // profile removes its key and each int overwrites the stored one.
                ed.putString(passThroughKey("userName"), passThroughKey(userProfile.getUserName()));
                ed.putString(passThroughKey("userEmail"), passThroughKey(userProfile.getUserEmail()));
                ed.putInt(passThroughKey("userEmail_verified"), userProfile.getUserEmailVerified());
                ed.putString(passThroughKey("userPhoneVerified"), passThroughKey(userProfile.getUserPhoneVerified()));
                ed.putString(passThroughKey("userAddress"), passThroughKey(userProfile.getUserAddress()));
                ed.putString(passThroughKey("user_about_me"), passThroughKey(userProfile.getAboutMe()));
                ed.putString(passThroughKey("user_date_of_birth"),passThroughKey(userProfile.getDateOfBirth()));
                ed.putInt(passThroughKey("user_gender"), userProfile.getGender());
                ed.putInt(passThroughKey("userState"), userProfile.getState());
                ed.putString(passThroughKey("userPostalCode"), passThroughKey(userProfile.getPostalCode()));
                ed.putString(passThroughKey("photoUrl"), passThroughKey(userProfile.getPhotoUrl()));
                ed.putString(passThroughKey("login_provider"), passThroughKey(userProfile.getLoginProvider()));
                ed.commit();
            }
        }
    }
    public static UserProfile getUserData() {
        UserProfile userProfile = new UserProfile();
        SharedPreferences sp = getPrefs();
        if (sp != null) {
            // parseInt expects the decimal text saveUserData writes; any other stored text would
            // throw NumberFormatException.
            String autoIdStr = sp.getString(passThroughKey("auto_id"), "");
            if (!TextUtils.isEmpty(autoIdStr))
                userProfile.setAutoId(Integer.parseInt(autoIdStr));
            userProfile.setUserName(passThroughValue(sp.getString(passThroughKey("userName"), "")));
            userProfile.setUserEmail(passThroughValue(sp.getString(passThroughKey("userEmail"), "")));
            userProfile.setUserEmailVerified(sp.getInt(passThroughKey("userEmail_verified"), 0));
            userProfile.setUserPhoneVerified(passThroughValue(sp.getString(passThroughKey("userPhoneVerified"), "")));
            userProfile.setUserAddress(passThroughValue(sp.getString(passThroughKey("userAddress"), "")));
            userProfile.setAboutMe(passThroughValue(sp.getString(passThroughKey("user_about_me"), "")));
            userProfile.setDateOfBirth(passThroughValue(sp.getString(passThroughKey("user_date_of_birth"), "")));
            userProfile.setGender((sp.getInt(passThroughKey("user_gender"), 0)));
            userProfile.setState(sp.getInt(passThroughKey("userState"), 0));
            userProfile.setPostalCode(passThroughValue(sp.getString(passThroughKey("userPostalCode"), "")));
            userProfile.setPhotoUrl(passThroughValue(sp.getString(passThroughKey("photoUrl"), "")));
            userProfile.setLoginProvider(passThroughValue(sp.getString(passThroughKey("login_provider"), "")));
            userProfile.setUid(passThroughValue(sp.getString(passThroughKey("userUid"), "")));
            userProfile.setLoginUserExam(passThroughValue(sp.getString(passThroughKey("login_user_exam"), "")));
            // An empty stored id yields a null top coaching login rather than an empty object.
            userProfile.setTopCoachingLogin(buildCoachingLogin(passThroughValue(sp.getString(passThroughKey("top_coaching_login_id"), ""))));
        }
        return userProfile;
    }

    public static LoginUser getLoginUser() {
        SharedPreferences sp = getPrefs();
        if (sp != null) {
            // hasAutoId is true when auto_id holds any text; the id itself stays a string here,
            // unlike getUserData.
            return LoginUser.create()
                    .setHasAutoId(!TextUtils.isEmpty(passThroughValue(sp.getString(passThroughKey("auto_id"), ""))))
                    .setAutoId(passThroughValue(sp.getString(passThroughKey("auto_id"), "")))
                    .setUid(passThroughValue(sp.getString(passThroughKey("userUid"), "")))
                    .setUserName(passThroughValue(sp.getString(passThroughKey("userName"), "")))
                    .setUserEmail(passThroughValue(sp.getString(passThroughKey("userEmail"), "")))
                    .setPhoneVerified(passThroughValue(sp.getString(passThroughKey("userPhoneVerified"), "")))
                    .setPhotoUrl(passThroughValue(sp.getString(passThroughKey("photoUrl"), "")));
        }
        // Without preferences a bare LoginUser is returned instead of null.
        return LoginUser.create();
    }

    private static CoachingLogin buildCoachingLogin(String topCoachingLoginId) {
        if (!TextUtils.isEmpty(topCoachingLoginId)) {
            return new CoachingLogin(topCoachingLoginId);
        }
        return null;
    }

}
