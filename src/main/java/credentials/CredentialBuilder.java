package credentials;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.firebase.auth.FirebaseUser;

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
    public static Credential buildCredential(FirebaseUser user, String accountType, String password) {
        // The user getters are read up front, and each one is called only once here apart from getPhotoUrl.
        // A null getPhotoUrl gives a null photo URI rather than an error.
        String userName = user.getEmail();
        String userPhone = user.getPhoneNumber();
        Uri photoUri = user.getPhotoUrl() == null ? null : Uri.parse(user.getPhotoUrl().toString());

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
                .setName(user.getDisplayName())
                .setProfilePictureUri(photoUri);

        // A null or empty accountType selects the password branch. Otherwise only the account type
        // is set and the password is ignored.
        if (TextUtils.isEmpty(accountType)) {
            builder.setPassword(password);
        } else {
            builder.setAccountType(accountType);
        }

        return builder.build();
    }

    /**
     * This works like buildCredential but turns the null result into an IllegalStateException.
     */
    public static Credential buildCredentialOrThrow(FirebaseUser user, String accountType, String password) {
        Credential credential = buildCredential(user, accountType, password);
        if (credential == null) {
            throw new IllegalStateException("Unable to build credential");
        }
        return credential;
    }
}
