/*
 * Static device and app queries: the Android ID, a Base64 digest of the signing certificate, a
 * connectivity check and a formatted local timestamp. Several of these methods catch their own
 * failures and fall back to null, false or an empty string instead of throwing.
 */
package com.config.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DeviceInfoUtil{

    public static String getAndroidId(Context context) {
        if(context != null) {
            {
                // Settings.Secure.getString returns null when the setting is absent.
                return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
        return "";
    }

    public static String getSigningHash(Context context) {
        String signature = null;
        try {
            Signature[] signatures;
            // From API 28 the signing certificate history is read; older versions read the
            // signatures array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                signatures = pInfo.signingInfo.getSigningCertificateHistory();
            } else {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                signatures = packageInfo.signatures;
            }
            // Each certificate overwrites the previous result, so with several certificates only
            // the last digest is returned. "SHA" is SHA-1, which gives 20 bytes and 28 Base64
            // characters with NO_WRAP.
            for (Signature signature1 : signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature1.toByteArray());
                signature = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ignored) {}
        return signature;
    }

    public static boolean isNullOrEmpty(String entity) {
        return (entity == null || TextUtils.isEmpty(entity));
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            // A null context or a missing or unexpected service falls through to false.
            if (context != null && (context.getSystemService(Context.CONNECTIVITY_SERVICE) != null && context.getSystemService(Context.CONNECTIVITY_SERVICE) instanceof ConnectivityManager)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // From API 23 a network counts if it has a Wi-Fi, cellular, Ethernet or Bluetooth
                // transport. Internet access itself is not checked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Network network = connectivityManager.getActiveNetwork();
                    if (network == null) return false;

                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                    return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH));
                } else {
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

                    return activeNetwork != null && activeNetwork.isConnected();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String currentTimestamp() {
        String date = "";
        try {
            // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
            // The output is 19 characters in the default time zone with ASCII digits.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            date = dateFormat.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }
}
