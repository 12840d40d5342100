/*
 * Data model for one announcement row, filled by Gson from JSON and also set by hand through its
 * setters. AnnouncementAdapter reads it when binding and opening rows: the title, the updatedAt
 * date text, the read flag for the title colour and the subtitle for the description line. It also
 * reads the id or the content string to delete the record from the database, and the fileName
 * string, which it parses as JSON. Fields are plain mutable state with no checks, so nulls pass
 * straight through to callers.
 */
package announcements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import base.BaseModel;

public class Announcement extends BaseModel {
    /**
     * Each annotated field maps the JSON key named in its SerializedName; Expose marks it for a
     * Gson instance that only takes exposed fields.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("item_type")
    @Expose
    private int itemType;
    @SerializedName("app_id_android")
    @Expose
    private String appIdAndroid;
    @SerializedName("app_id_ios")
    @Expose
    private String appIdIos;
    @SerializedName("web_url")
    @Expose
    private String webUrl;
    @SerializedName("wb_category_id")
    @Expose
    private int wbCategoryId;
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    /**
     * Subtitle carries no Expose annotation, so a Gson built to require Expose leaves it null; the
     * adapter then hides the description line.
     */
    private String subtitle;
    /**
     * Defaults to false, which the adapter shows with the unread title colour until setRead(true)
     * is called.
     */
    private boolean read;
    @SerializedName("pdf_link")
    @Expose
    private String pdfLink;
    /**
     * Both strings are unannotated and are set through setters; when an item is opened without
     * actions, fileName must hold a JSON object and content is the key used to delete the
     * notification.
     */
    private String content;
    private String fileName;

    public String getAppIdAndroid() {
        return appIdAndroid;
    }

    public String getAppIdIos() {
        return appIdIos;
    }

    public int getWbCategoryId() {
        return wbCategoryId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPdfLink() {
        return pdfLink;
    }

    public void setPdfLink(String pdfLink) {
        this.pdfLink = pdfLink;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The adapter passes this raw string to the holder's formatDate for the date line, not
     * createdAt.
     */
    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public boolean isRead() {
        return read;
    }

    public void setAppIdAndroid(String appIdAndroid) {
        this.appIdAndroid = appIdAndroid;
    }

    public void setAppIdIos(String appIdIos) {
        this.appIdIos = appIdIos;
    }

    public void setWbCategoryId(int wbCategoryId) {
        this.wbCategoryId = wbCategoryId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

}
