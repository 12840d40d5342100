/*
 * Sends either an Enter key release or the Done editor action from an EditText to a single
 * no-argument callback.
 */
package app.util;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public class ImeActionHelper {

    public static void setOnImeActionListener(EditText editText, ImeActionListener listener) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter arrives as a down event and an up event. Both return true so both are
                // consumed, but the callback runs only on the release, so one press fires once.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        listener.onImeAction();
                    }
                    return true;
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    listener.onImeAction();
                    return true;
                }
                // Other actions are not consumed, so the default handling still applies.
                return false;
            }
        });
    }

    public interface ImeActionListener {
        void onImeAction();
    }

}
