package model;

import com.google.gson.annotations.SerializedName;

/**
 * One saved category choice (id only), as kept by SelectionStore and returned by the server.
 */
public class ChecklistItem {

    @SerializedName("id")
    private String id;

    public ChecklistItem(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
