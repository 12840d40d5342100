package network;

/**
 * One request made through Api: the URL its host key and path resolved to.
 */
public class ApiRequest {

    private final String url;

    public ApiRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
