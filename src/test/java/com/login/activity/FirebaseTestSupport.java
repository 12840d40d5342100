package com.login.activity;

import android.util.Base64;

import com.config.ConfigProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the login, anonymous and profile tests share: a fresh sign-in state, the mails and SMS the
 * Firebase Auth stand-in writes to the log, and the ID token Google sign-in would hand back.
 */
final class FirebaseTestSupport {

    private FirebaseTestSupport() {
    }

    /** Signs out and drops the login singletons a previous test left (their prefs and Api belong to it). */
    static void reset() throws Exception {
        FirebaseAuth.getInstance().signOut();
        clear("app.auth2.AuthManager", "instance");
        clear("app.login.LoginStore", "prefs");
        clear("app.login.AppUtils", "progressDialog");
        // On a device the system creates the app's providers: ConfigProvider hands AuthManager its
        // context, PicassoProvider hands Picasso its.
        Robolectric.setupContentProvider(ConfigProvider.class);
        Robolectric.setupContentProvider(PicassoProvider.class);
        ShadowLog.clear();
    }

    private static void clear(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The oobCode of the last mail of that mode (verifyEmail, resetPassword) sent to the address. */
    static String mailCode(String email, String mode) {
        return lastMatch("Mail to " + Pattern.quote(email) + ": .*mode=" + mode + "&oobCode=(\\w+)");
    }

    /** The code of the last SMS sent to the number. */
    static String smsCode(String phone) {
        return lastMatch("SMS to " + Pattern.quote(phone) + ": (\\d{6}) ");
    }

    private static String lastMatch(String regex) {
        String found = null;
        Pattern pattern = Pattern.compile(regex);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAuth")) {
            Matcher m = pattern.matcher(item.msg);
            if (m.find()) found = m.group(1);
        }
        return found;
    }

    /** An ID token shaped like Google's (unsigned here: the stand-in reads its claims only). */
    static String googleIdToken(String sub, String email, String name) {
        String claims = "{\"iss\":\"https://accounts.google.com\",\"sub\":\"" + sub + "\",\"email\":\"" + email
                + "\",\"email_verified\":true,\"name\":\"" + name + "\"}";
        return b64("{\"alg\":\"RS256\"}") + "." + b64(claims) + ".sig";
    }

    private static String b64(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
