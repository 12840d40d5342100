// Stand-in for the OTP-input view library (aabhasr1/OtpView's OtpTextView, repackaged as
// com.otpview.OTPTextView; not served by any registry here): one digit field of a fixed length (4).
package com.otpview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

import otp.OtpListener;

/**
 * A single EditText with spaced digits stands in for the library's row of per-digit boxes, and the
 * XML attributes reach only FrameLayout, so the library's box styling attributes have no effect
 * here.
 */
public class OTPTextView extends FrameLayout {

    private static final int LENGTH = 4;

    private final EditText input;
    private OtpListener otpListener;

    public OTPTextView(Context context) {
        this(context, null);
    }

    public OTPTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        input.setGravity(Gravity.CENTER);
        input.setLetterSpacing(0.5f);
        input.setTextColor(Color.BLACK);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                input.setTextColor(Color.BLACK);
                if (otpListener != null) {
                    otpListener.onOtpChanged();
                    if (s.length() == LENGTH) {
                        otpListener.onOtpComplete(s.toString());
                    }
                }
            }
        });
    }

    public void setOTP(String otp) {
        input.setText(otp);
    }

    public String getOtp() {
        return input.getText().toString();
    }

    /**
     * Marks the typed code as wrong (red digits) until it is changed.
     */
    public void showError() {
        input.setTextColor(Color.RED);
    }

    public void setOtpListener(OtpListener otpListener) {
        this.otpListener = otpListener;
    }
}
