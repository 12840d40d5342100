/*
 * Exercises anonymous Firebase sign-in in two ways. One goes through AnonymousAuthActivity's
 * buttons and checks the log lines it writes; the other goes through
 * AuthManager.requestAccessToken and checks the tokens its callback receives. Asynchronous results
 * arrive only when the main looper is idled. A token is judged by decoding its JWT payload and
 * finding the current user's UID as the sub claim.
 */
package com.login.activity;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import app.auth2.AuthManager;
import board.result.rajasthan.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnonymousAuthActivityTest {

    @Before
    public void setUp() throws Exception {
        // Drops the signed-in user and the AuthManager singleton left by an earlier test, so each
        // test starts signed out.
        FirebaseTestSupport.reset();
    }

    /** Sign in anonymously, refresh, fetch the ID token: the token names the anonymous user. */
    @Test
    public void signInRefreshAndToken() {
        AnonymousAuthActivity activity = Robolectric.setupActivity(AnonymousAuthActivity.class);
        activity.findViewById(R.id.get_token_button).performClick(); // signed out: nothing requested
        activity.findViewById(R.id.sign_in_button).performClick();
        // Sign-in completes through posted callbacks; before idling, getCurrentUser would still be
        // null.
        idle();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertNotNull(user);
        assertTrue(user.isAnonymous());
        assertTrue(logged("AnonymousAuth", "UID : " + user.getUid()));

        activity.findViewById(R.id.refresh_button).performClick();
        activity.findViewById(R.id.get_token_button).performClick();
        idle();
        // Exactly one token entry proves the first click, made while signed out, logged nothing.
        List<ShadowLog.LogItem> tokens = ShadowLog.getLogsForTag("signInGoogleAsync");
        assertEquals(1, tokens.size());
        assertTrue(claims(tokens.get(0).msg).contains("\"sub\":\"" + user.getUid() + "\""));
    }

    /** AuthManager signs in anonymously when nobody is, caches the token, and refreshes it after a reset. */
    @Test
    public void authManagerTokenSignsInCachesAndRefreshes() {
        List<String> got = new ArrayList<>();
        AuthManager manager = AuthManager.getInstance();
        // The callback records the success flag and the token as "ok:token", so later comparisons
        // check both at once.
        manager.requestAccessToken((ok, token) -> got.add(ok + ":" + token), 1);
        idle();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertTrue(user.isAnonymous());
        assertEquals(1, got.size());
        assertTrue(got.get(0).startsWith("true:"));
        // substring(5) removes the "true:" prefix, leaving only the JWT.
        assertTrue(claims(got.get(0).substring(5)).contains("\"sub\":\"" + user.getUid() + "\""));

        manager.requestAccessToken((ok, token) -> got.add(ok + ":" + token), 2);
        idle();
        assertEquals(got.get(0), got.get(1)); // still valid: the cached token

        // After the reset the cached token must not be reused, so the third request has to produce
        // a new one.
        manager.resetFirebaseUser();
        manager.requestAccessToken((ok, token) -> got.add(ok + ":" + token), 3);
        idle();
        assertTrue(got.get(2).startsWith("true:"));
        assertNotEquals(got.get(0), got.get(2)); // dropped with the reset: a fresh one
    }

    private static String claims(String jwt) {
        // A JWT has three dot-separated parts; index 1 is the claims payload, which is URL-safe
        // Base64.
        return new String(android.util.Base64.decode(jwt.split("\\.")[1], android.util.Base64.URL_SAFE));
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Requires an exact match of the whole message, not a substring.
            if (item.msg.equals(text)) return true;
        }
        return false;
    }

    private static void idle() {
        // Runs every task due on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
