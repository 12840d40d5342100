/*
 * Hosts BasicProfileFragment and, on creation, asks the SMS Retriever to prompt for consent to
 * read the next incoming SMS. When a message arrives the receiver opens the consent screen with
 * request code 2; once the user allows it, onActivityResult takes a six-digit code from the
 * message and shows it in a toast. The receiver registered in onCreate is unregistered in
 * onDestroy.
 */
package com.login.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import base.BaseFragmentActivity;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.login.OtpVerifier;
import app.profile.BasicProfileFragment;

public class ProfileActivity extends BaseFragmentActivity {

    private Activity hostActivity;

    /**
     * Returns the first run of six consecutive digits found anywhere in the text, or the whole
     * message when there is none; "Code 482913" gives "482913" and "1234567" gives "123456".
     */
    private String extractOtp(String message) {
        // The pattern for just six numbers
        String otpPattern = "(|^)\\d{6}";
        Pattern pattern = Pattern.compile(otpPattern);
        Matcher matcher = pattern.matcher(message);
        if (matcher.find()) {
            return matcher.group(0);
        } else {
            return message;
        }
    }

    /**
     * Acts only on SMS_RETRIEVED_ACTION with a SUCCESS status, starting the consent screen under
     * request code 2 so onActivityResult can match it; other status codes are ignored, and a
     * missing consent activity is swallowed.
     */
    private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            Log.d("@Test", "onReceive");
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                Status status = (Status) bundle.get(SmsRetriever.EXTRA_STATUS);

                switch (status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        // Get consent intent
                        Intent consentIntent = bundle.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);

                        try {
                            // Show the consent dialog to the user
                            hostActivity.startActivityForResult(consentIntent, 2);
                        } catch (ActivityNotFoundException e) {
                        }
                        break;
                }
            }
        }
    };

    @Override
    public Fragment createFragment() {
        return new BasicProfileFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = this;
        // A null sender lets the consent prompt come for an SMS from any number.
        SmsRetriever.getClient(this).startSmsUserConsent(null);
        OtpVerifier.registerSmsReceiver(this, smsReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(smsReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If result is not OK, it means User has denied user consent to read OTP.
        if (!(requestCode == 2 && resultCode == RESULT_OK)) {
            return;
        }
        // Get SMS message from bundle
        String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);

        // Extract one-time password from the message
        String otp = extractOtp(message);
        Toast.makeText(hostActivity, "OTP:" + otp, Toast.LENGTH_LONG).show();
    }

}
