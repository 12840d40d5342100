/*
 * Drives an Android OTP login screen: it loads login settings, requests and checks SMS codes,
 * saves category choices and moves the screen through numbered states. The hosting Activity must
 * implement OtpView and ConsentResultListener. Every server call goes through AuthRepository. Most
 * calls start through view.runAsync and route their success through view.postAction into
 * handleLoginResult, which picks the next state from stored login data. Shared state includes the
 * session fetched after startVerification (read by the terms links), the resend countdown in
 * remainingMillis and the codeSent flag set after a checklist submit. SMS autofill needs
 * startSmsRetriever first; the consent intent reaches the activity with request code 2 and comes
 * back through onConsentResult, and unregisterSmsReceiver releases the receiver.
 */
package app.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.auth2.AuthManager;
import app.login.ResultCallback;
import app.common.GsonHelper;
import app.common.UiUtils;
import board.result.rajasthan.R;
import model.Category;
import model.ChecklistItem;
import model.LoginParams;
import model.StoreData;
import app.widget.button.ProgressButton;
import com.config.util.LaunchGate;

public class OtpVerifier {
    /**
     * Login settings stored by requestOtp when its status is 1. It is null until then, and the
     * terms and privacy links fall back to string resources while it is null.
     */
    private StoreData session;
    /**
     * The running resend countdown. startResendTimer cancels any previous one before building a
     * new one, so at most one ticks at a time.
     */
    private CountDownTimer resendTimer;
    /**
     * Milliseconds left on the resend countdown, updated on each tick. startResendTimer counts
     * down from whatever is held here, so restartTimer resets it to the timeout first.
     */
    private long remainingMillis = 0L;
    private final Activity activity;
    private final OtpView view;
    private final LoginParams authConfig;
    /**
     * Resend window in milliseconds, 120000 (two minutes) by default; setTimeout takes seconds.
     */
    private long timeoutMillis = 120000L;
    private final ConsentResultListener resultHandler;
    private final LaunchGate requestHelper;
    /**
     * Set only after a checklist submit succeeds. handleLoginResult reads it so that state 8 is
     * not shown again once categories were sent.
     */
    private boolean codeSent = false;

    /**
     * The activity is cast to both OtpView and ConsentResultListener, so it must implement both or
     * construction throws ClassCastException.
     */
    public OtpVerifier(Activity activity, LoginParams authConfig) {
        this.activity = activity;
        this.authConfig = authConfig;
        this.view = (OtpView) activity;
        this.resultHandler = (ConsentResultListener) activity;
        this.requestHelper = new LaunchGate().setEnabled(true).setFallback(AuthManager.getInstance().getListener());
    }

    /**
     * Callbacks the hosting activity implements. The verifier changes the screen only through
     * these and passes numbered states to setState.
     */
    public interface OtpView {
        void setLoading(final Boolean isLoading);

        void finishFlow(boolean requested, String msg);

        void showData(StoreData data);

        void showError(String message);

        void showItems(List<Category> data);

        void setState(int state);

        void setUserState(int status, String mobile);

        void setResendEnabled(boolean enabled);

        void showTimer(String text);

        void postAction(ProgressButton.CompletionListener listener);

        void runAsync(ProgressButton.CompletionListener listener);

        void fillCode(String message);
    }

    /**
     * Receives the SMS consent intent from smsReceiver with request code 2; onConsentResult
     * accepts only that code together with RESULT_OK.
     */
    public interface ConsentResultListener {
        void onConsentIntent(int requestPermission, int resultCode, Intent data);
    }

    /**
     * Key passed to every AuthRepository call; a fixed default is used when the config gives none.
     */
    private String getOtpKey() {
        return authConfig.getOtpKey() != null ? authConfig.getOtpKey() : "host_login_otp";
    }

    // First four-digit run in the message, or the whole message if there is none
    private String extractOtp(String text) {
        // The first alternative is empty, so the pattern matches four digits anywhere in the text.
        // For "Code 123456 is valid", find() returns "1234".
        Pattern pattern = Pattern.compile("(|^)\\d{4}");
        Matcher matcher = pattern.matcher(text);
        return matcher.find() ? matcher.group(0) : text;
    }

    /**
     * Turns each item's id into a string and joins them with commas. A null or empty list gives
     * "", so updateUserInfo then sends an empty id list.
     */
    private String joinItemIds(List<ChecklistItem> list) {
        if (list == null || list.size() <= 0) return "";
        List<String> ids = new ArrayList<>();
        for (ChecklistItem item : list) {
            ids.add(item.getId() + "");
        }
        return TextUtils.join(",", ids);
    }

    /**
     * Collects ids of selected parents and, only under a selected parent, its selected children,
     * in list order. Example: parent A selected with child B selected and C not, plus parent D
     * unselected with child E selected, gives "A,B".
     */
    private String joinSelectedIds(List<Category> selectedList) {
        if (selectedList == null || selectedList.size() <= 0) return "";

        List<String> selectedIds = new ArrayList<>();

        for (Category parent : selectedList) {
            if (parent.isSelected()) {
                selectedIds.add(parent.getId());

                if (parent.getItems() != null) {
                    for (Category child : parent.getItems()) {
                        if (child.isSelected()) {
                            selectedIds.add(child.getId());
                        }
                    }
                }
            }
        }

        return TextUtils.join(",", selectedIds);
    }

    /**
     * String concatenation turns null into the text "null" and leaves any other value unchanged.
     */
    private String stringify(String value) {
        return value + "";
    }

    /**
     * Used by getMessageForStatus for state 3. It needs both the stored user-state check and a
     * non-empty saved selection.
     */
    private boolean isRegistered() {
        return hasUserState() && hasSavedPhone();
    }

    /**
     * Both a positive stored user state and a non-empty email are required.
     */
    private boolean hasUserState() {
        int state = LoginStore.getIntPref("userState");
        String mobile = LoginStore.getLoginUser().getEmail();
        return state > 0 && !TextUtils.isEmpty(mobile);
    }

    private boolean hasSavedPhone() {
        // The value checked is the saved selection from SelectionStore; updateUserInfo parses the
        // same string as a JSON list of checklist items.
        return !TextUtils.isEmpty(getSavedPhone());
    }

    private boolean hasChecklistItems() {
        return authConfig.getCategories() != null && authConfig.getCategories().size() > 0;
    }

    /**
     * True when no result category id is stored yet (zero or less) and the config lists
     * categories. It gates state 8 in handleLoginResult and the list shown by showChecklist.
     */
    private boolean needsChecklist() {
        return LoginStore.getResultCategoryId() <= 0 && hasChecklistItems();
    }

    public String getSavedPhone() {
        return SelectionStore.getSavedSelection(activity, authConfig);
    }

    public void startVerification() {
        // Loading is turned on before the network check. With no connection, the error is shown
        // and no request is made; otherwise requestOtp is handed to the LaunchGate to run.
        view.setLoading(true);

        if (!UiUtils.isNetworkAvailable(activity)) {
            view.showError("No Internet Connection");
            return;
        }

        requestHelper.runWhenConfigured(activity, this::requestOtp);
    }

    /**
     * Parent id from the config, or a fixed fallback when it is empty; fetchChecklist passes it to
     * fetchSubcategories.
     */
    private String getDefaultPhone() {
        if (!TextUtils.isEmpty(authConfig.getParentId())) {
            return authConfig.getParentId();
        }
        return "3142";
    }

    /**
     * There are three outcomes. An optional login whose otp flag is not 1 finishes as a success.
     * Status 1 stores the session, stops loading and shows state 1. Any other status goes to
     * exitOnStatus. A request failure only shows the message.
     */
    private void requestOtp() {
        AuthRepository.fetchJsonData(activity, getOtpKey(), new ResultCallback<StoreData>() {
            @Override
            public void onSuccess(StoreData data) {
                if (authConfig.isLoginOptional() && data.getOtpEnabled() != 1) {
                    finishWithSuccess();
                } else if (data.getStatus() == 1) {
                    view.setLoading(false);
                    session = data;
                    view.showData(data);
                    view.setState(1);
                } else {
                    exitOnStatus(data.getStatus());
                }
            }

            @Override
            public void onFailure(Exception e) {
                view.showError(e.getMessage());
            }
        });
    }

    /**
     * Shows the configured categories only when needsChecklist holds; otherwise it reports "No
     * Data" and fetches nothing.
     */
    public void showChecklist() {
        if (needsChecklist()) {
            view.showItems(authConfig.getCategories());
        } else {
            view.showError("No Data");
        }
    }

    /**
     * Finishes the activity first, then reports finishFlow(true, "success") to the view.
     */
    private void finishWithSuccess() {
        if (activity != null) {
            activity.finish();
        }
        view.finishFlow(true, "success");
    }

    /**
     * A status of zero or more opens the full login screen and closes this one. A negative status
     * makes no call at all, so the screen stays as it is.
     */
    private void exitOnStatus(int status) {
        if (status >= 0) {
            AuthManager.getInstance().launchLogin(activity, false);
            if (activity != null) {
                activity.finish();
            }
        }
    }


    public long getTimeout() {
        return timeoutMillis;
    }

    /**
     * Converts seconds to milliseconds, so 90 becomes 90000. It takes effect at the next
     * restartTimer.
     */
    public void setTimeout(long seconds) {
        timeoutMillis = seconds * 1000L;
    }

    /**
     * The resend button stays off while the countdown ticks once a second. onFinish restores the
     * label and re-enables resend.
     */
    public void startResendTimer() {
        view.setResendEnabled(false);

        CountDownTimer previous = resendTimer;
        if (previous != null) {
            previous.cancel();
            resendTimer = null;
        }

        resendTimer = new CountDownTimer(remainingMillis, 1000) {
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                updateTimerText();
            }

            public void onFinish() {
                view.showTimer("Resend OTP");
                view.setResendEnabled(true);
            }
        }.start();
    }

    private void updateTimerText() {
        long timeInMillis = remainingMillis;
        // Whole seconds are split into minutes and seconds: 75000 ms is 75 s, shown as "01:15".
        // Fractions are truncated, so 59999 ms shows "00:59".
        int minutes = (int) (timeInMillis / 1000) / 60;
        int seconds = (int) (timeInMillis / 1000) % 60;
        String text = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        view.showTimer(text);
    }

    public void sendCode(final String input, final int type) {
        // The code request runs through view.runAsync; its success text reaches handleLoginResult
        // through view.postAction.
        view.runAsync(() -> requestSmsCode(input, type));
    }

    public void restartTimer() {
        // Resets the countdown to the full timeout and shows it at once, so the label is right
        // before the first tick a second later.
        remainingMillis = getTimeout();
        updateTimerText();
        view.setResendEnabled(false);
        startResendTimer();
    }

    /**
     * On failure, postAction receives null before the error is shown; on success, the server text
     * goes to handleLoginResult.
     */
    private void requestSmsCode(String mobile, int type) {
        AuthRepository.updateStateForOtpLogin(activity, mobile, type, getOtpKey(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                view.postAction(() -> handleLoginResult(result));
            }

            @Override
            public void onFailure(Exception e) {
                view.postAction(null);
                view.showError(e.getMessage());
            }
        });
    }

    /**
     * Unlike the other requests, this one bypasses the view. The caller's callback gets
     * onLoading(true) first and onLoading(false) before each success or failure.
     */
    public void requestLoginCode(final String phone, final ResultCallback<String> callback) {
        callback.onLoading(true);
        AuthRepository.requestOtp(activity, stringify(phone), getOtpKey(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onLoading(false);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onLoading(false);
                callback.onFailure(e);
            }
        });
    }

    public void sendAlternateCode(String phoneNumber) {
        view.runAsync(() -> requestAlternateCode(phoneNumber));
    }

    /**
     * Same result handling as requestSmsCode, but the number is sent through updateProfileName.
     */
    private void requestAlternateCode(String phoneNumber) {
        AuthRepository.updateProfileName(activity, phoneNumber, getOtpKey(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                view.postAction(() -> handleLoginResult(result));
            }

            @Override
            public void onFailure(Exception e) {
                view.postAction(null);
                view.showError(e.getMessage());
            }
        });
    }

    public void confirmChecklist(List<Category> selectedItems) {
        view.runAsync(() -> saveCoachingPreferences(selectedItems));
    }


    /**
     * Sends the selected ids as a comma list. On success, handleLoginResult gets a
     * saved-categories message from resources rather than the server result.
     */
    private void saveCoachingPreferences(List<Category> selectedItems) {
        String ids = joinSelectedIds(selectedItems);
        String key = getOtpKey();

        AuthRepository.saveTopCoachingPreferences(activity, ids, key, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isSaved) {
                view.postAction(() -> proceed());
            }

            @Override
            public void onFailure(Exception e) {
                view.postAction(null);
                view.showError(e.getMessage());
            }

            private void proceed() {
                String msg = activity.getString(R.string.categories_saved);
                // The alternate string resource is used when the config's alt-message flag is on.
                if (authConfig.isAltMessage())
                    msg = activity.getString(R.string.categories_saved_alt);
                handleLoginResult(msg);
            }
        });
    }

    public void sendChecklistCode(String phoneNumber, List<Category> selectedItems) {
        view.runAsync(() -> submitWithChecklist(phoneNumber, selectedItems));
    }

    /**
     * Only this path sets codeSent, inside the posted action. The handleLoginResult call that
     * follows therefore skips state 8 and can reach state 7.
     */
    private void submitWithChecklist(String number, List<Category> categories) {
        AuthRepository.updateProfileWithCategory(activity, number, joinSelectedIds(categories), getOtpKey(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                view.postAction(() -> {
                    codeSent = true;
                    handleLoginResult(result);
                });
            }

            @Override
            public void onFailure(Exception e) {
                view.postAction(null);
                view.showError(e.getMessage());
            }
        });
    }

    public void confirmCode(String phone) {
        view.runAsync(() -> verifyCode(phone));
    }

    /**
     * Success shows the server text as a toast and moves the view to state 2; failure returns it
     * to state 1 and shows the error.
     */
    private void verifyCode(String phoneNumber) {
        AuthRepository.generateOtpForLogin(activity, stringify(phoneNumber), getOtpKey(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ToastHelper.showFastToast(activity, result);
                view.postAction(() -> markSent());
            }

            private void markSent() {
                view.setState(2);
            }

            @Override
            public void onFailure(Exception e) {
                view.postAction(() -> handleFailure(e));
            }

            private void handleFailure(Exception e) {
                view.setState(1);
                view.showError(e.getMessage());
            }
        });
    }

    public void updateProfile(String code, String phoneNumber) {
        view.runAsync(() -> updateUserInfo(code, phoneNumber));
    }

    private void updateUserInfo(String code, String phoneNumber) {
        // The saved selection is parsed as a JSON list of checklist items. Their ids are sent with
        // the code and number to validateOtpForLogin.
        List<ChecklistItem> selectedItems = GsonHelper.fromJson(
                getSavedPhone(),
                new TypeToken<List<ChecklistItem>>() {
                });

        String validatedCode = stringify(code);
        String categoryIds = joinItemIds(selectedItems);
        String key = getOtpKey();

        AuthRepository.validateOtpForLogin(activity, validatedCode, phoneNumber, categoryIds, key, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                view.postAction(() -> handleResult(result));
            }

            private void handleResult(String result) {
                doNothing();
                handleLoginResult(result);
            }

            @Override
            public void onFailure(Exception e) {
                view.postAction(null);
                view.showError(e.getMessage());
            }
        });
    }

    /**
     * Listener for startSmsUserConsent success; it only writes to the debug log.
     */
    private static void logSuccess(Void result) {
        Log.d(OtpVerifier.class.getSimpleName(), "On Success");
    }

    /**
     * Listener for startSmsUserConsent failure; the exception message only goes to the debug log.
     */
    private static void logFailure(Exception e) {
        Log.d(OtpVerifier.class.getSimpleName(), e.getMessage());
    }

    public static void doNothing() {
    }

    /**
     * Passes the url to UiUtils.showMessage.
     */
    private void openUrl(Context context, String title, String url) {
        UiUtils.showMessage(context, url);
    }

    /**
     * Makes two ranges of the consent text clickable. Clicking either one checks the box (posted
     * to the checkbox's queue) and shows the matching url.
     */
    public void setupTermsLinks(final CheckBox checkBox) {
        SpannableString spannable = new SpannableString(activity.getString(R.string.terms_privacy_consent));

        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                checkBox.post(() -> checkBox.setChecked(true));
                openUrl(activity, "Terms", getTermsUrl());
            }

            // Prefers the url from the fetched session. It falls back to the string resource when
            // no session is loaded or its url is empty.
            private String getTermsUrl() {
                if (session != null && !TextUtils.isEmpty(session.getTermsUrl())) {
                    return session.getTermsUrl();
                } else {
                    return activity.getString(R.string.terms_url);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Both spans are styled the same way: link colour, underline and fake bold.
                int color = ContextCompat.getColor(activity, R.color.link);
                ds.setColor(color);
                ds.setUnderlineText(true);
                ds.setFakeBoldText(true);
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                checkBox.post(() -> checkBox.setChecked(true));
                openUrl(activity, "Privacy Policy", getPrivacyUrl());
            }

            private String getPrivacyUrl() {
                if (session != null && !TextUtils.isEmpty(session.getPrivacyUrl())) {
                    return session.getPrivacyUrl();
                } else {
                    return activity.getString(R.string.privacy_policy_url);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                int color = ContextCompat.getColor(activity, R.color.link);
                ds.setColor(color);
                ds.setUnderlineText(true);
                ds.setFakeBoldText(true);
            }
        };

        // The offsets are fixed character positions in the consent string. The terms span covers
        // characters 13 to 17, and the privacy span runs from 23 to the end. Any change to the
        // string's wording must keep them aligned, and a string shorter than 23 characters makes
        // setSpan throw.
        spannable.setSpan(termsSpan, 13, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(privacySpan, 23, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        checkBox.setText(spannable);
        // LinkMovementMethod is what lets the clickable spans receive taps inside the checkbox
        // label.
        checkBox.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Picks the next screen state in order. A pending checklist not yet sent gives 8. An empty
     * stored name gives 3. With no categories configured, a missing user state or email gives 5
     * (both values also go to setUserState), and a missing saved selection gives 6. Anything else,
     * including a checklist already sent, shows msg as a toast and sets state 7.
     */
    public void handleLoginResult(String msg) {
        if (needsChecklist()) {
            if (!codeSent) {
                view.setState(8);
                return;
            }
        } else if (TextUtils.isEmpty(LoginStore.getLoginUser().getName())) {
            view.setState(3);
            return;
        } else if (!hasChecklistItems()) {
            // Repeats the hasUserState test inline so that the state and email can be passed to
            // setUserState.
            int state = LoginStore.getIntPref("userState");
            String mobile = LoginStore.getLoginUser().getEmail();

            if (state <= 0 || TextUtils.isEmpty(mobile)) {
                view.setState(5);
                view.setUserState(state, mobile);
                return;
            } else if (TextUtils.isEmpty(getSavedPhone())) {
                view.setState(6);
                return;
            }
        }

        ToastHelper.showFastToast(activity, msg);
        view.setState(7);
    }

    public void startSmsRetriever() {
        // A null sender lets Play services offer consent for an SMS from any number. The receiver
        // is registered right after, and only from API 26.
        SmsRetriever
                .getClient(activity)
                .startSmsUserConsent(null)
                .addOnSuccessListener(result -> logSuccess(result))
                .addOnFailureListener(e -> logFailure(e));
        registerSmsReceiver();
    }

    public void startSmsListener() {
        // Exceptions from LaunchGate.attach are printed and swallowed, so the screen keeps
        // running.
        try {
            LaunchGate.attach(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopSmsListener() {
        // Exceptions from LaunchGate.detach are printed and swallowed in the same way.
        try {
            LaunchGate.detach(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideKeyboard(View view) {
        // A null view does nothing, and any failure while hiding the keyboard is printed and
        // ignored.
        if (view != null) {
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes spaces and keeps the last ten characters: "12 3456789012" becomes "3456789012".
     * Shorter input comes back without spaces, and null gives "".
     */
    public String lastTenDigits(String phone) {
        if (phone == null) return "";
        String cleaned = phone.replaceAll(" ", "");
        return cleaned.length() > 10 ? cleaned.substring(cleaned.length() - 10) : cleaned;
    }

    public void fetchChecklist() {
        // Loading is turned off in both outcomes, before the list or the error is shown.
        AuthRepository.fetchSubcategories(activity, getDefaultPhone(), getOtpKey(), new ResultCallback<List<Category>>() {
            @Override
            public void onSuccess(List<Category> categories) {
                view.setLoading(false);
                view.showItems(categories);
            }

            @Override
            public void onFailure(Exception e) {
                view.setLoading(false);
                view.showError(e.getMessage());
            }
        });
    }

    /**
     * Created along with the verifier, so the same instance is registered and later unregistered.
     */
    private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Intents without extras are ignored, and any exception while reading them is
                // printed.
                if (intent == null || intent.getExtras() == null) return;

                // Timeouts and other statuses are ignored.
                if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                    Bundle extras = intent.getExtras();
                    Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                    if (status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS) {
                        Intent consentIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                        if (consentIntent != null && activity != null && !activity.isFinishing() && resultHandler != null) {
                            // Request code 2 must match the check in onConsentResult. A consent
                            // intent arriving after the activity started finishing is dropped.
                            resultHandler.onConsentIntent(2, Activity.RESULT_OK, consentIntent);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void registerSmsReceiver() {
        // Below API 26 no receiver is registered, so no consent intent reaches the activity and
        // unregisterSmsReceiver ends in its catch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerSmsReceiver(activity, smsReceiver);
        }
    }

    /**
     * Registers a receiver for Play services' SMS consent broadcast. Only Play services may deliver
     * it. From API 33 the receiver must say it takes broadcasts from other apps, or registering
     * throws.
     */
    public static void registerSmsReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);
        }
    }

    /**
     * Releases the receiver of startSmsRetriever when the screen goes. Unregistering one that was
     * never registered throws, and that is only printed.
     */
    public void unregisterSmsReceiver() {
        try {
            activity.unregisterReceiver(smsReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onConsentResult(int requestCode, int resultCode, Intent data) {
        // Any request code other than 2, or a cancelled consent, is ignored. The extracted code is
        // handed to fillCode.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            String message = extractOtp(data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE));
            view.fillCode(message);
        }
    }

    // States 6 and 8 always count as done; 3 and 5 depend on the stored user data
    public String getMessageForStatus(int state) {
        // Starts from the done string. For example, state 3 stays done when isRegistered holds,
        // while state 5 with no saved selection, or any other state such as 1 or 7, gives pending.
        int resId = R.string.status_done;
        if (state == 3) {
            if (!isRegistered()) {
                resId = R.string.status_pending;
            }
        } else if (state == 5) {
            if (!hasSavedPhone()) {
                resId = R.string.status_pending;
            }
        } else if ((state != 8) && (state != 6)) {
            resId = R.string.status_pending;
        }
        return activity.getString(resId);
    }
}
