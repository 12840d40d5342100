/*
 * Immutable value with a provider id and an email, plus an optional name and photo URI that are
 * set through the nested Builder before build().
 */
package data;

import android.net.Uri;

/**
 * The account found for an email or a picked credential: its top sign-in provider, the email and,
 * when the credential gave them, the name and photo.
 */
public class CredentialResult {
    private final String providerId;
    private final String email;
    private final String name;
    private final Uri photoUri;

    /**
     * The constructor is private, so instances come only from Builder.
     */
    private CredentialResult(String providerId, String email, String name, Uri photoUri) {
        this.providerId = providerId;
        this.email = email;
        this.name = name;
        this.photoUri = photoUri;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    /**
     * Provider id and email are fixed when the builder is made; name and photo stay null unless
     * their setters run before build.
     */
    public static class Builder {
        private final String providerId;
        private final String email;
        private String name;
        private Uri photoUri;

        public Builder(String providerId, String email) {
            this.providerId = providerId;
            this.email = email;
        }

        /**
         * Returns the same builder so calls can be chained; a later call overwrites the value from
         * an earlier one.
         */
        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setPhotoUri(Uri photoUri) {
            this.photoUri = photoUri;
            return this;
        }

        /**
         * Each call makes a new result from the current values, so one builder can produce several
         * results.
         */
        public CredentialResult build() {
            return new CredentialResult(providerId, email, name, photoUri);
        }
    }
}
