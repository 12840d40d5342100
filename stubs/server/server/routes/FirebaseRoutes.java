// Part of the stand-in for the app's backend server (see server.StandInServer), not the real server.
package server.routes;

import com.google.gson.JsonObject;

import server.Request;
import server.Response;
import server.RouteGroup;
import server.StandInServer;
import server.Store;

/**
 * The registration of a Firebase-signed-in user (login-signup) and the profile editor's save
 * (update-user-profile, form or multipart with the photo as part "image"). Users are kept in the
 * "users" store under their firebase_id, with an auto "id" the profile update names. An uploaded
 * photo is served at <base>/uploads/<file>; the user's photo_url is that path, relative to the
 * base_url every answer carries.
 */
public final class FirebaseRoutes implements RouteGroup {

    @Override
    public void register(StandInServer server) {
        server.route("login-signup", request -> loginSignup(server, request));
        server.route("update-user-profile", request -> updateProfile(server, request));
    }

    /** Status 1: a new user was registered; 3: the user was already registered (record refreshed). */
    private static Response loginSignup(StandInServer server, Request request) {
        String firebaseId = request.param("firebase_id");
        if (firebaseId == null || firebaseId.isEmpty()) {
            return answer(server, 0, "firebase_id missing", null);
        }
        Store users = server.store("users");
        synchronized (users) {
            JsonObject user = users.get(firebaseId);
            int status = user == null ? 1 : 3;
            if (user == null) {
                user = new JsonObject();
                user.addProperty("id", users.size() + 1);
                user.addProperty("uid", firebaseId);
            }
            copy(request, user, "email", "email");
            copy(request, user, "name", "name");
            copy(request, user, "photo_url", "photo_url");
            copy(request, user, "provider_id", "login_provider");
            copy(request, user, "device_id", "device_id");
            copy(request, user, "player_id", "player_id");
            copy(request, user, "fcm_token", "fcm_token");
            user.addProperty("email_verified", "true".equals(request.param("is_verified")) ? 1 : 0);
            users.put(firebaseId, user);
            server.log("login-signup " + firebaseId + " -> " + status);
            return answer(server, status, status == 1 ? "Registered" : "Welcome back", user);
        }
    }

    private static Response updateProfile(StandInServer server, Request request) {
        Store users = server.store("users");
        synchronized (users) {
            JsonObject user = null;
            for (JsonObject candidate : users.all()) {
                if (candidate.get("id").getAsString().equals(request.param("id"))) {
                    user = candidate;
                }
            }
            if (user == null) {
                return answer(server, 0, "User not found", null);
            }
            copy(request, user, "name", "name");
            copy(request, user, "email", "email");
            copy(request, user, "address", "address");
            copy(request, user, "postal", "postal_code");
            copy(request, user, "dob", "dob");
            copy(request, user, "about_me", "about_me");
            number(request, user, "state", "state");
            number(request, user, "gender", "gender");
            copy(request, user, "fcm_token", "fcm_token");
            byte[] image = request.file("image");
            if (image != null) {
                String file = "profile-" + user.get("id").getAsString() + "-" + System.currentTimeMillis() + ".jpg";
                server.route(file, r -> Response.bytes("image/jpeg", image));
                user.addProperty("photo_url", "uploads/" + file);
                user.addProperty("photo_bytes", image.length);
            }
            users.put(user.get("uid").getAsString(), user);
            return answer(server, 1, "Profile updated", user);
        }
    }

    private static void copy(Request request, JsonObject user, String param, String field) {
        String value = request.param(param);
        if (value != null && !value.isEmpty() && !"null".equals(value)) {
            user.addProperty(field, value);
        }
    }

    private static void number(Request request, JsonObject user, String param, String field) {
        String value = request.param(param);
        if (value != null && value.matches("\\d+")) {
            user.addProperty(field, Integer.parseInt(value));
        }
    }

    private static Response answer(StandInServer server, int status, String message, JsonObject user) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        if (user != null) {
            answer.add("user", user);
        }
        answer.addProperty("base_url", server.baseUrl());
        return Response.json(answer);
    }
}
