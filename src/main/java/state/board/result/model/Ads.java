package state.board.result.model;

/**
 * The in-house ad as the ads JSON holds it. A field the JSON leaves out reads as null.
 */
public class Ads {
    private Integer minimum_version;
    private String package_name;
    private String image_url;
    private String open_url;
    private Integer on_click_hide;
    private Integer on_click_override;

    public Integer getMinimumVersion() {
        return minimum_version;
    }

    public String getPackageName() {
        return package_name;
    }

    public String getImageUrl() {
        return image_url;
    }

    public String getOpenUrl() {
        return open_url;
    }

    public Integer getOnClickHide() {
        return on_click_hide;
    }

    public Integer getOnClickOverride() {
        return on_click_override;
    }
}
