/*
 * Runs Firebase phone sign-in by one-time code for an Activity that also implements OtpView, which
 * receives the screen updates. requestPhoneHint opens the Play services number picker and
 * handleHintResult fills in the chosen number; sendOtp or sendOtpDirect then start verification
 * with "+91" prepended and a 90-second timeout. The shared callbacks store verificationId and
 * resendToken, which verifyOtp and later resends read, and sign-ins go through
 * signInWithCredential. A CountDownTimer restarted by resetTimer shows the time left in
 * timeoutMillis and enables resend when it ends.
 */
package app.login;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.common.UiUtils;

public class OtpPresenter {

    public interface OtpView {
        void showError(String msg);
        void onSignedIn(FirebaseUser user);
        void setVerifyVisible(int visible);
        void setPhoneNumber(String number);
        void setResendEnabled(boolean enabled);
        void setInputVisible(int visibility);
        void setTimerText(String text);
        void setTimerVisible(int visible);
        void setLoadingVisible(int visible);
    }

    private final String TAG  = OtpPresenter.class.getSimpleName();
    private final Activity activity;
    private final OtpView view;
    private final FirebaseAuth auth;

    public OtpPresenter(Activity activity, FirebaseAuth auth) {
        this.activity = activity;
        // Throws ClassCastException if the activity does not implement OtpView.
        this.view = (OtpView) activity; // the activity implements OtpView
        this.auth = auth;
    }


    /**
     * Set only by onCodeSent; verifyOtp builds its credential from it, so a code entered before
     * any onCodeSent has no id to pair with.
     */
    private String verificationId;

    /**
     * Time left in milliseconds: 90000 after each reset, lowered by each tick.
     */
    private long timeoutMillis = 90 * 1000;
    /** The running countdown. A new one replaces it, so only one writes timeoutMillis. */
    private CountDownTimer countDownTimer;
    /**
     * Also set by onCodeSent; once present, sendOtp asks Firebase to resend with it instead of
     * starting a fresh request.
     */
    private PhoneAuthProvider.ForceResendingToken resendToken;

    public void requestHintIfNeeded(boolean ic_fire_base_available) {
        if (ic_fire_base_available) { requestPhoneHint(); }
    }

    public void handleHintResult(int requestCode, int resultCode, Intent data) {
        // 205 is the request code requestPhoneHint passes to startIntentSenderForResult; cancelled
        // results are ignored and extraction errors are printed.
        if (requestCode == 205 && resultCode == Activity.RESULT_OK) {
            try {
                Credential c = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
                if (c != null && !TextUtils.isEmpty(c.getId())) {
                    // The picked id is cut to its last ten characters, so "+91 12345 67890"
                    // becomes "1234567890".
                    view.setPhoneNumber(lastTenDigits(c.getId()));
                }
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    public void sendOtp(String phone) {
        // The timer restarts before the request, and onCodeSent restarts it again once the code is
        // sent.
        resetTimer();
        if (resendToken != null) {
            PhoneAuthOptions options = PhoneAuthOptions.newBuilder(auth)
                    .setPhoneNumber("+91" + phone)
                    .setTimeout(90L, TimeUnit.SECONDS)
                    .setActivity(activity)
                    .setCallbacks(callbacks)
                    .setForceResendingToken(resendToken)
                    .build();
            PhoneAuthProvider.verifyPhoneNumber(options);
        } else {
            sendOtpDirect(phone);
        }
        // These run right after the request is queued, not after Firebase answers.
        view.setLoadingVisible(View.GONE);
        view.setInputVisible(View.VISIBLE);
    }

    public void resetTimer() {
        // Resets to 90 seconds, shows "01:30", disables resend until the countdown ends, then
        // starts it.
        timeoutMillis = 90 * 1000;
        updateCountdownText();
        view.setResendEnabled(false);
        startCountdown();
    }

    public void sendOtpDirect(String phone) {
        UiUtils.hideKeyboard(activity);
        PhoneAuthOptions options = PhoneAuthOptions.newBuilder(auth)
                .setPhoneNumber("+91" + phone)
                .setTimeout(90L, TimeUnit.SECONDS)
                .setActivity(activity)
                .setCallbacks(callbacks)
                .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
        view.setLoadingVisible(View.GONE);
    }

    public void verifyOtp(String code) {
        UiUtils.hideKeyboard(activity);
        PhoneAuthCredential credential =
                PhoneAuthProvider.getCredential(verificationId, code);
        signInWithCredential(credential);
        // Input is hidden at once; a failed sign-in shows it again from signInWithCredential.
        view.setLoadingVisible(View.GONE);
        view.setInputVisible(View.GONE);
    }

    // ---------------- internals ----------------

    private final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks =
            new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                @Override
                public void onCodeSent(@NonNull String id,
                                       @NonNull PhoneAuthProvider.ForceResendingToken token) {
                    // Keeps the id and token for verifyOtp and resends, then restarts the
                    // 90-second countdown from the moment the code was sent.
                    verificationId = id;
                    resendToken = token;
                    view.setLoadingVisible(View.GONE);
                    view.setInputVisible(View.VISIBLE);
                    view.setVerifyVisible(View.VISIBLE);
                    ToastHelper.showFastToast(activity, "OTP has been sent.");
                    resetTimer();
                }

                @Override
                public void onVerificationCompleted(@NonNull PhoneAuthCredential credential) {
                    // Firebase calls this when it verifies the number without the user typing the
                    // code, so sign-in proceeds directly.
                    signInWithCredential(credential);
                }

                @Override
                public void onVerificationFailed(@NonNull FirebaseException e) {
                    // Other exception types show no toast but still update the view below.
                    if (e instanceof FirebaseAuthInvalidCredentialsException) {
                        ToastHelper.showToast(activity, "Phone number format is not valid");
                    } else if (e instanceof FirebaseTooManyRequestsException) {
                        ToastHelper.showToast(activity, "The SMS quota for the project has been exceeded.");
                    }
                    view.setLoadingVisible(View.VISIBLE);
                    view.setInputVisible(View.GONE);
                }
            };

    private void signInWithCredential(PhoneAuthCredential credential) {
        auth.signInWithCredential(credential)
                .addOnCompleteListener(activity, task -> {
                    if (task.isSuccessful()) {
                        FirebaseUser user = task.getResult().getUser();
                        if (user != null) view.onSignedIn(user);
                        else view.showError("User not found");
                    } else {
                        if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                            view.showError("The verification code entered was invalid");
                        }
                        view.setLoadingVisible(View.GONE);
                        view.setInputVisible(View.VISIBLE);
                        view.setTimerVisible(View.VISIBLE);
                    }
                });
    }

    private void startCountdown() {
        view.setTimerVisible(View.VISIBLE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks each second, writing the time left back into timeoutMillis; onFinish replaces the
        // time with "Resend OTP" and enables resend.
        countDownTimer = new CountDownTimer(timeoutMillis, 1000) {
            @Override public void onFinish() {
                view.setTimerText("Resend OTP");
                view.setResendEnabled(true);
            }
            @Override public void onTick(long ms) {
                timeoutMillis = ms;
                updateCountdownText();
            }
        }.start();
    }

    private void updateCountdownText() {
        // For 65000 ms, 65 seconds give minutes 1 and seconds 5, shown as "01:05".
        int minutes = (int) (timeoutMillis / 1000) / 60;
        int seconds = (int) (timeoutMillis / 1000) % 60;
        String text = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        view.setTimerText(text);
    }

    private void requestPhoneHint() {
        HintRequest hintRequest = new HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build();
        PendingIntent intent = Credentials.getClient(activity).getHintPickerIntent(hintRequest);
        try {
            activity.startIntentSenderForResult(intent.getIntentSender(), 205, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) { e.printStackTrace(); }
    }

    public static String lastTenDigits(String number) {
        // Only spaces are removed; longer input keeps its last ten characters and shorter input is
        // returned as is, so hyphens or other characters stay.
        String n = number.replaceAll(" ", "");
        if (n.length() > 10) return n.substring(n.length() - 10);
        return n;
    }
}
