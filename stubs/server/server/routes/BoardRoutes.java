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
 * get-contents-by-category-id (GET board_category_id): the content items of data/contents.json
 * whose category_id matches, in file order, as {"status":1,"data":[...]}. A category with no items
 * (an unknown one) answers 404.
 */
public final class BoardRoutes implements RouteGroup {

    @Override
    public void register(StandInServer server) {
        server.route("get-contents-by-category-id", request -> contents(server, request));
    }

    private static Response contents(StandInServer server, Request request) throws Exception {
        int categoryId;
        try {
            categoryId = Integer.parseInt(request.param("board_category_id"));
        } catch (NumberFormatException e) {
            return Response.error(400, "board_category_id missing or not a number");
        }
        JsonArray items = new JsonArray();
        for (JsonElement element : server.data("contents.json").getAsJsonObject().getAsJsonArray("contents")) {
            if (element.getAsJsonObject().get("category_id").getAsInt() == categoryId) {
                items.add(element);
            }
        }
        server.log("contents for category " + categoryId + ": " + items.size());
        if (items.size() == 0) {
            return Response.error(404, "Unknown category " + categoryId);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        answer.add("data", items);
        return Response.json(answer);
    }
}
