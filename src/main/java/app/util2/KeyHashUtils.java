/*
 * Computes a Base64 SHA-1 digest of the app's signing certificate, of the kind used as a key hash
 * for external services.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class KeyHashUtils {

    /**
     * Digests each signature with a fresh MessageDigest but keeps only the last hash. Returns null
     * if the lookup or algorithm fails, and logs the matching message.
     */
    public static String getKeyHash(Context context) {
        String message = "SHA-1 generation: the key count not be generated: NoSuchAlgorithmException thrown";
        String hashValue = null;
        try {
            @SuppressLint("PackageManagerGetSignatures") PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" is the standard Java alias for SHA-1.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                hashValue = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
            }
            return hashValue;
        } catch (PackageManager.NameNotFoundException e) {
            message = "SHA-1 generation: the key count not be generated: NameNotFoundException thrown";
        } catch (NoSuchAlgorithmException ignore) {
        }
        AppLog.log("printHashKey", message);
        return hashValue;
    }

}
