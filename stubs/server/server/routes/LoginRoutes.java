// Part of the stand-in for the app's backend server (see server.StandInServer), not the real server.
package server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import server.Request;
import server.Response;
import server.RouteGroup;
import server.StandInServer;
import server.Store;

/**
 * The phone-OTP login (LoginMobileActivity through app.login.AuthRepository):
 * - get-data-from-json-data-store: the login-process config of data/login-process.json, answered
 *   as a JSON string in "data";
 * - generate-otp-for-login: otp_data = Base64("mobile|signing hash") (w7.OtpEncoder); issues a
 *   4-digit OTP for a valid Indian mobile number, keeps it in the "otps" store and PRINTS IT to
 *   the server log ("OTP for 98xxxxxxxx: 1234");
 * - validate-otp-for-login: phone_verified + user_submitted_otp; a match signs the phone user in
 *   (the "users" store, uid "otp-<mobile>" unless firebase_id names one) and answers the user;
 * - get-subcategories-with-map-categories: the children of id in data/login-categories.json;
 * - save-top-coaching-user-preferences: firebase_id + category_ids "p1,c1,p2", kept on the user;
 *   answers the saved categories and the exam (name of the first one);
 * - update-profile-for-otp-login: firebase_id + name / email + state / result_category_id.
 * Every answer is {"status": 1 ok | 0 refused, "message", ...}.
 */
public final class LoginRoutes implements RouteGroup {

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(StandInServer server) {
        server.route("get-data-from-json-data-store", request -> config(server));
        server.route("generate-otp-for-login", request -> generateOtp(server, request));
        server.route("validate-otp-for-login", request -> validateOtp(server, request));
        server.route("get-subcategories-with-map-categories", request -> subcategories(server, request));
        server.route("save-top-coaching-user-preferences", request -> savePreferences(server, request));
        server.route("update-profile-for-otp-login", request -> updateProfile(server, request));
    }

    private static Response config(StandInServer server) throws IOException {
        JsonObject answer = answer(1, "ok");
        answer.addProperty("data", server.data("login-process.json").toString());
        return Response.json(answer);
    }

    private static Response generateOtp(StandInServer server, Request request) {
        String data = request.param("otp_data");
        String mobile = "";
        if (data != null) {
            try {
                String decoded = new String(Base64.getMimeDecoder().decode(data.trim()), StandardCharsets.UTF_8);
                mobile = decoded.contains("|") ? decoded.substring(0, decoded.indexOf('|')) : decoded;
            } catch (IllegalArgumentException e) {
                mobile = "";
            }
        }
        if (!mobile.matches("[1-9][0-9]{9}")) {
            return Response.json(answer(0, "Invalid mobile number"));
        }
        String otp = String.format("%04d", RANDOM.nextInt(10000));
        JsonObject record = new JsonObject();
        record.addProperty("otp", otp);
        record.addProperty("issued_at", System.currentTimeMillis());
        server.store("otps").put(mobile, record);
        server.log("OTP for " + mobile + ": " + otp);
        return Response.json(answer(1, "OTP sent to " + mobile));
    }

    private static Response validateOtp(StandInServer server, Request request) throws IOException {
        String mobile = value(request, "phone_verified");
        String submitted = value(request, "user_submitted_otp");
        Store otps = server.store("otps");
        JsonObject record = otps.get(mobile);
        if (record == null || !record.get("otp").getAsString().equals(submitted)) {
            return Response.json(answer(0, "Invalid OTP"));
        }
        otps.remove(mobile);
        Store users = server.store("users");
        synchronized (users) {
            String uid = value(request, "firebase_id").isEmpty() ? "otp-" + mobile : value(request, "firebase_id");
            JsonObject user = users.get(uid);
            if (user == null) {
                user = new JsonObject();
                user.addProperty("id", users.size() + 1);
                user.addProperty("uid", uid);
                user.addProperty("login_provider", "phone");
            }
            user.addProperty("phone_verified", mobile);
            if (!value(request, "category_ids").isEmpty()) {
                user.addProperty("category_ids", value(request, "category_ids"));
            }
            users.put(uid, user);
            JsonObject answer = userAnswer(server, 1, "Mobile number verified", user);
            server.log("validate-otp-for-login " + mobile + " -> " + uid);
            return Response.json(answer);
        }
    }

    private static Response subcategories(StandInServer server, Request request) throws IOException {
        JsonElement list = server.data("login-categories.json").getAsJsonObject().get(value(request, "id"));
        if (list == null) {
            return Response.json(answer(0, "Data not found"));
        }
        JsonObject answer = answer(1, "ok");
        answer.add("data", list);
        return Response.json(answer);
    }

    private static Response savePreferences(StandInServer server, Request request) throws IOException {
        JsonObject user = server.store("users").get(value(request, "firebase_id"));
        if (user == null) {
            return Response.json(answer(0, "User not found"));
        }
        if (value(request, "category_ids").isEmpty()) {
            return Response.json(answer(0, "No category selected"));
        }
        user.addProperty("category_ids", value(request, "category_ids"));
        server.store("users").put(user.get("uid").getAsString(), user);
        return Response.json(userAnswer(server, 1, "Preferences saved", user));
    }

    private static Response updateProfile(StandInServer server, Request request) throws IOException {
        JsonObject user = server.store("users").get(value(request, "firebase_id"));
        if (user == null) {
            return Response.json(answer(0, "User not found"));
        }
        if (!value(request, "name").isEmpty()) {
            user.addProperty("name", value(request, "name"));
        }
        if (!value(request, "email").isEmpty()) {
            user.addProperty("email", value(request, "email"));
        }
        if (!value(request, "state").isEmpty()) {
            user.addProperty("state", Integer.parseInt(value(request, "state")));
        }
        if (!value(request, "result_category_id").isEmpty()) {
            String first = value(request, "result_category_id").split(",")[0];
            user.addProperty("result_category_id", Integer.parseInt(first));
            user.addProperty("exam", categoryName(server, first));
        }
        server.store("users").put(user.get("uid").getAsString(), user);
        return Response.json(userAnswer(server, 1, "Profile updated", user));
    }

    /** The answer with the user and, when the user has saved categories, them and the exam. */
    private static JsonObject userAnswer(StandInServer server, int status, String message, JsonObject user) throws IOException {
        JsonObject answer = answer(status, message);
        answer.add("user", user);
        answer.addProperty("base_url", server.baseUrl());
        if (user.has("category_ids")) {
            JsonArray categories = new JsonArray();
            for (String id : user.get("category_ids").getAsString().split(",")) {
                JsonObject item = new JsonObject();
                item.addProperty("id", id);
                categories.add(item);
            }
            answer.add("categories", categories);
            answer.addProperty("exam", categoryName(server, user.get("category_ids").getAsString().split(",")[0]));
        }
        return answer;
    }

    private static String categoryName(StandInServer server, String id) throws IOException {
        for (java.util.Map.Entry<String, JsonElement> group : server.data("login-categories.json").getAsJsonObject().entrySet()) {
            String name = find(group.getValue().getAsJsonArray(), id);
            if (name != null) {
                return name;
            }
        }
        return id;
    }

    private static String find(JsonArray list, String id) {
        for (JsonElement element : list) {
            JsonObject category = element.getAsJsonObject();
            if (category.get("id").getAsString().equals(id)) {
                return category.get("name").getAsString();
            }
            if (category.has("children")) {
                String name = find(category.getAsJsonArray("children"), id);
                if (name != null) {
                    return name;
                }
            }
        }
        return null;
    }

    private static String value(Request request, String name) {
        String value = request.param(name);
        return value == null || "null".equals(value) ? "" : value;
    }

    private static JsonObject answer(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }
}
