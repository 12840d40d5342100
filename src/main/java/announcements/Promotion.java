/*
 * Plain mutable holder for a promotion's text, link, image size and ordering values, with getters
 * and setters and one derived check, isActive. Nothing here validates or sorts the values: index,
 * order and level are stored as given and left to callers to interpret. Every field defaults to
 * null or zero except keyword, which starts as an empty string.
 */
package announcements;

public class Promotion {
    private String name;
    private String subtitle;
    private String summary;
    /**
     * Starts empty, so getKeyword returns "" rather than null until setKeyword is called, and can
     * be null only if null is set.
     */
    private String keyword = "";
    private String url;
    private String label;
    private int status;
    private int index;
    private int order;
    private int level;
    private String imageUrl;
    /**
     * Width and height are stored as given; zero is their default when never set.
     */
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Active only for status exactly 1; the default 0, or any other value such as 2 or -1, gives
     * false.
     */
    public boolean isActive() {
        return getStatus() == 1;
    }
}
