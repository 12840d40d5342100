/*
 * Static helpers shared by the login screens: converting HTML to styled text, reading the device's
 * Android ID, resolving relative image paths, choosing a display name, hiding the keyboard, blank
 * checks, loading images through AuthManager's Picasso instance, and copying a FirebaseUser into
 * LoginStore. Preferences go through LoginStore, and AuthManager supplies the context, the image
 * base URL and the login-complete flag. One static progress dialog is shared: showProgressDialog
 * stores one only when the field is empty, and dismissDialog clears it.
 */
package app.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseUser;

import app.dialog.DialogHelper;

import app.ids.StringIds;
import app.ids.ThemeIds;
import app.auth2.AuthManager;
import model.LoginParams;
import model.UserProfile;

public class AppUtils {

    /**
     * A null input yields an empty Spanned instead of null; API 24 and up use
     * FROM_HTML_MODE_LEGACY, older releases the one-argument method.
     */
    public static Spanned  fromHtml(String input) {
        if (input == null) {return new SpannableString("");}
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(input, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(input);
        }
    }

    public static String getAndroidId() {
        // Reads through AuthManager's context, so AuthManager must already hold one.
        return Settings.Secure.getString(AuthManager.getInstance().getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String resolveUrl(String baseDomain, String image) {
        String domain = "";
        if (!TextUtils.isEmpty(image)) {
            domain = image;
            if (baseDomain != null && !image.startsWith("file://")) {
                if (!image.startsWith("http"))
                    domain = baseDomain + image;
            }
        }
        return domain;
    }


    public static UserProfile getUserData() {
        return LoginStore.getUserData();
    }

    public static String getDisplayName(Context context, LoginParams logParams) {
        String displayName;
        // LoginStore returns the defaultLoginUserExam resource when nothing is stored, so the
        // logParams name is used only when this lookup yields an empty string; logParams must then
        // be non-null.
        String loginUserExamName = LoginStore.getLoginUserExam(context);
        if (!TextUtils.isEmpty(loginUserExamName)) {
            displayName = loginUserExamName;
        } else if (!TextUtils.isEmpty(logParams.getName())) {
            displayName = logParams.getName();
        } else {
            displayName = context.getString(StringIds.defaultLoginUserExam);
        }
        return displayName;
    }

    public static String getUserUid(Context context) {
        return LoginStore.getLoginUserUid(context);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();

        // Only a focused EditText with a window token is hidden through InputMethodManager;
        // otherwise the window is set to keep the soft keyboard hidden whenever it gains focus.
        if (imm != null && currentFocusedView != null && currentFocusedView.getWindowToken() != null
                && EditText.class.isAssignableFrom(currentFocusedView.getClass())) {
            imm.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        } else {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    public static void dismissDialog() {
        try {
            // Only a showing dialog is dismissed and cleared; while the field still holds a
            // dialog, showProgressDialog builds no new one.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isBlank(String str) {
        // The literal text "null" in any case counts as blank, so "NULL" returns true; a string of
        // spaces does not.
        return (str == null || TextUtils.isEmpty(str) || str.equalsIgnoreCase("null"));
    }

    public static boolean isBlankOrZero(String str) {
        // Adds the exact text "0" to isBlank's cases; "00" or " 0" is not blank.
        return (str == null || TextUtils.isEmpty(str) || str.equalsIgnoreCase("null") || str.equalsIgnoreCase("0"));
    }

    public static void loadImage(String photoUrl, ImageView imageView, int placeholder, boolean round) {
        if (isBlank(photoUrl)) {
            imageView.setImageResource(placeholder);
            return;
        }
        // A path without an http, https or file scheme is appended to AuthManager's image base
        // URL.
        if (!photoUrl.startsWith("http://") && !photoUrl.startsWith("https://") && !photoUrl.startsWith("file://"))
        {
            photoUrl = AuthManager.getImageBaseUrl() + photoUrl;
        }
        // Resized to 240 by 240 and center-cropped before the transform; round true gives
        // RoundedCornerTransform(16, 16), false gives CircleTransform.
        AuthManager.getInstance().getPicasso().load(photoUrl).resize(240, 240).centerCrop().placeholder(placeholder)
                .transform(round ? new RoundedCornerTransform(16, 16) : new CircleTransform()).into(imageView);
    }
    /**
     * Writes under the same keys saveUserData uses. The email falls back to text when Firebase has
     * none, and photoUrl is written only when present, so an earlier stored photo is otherwise
     * kept. Login is then marked complete on AuthManager.
     */
    public static void saveFirebaseUser(FirebaseUser user, String text, String loginProvider) {
        // username and email
        LoginStore.putStringPref("userEmail", TextUtils.isEmpty(user.getEmail()) ? text : user.getEmail());
        LoginStore.putStringPref("userUid", user.getUid());
        LoginStore.putStringPref("userName", user.getDisplayName());
        LoginStore.putStringPref("userPhoneVerified", user.getPhoneNumber());
        LoginStore.putStringPref("login_provider", loginProvider);
        LoginStore.putIntPref("userEmail_verified", user.isEmailVerified() ? 1 : 0);
        if (user.getPhotoUrl() != null) {
            LoginStore.putStringPref("photoUrl", user.getPhotoUrl().toString());
        }
        AuthManager.getInstance().setLogComplete(true);
    }

    public static void showVerificationDialog(Context context) {
        if (context == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, ThemeIds.alertDialogTheme);
        builder.setTitle("Email Verification")
                .setMessage("Please verify the Email by click the link sended to your Email ID.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Holds at most one dialog, shared by showProgressDialog and dismissDialog.
     */
    private static AlertDialog progressDialog;

    public static void showProgress(Context context, String message) {
        showProgressDialog(context, message, false);
    }
    public static void showProgressDialog(Context context, String message, boolean indeterminate) {
        // Nothing happens while a dialog is stored or when the context is null; a failure while
        // building is printed and leaves the field null.
        if (progressDialog == null && context != null) {
            try {
                progressDialog = DialogHelper.create(context, message)
                        .setCancelable(false)
                        .setIndeterminate(indeterminate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showToastMessage(Context msgContext, String message) {
        // A null context or message shows nothing; the short toast is centered on screen.
        if (msgContext != null && !(message == null)) {
            Toast toast = Toast.makeText(msgContext, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

}
