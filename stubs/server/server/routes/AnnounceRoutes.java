// Part of the stand-in for the app's backend server (see server.StandInServer), not the real server.
package server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.Request;
import server.Response;
import server.RouteGroup;
import server.StandInServer;

/**
 * get-announcements-by-wb-id (GET max_id, wb_id): the announcements of data/announcements.json
 * whose wb_id matches and whose id is above max_id, by ascending id, at most page_size of them.
 * With none left the answer has no "announcements" key.
 */
public final class AnnounceRoutes implements RouteGroup {

    @Override
    public void register(StandInServer server) {
        server.route("get-announcements-by-wb-id", request -> announcements(server, request));
    }

    private static Response announcements(StandInServer server, Request request) throws Exception {
        int maxId = Integer.parseInt(request.param("max_id"));
        String wbId = request.param("wb_id");
        JsonObject data = server.data("announcements.json").getAsJsonObject();
        int pageSize = data.get("page_size").getAsInt();
        JsonArray page = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("announcements")) {
            JsonObject item = element.getAsJsonObject();
            if (page.size() < pageSize && item.get("id").getAsInt() > maxId
                    && (wbId == null || wbId.equals(item.get("wb_id").getAsString()))) {
                page.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        if (page.size() == 0) {
            answer.addProperty("status", 0);
            answer.addProperty("message", "No Data");
            return Response.json(answer);
        }
        answer.addProperty("status", 1);
        answer.add("announcements", page);
        answer.addProperty("whiteboard_image_path", data.get("whiteboard_image_path").getAsString());
        answer.addProperty("whiteboard_pdf_path", data.get("whiteboard_pdf_path").getAsString());
        server.log("announcements for wb " + wbId + " above " + maxId + ": " + page.size());
        return Response.json(answer);
    }
}
