/*
 * Builds themed HTML for display and shows short centered toasts. Theme colors come from the
 * "isNightModeEnable" boolean preference read through SharedPrefs.
 */
package app.util2;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import state.board.result.MyApplication;

public class GeneralUtils {

    /**
     * Night mode gives white text on black, otherwise black on white. An unset preference reads
     * false, so the light theme applies.
     */
    public static String wrapHtmlWithTheme(String html) {
        boolean nightMode = SharedPrefs.getBooleanPref("isNightModeEnable");

        String bgColor;
        if (nightMode) {
            bgColor = "#000000";
        } else {
            bgColor = "#FFFFFF";
        }
        String textColor;
        if (nightMode) {
            textColor = "#FFFFFF";
        } else {
            textColor = "#000000";
        }
        // Reads the preference a second time only for logging. The value is not reused.
        AppLog.log("GeneralUtils", "IS_NIGHT_MODE_ENABLE: " + SharedPrefs.getBooleanPref("isNightModeEnable") + ", ==>bgColor : " + bgColor);

        // Embeds html in a page that loads a custom font from the app's assets, justifies body
        // text, scales images to the page width, and pads table cells.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><style type=\"text/css\">@font-face {\n" +
                "    font-family: MyFont;\n" +
                "    src: url(\"file:///android_asset/fonts/desc.TTF\")" +
                "}" +
                "body{" +
                "color:" + textColor + "; background-color:" + bgColor + " ;" +
                "font-family: MyFont;\n" +
                "    font-size: medium;\n" +
                "    text-align: justify;" +
                "}" +
                "img{display: inline;height: auto;max-width: 100%;}" +
                " td {padding: 6px 12px;}" +
                "</style><head><body>" + html + "</body></html>";
    }

    /**
     * Delegates to showToast. The view argument is not read.
     */
    public static void showMessage(View parentLayout, String msg) {
        GeneralUtils.showToast(msg);
    }

    public static void showToast(String msg) {
        // Uses the application instance as context, so it can be called without an Activity.
        Toast toast = Toast.makeText(MyApplication.getInstance(),
                msg,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
