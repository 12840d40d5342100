// Part of the stand-in for the app's backend server (see server.StandInServer), not the real server.
package server.routes;

import com.google.gson.JsonObject;

import java.util.UUID;

import server.Request;
import server.Response;
import server.RouteGroup;
import server.StandInServer;
import server.Store;

/**
 * Device registration and the remote config values (see StandInServer's notes).
 */
public final class CoreRoutes implements RouteGroup {

    @Override
    public void register(StandInServer server) {
        server.route("register-device", request -> registerDevice(server, request));
        server.route("remote-config", request -> {
            JsonObject answer = new JsonObject();
            answer.add("entries", server.data("remote-config.json"));
            return Response.json(answer);
        });
    }

    /**
     * The device token is the app's encrypted UUID (hex). A new registration of a known token
     * keeps its record and gives it a new session.
     */
    private static Response registerDevice(StandInServer server, Request request) throws Exception {
        String token = request.param("device_token");
        String packageName = request.param("package_name");
        if (token == null || token.isEmpty() || packageName == null || packageName.isEmpty()) {
            return Response.error(400, "device_token and package_name needed");
        }
        JsonObject registration = server.data("registration.json").getAsJsonObject();
        Store devices = server.store("devices");
        JsonObject device = devices.get(token);
        if (device == null) {
            device = new JsonObject();
            device.addProperty("device_token", token);
            device.addProperty("registered_at", System.currentTimeMillis());
            device.addProperty("registrations", 0);
        }
        String session = UUID.randomUUID().toString();
        device.addProperty("package_name", packageName);
        device.addProperty("signing_hash", request.param("signing_hash"));
        device.addProperty("session_id", session);
        device.addProperty("registrations", device.get("registrations").getAsInt() + 1);
        devices.put(token, device);
        server.log("device registered: " + packageName + " " + token.substring(0, Math.min(12, token.length())) + "...");

        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        answer.addProperty("session_id", session);
        answer.addProperty("expires_in", registration.get("session_ttl_seconds").getAsLong());
        answer.add("hosts", registration.get("hosts"));
        return Response.json(answer);
    }
}
