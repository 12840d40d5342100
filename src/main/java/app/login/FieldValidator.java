/*
 * Validates EditText input and reports problems through the field's error popup with the
 * DefaultValues error icon. validatePattern clears old errors and touch listeners, lets an
 * optional blank field pass, runs the empty check through validateRequired, and then matches the
 * regex. A failed match also installs a touch listener that clears the field when its error icon
 * is tapped.
 */
package app.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import app.ids.DefaultValues;

import java.util.regex.Pattern;

public class FieldValidator {

    private static boolean validateRequired(Context context, EditText editText) {
       return validateNotEmpty(context, editText, "Empty");
    }

    /**
     * Returns false only when the trimmed text is empty, so spaces alone count as empty; the error
     * is shown white, normal style and 1.1 times the size. An exception is printed and the method
     * returns true.
     */
    private static boolean validateNotEmpty(Context context, EditText editText, String serverErrorMessage) {
        try {
            String text = editText.getText().toString().trim();
            editText.setError(null);

            // length 0 means there is no text
            if (text.length() == 0) {
                SpannableString spannableString = new SpannableString(serverErrorMessage);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ffffff"));
                spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                StyleSpan styleSpan = new StyleSpan(Typeface.NORMAL);
                spannableString.setSpan(styleSpan, 0, spannableString.length(), 0);
                RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.1F);
                spannableString.setSpan(relativeSizeSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Drawable icon = ContextCompat.getDrawable(context, DefaultValues.errorIcon);
                if (icon != null) { icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight()); }
                editText.setError(spannableString, icon);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
    /**
     * Inverts validateNotEmpty, so it returns true when the field was empty and now shows
     * errorMessage.
     */
    public static boolean isNotEmpty(Context context, EditText editText, String errorMessage) {
        return !validateNotEmpty(context, editText, errorMessage);
    }

    public static boolean validateMobile(Context context, EditText editText, boolean required) {
        // Ten digits with a nonzero first digit: "1234567890" passes, "0123456789" and "12345"
        // fail; surrounding spaces are trimmed first.
        return validatePattern(context, editText, "^[1-9][0-9]{9}$", "Invalid mobile", required);
    }

    @SuppressLint("ClickableViewAccessibility")
    private static boolean validatePattern(Context context, EditText editText, String regex, String serverErrorMessage, boolean required) {
        try {
            String text = editText.getText().toString().trim();
            editText.setError(null);
            // Removing the listener first means only the latest failed match leaves the
            // clear-on-tap handler in place.
            editText.setOnTouchListener(null);


            // A field that is not required may stay blank.
            if (!required && text.length() == 0) {
                return true;
            }
            // editText is blank, so return false
            if (!validateRequired(context, editText)) {
                return false;
            }

            // pattern doesn't match so return false
            if(required){
                if (!Pattern.matches(regex, text)) {
                    Drawable clearIcon = ContextCompat.getDrawable(context, DefaultValues.errorIcon);
                    if (clearIcon != null) { clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight()); }
                    editText.setError(serverErrorMessage, clearIcon);
                    editText.setOnTouchListener((view, event) -> onClearTouch(editText, view, event));
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private static boolean onClearTouch(EditText editText, View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 is the right-hand drawable. An ACTION_UP whose x lies within that drawable's
            // width from the right edge clears the error and the text and consumes the event; any
            // other touch returns false.
            if (editText.getCompoundDrawables()[2] != null) {
                if (event.getX() >= (editText.getWidth() - editText.getCompoundDrawables()[2].getBounds().width())) {
                    editText.setError(null);
                    editText.setText("");
                    return true;
                }
            }
        }
        return false;
    }

}
