package network;

/**
 * The server's answer to an ApiRequest: HTTP status code and body text.
 */
public class ApiResponse {

    private final int code;
    private final String body;

    public ApiResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
