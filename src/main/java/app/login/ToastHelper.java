/*
 * Shows a vertically centered toast built from the customToast layout, with a Lottie animation and
 * the message, when the context is an Activity, and otherwise falls back to
 * AppUtils.showToastMessage. The two methods differ only in the animation resource and its
 * playback speed.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StyleIds;

public class ToastHelper {

    public static void showToast(Context context, String message) {
        if (context instanceof Activity) { // Custom toast for any activity
            Activity activity = (Activity) context;
            LayoutInflater inflater = activity.getLayoutInflater();
            View layout = inflater.inflate(LayoutIds.customToast,
                    activity.findViewById(ResourceIds.customToastContainer));
            LottieAnimationView lottieAnimationView = layout.findViewById(ResourceIds.toastAnimation);

            TextView textView = layout.findViewById(ResourceIds.toastMessage);
            // The animation and message views are looked up inside the inflated layout, so that
            // layout must contain both ids.
            lottieAnimationView.setAnimation(StyleIds.toastAnimation);

            textView.setText(message);
            // Create custom Toast
            Toast customToast = new Toast(activity);
            // Custom toasts stay up for the long duration, while the fallback uses the short one.
            customToast.setDuration(Toast.LENGTH_LONG);
            customToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            customToast.setView(layout);
            customToast.show();
        } else { // Default toast for other contexts
            // The fallback shows a plain short centered toast, and nothing when the message or
            // context is null.
            AppUtils.showToastMessage(context, message);
        }
    }

    public static void showFastToast(Context context, String message) {
        if (context instanceof Activity) { // Custom toast for any activity
            Activity activity = (Activity) context;
            LayoutInflater inflater = activity.getLayoutInflater();
            View layout = inflater.inflate(LayoutIds.customToast,
                    activity.findViewById(ResourceIds.customToastContainer));
            LottieAnimationView lottieAnimationView = layout.findViewById(ResourceIds.toastAnimation);
            TextView textView = layout.findViewById(ResourceIds.toastMessage);
            lottieAnimationView.setAnimation(StyleIds.fastToastAnimation);
            // Plays the animation at twice its normal rate; the toast duration stays the same long
            // one as in showToast.
            lottieAnimationView.setSpeed(2.0f);
            textView.setText(message);
            // Create custom Toast
            Toast customToast = new Toast(activity);
            customToast.setDuration(Toast.LENGTH_LONG);
            customToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            customToast.setView(layout);
            customToast.show();
        } else { // Default toast for other contexts
            AppUtils.showToastMessage(context, message);
        }
    }
}
