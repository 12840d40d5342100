package network;

/**
 * One request made through Api: the path it asked for and the URL that resolved to.
 */
public class ApiRequest {

    private final String path;
    private final String url;

    public ApiRequest(String path, String url) {
        this.path = path;
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }
}
