/*
 * Gson-mapped reply with a numeric status, a message, a user profile, a base URL, saved category
 * ids and an exam string.
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The common reply of the login routes: status 1 is success (login-signup also takes 3).
 */
public class LoginResponse {

    /**
     * Defaults to 0 when the key is missing, and 0 matches neither success value.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    @SerializedName("user")
    private UserProfile user;
    @SerializedName("base_url")
    private String baseUrl;
    /**
     * Each entry carries just an id, as ChecklistItem maps it.
     */
    @SerializedName("categories")
    private List<ChecklistItem> categories;
    @SerializedName("exam")
    private String exam;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public UserProfile getUser() {
        return user;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public List<ChecklistItem> getCategories() {
        return categories;
    }

    public String getExam() {
        return exam;
    }
}
