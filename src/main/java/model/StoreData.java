package model;

import com.google.gson.annotations.SerializedName;

/**
 * The login-process config of get-data-from-json-data-store. The reply's "data" holds the inner
 * document as a string; both are read into this class.
 */
public class StoreData {

    @SerializedName("data")
    private String data;
    @SerializedName("status")
    private int status;
    @SerializedName("otp_enabled")
    private int otpEnabled;
    @SerializedName("verify_status")
    private int verifyStatus;
    /** Seconds until the OTP may be resent. */
    @SerializedName("timeout")
    private long timeout;
    @SerializedName("terms_url")
    private String termsUrl;
    @SerializedName("privacy_url")
    private String privacyUrl;

    public String getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public int getOtpEnabled() {
        return otpEnabled;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }
}
