/*
 * Gathers UI helpers for colour strings, the keyboard, toasts, one shared progress dialog, empty
 * and loading states in a layout, and a connectivity check. The dialog lives in a static field:
 * showDialog creates one only while none is stored, and dismissDialog must clear it before another
 * can be made. The no-data helpers toggle three child views found by id under a root, the loading,
 * no-data and content views. Offline, the no-data text becomes a connectivity message. Most
 * methods take a null context or view and then do nothing or return a fallback.
 */
package app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.dialog.ViewIds;
import app.dialog.DialogHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UiUtils {

    /**
     * Holds the dialog from showDialog until dismissDialog sets it to null; while it is set,
     * further showDialog calls do nothing.
     */
    private static AlertDialog dialog;

    /**
     * Gives six hex digits after the hash with no alpha, e.g. #ff0000 for red.
     */
    public static String getHexColor(Context act, int colorId) {
        return getHexColorWithPrefix(act, "", colorId);
    }

    public static String getHexColorWithPrefix(Context act, String prefix, int colorId) {
        String hexColor = "#ffffff";
        try {

            if (act != null) {
                // The mask drops alpha and keeps RGB. toHexString omits leading zeros, so blue
                // 0x0000ff gives ff, which the switch pads to 0000ff.
                hexColor = Integer.toHexString(ContextCompat.getColor(act, colorId) & 0xffffff);
                if (hexColor.length() < 6) {
                    switch (hexColor.length()) {
                        case 1:
                            hexColor = "00000" + hexColor;
                            break;
                        case 2:
                            hexColor = "0000" + hexColor;
                            break;
                        case 3:
                            hexColor = "000" + hexColor;
                            break;
                        case 4:
                            hexColor = "00" + hexColor;
                            break;
                        case 5:
                            hexColor = "0" + hexColor;
                            break;
                        default:
                            break;
                    }
                }
                // The prefix goes between the hash and the colour digits, so prefix 80 with red
                // gives #80ff0000.
                hexColor = "#" + prefix + hexColor;
            } else {
                // A null context gives the short form #fff rather than the six-digit default.
                hexColor = "#fff";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hexColor;
    }

    public static String getCurrentDateTime() {
        // Uses the device's default time zone and a 24-hour clock.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    private static String getNetworkMessage(Context context, String message) {
        // Whenever no network is available, the caller's message is swapped for the offline text.
        String errorMessage = (!isNetworkAvailable(context)) ? "No Internet Connection" : message;

        return errorMessage;
    }

    public static void dismissDialog() {
        try
        {
            // A showing dialog is dismissed. Either way the stored dialog is cleared, so one that
            // back already cancelled does not block showDialog.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void hideKeyboard(Activity act) {
        try {
            if (act != null) {
                InputMethodManager imm = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
                //Find the currently focused view, so we can grab the correct window token from it.
                View view = act.getCurrentFocus();
                // The keyboard is hidden directly only when the focused view is an EditText with a
                // window token; otherwise the window's soft input mode is set to always hidden.
                if (view != null && view.getWindowToken() != null && EditText.class.isAssignableFrom(view.getClass())) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                } else {
                    act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;

        if (context != null) {
            try {

                // Returns false when the service is missing or is not a ConnectivityManager.
                if (context.getSystemService(Context.CONNECTIVITY_SERVICE) != null && (context.getSystemService(Context.CONNECTIVITY_SERVICE) instanceof ConnectivityManager)) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                    // From API 23 the active network must report Wi-Fi, cellular, Ethernet or
                    // Bluetooth transport; a network on any other transport counts as unavailable.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        Network activeNetwork = connectivityManager.getActiveNetwork();
                        if (activeNetwork == null) {
                            return false;
                        }
                        NetworkCapabilities connection = connectivityManager.getNetworkCapabilities(activeNetwork);
                        if (connection != null && (connection.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || connection.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || connection.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || connection.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH))) {
                            isAvailable = true;
                        }

                    } else {
                        // Older versions require only that the active NetworkInfo reports
                        // connected.
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        if (networkInfo == null || !networkInfo.isConnected()) {
                            return false;
                        }
                        isAvailable = true;
                    }
                }

            } catch (Exception e) {
                // Any exception leaves the result false.
                e.printStackTrace();
            }

        }
        return isAvailable;
    }

    public static boolean isEmpty(String seq) {
        return seq == null || TextUtils.isEmpty(seq);
    }

    public static boolean isUrl(String url) {
        return !isEmpty(url) && (url.startsWith("file://") || url.startsWith("http://") || url.startsWith("https://"));
    }

    public static void setupLayout(RelativeLayout root, Activity act) {
    }

    public static void showMessage(Context context, String message) {
        IntentUtils.showMessage(context, message);
    }

    public static void showDialogDefault(Context context, String message, boolean isLoading) {
        showDialog(context, message, isLoading, false);
    }

    /**
     * While a dialog is stored this is a no-op, so dialogs don't stack. If creation throws, the
     * field stays null and a later call can try again.
     */
    public static void showDialog(Context context, String message, boolean isLoading, boolean isCancelableOutside) {
        if (dialog == null && context != null) {
            try {
                dialog = DialogHelper.create(context, message).setCancelable(isLoading).setCanceledOnTouchOutside(isCancelableOutside);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setNoDataVisibility(View root, int visibility) {
        setNoDataVisibilityWithMessage(root, "No Data", visibility);
    }

    /**
     * Only VISIBLE switches to the no-data state, hiding loading and content and showing the
     * no-data view. Any other value sets only the root and leaves the children as they were.
     */
    public static void setNoDataVisibilityWithMessage(View root, String message, int visibility) {
        if (root != null) {
            root.setVisibility(visibility);

            if (visibility == View.VISIBLE) {
                View noData = root.findViewById(ViewIds.noDataTextId);
                if (root.findViewById(ViewIds.loadingId) != null) {
                    root.findViewById(ViewIds.loadingId).setVisibility(View.GONE);
                }
                if (noData != null) {
                    noData.setVisibility(View.VISIBLE);
                    // Offline, the text reads No Internet Connection instead of the given message.
                    if (noData instanceof TextView) {
                        ((TextView) noData).setText(getNetworkMessage(root.getContext(), message));
                    }
                }

                View content = root.findViewById(ViewIds.contentId);
                if (content != null) {
                    content.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows the loading state: root and loading view visible, no-data and content hidden. The
     * content view is not made visible here.
     */
    public static void hideNoData(View root) {
        if (root != null) {
            root.setVisibility(View.VISIBLE);

            if (root.findViewById(ViewIds.loadingId) != null) {
                root.findViewById(ViewIds.loadingId).setVisibility(View.VISIBLE);
            }

            View noData = root.findViewById(ViewIds.noDataTextId);
            if (noData != null) {
                noData.setVisibility(View.GONE);
            }

            View content = root.findViewById(ViewIds.contentId);
            if (content != null) {
                content.setVisibility(View.GONE);
            }
        }
    }

    public static void showToast(Context context, String msg) {
        showToastMessage(context, msg);
    }

    public static void showToastMessage(Context context, String msg) {
        // A null context or empty message shows nothing.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // For apps targeting Android 11 or higher, setGravity has no effect on text toasts on
        // those versions.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
