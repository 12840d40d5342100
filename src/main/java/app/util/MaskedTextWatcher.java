/*
 * Keeps an EditText at exactly maxLength characters. The typed characters stay at the front and
 * are padded with the separator repeated. On each change, spaces and separators are stripped and
 * the text is cut to maxLength, then padded back to full length. The cursor is placed after the
 * real input, and the listener learns whether the input is complete.
 */
package app.util;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Collections;

public final class MaskedTextWatcher implements TextWatcher {

    private final EditText editText;
    private final int maxLength;
    private final LengthListener listener;
    private final String separator;
    private final String[] fillers;

    public MaskedTextWatcher(EditText editText,
                             int maxLength,
                             String separator,
                             LengthListener listener) {
        this.editText = editText;
        this.maxLength = maxLength;
        // Padding strings are built once here, so onTextChanged does no string repetition.
        this.fillers = buildFillers(separator, maxLength);
        this.listener = listener;
        this.separator = separator;
    }

    // fillers[i] holds the separator repeated i times
    private static String[] buildFillers(CharSequence separator, int maxLength) {
        // maxLength + 1 entries cover every pad count from 0 to maxLength, so fillers[maxLength -
        // length] is valid for any length the watcher computes.
        String[] fillers = new String[maxLength + 1];
        for (int i = 0; i <= maxLength; i++) {
            fillers[i] = TextUtils.join("", Collections.nCopies(i, separator));
        }
        return fillers;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // String.replaceAll treats separator as a regular expression pattern.
        String input = s.toString().replaceAll(" ", "").replaceAll(separator, "");
        int length = Math.min(input.length(), maxLength);
        final String inputValue = input.substring(0, length);
        // Detaching stops the setText below from calling onTextChanged again.
        editText.removeTextChangedListener(this);
        // Example: maxLength 4, separator "-", typed "12" gives "12--" with the cursor at 2. Typed
        // "12345" gives "1234" and reports complete.
        editText.setText(inputValue + fillers[maxLength - length]);
        editText.setSelection(length);
        editText.addTextChangedListener(this);
        // Exactly one of onComplete and onIncomplete is called per change, and neither is called
        // if the listener is null.
        if (length == maxLength) {
            if (listener != null) {
                listener.onComplete();
                return;
            }
        }
        if (listener != null) {
            listener.onIncomplete();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    public interface LengthListener {
        void onIncomplete();

        void onComplete();
    }

}
