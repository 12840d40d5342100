/*
 * Static helpers that send login, profile, category and OTP requests through AuthManager's config
 * object and report the outcome to a ResultCallback. Each method builds a string map of form
 * fields and checks that AuthManager and its config exist. It then posts to a named endpoint, and
 * in the ApiCallback parses the body with Gson into LoginResponse, StoreData or a Category list.
 * On success, results are written to LoginStore, SelectionStore or PushTokenStore before the
 * callback fires. Most failures arrive as an Exception carrying a fixed message, or the server's
 * own message for the OTP endpoints.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.config.util.DeviceInfoUtil;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.GsonHelper;
import app.common.UiUtils;

import app.auth2.AuthManager;

import api.Api;
import api.PushTokenStore;

import model.Category;
import model.LoginResponse;
import w7.OtpEncoder;
import model.StoreData;
import model.UserProfile;

public class AuthRepository {

    /**
     * Set just before the login-signup post and cleared at the end of its callback. While it is
     * true, loginOrSignup returns at once without calling its callback. It is a plain static field
     * with no locking.
     */
    private static boolean syncInProgress = false;

    /**
     * Loads the login-process store data. The response is double-encoded: the outer StoreData's
     * getData() holds a JSON string, which is parsed again into the StoreData handed to the
     * callback. When the request reports not ok or a blank body, the copy cached by an earlier
     * success is parsed instead. With nothing usable cached, the result is a failure.
     */
    public static void fetchJsonData(final Activity context, final String flang, final ResultCallback<StoreData> cb) {
        if (!UiUtils.isNetworkAvailable(context)) {
            cb.onFailure(new Exception("No Internet Connection"));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("version", "1");
        map.put("data_type", "" + "1");

        if (AuthManager.getInstance() != null && AuthManager.getInstance().getConfig() != null) {
            AuthManager.getInstance().getConfig().post(0, flang, "get-data-from-json-data-store", map, new Api.ApiCallback() {
                @Override
                public void onCacheResult(boolean ok, String body) {
                    try {
                        if (ok && !AppUtils.isBlank(body)) {
                            StoreData dr = AuthManager.getGson()
                                    .fromJson(body, StoreData.class);

                            if (dr != null && dr.getData() != null) {

                                StoreData dr1 = AuthManager.getGson()
                                        .fromJson(dr.getData(), StoreData.class);

                                if (dr1 != null) {
                                    // Only an inner string that parsed to a non-null StoreData is
                                    // cached, and that is what the fallback branch below reads
                                    // back.
                                    LoginStore.setLoginProcessJson(dr.getData());
                                    cb.onSuccess(dr1);
                                } else {
                                    cb.onFailure(new Exception("Error, Data not found"));
                                }


                            } else {
                                cb.onFailure(new Exception("Error, Data not found"));
                            }
                        } else {
                            // Fall back to the locally cached copy
                            StoreData dr1 = AuthManager.getGson()
                                    .fromJson(LoginStore.getLoginProcessJson(context), StoreData.class);

                            if (dr1 != null) {
                                cb.onSuccess(dr1);
                            } else {
                                cb.onFailure(new Exception("Error, Data not found"));
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        // A malformed outer string, inner string or cached copy all end in the
                        // same not-found failure.
                        cb.onFailure(new Exception("Error, Data not found"));
                    }
                }
            });
        } else {
            cb.onFailure(new Exception("Error, please try later."));
        }
    }

    /**
     * The same category id is sent as both id and parent_id, with one level of children requested.
     * The body is read with org.json, its "data" field is re-parsed with Gson as a Category list,
     * and a null or empty list counts as failure.
     */
    public static void fetchSubcategories(final Activity context, String mapCategoryId, final String flang, final ResultCallback<List<Category>> cb) {
        if (!UiUtils.isNetworkAvailable(context)) {
            cb.onFailure(new Exception("No Internet Connection"));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + mapCategoryId);
        map.put("parent_id", "" + mapCategoryId);
        map.put("children_level", "1");

        if (AuthManager.getInstance() != null && AuthManager.getInstance().getConfig() != null) {
            AuthManager.getInstance().getConfig().post(0, flang, "get-subcategories-with-map-categories", map, new Api.ApiCallback() {
                @Override
                public void onCacheResult(boolean ok, String body) {
                    try {
                        if (ok && !AppUtils.isBlank(body)) {

                            JSONObject jsonObject = new JSONObject(body);
                            // optString returns an empty string instead of throwing when "data" is
                            // absent, so a missing field does not reach the JSONException catch.
                            String response_success = jsonObject.optString("data");

                            List<Category> dr = GsonHelper.fromJson(response_success, new TypeToken<List<Category>>() {
                            });

                            if (dr != null && dr.size() > 0) {
                                // The list is sorted in place before delivery, so callers receive
                                // it in ascending order.
                                sortByOrder(dr);
                                cb.onSuccess(dr);
                            } else {
                                cb.onFailure(new Exception("Error, Data not found"));
                            }
                        } else {
                            cb.onFailure(new Exception("Error, Data not found"));
                        }
                    } catch (JsonSyntaxException | JSONException e) {
                        e.printStackTrace();
                        cb.onFailure(new Exception("Error, Data not found"));
                    }
                }
            });
        } else {
            cb.onFailure(new Exception("Error, please try later."));
        }
    }

    /**
     * Registers or logs in the given user through the login-signup endpoint on the given host. A
     * call made while an earlier one is still waiting for its callback is dropped without any
     * callback. Status 1 or 3 counts as success. In that case the user is cached with a resolved
     * photo URL, registration is marked complete, and the callback receives AppUtils.getUserData()
     * rather than the parsed response user.
     */
    public static void loginOrSignup(final Context context, UserProfile data,
                                     final String host, final boolean force, final ResultCallback<UserProfile> callback) {
        if (syncInProgress) return;

        final Map<String, String> map = new HashMap<>();
        map.put("email", data.getEmail());
        map.put("firebase_id", data.getFirebaseId());
        map.put("is_verified", "" + data.isVerified());
        map.put("name", data.getName());
        map.put("photo_url", data.getPhotoUrl());
        map.put("provider_id", data.getProviderId());
        map.put("device_id", AppUtils.getAndroidId());
        map.put("device_type", "" + "1");
        map.put("player_id", LoginStore.getStringPref("PLAYER_ID"));
        map.put("application_id", AuthManager.getInstance().getAppPackage());
        map.put("fcm_token", PushTokenStore.getToken(context));

        // On a missing manager or config, the guard flag is reset and any progress dialog is
        // dismissed before failing.
        if (AuthManager.getInstance() == null || AuthManager.getInstance().getConfig() == null) {
            syncInProgress = false;
            AppUtils.dismissDialog();
            if (callback != null) callback.onFailure(new Exception("Account Sync failed."));
            return;
        }
        // The progress dialog appears only for forced calls that have a context. The callback
        // dismisses it first on every invocation.
        if (force && context != null) AppUtils.showProgress(context, "Completing Registration Process...");
        syncInProgress = true;
        AuthManager.getInstance().getConfig().post(1, host, "login-signup", map, new Api.ApiCallback() {
            @Override
            public void onCacheResult(boolean ok, String body) {
                AppUtils.dismissDialog();
                try {
                    if (ok && !AppUtils.isBlank(body)) {
                        LoginResponse dr = AuthManager.getGson()
                                .fromJson(body, LoginResponse.class);
                        if (dr != null && (dr.getStatus() == 3 || dr.getStatus() == 1)) {
                            cacheUserWithPhoto(dr.getUser(), dr.getBaseUrl());
                            AuthManager.getInstance().setRegComplete(true);
                            // The push token is marked synced only when one exists, since that
                            // token was sent as fcm_token in this request.
                            if (!TextUtils.isEmpty(PushTokenStore.getToken(context)))
                                PushTokenStore.setSynced(context, true);

                            if (callback != null)
                                callback.onSuccess(AppUtils.getUserData());

                        } else {
                            if (callback != null) callback.onFailure(new Exception("Account Sync failed."));
                        }
                    } else {
                        if (callback != null) callback.onFailure(new Exception("Account Sync failed."));
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    if (callback != null) callback.onFailure(new Exception("Account Sync failed."));
                }
                // Cleared only after the callbacks run. A loginOrSignup started from inside
                // onSuccess or onFailure therefore still sees the flag set and is dropped.
                syncInProgress = false;
            }
        });
    }

    /**
     * Sends the user from AppUtils.getUserData() to the "login_host" host through loginOrSignup,
     * so the same guard and success handling apply.
     */
    public static void loginWithDefaultHost(Context ctx, boolean force, ResultCallback<UserProfile> callback) {
        loginOrSignup(ctx, AppUtils.getUserData(), "login_host", force, callback);
    }

    /**
     * Posts profile fields to update-user-profile, attaching a photo when one resolves to an
     * existing file. A photo string starting with "file" is treated as a URI and turned into a
     * path through ImageFileHelper. Any other non-blank string is used directly as a file path.
     */
    public static void updateUserProfile(final Context context,
                                         UserProfile data,
                                         String photo,
                                         final boolean force,
                                         final ResultCallback<UserProfile> callback) {
        File photoFile = null;
        MultipartBody.Part imagePart = null;
        if (!AppUtils.isBlank(photo)) {
            if (photo.startsWith("file")) {
                String filePath = ImageFileHelper.getPathFromUri(context, Uri.parse(photo));
                if (filePath != null) photoFile = new File(filePath);
            } else {
                photoFile = new File(photo);
            }
            // A path that resolves to null or to a missing file leaves imagePart null. The update
            // then goes out as the plain post below with no image.
            if (photoFile != null && photoFile.exists()) {
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), photoFile);
                imagePart = MultipartBody.Part.createFormData("image", photoFile.getName(), requestFile);
            }
        }

        // This check fails before any progress dialog is opened here; the dialog is shown only for
        // forced calls.
        if (AuthManager.getInstance().getConfig() == null) {
            AppUtils.dismissDialog();
            if (callback != null)
                callback.onFailure(new Exception("Error in syncing Data. Please try again."));
            return;
        }
        if (force) AppUtils.showProgress(context, "Updating Your Info.....");
        final Map<String, String> map = new HashMap<>();
        map.put("email", data.getEmail());
        map.put("id", "" + data.getId());
        map.put("email_verified", "" + data.isVerified());
        map.put("address", data.getAddress());
        map.put("state", "" + data.getState());
        map.put("postal", data.getPostal());
        map.put("dob", data.getDob());
        map.put("gender", "" + data.getGender());
        map.put("device_id", AppUtils.getAndroidId());
        map.put("player_id", LoginStore.getStringPref("PLAYER_ID"));
        map.put("about_me", data.getAboutMe());
        map.put("fcm_token", PushTokenStore.getToken(context));
        map.put("application_id", AuthManager.getInstance().getAppPackage());
        map.put("name", data.getName());

        // Sent only with the multipart request, alongside the map and the image part named
        // "image".
        RequestBody namePart = RequestBody.create(MediaType.parse("text/plain"), data.getName());
        Api.ApiCallback icallback = new Api.ApiCallback() {
            @Override
            public void onCacheResult(boolean ok, String body) {
                AppUtils.dismissDialog();
                try {
                    if (ok && !AppUtils.isBlank(body)) {
                        LoginResponse dr = AuthManager.getGson()
                                .fromJson(body, LoginResponse.class);
                        // Any parsed response counts as success here, because its status is not
                        // checked. A non-blank returned photo URL is stored under "photoUrl" as
                        // is, without the base-URL resolution that cacheUserWithPhoto applies.
                        if (dr != null) {

                            if (dr.getUser() != null && !AppUtils.isBlank(dr.getUser().getPhotoUrl())) {
                                LoginStore.putStringPref("photoUrl", dr.getUser().getPhotoUrl());
                            }
                            if (!TextUtils.isEmpty(PushTokenStore.getToken(context)))
                                PushTokenStore.setSynced(context, true);
                            if (callback != null)
                                callback.onSuccess(AppUtils.getUserData());
                        } else {
                            if (callback != null)
                                callback.onFailure(new Exception("Error in syncing Data. Please try again."));
                        }
                    } else {
                        if (callback != null)
                            callback.onFailure(new Exception("Error in syncing Data. Please try again."));
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    if (callback != null)
                        callback.onFailure(new Exception("Error in syncing Data. Please try again."));
                }
            }
        };


        AuthManager authManager = AuthManager.getInstance();
        // With an image the request goes out as multipart; without one it is a plain post to the
        // same endpoint and host.
        if (imagePart != null) {
            authManager.getConfig().postMultipart(3, "login_host", "update-user-profile", map, namePart, imagePart, icallback);
        } else {
            authManager.getConfig().post(1, "login_host", "update-user-profile", map, icallback);
        }
    }

    /**
     * Delegates unchanged; host becomes generateOtpForLogin's flang argument.
     */
    public static void requestOtp(Activity activity, String mobile, String host, final ResultCallback<String> cb) {
        generateOtpForLogin(activity, mobile, host, cb);
    }

    /**
     * Sends the chosen category ids (treeStatus, passed as is) for the current user id. Success
     * requires a non-empty category list in the response, which is saved together with the
     * response's exam. A reply with no categories is reported as not found.
     */
    public static void saveTopCoachingPreferences(final Activity context, String treeStatus, final String flang, final ResultCallback<Boolean> cb) {
        if (!UiUtils.isNetworkAvailable(context)) {
            cb.onFailure(new Exception("No Internet Connection"));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("firebase_id", AppUtils.getUserUid(context));
        map.put("category_ids", treeStatus);
        if (AuthManager.getInstance() != null && AuthManager.getInstance().getConfig() != null) {
            AuthManager.getInstance().getConfig().post(1, flang, "save-top-coaching-user-preferences", map, new Api.ApiCallback() {
                @Override
                public void onCacheResult(boolean ok, String body) {

                    try {
                        if (ok && !AppUtils.isBlank(body)) {
                            LoginResponse dr = AuthManager.getGson()
                                    .fromJson(body, LoginResponse.class);
                            if (dr != null && dr.getCategories() != null && dr.getCategories().size() > 0) {
                                LoginStore.setLoginUserExam(dr.getExam());
                                SelectionStore.saveSelection(dr.getCategories());
                                cb.onSuccess(true);
                            } else {
                                cb.onFailure(new Exception("Error, Data not found"));
                            }

                        } else {
                            cb.onFailure(new Exception("Error, Data not found"));
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        cb.onFailure(new Exception("Error, Data not found"));
                    }
                }
            });
        } else {
            cb.onFailure(new Exception("Error, please try later."));
        }
    }


    /**
     * Mutates the given user: its photo URL is replaced by AppUtils.resolveUrl(baseUrl, photo),
     * then the base URL and the user are saved. A null user saves nothing, not even the base URL.
     */
    public static void cacheUserWithPhoto(UserProfile user, String baseUrl) {
        if (user != null) {
            // Resolve the photo path against the base URL, then persist the user.
            String photo = user.getPhotoUrl();
            photo = AppUtils.resolveUrl(baseUrl, photo);
            user.setPhotoUrl(photo);
            LoginStore.putStringPref("base_url", baseUrl);
            LoginStore.saveLogin(user, true, true);
        }
    }

    /**
     * Sorts in ascending order of getOrder(). Collections.sort is stable, so categories with equal
     * order keep their server order. For example, orders 3, 1, 2 become 1, 2, 3.
     */
    private static void sortByOrder(List<Category> dr) {
        Collections.sort(dr, new Comparator<Category>() {
            @Override
            public int compare(Category o1, Category o2) {
                return Integer.valueOf(o1.getOrder()).compareTo(o2.getOrder());
            }
        });
    }

    /**
     * Updates the user's state through updateProfileForOtp. The mobile number is sent under the
     * "email" key, and the state as its decimal string, so 5 becomes "5".
     */
    public static void updateStateForOtpLogin(final Activity activity, String mobile, int state, final String flang,
                                              final ResultCallback<String> cb) {


        Map<String, String> map = new HashMap<>();
        map.put("firebase_id", AppUtils.getUserUid(activity));
        map.put("email", mobile);
        map.put("state", "" + state);

        updateProfileForOtp(activity, map, flang, cb);
    }


    /**
     * Sends the user id as both firebase_id and uuid, together with the new name.
     * result_category_id is added only when resultCategory is non-empty, so a null or empty value
     * omits the field.
     */
    public static void updateProfileWithCategory(final Activity activity, String name, String resultCategory, final String flang,
                                                 final ResultCallback<String> cb) {


        Map<String, String> map = new HashMap<>();
        map.put("firebase_id", AppUtils.getUserUid(activity));
        map.put("uuid", AppUtils.getUserUid(activity));
        map.put("name", name);
        if (!TextUtils.isEmpty(resultCategory)) {
            map.put("result_category_id", resultCategory);
        }

        updateProfileForOtp(activity, map, flang, cb);
    }

    /**
     * Name-only variant of the shared OTP profile update.
     */
    public static void updateProfileName(final Activity activity, String name, final String flang,
                                         final ResultCallback<String> cb) {


        Map<String, String> map = new HashMap<>();
        map.put("firebase_id", AppUtils.getUserUid(activity));
        map.put("name", name);

        updateProfileForOtp(activity, map, flang, cb);
    }


    /**
     * Shared sender for the three map builders above. Status 1 stores the returned user and
     * categories through applyUserData and passes the server message to onSuccess. Any other
     * status turns the server message into the failure, so that error text comes from the server.
     */
    public static void updateProfileForOtp(final Activity context, Map<String, String> map, final String flang,
                                           final ResultCallback<String> cb) {
        if (!UiUtils.isNetworkAvailable(context)) {
            cb.onFailure(new Exception("No Internet Connection"));
            return;
        }

        if (AuthManager.getInstance() != null && AuthManager.getInstance().getConfig() != null) {
            AuthManager.getInstance().getConfig().post(1, flang, "update-profile-for-otp-login", map, new Api.ApiCallback() {
                @Override
                public void onCacheResult(boolean ok, String body) {

                    try {
                        if (ok && !AppUtils.isBlank(body)) {
                            LoginResponse dr = AuthManager.getGson()
                                    .fromJson(body, LoginResponse.class);
                            if (dr != null) {
                                if (dr.getStatus() == 1) {
                                    applyUserData(dr);
                                    cb.onSuccess(dr.getMessage());
                                } else {
                                    cb.onFailure(new Exception(dr.getMessage()));
                                }
                            } else {
                                cb.onFailure(new Exception("Error, Data not found"));
                            }

                        } else {
                            cb.onFailure(new Exception("Error, Data not found"));
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        cb.onFailure(new Exception("Error, Data not found"));
                    }
                }
            });
        } else {
            cb.onFailure(new Exception("Error, please try later."));
        }
    }

    /**
     * Saves the response user first. A non-empty category list in the response wins, and its exam
     * and categories are stored. Otherwise the user's own exam and result category id are stored,
     * but only when that id is above 0; an id of 0 stores nothing further.
     */
    private static void applyUserData(LoginResponse dr) {
        if (dr != null) {
            LoginStore.saveLogin(dr.getUser(), true, true);
            if (dr.getCategories() != null && dr.getCategories().size() > 0) {
                LoginStore.setLoginUserExam(dr.getExam());
                SelectionStore.saveSelection(dr.getCategories());
            } else {
                if (dr.getUser() != null && dr.getUser().getResultCategoryId() > 0) {
                    LoginStore.setLoginUserExam(dr.getUser().getExam());
                    LoginStore.setResultCategoryId(dr.getUser().getResultCategoryId());
                }
            }
        }
    }

    /**
     * The mobile number is not sent as a field of its own: OtpEncoder combines it with the signing
     * hash from DeviceInfoUtil into the single otp_data value. Status 1 passes the server message
     * to onSuccess. Any other status reports that message as the failure.
     */
    public static void generateOtpForLogin(final Activity activity, String mobile, final String flang, final ResultCallback<String> cb) {
        if (!UiUtils.isNetworkAvailable(activity)) {
            cb.onFailure(new Exception("No Internet Connection"));
            return;
        }
        Map<String, String> map = new HashMap<>();

        String otpData = OtpEncoder.encode(mobile, DeviceInfoUtil.getSigningHash(activity));
        map.put("otp_data", otpData);

        if (AuthManager.getInstance() != null && AuthManager.getInstance().getConfig() != null) {
            AuthManager.getInstance().getConfig().post(1, flang, "generate-otp-for-login", map, new Api.ApiCallback() {
                @Override
                public void onCacheResult(boolean ok, String body) {

                    try {
                        if (ok && !AppUtils.isBlank(body)) {
                            LoginResponse dr = AuthManager.getGson()
                                    .fromJson(body, LoginResponse.class);
                            if (dr != null) {
                                if (dr.getStatus() == 1) {
                                    cb.onSuccess(dr.getMessage());
                                } else {
                                    cb.onFailure(new Exception(dr.getMessage()));
                                }
                            } else {
                                cb.onFailure(new Exception("Error, Data not found"));
                            }

                        } else {
                            cb.onFailure(new Exception("Error, Data not found"));
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        cb.onFailure(new Exception("Error, Data not found"));
                    }
                }
            });
        } else {
            cb.onFailure(new Exception("Error, please try later."));
        }
    }

    /**
     * Submits the user's OTP with the verification flag and category ids for the current user id.
     * On status 1, the mobile is marked verified on AuthManager before applyUserData stores the
     * user and categories, and then the server message goes to onSuccess.
     */
    public static void validateOtpForLogin(final Activity activity, String verified, String submitted, String cats, final String flang,
                                           final ResultCallback<String> cb) {
        if (!UiUtils.isNetworkAvailable(activity)) {
            cb.onFailure(new Exception("No Internet Connection"));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("phone_verified", verified);
        map.put("user_submitted_otp", submitted);
        map.put("category_ids", cats);
        map.put("firebase_id", AppUtils.getUserUid(activity));

        if (AuthManager.getInstance() != null && AuthManager.getInstance().getConfig() != null) {
            AuthManager.getInstance().getConfig().post(1, flang, "validate-otp-for-login", map, new Api.ApiCallback() {
                @Override
                public void onCacheResult(boolean ok, String body) {

                    try {
                        if (ok && !AppUtils.isBlank(body)) {
                            LoginResponse dr = AuthManager.getGson()
                                    .fromJson(body, LoginResponse.class);
                            if (dr != null) {
                                if (dr.getStatus() == 1) {
                                    AuthManager.getInstance().setMobileVerify(true);
                                    applyUserData(dr);

                                    cb.onSuccess(dr.getMessage());
                                } else {
                                    cb.onFailure(new Exception(dr.getMessage()));
                                }
                            } else {
                                cb.onFailure(new Exception("Error, Data not found"));
                            }

                        } else {
                            cb.onFailure(new Exception("Error, Data not found"));
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        cb.onFailure(new Exception("Error, Data not found"));
                    }
                }
            });
        } else {
            cb.onFailure(new Exception("Error, please try later."));
        }
    }
}
