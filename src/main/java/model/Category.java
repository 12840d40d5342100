/*
 * Gson-mapped category tree in which each node has an id, a name, an order and a nested children
 * list, plus a selected flag that CategoryAdapter toggles.
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A selectable category with its sub-categories (get-subcategories-with-map-categories, or the
 * classes MyApplication puts in LoginParams).
 */
public class Category implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("order")
    private int order;
    /**
     * The field name differs from the JSON key: the key is children, the field is items, and it is
     * null when the key is absent.
     */
    @SerializedName("children")
    private List<Category> items;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the name field through a getter called getTitle.
     */
    public String getTitle() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public List<Category> getItems() {
        return items;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
