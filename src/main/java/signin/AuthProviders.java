package signin;

import android.content.Intent;

import com.config.ConfigProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Entry point of the provider sign-in flow (the app's FirebaseUI AuthUI): builds the Intent that
 * starts {@link SignInActivity} with the chosen providers and theme. Its result is read with
 * {@link AuthResponse#fromIntent}.
 */
public class AuthProviders {

    public static final String GOOGLE_PROVIDER = "google.com";

    /** The providers whose credential can be linked to a signed-in account. */
    public static final Collection<String> LINKABLE_PROVIDERS = Collections.singletonList(GOOGLE_PROVIDER);

    private static final AuthProviders INSTANCE = new AuthProviders();

    public static AuthProviders builder() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /** One sign-in provider; the builder makes the Google one. */
    public static class Provider {
        private final String providerId;

        private Provider(String providerId) {
            this.providerId = providerId;
        }

        public String getProviderId() {
            return providerId;
        }

        public static class Builder {
            public Provider build() {
                return new Provider(GOOGLE_PROVIDER);
            }
        }
    }

    public static class SignInIntentBuilder {
        private final ArrayList<String> providers = new ArrayList<>();
        private int theme;

        public SignInIntentBuilder setAvailableProviders(List<Provider> available) {
            providers.clear();
            for (Provider provider : available) {
                providers.add(provider.getProviderId());
            }
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Intent build() {
            return new Intent(ConfigProvider.appContext, SignInActivity.class)
                    .putStringArrayListExtra(SignInActivity.EXTRA_PROVIDERS, providers)
                    .putExtra(SignInActivity.EXTRA_THEME, theme);
        }
    }
}
