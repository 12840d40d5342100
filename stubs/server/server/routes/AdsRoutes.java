// Part of the stand-in for the app's backend server (see server.StandInServer), not the real server.
package server.routes;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import server.Request;
import server.Response;
import server.RouteGroup;
import server.StandInServer;

/**
 * The in-house ad, from data/mobile-ads.json ({"show_ads": bool, "ads": {the Ads document}}):
 * - mobile-ads-data (data_type=1): {"status":1,"data":{"show_ads":..,"url":"<base>ads-document"}},
 *   what core.MetadataCallback reads; other data types answer 400.
 * - ads-document (GET): the "ads" object, loaded by loader.JsonLoader into state.board.result.model.Ads.
 *   "{base}" in its texts stands for this server's base URL.
 * - ad-banner.png (GET): a plain 320x50 banner for the ad's image.
 */
public final class AdsRoutes implements RouteGroup {

    @Override
    public void register(StandInServer server) {
        server.route("mobile-ads-data", request -> adsData(server, request));
        server.route("ads-document", request -> Response.json(withBase(
                server.data("mobile-ads.json").getAsJsonObject().getAsJsonObject("ads"), server.baseUrl())));
        server.route("ad-banner.png", request -> Response.bytes("image/png", banner()));
    }

    private static Response adsData(StandInServer server, Request request) throws Exception {
        if (!"1".equals(request.param("data_type"))) {
            return Response.error(400, "data_type must be 1");
        }
        JsonObject file = server.data("mobile-ads.json").getAsJsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("show_ads", file.get("show_ads").getAsBoolean());
        data.addProperty("url", server.baseUrl() + "ads-document");
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        answer.add("data", data);
        return Response.json(answer);
    }

    private static byte[] banner() throws Exception {
        BufferedImage image = new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x1565C0));
        g.fillRect(0, 0, 320, 50);
        g.setColor(Color.WHITE);
        g.drawString("Ad", 150, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Puts the base URL in place of "{base}" in the document's texts. */
    private static JsonObject withBase(JsonObject ads, String base) {
        for (String key : ads.keySet()) {
            if (ads.get(key).isJsonPrimitive() && ads.get(key).getAsJsonPrimitive().isString()) {
                ads.addProperty(key, ads.get(key).getAsString().replace("{base}", base));
            }
        }
        return ads;
    }
}
