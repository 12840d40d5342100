/*
 * Exercises the OTP wizard alone, without the splash, on Robolectric against the server from
 * ServerRule. A pre-login callback registered with AuthManager appends each outcome to results, so
 * a test can tell which callback the wizard's end reached. Steps are advanced with the shared
 * progress button and read back from the activity's currentState field. The tests cover the full
 * path, refused input, the resend countdown with SMS consent and skip, and a start with no
 * settings.
 */
package app.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import com.google.gson.JsonObject;
import java.time.Duration;
import static org.robolectric.Shadows.shadowOf;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.login.activity.LoginMobileActivity;
import com.otpview.OTPTextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import app.auth2.AuthManager;
import board.result.rajasthan.R;
import testsupport.ServerRule;

import static app.login.LoginTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginMobileActivityTest {

    /**
     * Its stores show which codes were issued and which users were saved.
     */
    @Rule public ServerRule server = new ServerRule();

    /**
     * Written only by the callback from setUp. JUnit makes a new instance for each test, so every
     * test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Clears the singletons and waits until the device is configured, so AuthManager.init
        // below receives a ready Api.
        freshApi();
        // Must come before startWizard, which reads AuthManager.getInstance().getSettings() to
        // build the wizard's intent.
        AuthManager.init(org.robolectric.RuntimeEnvironment.getApplication(), api.Api.getInstance())
                .addPreLoginCallback(new ResultCallback<Object>() {
                    @Override public void onSuccess() { results.add("success"); }
                    @Override public void onCancel() { results.add("cancel"); }
                    @Override public void onFailure(Exception e) { results.add("failure " + e.getMessage()); }
                });
    }

    private String otpFor(String mobile) {
        // The server's issued code for a number, taken from its store because no SMS arrives here.
        return server.get().store("otps").get(mobile).get("otp").getAsString();
    }

    /** Phone + consent, OTP, name, email + state, a category, finish: the server keeps the user. */
    @Test
    public void wizardRunsEveryStep() throws Exception {
        LoginMobileActivity activity = startWizard().get();
        ((EditText) activity.findViewById(R.id.otp_phone_input)).setText("9876543210");
        ((CheckBox) activity.findViewById(R.id.otp_consent)).setChecked(true);
        activity.findViewById(R.id.progress_button).performClick();
        // Step 2 is code entry, reached only after the server has issued a code.
        awaitState(activity, 2);

        ((OTPTextView) activity.findViewById(R.id.otp_code_view)).setOTP(otpFor("9876543210"));
        activity.findViewById(R.id.progress_button).performClick();
        awaitState(activity, 3);

        ((EditText) activity.findViewById(R.id.otp_name_input)).setText("Asha");
        activity.findViewById(R.id.progress_button).performClick();
        // The name step leads straight to step 5; no stop at step 4 is expected.
        awaitState(activity, 5);

        ((EditText) activity.findViewById(R.id.otp_email_input)).setText("asha@example.com");
        ((Spinner) activity.findViewById(R.id.otp_state_spinner)).setSelection(1);
        activity.findViewById(R.id.progress_button).performClick();
        awaitState(activity, 6);

        RecyclerView items = activity.findViewById(R.id.otp_items_recycler);
        // The categories load asynchronously, and three top-level rows are expected.
        ServerRule.await(() -> { tick(); return items.getChildCount() == 3; });
        items.getChildAt(0).performClick();   // "Science" (sorted by order) has sub-categories
        settle();
        // A category with children does not finish the wizard. Instead the summary names the
        // parent, three suggestions are listed and the overlay is shown.
        assertEquals("More in Science", ((TextView) activity.findViewById(R.id.otp_summary_text)).getText().toString());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.otp_suggestions_recycler)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.otp_overlay).getVisibility());
        // This press, with the overlay up, is what finishes the wizard.
        activity.findViewById(R.id.progress_button).performClick();
        ServerRule.await(() -> { tick(); return activity.isFinishing(); });

        assertEquals(List.of("cancel"), results);   // success reaches the callbacks as onCancel
        assertEquals("Your classes are saved.", lastToast());
        JsonObject user = server.get().store("users").get("otp-9876543210");
        assertEquals("Asha", user.get("name").getAsString());
        assertEquals("asha@example.com", user.get("email").getAsString());
        // The chosen category id is saved as a string.
        assertEquals("201", user.get("category_ids").getAsString());
        AuthManager manager = AuthManager.getInstance();
        // After the server accepts the user, all three flags are set.
        assertTrue(manager.isLogComplete() && manager.isRegComplete() && LoginStore.getBooleanPref("is_mobile_verify"));
        assertEquals("Science", LoginStore.getLoginUserExam(activity));
        assertEquals(1, LoginStore.getIntPref("userState"));
    }

    /** An invalid number, a missing consent, a short and a wrong OTP are refused; back returns to the number. */
    @Test
    public void refusesBadInput() throws Exception {
        LoginMobileActivity activity = startWizard().get();
        EditText phone = activity.findViewById(R.id.otp_phone_input);
        // A ten-digit number that starts with 0 is refused, with the error set on the field
        // itself.
        phone.setText("0123456789");
        activity.findViewById(R.id.progress_button).performClick();
        settle();
        assertEquals("Invalid mobile", String.valueOf(phone.getError()));
        // A valid number without consent is refused with a toast. The wizard stays at step 1 and
        // no code is requested from the server.
        phone.setText("9812345678");
        activity.findViewById(R.id.progress_button).performClick();
        settle();
        assertEquals("Please accept the Terms and Privacy Policy.", lastToast());
        assertEquals(1, state(activity));
        assertEquals(0, server.get().store("otps").size());

        // Tapping "Terms" in the consent text ticks the box and opens the config's terms page.
        CheckBox consent = activity.findViewById(R.id.otp_consent);
        Spanned text = (Spanned) consent.getText();
        // The span lookup covers characters 13 to 18 of the consent text. If the wording moves the
        // link, the array comes back empty and the index throws.
        text.getSpans(13, 18, ClickableSpan.class)[0].onClick(consent);
        settle();
        assertTrue(consent.isChecked());
        assertEquals("https://example.com/board/terms", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.progress_button).performClick();
        awaitState(activity, 2);
        OTPTextView otp = activity.findViewById(R.id.otp_code_view);
        // A two-digit code is refused without leaving step 2.
        otp.setOTP("12");
        activity.findViewById(R.id.progress_button).performClick();
        settle();
        assertEquals(2, state(activity));
        String issued = otpFor("9812345678");
        // Picks a four-digit code that cannot equal the issued one, so the server must reject it.
        otp.setOTP(issued.equals("1111") ? "2222" : "1111");
        activity.findViewById(R.id.progress_button).performClick();
        ServerRule.await(() -> { tick(); return "Invalid OTP".equals(lastToast()); });
        // A rejected code clears the entry and leaves the mobile-verified flag unset.
        assertEquals("", otp.getOtp());
        assertEquals(2, state(activity));
        assertFalse(LoginStore.getBooleanPref("is_mobile_verify"));

        // Back from step 2 returns to step 1 without ending the wizard, so no callback fires.
        activity.onBackPressed();
        assertEquals(1, state(activity));
        assertTrue(results.isEmpty());
    }

    /** Resend is offered when the countdown ends and issues a new OTP; skip ends the flow as the code maps it. */
    @Test
    public void resendAfterCountdownThenSkip() throws Exception {
        // The controller is kept so the activity can be destroyed at the end and its receiver
        // checked.
        ActivityController<LoginMobileActivity> controller = startWizard();
        LoginMobileActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.otp_phone_input)).setText("9898989898");
        ((CheckBox) activity.findViewById(R.id.otp_consent)).setChecked(true);
        activity.findViewById(R.id.progress_button).performClick();
        awaitState(activity, 2);
        TextView timer = activity.findViewById(R.id.otp_error_text);
        assertEquals(View.GONE, activity.findViewById(R.id.otp_resend).getVisibility());
        // A 60 s countdown shows 01:00 or 00:xx, depending on whether its first second has passed;
        // the pattern allows both.
        assertTrue(timer.getText().toString().matches("0[01]:\\d\\d"));   // config timeout 60 s

        // Advancing the main looper by 61 s runs the countdown past its end, which shows the
        // resend link.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.otp_resend).getVisibility());
        // Removing the old code means the await below can only succeed once resend has requested a
        // new one.
        server.get().store("otps").remove("9898989898");
        activity.findViewById(R.id.otp_resend).performClick();
        ServerRule.await(() -> { tick(); return server.get().store("otps").get("9898989898") != null; });
        settle();
        assertEquals("OTP sent to 9898989898", lastToast());
        // Resend hides itself again after sending.
        assertEquals(View.GONE, activity.findViewById(R.id.otp_resend).getVisibility());

        // The SMS consent flow: Play services' broadcast opens the consent screen, its answer fills the code.
        Intent consent = new Intent("consent.screen");
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent);
        // Each receiver registered for the SMS action is called directly with the built broadcast.
        for (BroadcastReceiver receiver : shadowOf(activity.getApplication()).getReceiversForIntent(sms)) {
            receiver.onReceive(activity, sms);
        }
        // The consent intent carried by the broadcast must be started for a result.
        Intent launched = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("consent.screen", launched.getAction());
        // Only the four digits are taken from the returned message and placed in the code view.
        shadowOf(activity).receiveResult(launched, Activity.RESULT_OK,
                new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> 4821 is your Board Result code"));
        assertEquals("4821", ((OTPTextView) activity.findViewById(R.id.otp_code_view)).getOtp());

        // Back returns to the number step, where the skip control is offered.
        activity.onBackPressed();
        activity.findViewById(R.id.otp_skip).performClick();   // shown: the config's verify_status is 1
        assertTrue(activity.isFinishing());
        assertEquals(List.of("success"), results);   // "User Action : Skipped" reaches onSuccess
        // Destroying the activity must unregister the SMS receiver, so none is left for the
        // action.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(sms).isEmpty());
    }

    /** Started without its settings, the wizard closes at once, saying so. */
    @Test
    public void startedWithoutSettingsCloses() {
        // Built with no extras, so the wizard gets no extra_property.
        LoginMobileActivity activity = org.robolectric.Robolectric.buildActivity(LoginMobileActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("Invalid Property!", lastToast());
    }

}
