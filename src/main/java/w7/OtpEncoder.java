package w7;

import com.config.util.Base64Util;

/**
 * Packs the mobile number and the app's signing-certificate hash into the otp_data field of
 * generate-otp-for-login: Base64 of "mobile|hash" (the hash part is empty when it is unknown).
 */
public class OtpEncoder {

    public static String encode(String mobile, String signingHash) {
        return Base64Util.encodeBase64(mobile + "|" + (signingHash == null ? "" : signingHash));
    }
}
