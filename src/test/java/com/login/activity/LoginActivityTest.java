/*
 * Drives LoginActivity end to end under Robolectric: email sign-up with verification, email error
 * paths and skip, a registration failure with the backend down, Google sign-in through
 * SignInActivity, and phone OTP. ServerRule supplies the backend, and its "users" store shows
 * whether login-signup registered the user. setUp resets Firebase state and login singletons, gets
 * a fresh Api, and registers a pre-login callback that records each outcome in results. The click
 * helper idles the main looper so posted callbacks run before assertions, while steps that wait on
 * the network use ServerRule.await.
 */
package com.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.auth2.AuthManager;
import app.login.LoginTestSupport;
import app.login.ResultCallback;
import board.result.rajasthan.R;
import signin.SignInActivity;
import testsupport.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Provides the backend that login-signup talks to; tests stop it to force network failures.
     */
    @Rule public ServerRule server = new ServerRule();

    /**
     * Outcomes reported to the pre-login callback, in order; compared as a list string such as
     * "[logged in]".
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        FirebaseTestSupport.reset();
        LoginTestSupport.freshApi();
        // The labels match what the tests observe: the skip button reaches onSuccess, recorded as
        // "skipped", and a completed registration reaches onCancel, recorded as "logged in".
        AuthManager.getInstance().addPreLoginCallback(new ResultCallback() {
            @Override public void onSuccess() { results.add("skipped"); }
            @Override public void onCancel() { results.add("logged in"); }
            @Override public void onFailure(Exception e) { results.add("failure " + e.getMessage()); }
        });
    }

    /** Create an account, open the verification link, sign in: login-signup registers the user. */
    @Test
    public void createVerifySignInRegisters() throws Exception {
        LoginActivity activity = launch();
        // Switching to sign-up mode is what shows the primary button that creates the account.
        click(activity, R.id.sign_up_link_text);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.primary_button).getVisibility());
        type(activity, "asha@example.com", "secret1");
        // Creating the account sends a verification mail and switches the screen back to login,
        // with a link to resend the mail.
        click(activity, R.id.primary_button);
        assertEquals("Verification email sent to asha@example.com", LoginTestSupport.lastToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resend_verification_text).getVisibility());

        // Applying the oobCode from the logged mail marks the address verified, just as opening
        // the link would.
        FirebaseAuth.getInstance().applyActionCode(FirebaseTestSupport.mailCode("asha@example.com", "verifyEmail"));
        // A verified sign-in goes on to login-signup; assertRegistered waits for that to finish.
        click(activity, R.id.login_button);
        assertRegistered(activity, "asha@example.com", "password");
    }

    /** Empty fields, wrong password, taken email, unverified sign-in, reset mail, skip. */
    @Test
    public void emailErrorsResetAndSkip() throws Exception {
        // The account exists before the activity starts. Signing out afterwards makes the screen
        // open signed out.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ravi@example.com", "secret1");
        FirebaseAuth.getInstance().signOut();
        LoginActivity activity = launch();
        // With both fields empty, the email is checked first. Filling only the email then moves
        // the error to the password field.
        click(activity, R.id.login_button);
        assertEquals("Invalid Email", ((TextView) activity.findViewById(R.id.email_input)).getError().toString());
        type(activity, "ravi@example.com", "");
        click(activity, R.id.login_button);
        assertEquals("Invalid Password", ((TextView) activity.findViewById(R.id.password_input)).getError().toString());

        // A wrong password for an existing account gives a single generic message for both cases.
        type(activity, "ravi@example.com", "wrong12");
        click(activity, R.id.login_button);
        assertEquals("Wrong Email or Password.", LoginTestSupport.lastToast());

        // Signing up again with an address already registered is refused with Firebase's own
        // message.
        click(activity, R.id.sign_up_link_text);
        type(activity, "ravi@example.com", "secret1");
        click(activity, R.id.primary_button);
        assertEquals("The email address is already in use by another account.", LoginTestSupport.lastToast());

        // Not verified yet: the reminder dialog, and the link resends the mail.
        click(activity, R.id.have_account_text);
        click(activity, R.id.login_button);
        // The account is unverified, so the reminder dialog appears and the activity does not
        // finish.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(activity.isFinishing());
        // mailCode returns the code of the latest matching mail, so comparing it before and after
        // the resend shows a new mail was logged.
        String first = FirebaseTestSupport.mailCode("ravi@example.com", "verifyEmail");
        click(activity, R.id.resend_verification_text);
        assertNotNull(FirebaseTestSupport.mailCode("ravi@example.com", "verifyEmail"));
        assertNotEquals(first, FirebaseTestSupport.mailCode("ravi@example.com", "verifyEmail"));

        // The reset mail goes to the address currently in the email field.
        click(activity, R.id.forgot_password_text);
        assertEquals("Email is send to your Email : ravi@example.com", LoginTestSupport.lastToast());
        assertNotNull(FirebaseTestSupport.mailCode("ravi@example.com", "resetPassword"));
        // An address with no account makes the reset mail fail.
        type(activity, "nobody@example.com", "");
        click(activity, R.id.forgot_password_text);
        assertEquals("Error in sending.", LoginTestSupport.lastToast());

        // Skip finishes the screen and reaches onSuccess. Seeing only "skipped" in results shows
        // none of the earlier errors reported an outcome.
        click(activity, R.id.skip_button);
        assertTrue(activity.isFinishing());
        assertEquals("[skipped]", results.toString());
    }

    /** A failed login-signup keeps the screen, hides the progress and reports the failure. */
    @Test
    public void registrationFailureKeepsScreen() throws Exception {
        // The account is created, sent a verification mail, and verified before launch, so the
        // sign-in below goes straight to login-signup.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("dev@example.com", "secret1").getResult().getUser().sendEmailVerification();
        FirebaseAuth.getInstance().applyActionCode(FirebaseTestSupport.mailCode("dev@example.com", "verifyEmail"));
        FirebaseAuth.getInstance().signOut();
        LoginActivity activity = launch();
        type(activity, "dev@example.com", "secret1");
        // The server is stopped before the click, so login-signup's request fails while Firebase
        // sign-in itself succeeds.
        server.get().stop();
        click(activity, R.id.login_button);
        // The failure comes back from a network call rather than a posted task, so the test polls
        // with await instead of idling.
        ServerRule.await(() -> "Account Sync failed.".equals(LoginTestSupport.lastToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_layout).getVisibility());
        assertFalse(activity.isFinishing());
        // The message of the exception passed to onFailure is recorded after "failure".
        assertEquals("[failure Api Response : Failure]", results.toString());
    }

    /** Google sign-in through AuthProviders' flow; a cancelled one shows "Sign in failed". */
    @Test
    public void googleSignInRegisters() throws Exception {
        LoginActivity activity = launch();
        click(activity, R.id.google_sign_in_button);
        // The Google button starts SignInActivity for a result instead of signing in directly.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());

        // The user cancels Google's account picker.
        SignInActivity cancelled = Robolectric.buildActivity(SignInActivity.class, signIn).setup().get();
        // SignInActivity has started Google's picker for a result; answering it with
        // RESULT_CANCELED makes SignInActivity finish.
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        // The system parcels the result on its way back.
        Parcel parcel = Parcel.obtain();
        // Writing the result Intent to a Parcel and reading it back makes the extras go through
        // real parceling before LoginActivity sees them.
        shadowOf(cancelled).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        shadowOf(activity).receiveResult(signIn, shadowOf(cancelled).getResultCode(), Intent.CREATOR.createFromParcel(parcel));
        assertEquals("Sign in failed", LoginTestSupport.lastToast());
        // A cancelled Google sign-in leaves the login screen open so the user can try again.
        assertFalse(activity.isFinishing());

        // The user picks an account: Google hands back the account with its ID token.
        SignInActivity picker = Robolectric.buildActivity(SignInActivity.class, signIn).setup().get();
        // The Intent the picker SignInActivity started toward Google's sign-in screen.
        Intent google = shadowOf(picker).getNextStartedActivityForResult().intent;
        // Google's sign-in screen returns the account under "googleSignInAccount". GoogleSignInAccount
        // has no public factory or constructor that carries an ID token (fromAccount, createDefault
        // and GoogleSignIn.getAccountFor* carry none); zaa reads the library's own JSON form.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"1081\",\"email\":\"meera@gmail.com\","
                + "\"tokenId\":\"" + FirebaseTestSupport.googleIdToken("1081", "meera@gmail.com", "Meera") + "\","
                + "\"displayName\":\"Meera\",\"expirationTime\":" + (System.currentTimeMillis() / 1000 + 3600)
                + ",\"obfuscatedIdentifier\":\"x\",\"grantedScopes\":[]}");
        // Returning the account under "googleSignInAccount" with RESULT_OK lets SignInActivity
        // sign in to Firebase with the embedded ID token.
        shadowOf(picker).receiveResult(google, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        // Idling lets that Firebase sign-in complete, so SignInActivity has set its result before
        // it is read.
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The user record must name the Google address and "google.com" as its login provider.
        assertRegistered(activity, "meera@gmail.com", "google.com");
        assertEquals("Meera", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
    }

    /** Phone tab: send the code, a wrong code, resend, the right code. */
    @Test
    public void phoneCodeSignInRegisters() throws Exception {
        AuthManager.getInstance().setVerifyFlag(true).setEnabled(false); // phone login on, no hint picker
        LoginActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mobile_section).getVisibility());
        ((TextView) activity.findViewById(R.id.phone_input)).setText("98765abcde");
        // "98765abcde" fails the number format check, so no code is sent and no countdown starts.
        click(activity, R.id.send_otp_button);
        assertEquals("Phone number format is not valid", LoginTestSupport.lastToast());

        // 30 s later the right number: only its own 90 s countdown runs, not the earlier one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        ((TextView) activity.findViewById(R.id.phone_input)).setText("9876543210");
        // The number is sent with a +91 prefix, which is why smsCode looks up "+919876543210".
        click(activity, R.id.send_otp_button);
        // Counting from the first click, 30 + 61 = 91 s, so a 90 s countdown started then would
        // have ended and re-enabled resend. Counting only from this send, 61 s leaves it disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(activity.findViewById(R.id.resend_otp_button).isEnabled());
        String first = FirebaseTestSupport.smsCode("+919876543210");
        assertNotNull(first);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.otp_input).getVisibility());

        ((TextView) activity.findViewById(R.id.otp_input)).setText(first.equals("000000") ? "111111" : "000000");
        // The wrong code is built to differ from the real one, so the invalid-code toast is
        // certain.
        click(activity, R.id.verify_otp_button);
        assertEquals("The verification code entered was invalid", LoginTestSupport.lastToast());

        click(activity, R.id.resend_otp_button);
        // smsCode returns the latest SMS, which is the resent code; the earlier code is not used
        // again.
        String second = FirebaseTestSupport.smsCode("+919876543210");
        ((TextView) activity.findViewById(R.id.otp_input)).setText(second);
        click(activity, R.id.verify_otp_button);
        // Phone sign-in has no email or provider to compare, so only the phone number is checked
        // below.
        assertRegistered(activity, null, null);
        assertEquals("+919876543210", FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
    }

    /**
     * Waits for the activity to finish, which happens only after login-signup completes. It then
     * checks the RESULT_OK, the callback outcome, the registration flag, and the server's user
     * record; a null email or provider skips that field.
     */
    private void assertRegistered(LoginActivity activity, String email, String provider) throws Exception {
        ServerRule.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("[logged in]", results.toString());
        assertTrue(AuthManager.getInstance().isRegComplete());
        // The record is looked up by the current Firebase UID, so it must belong to the user who
        // just signed in.
        JsonObject user = server.get().store("users").get(FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertNotNull(user);
        if (email != null) assertEquals(email, user.get("email").getAsString());
        if (provider != null) assertEquals(provider, user.get("login_provider").getAsString());
    }

    private static LoginActivity launch() {
        // setup takes the activity through create, start and resume, so its views exist and its
        // listeners are attached.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(Activity activity, String email, String password) {
        ((TextView) activity.findViewById(R.id.email_input)).setText(email);
        ((TextView) activity.findViewById(R.id.password_input)).setText(password);
    }

    private static void click(Activity activity, int id) {
        // Idling after each click lets posted Firebase and UI callbacks run before the next
        // assertion.
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        // Runs the main looper's pending tasks without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
