// Stand-in for the OTP-input library's listener (aabhasr1/OtpView's OTPListener, repackaged as
// otp.OtpListener): told on every change of the typed code and when all digits are in.
package otp;

public interface OtpListener {
    void onOtpChanged();

    void onOtpComplete(String otp);
}
