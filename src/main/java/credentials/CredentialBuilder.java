package credentials;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.firebase.auth.y_2;

/** Helper class to build {@link Credential} objects. */
public class CredentialBuilder {

    /**
     * Builds a Credential object for use with the Credentials API
     *
     * @param user The user to store
     * @param accountType The type of account to use for this Credential, if any. If non-empty, no
     * password will be set for the credential
     * @param password A password for the credential, if accountType is empty.
     * @return A Credential containing the specified information
     */
    public static Credential buildCredential(y_2 user, String accountType, String password) {
        // The user getters are read up front, and each one is called only once here apart from E1.
        // A null E1 gives a null photo URI rather than an error.
        String userName = user.A1();
        String userPhone = user.D1();
        Uri photoUri = user.E1() == null ? null : Uri.parse(user.E1().toString());

        // Returns null if neither identifier is available
        boolean hasIdentifier = !(TextUtils.isEmpty(userName) && TextUtils.isEmpty(userPhone));
        // Returns null if there is neither a password nor an account type to save
        boolean hasCreds = !(accountType == null && password == null);

        // Neither an empty name and phone nor a null accountType and null password yields a
        // credential. Callers get null and must handle it.
        if (!hasIdentifier || !hasCreds) {
            return null;
        }

        // The phone number is the identifier only when the name is null or empty.
        Credential.Builder builder = new Credential.Builder(TextUtils.isEmpty(userName)
                ? userPhone
                : userName)
                .c(user.z1())
                .e(photoUri);

        // A null or empty accountType selects the password branch. Otherwise only the account type
        // is set and the password is ignored.
        if (TextUtils.isEmpty(accountType)) {
            builder.b(password);
        } else {
            builder.d(accountType);
        }

        return builder.a();
    }

    /**
     * This works like buildCredential but turns the null result into an IllegalStateException.
     */
    public static Credential buildCredentialOrThrow(y_2 user, String accountType, String password) {
        Credential credential = buildCredential(user, accountType, password);
        if (credential == null) {
            throw new IllegalStateException("Unable to build credential");
        }
        return credential;
    }
}
