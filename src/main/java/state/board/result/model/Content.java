/*
 * Holds one content record parsed from JSON: title, mobile description, header message, image,
 * PDF, five numbered link slots, a native link, optional pre-registration form data, and a raw
 * other_properties string. getBrowserSettings lazily turns that raw string into a BrowserSettings
 * object and caches it. Later changes to otherProperties leave the cached value untouched unless
 * setBrowserSettings replaces it.
 */
package state.board.result.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.preregistration.model.PreRegistrationModel;

import state.board.result.MyApplication;

import app.util2.BrowserSettings;

public class Content {

    /**
     * Cached result of getBrowserSettings. It is null until the first call or a setBrowserSettings
     * call, and is reused unchanged after that.
     */
    private BrowserSettings browserSettings;
    private int category_id;
    private String description_mobile;
    private String header_message;
    private int id;
    private String image;


    /**
     * The JSON keys link_type1 to link_type5 map onto these camel-case int fields. A key missing
     * from the JSON leaves its field at 0.
     */
    @Expose
    @SerializedName("link_type1")
    private int linkType1;
    @Expose
    @SerializedName("link_type2")
    private int linkType2;
    @Expose
    @SerializedName("link_type3")
    private int linkType3;
    @Expose
    @SerializedName("link_type4")
    private int linkType4;
    @Expose
    @SerializedName("link_type5")
    private int linkType5;
    /**
     * Slot N is described by three fields that share the index: link_textN, link_urlN and
     * linkTypeN, for N from 1 to 5.
     */
    private String link_text1;
    private String link_text2;
    private String link_text3;
    private String link_text4;
    private String link_text5;
    private String link_url1;
    private String link_url2;
    private String link_url3;
    private String link_url4;
    private String link_url5;

    private String native_text;
    private String native_url;

    /**
     * Kept as raw JSON text rather than a nested object, so it is only parsed when
     * getBrowserSettings asks for it.
     */
    @Expose
    @SerializedName("other_properties")
    private String otherProperties;
    private String pdf;

    /**
     * The JSON key registration_form_data binds to a nested PreRegistrationModel object.
     */
    @Expose
    @SerializedName("registration_form_data")
    private PreRegistrationModel preRegistrationModel;
    private String title;

    /**
     * Never returns null. The result is built once, and every later call returns the same
     * instance.
     */
    public BrowserSettings getBrowserSettings() {
        if (browserSettings == null) {
            // A null or empty string skips parsing and yields a default BrowserSettings.
            if (TextUtils.isEmpty(otherProperties)) {
                browserSettings = new BrowserSettings();
            } else {
                try {
                    // Parses with the application's shared Gson instance rather than a new one.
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

    public String getImage() {
        return image;
    }

    /**
     * These getters return the raw int read from JSON, or 0 when the key was absent.
     */
    public int getLinkType1() {
        return linkType1;
    }

    public int getLinkType2() {
        return linkType2;
    }

    public int getLinkType3() {
        return linkType3;
    }

    public int getLinkType4() {
        return linkType4;
    }

    public int getLinkType5() {
        return linkType5;
    }

    public String getLink_text1() {
        return link_text1;
    }

    public String getLink_text2() {
        return link_text2;
    }

    public String getLink_text3() {
        return link_text3;
    }

    public String getLink_text4() {
        return link_text4;
    }

    public String getLink_text5() {
        return link_text5;
    }

    public String getLink_url1() {
        return link_url1;
    }

    public String getLink_url2() {
        return link_url2;
    }

    public String getLink_url3() {
        return link_url3;
    }

    public String getLink_url4() {
        return link_url4;
    }

    public String getLink_url5() {
        return link_url5;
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

    public String getPdf() {
        return pdf;
    }

    public PreRegistrationModel getPreRegistrationModel() {
        return this.preRegistrationModel;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Overrides the cached value. Passing null makes the next getBrowserSettings parse
     * otherProperties again.
     */
    public void setBrowserSettings(BrowserSettings browserSettings) {
        this.browserSettings = browserSettings;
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

    public void setLinkType1(int linkType1) {
        this.linkType1 = linkType1;
    }

    public void setLinkType2(int linkType2) {
        this.linkType2 = linkType2;
    }

    public void setLinkType3(int linkType3) {
        this.linkType3 = linkType3;
    }

    public void setLinkType4(int linkType4) {
        this.linkType4 = linkType4;
    }

    public void setLinkType5(int linkType5) {
        this.linkType5 = linkType5;
    }

    public void setLink_text1(String link_text1) {
        this.link_text1 = link_text1;
    }

    public void setLink_text2(String link_text2) {
        this.link_text2 = link_text2;
    }

    public void setLink_text3(String link_text3) {
        this.link_text3 = link_text3;
    }

    public void setLink_text4(String link_text4) {
        this.link_text4 = link_text4;
    }

    public void setLink_text5(String link_text5) {
        this.link_text5 = link_text5;
    }

    public void setLink_url1(String link_url1) {
        this.link_url1 = link_url1;
    }

    public void setLink_url2(String link_url2) {
        this.link_url2 = link_url2;
    }

    public void setLink_url3(String link_url3) {
        this.link_url3 = link_url3;
    }

    public void setLink_url4(String link_url4) {
        this.link_url4 = link_url4;
    }

    public void setLink_url5(String link_url5) {
        this.link_url5 = link_url5;
    }

    public void setNative_text(String native_text) {
        this.native_text = native_text;
    }

    public void setNative_url(String native_url) {
        this.native_url = native_url;
    }

    /**
     * Does not reset the cached BrowserSettings, so call setBrowserSettings(null) for the new text
     * to take effect.
     */
    public void setOtherProperties(String otherProperties) {
        this.otherProperties = otherProperties;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public void setPreRegistrationModel(PreRegistrationModel preRegistrationModel) {
        this.preRegistrationModel = preRegistrationModel;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
