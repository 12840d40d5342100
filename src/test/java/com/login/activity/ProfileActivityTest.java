/*
 * Drives ProfileActivity under Robolectric against ServerRule's backend. It covers the signed-out
 * login prompt, reading an SMS code through the consent flow, opening straight into edit mode, and
 * a full edit with date picker, gallery pick, cropping and save, checked against the server's
 * "users" store. Before the edit, the test signs a user in and registers them through
 * AuthRepository so the activity opens with a stored profile. The text helper idles the main
 * looper before reading a view, so posted updates are visible.
 */
package com.login.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import app.login.AppUtils;
import app.login.AuthRepository;
import app.login.LoginNavigator;
import app.login.LoginStore;
import app.login.LoginTestSupport;
import app.login.ResultCallback;
import board.result.rajasthan.R;
import testsupport.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /**
     * Provides the backend for registration and profile updates; the edit test stops it to force a
     * save failure.
     */
    @Rule public ServerRule server = new ServerRule();

    @Before
    public void setUp() throws Exception {
        // Clears any signed-in user and login singletons, so the first test opens signed out.
        FirebaseTestSupport.reset();
        LoginTestSupport.freshApi();
    }

    /** Not logged in: the login prompt, whose button starts the sign-in screen; an SMS code read with
     * consent; opened to edit: edit mode. */
    @Test
    public void notLoggedInShowsLoginPrompt() {
        ProfileActivity activity = Robolectric.setupActivity(ProfileActivity.class);
        // After the reset nobody is signed in, so the login prompt is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_prompt_layout).getVisibility());
        activity.findViewById(R.id.login_button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // An SMS arrives: Play services' broadcast opens the consent screen, its answer shows the code.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, new Intent("consent.screen"));
        // Delivers the broadcast directly to the receivers registered on the application for this
        // action, as Play services would; the activity must already have registered one.
        for (BroadcastReceiver receiver : shadowOf(activity.getApplication()).getReceiversForIntent(sms)) {
            receiver.onReceive(activity, sms);
        }
        // The receiver launched the consent Intent for a result rather than reading the SMS
        // itself.
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("consent.screen", consent.getAction());
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK,
                new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "482193 is your code"));
        // From "482193 is your code" only the digits are kept and shown as "OTP:482193".
        assertEquals("OTP:482193", ShadowToast.getTextOfLatestToast());

        ProfileActivity editing = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("isOpenEditProfile", true)).setup().get();
        assertEquals("Edit Profile", text(editing, R.id.title_text));
        assertEquals(View.VISIBLE, editing.findViewById(R.id.edit_actions_layout).getVisibility());
    }

    /** The stored profile; edit it, pick and crop a photo, save: a multipart update-user-profile. */
    @Test
    public void editCropAndSave() throws Exception {
        FirebaseUser user = FirebaseAuth.getInstance().createUserWithEmailAndPassword("priya@example.com", "secret1").getResult().getUser();
        // Stores the Firebase user locally with "password" as its provider, before registering
        // with the backend.
        AppUtils.saveFirebaseUser(user, "priya@example.com", "password");
        boolean[] registered = {false};
        AuthRepository.loginWithDefaultHost(RuntimeEnvironment.getApplication(), false, new ResultCallback<model.UserProfile>() {
            @Override public void onSuccess(model.UserProfile profile) { registered[0] = true; }
            @Override public void onFailure(Exception e) { throw new AssertionError(e); }
        });
        // Registration runs over the network, so the test waits for its success callback before
        // opening the screen.
        ServerRule.await(() -> registered[0]);

        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // With a stored profile the prompt is hidden, the email is filled in, and the screen
        // starts in view mode.
        assertEquals(View.GONE, activity.findViewById(R.id.login_prompt_layout).getVisibility());
        assertEquals("priya@example.com", text(activity, R.id.email_input));
        assertEquals("Profile", text(activity, R.id.title_text));
        assertEquals(View.GONE, activity.findViewById(R.id.edit_actions_layout).getVisibility());

        // Opened straight to edit: the filled email stays locked, a blank field opens.
        LoginNavigator.startProfileEdit(activity, true);
        // Builds the edit screen from the Intent startProfileEdit started, so the extras it set
        // are what is tested.
        ProfileActivity editing = Robolectric.buildActivity(ProfileActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Edit Profile", text(editing, R.id.title_text));
        assertFalse(editing.findViewById(R.id.email_input).isFocusable());
        assertTrue(editing.findViewById(R.id.address_input).isFocusable());

        // The edit button switches this same activity into edit mode rather than starting a new
        // one.
        activity.findViewById(R.id.edit_button).performClick();
        assertEquals("Edit Profile", text(activity, R.id.title_text));
        ((TextView) activity.findViewById(R.id.name_input)).setText("Asha");
        ((TextView) activity.findViewById(R.id.address_input)).setText("12 Lake Road");
        ((TextView) activity.findViewById(R.id.postal_code_input)).setText("302001");
        ((TextView) activity.findViewById(R.id.phone_input)).setText("9876501234");
        ((RadioButton) activity.findViewById(R.id.female_radio)).setChecked(true);
        ((Spinner) activity.findViewById(R.id.state_spinner)).setSelection(1);
        // The birth date field opens a DatePickerDialog instead of taking typed text.
        activity.findViewById(R.id.birth_date_input).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so (1990, 0, 5) is displayed as "1990-01-05".
        picker.updateDate(1990, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("1990-01-05", text(activity, R.id.birth_date_input));

        // Pick a photo from the gallery, then crop it square.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The resolver serves the picked URI as a 40×30 JPEG, which is not square, so the crop
        // step has work to do.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg(40, 30)));
        activity.findViewById(R.id.change_photo_image).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Returning the picked URI from the chooser makes the activity start the cropper next.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        Intent cropIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        crop.findViewById(android.R.id.button1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Hands the cropper's result back, as the system would when the cropper finishes.
        shadowOf(activity).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        activity.findViewById(R.id.save_profile_button).performClick();
        // The save is a network upload, so the test waits for its success toast.
        ServerRule.await(() -> "Success in syncing Data.".equals(LoginTestSupport.lastToast()));
        JsonObject saved = server.get().store("users").get(user.getUid());
        assertEquals("Asha", saved.get("name").getAsString());
        assertEquals("12 Lake Road", saved.get("address").getAsString());
        assertEquals("1990-01-05", saved.get("dob").getAsString());
        // The female radio button is saved as gender 2, and spinner position 1 is saved as state
        // 1.
        assertEquals(2, saved.get("gender").getAsInt());
        assertEquals(1, saved.get("state").getAsInt());
        // A nonzero photo_bytes count shows the cropped photo was uploaded with the profile.
        assertTrue(saved.get("photo_bytes").getAsInt() > 0);
        assertEquals("Profile", text(activity, R.id.title_text));
        assertEquals("FEMALE", text(activity, R.id.gender_input));
        // After saving, the local prefs take the photo URL the server returned and the phone
        // number just entered.
        assertEquals(saved.get("photo_url").getAsString(), LoginStore.getStringPref("photoUrl"));
        assertEquals("9876501234", LoginStore.getStringPref("userPhoneVerified"));

        // The server is gone: the error shows and the progress goes away.
        server.get().stop();
        // The screen returned to view mode after the last save, so it must be switched to edit
        // mode again before saving.
        activity.findViewById(R.id.edit_button).performClick();
        activity.findViewById(R.id.save_profile_button).performClick();
        ServerRule.await(() -> "Error in syncing Data. Please try again.".equals(LoginTestSupport.lastToast()));
        // A failed save still hides the progress.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_layout).getVisibility());
    }

    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank bitmap compressed at quality 90 produces valid JPEG bytes for the resolver to
        // serve.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static String text(Activity activity, int id) {
        // Some fields are filled by posted tasks, so the looper is idled before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
