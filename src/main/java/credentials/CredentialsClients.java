package credentials;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.auth.api.credentials.CredentialsOptions;

/** Utility class to handle {@link CredentialsClient} instances. */
public final class CredentialsClients {

    /**
     * Builds a new {@link CredentialsClient} instance.
     *
     * @param context A {@link Context} instance.
     * @return A new {@link CredentialsClient}.
     */
    public static CredentialsClient getCredentialsClient(Context context) {
        // Each call builds its own options and a new client. Nothing is cached between calls.
        CredentialsOptions options = new CredentialsOptions.Builder()
                .forceEnableSaveDialog()
                .build();

        // An Activity is passed as an Activity so the Activity-taking method is used. Any other
        // Context goes to the Context-taking one.
        if (context instanceof Activity) {
            return Credentials.getClient((Activity) context, options);
        } else {
            return Credentials.getClient(context, options);
        }
    }
}
