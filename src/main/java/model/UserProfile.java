/*
 * Holds one user's profile as Gson reads it, each field bound to a snake_case JSON key by
 * @SerializedName, and lets callers read and change it through getters and setters. The only logic
 * is the check in isVerified. A field whose key is missing keeps its default: 0 for an int, null
 * for a String or object.
 */
package model;

import com.google.gson.annotations.SerializedName;

/**
 * The user: the server's "user" object and the copy LoginStore keeps. LoginStore and the upload
 * calls name the same fields two ways (userName/name, userEmail/email, ...); both read one field.
 */
public class UserProfile {

    /**
     * Filled from the "id" key. getAutoId and getId both return this value, and an absent key
     * reads as 0.
     */
    @SerializedName("id")
    private int autoId;
    @SerializedName("uid")
    private String uid;
    @SerializedName("name")
    private String userName;
    @SerializedName("email")
    private String userEmail;
    /**
     * Kept as an int flag. isVerified counts only the value 1, so 0, 2 or a missing key all read
     * as not verified.
     */
    @SerializedName("email_verified")
    private int userEmailVerified;
    /**
     * Kept as a String, unlike the int email flag, so it holds whatever text the JSON carries, and
     * no helper turns it into a boolean.
     */
    @SerializedName("phone_verified")
    private String userPhoneVerified;
    @SerializedName("address")
    private String userAddress;
    @SerializedName("about_me")
    private String aboutMe;
    @SerializedName("dob")
    private String dateOfBirth;
    /**
     * Gender and state are kept as the raw ints from the JSON; a missing key leaves 0.
     */
    @SerializedName("gender")
    private int gender;
    @SerializedName("state")
    private int state;
    @SerializedName("postal_code")
    private String postalCode;
    @SerializedName("photo_url")
    private String photoUrl;
    @SerializedName("login_provider")
    private String loginProvider;
    /**
     * Filled from "exam". It is written through setLoginUserExam but read only through getExam;
     * there is no getLoginUserExam.
     */
    @SerializedName("exam")
    private String loginUserExam;
    /**
     * Has a getter only, so it changes only when Gson fills it from JSON.
     */
    @SerializedName("result_category_id")
    private int resultCategoryId;
    /**
     * A nested object built from "top_coaching_login"; it stays null when the key is absent.
     */
    @SerializedName("top_coaching_login")
    private CoachingLogin topCoachingLogin;

    public int getAutoId() {
        return autoId;
    }

    public void setAutoId(int autoId) {
        this.autoId = autoId;
    }

    public int getId() {
        return autoId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFirebaseId() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getEmail() {
        return userEmail;
    }

    public int getUserEmailVerified() {
        return userEmailVerified;
    }

    public void setUserEmailVerified(int userEmailVerified) {
        this.userEmailVerified = userEmailVerified;
    }

    /**
     * Example: email_verified 1 gives true; 0 or an absent key gives false.
     */
    public boolean isVerified() {
        return userEmailVerified == 1;
    }

    public String getUserPhoneVerified() {
        return userPhoneVerified;
    }

    public void setUserPhoneVerified(String userPhoneVerified) {
        this.userPhoneVerified = userPhoneVerified;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public String getAddress() {
        return userAddress;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getDob() {
        return dateOfBirth;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getPostal() {
        return postalCode;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getLoginProvider() {
        return loginProvider;
    }

    public void setLoginProvider(String loginProvider) {
        this.loginProvider = loginProvider;
    }

    /**
     * Returns the same loginProvider value as getLoginProvider.
     */
    public String getProviderId() {
        return loginProvider;
    }

    public void setLoginUserExam(String loginUserExam) {
        this.loginUserExam = loginUserExam;
    }

    public String getExam() {
        return loginUserExam;
    }

    public int getResultCategoryId() {
        return resultCategoryId;
    }

    public CoachingLogin getTopCoachingLogin() {
        return topCoachingLogin;
    }

    public void setTopCoachingLogin(CoachingLogin topCoachingLogin) {
        this.topCoachingLogin = topCoachingLogin;
    }
}
