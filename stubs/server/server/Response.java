// Part of the stand-in for the app's backend server (see server.StandInServer), not the real server.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * What a route answers: status, content type, body.
 */
public final class Response {

    private static final Gson GSON = new Gson();

    final int status;
    final String contentType;
    final byte[] body;

    private Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** 200 with the object (a JsonElement, a Map, a model, ...) as JSON. */
    public static Response json(Object value) {
        return json(200, value);
    }

    public static Response json(int status, Object value) {
        return new Response(status, "application/json; charset=utf-8",
                GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    /** {"status":0,"message":...} with the given HTTP status. */
    public static Response error(int status, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("status", 0);
        json.addProperty("message", message);
        return json(status, json);
    }

    public static Response bytes(String contentType, byte[] body) {
        return new Response(200, contentType, body);
    }
}
