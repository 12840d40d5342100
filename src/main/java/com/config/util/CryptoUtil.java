/*
 * Builds a per-install encrypted identifier and keeps it in the preferences supplied by
 * PushTokenStore. initRemoteConfig fetches Firebase Remote Config, and a non-empty auth_key is
 * stored and then used by encryptAndStore to cipher a "uuid:md5" string, written out as hex for
 * getEncryptedUuid. The uuid, the uuid:md5 string and the key are each cached in those preferences
 * and reused on later calls. When no key is stored, getDefaultUniqueKey supplies one from the
 * native library loaded below.
 */
package com.config.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import api.Api;
import api.PushTokenStore;

public class CryptoUtil {
    static {
        // Runs on first use of the class; if the library cannot load, class initialization fails
        // and no method here can be called.
        System.loadLibrary("native-lib"); // 네이티브 로딩
    }

    /**
     * onFailure has an empty default, so implementers need only onSuccess.
     */
    public interface CryptoCallback {
        void onSuccess();
        default void onFailure(Exception e) {}
    }

    public static void initRemoteConfig(final Context context, final CryptoCallback callback) {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    // With a null context neither onSuccess nor onFailure is called.
                    if (context != null && remoteConfig != null) {
                        final String authKey = remoteConfig.getString("auth_key");
                        // The key is built from the package name with dots replaced by
                        // underscores; for example, package a.b.c reads a_b_c_network_limit. A
                        // non-empty value is saved and turns on rate limiting, and an empty one
                        // leaves both as they were.
                        String networkRateLimit = remoteConfig.getString(context.getPackageName().replaceAll("\\.", "_") + "_network_limit");
                        if (!TextUtils.isEmpty(networkRateLimit)) {
                            PushTokenStore.save(context, "network_rate_limit", networkRateLimit);
                            Api.getInstance().setRateLimited(true);
                        }
                        if (!TextUtils.isEmpty(authKey)) {
                            // The key must be stored first because encryptAndStore reads it back
                            // from preferences. onSuccess follows even if encryption failed, since
                            // encryptAndStore catches its own exceptions.
                            storeUniqueKey(context, authKey);
                            encryptAndStore(context);

                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else if (callback != null) {
                            callback.onFailure(new Exception("initRemoteConfig : no auth key"));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(new Exception("initRemoteConfig : loading failed"));
                    }
                }
            }
        });
    }

    public static void encryptAndStore(Context context) {
        if (context != null) {
            // getUniqueUuidMd5 creates and saves the uuid string on first use, so this check can
            // write preferences.
            if (!TextUtils.isEmpty(getUniqueKey(context)) && !TextUtils.isEmpty(getUniqueUuidMd5(context))) {
                try {
                    Cipher cipher = Cipher.getInstance("ARC4/ECB/NoPadding"); // ARC4 강제
                    // getBytes without an argument uses the platform default charset for the key
                    // bytes.
                    SecretKeySpec keySpec = new SecretKeySpec(getUniqueKey(context).getBytes(), "AES");
                    cipher.init(Cipher.ENCRYPT_MODE, keySpec);
                    // No padding is added, so the output has the input's length. A 36-char uuid,
                    // ":" and 32 hex chars give 69 bytes, which become 138 hex chars.
                    byte[] encrypted = cipher.doFinal(getUniqueUuidMd5(context).getBytes("UTF-8"));

                    String encStr = toHex(encrypted); // hex로 출력
                    storeEncryptedUuid(context, encStr);
                } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException
                         | BadPaddingException | IllegalBlockSizeException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 네이티브 코드로부터 키 획득
    public static native String getDefaultUniqueKey();

    private static String getUniqueKey(Context context) {
        SharedPreferences sharedPreferences = PushTokenStore.getPrefs(context);
        // The native default is computed on every call, even when a stored key exists, because the
        // argument is evaluated before getString.
        return sharedPreferences.getString("unique_key", getDefaultUniqueKey());
    }

    private static String getUniqueUuidMd5(Context context) {
        SharedPreferences sharedPreferences = PushTokenStore.getPrefs(context);
        // Stored form is uuid:md5hex, for example 36 + 1 + 32 = 69 characters.
        String uniqueUuidMd5 = sharedPreferences.getString("unique_uuid_md5", null);
        if (TextUtils.isEmpty(uniqueUuidMd5)) {
            if(context != null) {
                uniqueUuidMd5 = getOrCreateUuid(context);
                String md5 = md5Hex(uniqueUuidMd5);
                // If hashing failed and returned "", the bare uuid is returned and nothing is
                // saved, so a later call tries again.
                if (!TextUtils.isEmpty(md5)) {
                    uniqueUuidMd5 = uniqueUuidMd5 + ":" + md5;
                    PushTokenStore.getPrefs(context)
                            .edit()
                            .putString("unique_uuid_md5", uniqueUuidMd5)
                            .commit();
                }
            }
        }
        return uniqueUuidMd5;
    }


    private static void storeUniqueKey(Context context, String key) {
        if (!TextUtils.isEmpty(key)) {
            if (context != null) {
                PushTokenStore.getPrefs(context)
                        .edit()
                        .putString("unique_key", key)
                        .commit();
            }
        }
    }

    private static void storeEncryptedUuid(Context context, String encrypted) {
        PushTokenStore.getPrefs(context)
                .edit()
                .putString("unique_uuid_encrypt", encrypted)
                .commit();
    }

    /**
     * Null until encryptAndStore has stored a value.
     */
    public static String getEncryptedUuid(Context context) {
        SharedPreferences sharedPreferences = PushTokenStore.getPrefs(context);
        return sharedPreferences.getString("unique_uuid_encrypt", null);
    }

    /**
     * Each byte becomes two uppercase hex digits, high nibble first. For example, byte -1 is
     * masked to 255, which gives "FF".
     */
    private static String toHex(byte[] bytes) {
        final char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            hexChars[i * 2] = hexArray[v / 16];
            hexChars[i * 2 + 1] = hexArray[v % 16];
        }
        return new String(hexChars);
    }

    private static String md5Hex(String input) {

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The input is read with the default charset. The result is 32 uppercase hex chars, or
            // "" if MD5 is unavailable.
            md.update(input.getBytes());
            byte[] digest = md.digest();

            return toHex(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Creates a random UUID on the first call and persists it; later calls return the stored
     * value.
     */
    public static String getOrCreateUuid(Context context) {
        SharedPreferences prefs = PushTokenStore.getPrefs(context);
        String uuid = prefs.getString("unique_uuid", null);
        if(TextUtils.isEmpty(uuid)) {
            if(context != null) {
                uuid = UUID.randomUUID().toString();
                PushTokenStore.getPrefs(context)
                        .edit()
                        .putString("unique_uuid", uuid)
                        .commit();
            }
        }
        return uuid;
    }
}
