/*
 * Content record built on BaseDataModel that gets two lazily parsed views of its raw
 * other_properties JSON string. getBrowserSettings uses the application's shared Gson, while
 * getOtherPropertiesResult uses a new Gson and parses into OtherPropertiesResult, a
 * BrowserSettings subclass. The same text therefore feeds two separately cached objects. getImage
 * joins the inherited image path with the stored image name.
 */
package state.board.result.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import state.board.result.MyApplication;

import app.util2.BrowserSettings;

public class ContentBean extends BaseDataModel {
    /**
     * Cache for getBrowserSettings. It has no setter here, so once built it stays fixed for this
     * object.
     */
    private BrowserSettings browserSettings;
    private int category_id;
    private String description_mobile;
    private String header_message;
    private int id;
    private String image;
    private String native_text;
    private String native_url;
    /**
     * Separate cache for getOtherPropertiesResult. It is independent of browserSettings even
     * though both come from the same text.
     */
    private OtherPropertiesResult otherPropertiesResult;

    @Expose
    @SerializedName("other_properties")
    private String otherProperties;
    private String pdf;
    private String title;

    /**
     * Never returns null. An empty string or a parse error yields a default object, and the result
     * is cached after the first call.
     */
    public BrowserSettings getBrowserSettings() {
        if (browserSettings == null) {
            if (TextUtils.isEmpty(otherProperties)) {
                browserSettings = new BrowserSettings();
            } else {
                try {
                    browserSettings = MyApplication.getInstance().getGson().fromJson(otherProperties, BrowserSettings.class);
                } catch (Exception e) {
                    browserSettings = new BrowserSettings();
                    e.printStackTrace();
                }
            }
        }
        return browserSettings;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getDescription_mobile() {
        return description_mobile;
    }

    public String getHeader_message() {
        return header_message;
    }

    public int getId() {
        return id;
    }

    /**
     * Plain string concatenation: a path "img/" and an image "a.png" give "img/a.png". A null part
     * becomes the text "null" in the result.
     */
    public String getImage() {
        return getImagePath() + image;
    }

    public String getNative_text() {
        return native_text;
    }

    public String getNative_url() {
        return native_url;
    }

    public String getOtherProperties() {
        return otherProperties;
    }

    /**
     * Never returns null. An empty otherProperties or any parse exception yields an empty
     * OtherPropertiesResult, which is built once and reused.
     */
    public OtherPropertiesResult getOtherPropertiesResult() {
        if (otherPropertiesResult == null) {
            if (TextUtils.isEmpty(otherProperties)) {
                otherPropertiesResult = new OtherPropertiesResult();
            } else {
                try {
                    // A fresh Gson with default settings is used here, unlike getBrowserSettings.
                    otherPropertiesResult = new Gson().fromJson(otherProperties, OtherPropertiesResult.class);
                } catch (Exception e) {
                    otherPropertiesResult = new OtherPropertiesResult();
                    e.printStackTrace();
                }
            }
        }
        return otherPropertiesResult;
    }

    public String getPdf() {
        return pdf;
    }

    public String getTitle() {
        return title;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setDescription_mobile(String description_mobile) {
        this.description_mobile = description_mobile;
    }

    public void setHeader_message(String header_message) {
        this.header_message = header_message;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setNative_text(String native_text) {
        this.native_text = native_text;
    }

    public void setNative_url(String native_url) {
        this.native_url = native_url;
    }

    /**
     * Changing the raw text leaves both cached views unchanged once they have been built.
     */
    public void setOtherProperties(String otherProperties) {
        this.otherProperties = otherProperties;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
