/*
 * Gson-mapped holder of one id string, set once in the constructor.
 */
package model;

import com.google.gson.annotations.SerializedName;

/**
 * The user's top-coaching login id.
 */
public class CoachingLogin {

    @SerializedName("id")
    private String id;

    public CoachingLogin(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
