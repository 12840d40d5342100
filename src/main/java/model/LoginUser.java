/*
 * Mutable user snapshot, filled through chained setters that start from create(); only the name
 * and the email have getters here.
 */
package model;

/**
 * A light read-only view of the stored user, built by LoginStore.getLoginUser().
 */
public class LoginUser {

    private boolean hasAutoId;
    private String autoId;
    private String uid;
    private String userName;
    private String userEmail;
    private String phoneVerified;
    private String photoUrl;

    /**
     * Every field keeps its default, false or null, until its setter runs.
     */
    public static LoginUser create() {
        return new LoginUser();
    }

    /**
     * Each setter returns the same object, so a whole user can be built in one expression.
     */
    public LoginUser setHasAutoId(boolean hasAutoId) {
        this.hasAutoId = hasAutoId;
        return this;
    }

    public LoginUser setAutoId(String autoId) {
        this.autoId = autoId;
        return this;
    }

    public LoginUser setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public LoginUser setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public LoginUser setUserEmail(String userEmail) {
        this.userEmail = userEmail;
        return this;
    }

    public LoginUser setPhoneVerified(String phoneVerified) {
        this.phoneVerified = phoneVerified;
        return this;
    }

    public LoginUser setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
        return this;
    }

    /**
     * Backed by the userName field.
     */
    public String getName() {
        return userName;
    }

    public String getEmail() {
        return userEmail;
    }
}
