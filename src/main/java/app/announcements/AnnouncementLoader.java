/*
 * Fetches announcements from the server, parses them from JSON and stores them in the announcement
 * database. fetchAnnouncements sends the request with an AnnouncementCallback, whose onCacheResult
 * calls deliver. deliver runs loadAnnouncements, which hands the JSON to parseResponse with a
 * ParseCallback. On success the list is saved to the database obtained in the constructor and then
 * passed to the caller's ResultCallback; any failure reaches that callback's onFailure instead.
 */
package app.announcements;

import android.content.Context;
import android.text.TextUtils;

import com.selrinix.database.ATDatabase;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import announcement.AnnouncementManager;
import announcement.ThemeIds;

import announcements.Announcement;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callbacks.ResultCallback;

import model.Announceable;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.UiUtils;

import api.Api;

public class AnnouncementLoader {

    public AnnouncementLoader(Context context) {
        this.database = AnnouncementManager.ensureInstance().getDatabase(context);
    }

    private final ATDatabase database;

    public static void deliver(AnnouncementLoader loader, Context context, ResultCallback callback, boolean isCached, String jsonString) {
        loader.loadAnnouncements(context, callback, isCached, jsonString);
    }

    private void loadAnnouncements(Context context, ResultCallback callback, boolean isCached, String jsonString) {
        // Only a cached, non-empty result is parsed. A fresh result (isCached false) is reported
        // as a failure, just like missing data.
        if (!isCached || UiUtils.isEmpty(jsonString)) {
            callback.onFailure(new Exception("No Data"));
            return;
        }
        // The anonymous TypeToken subclass keeps the List<Announcement> element type, which Gson
        // needs and which erasure would otherwise drop.
        Type type = new TypeToken<List<Announcement>>() {
        }.getType();
        ParseCallback<List<Announcement>> parser = new ParseCallback<List<Announcement>>() {
            @Override
            public void onSuccess(List<Announcement> data, String imagePath, String videoPath) {
                // The parsed list is written to the database before the caller's onSuccess runs.
                database.saveAnnouncements(context, data);
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        };
        parseResponse(jsonString, "announcements", type, parser);
    }

    private <T> void parseResponse(String jsonString, String dataKey, Type type, ParseCallback<T> listener) {
        try {
            if (UiUtils.isEmpty(jsonString)) {
                listener.onFailure(new Exception("Empty or Null Data"));
                return;
            }
            JSONObject json = new JSONObject(jsonString);
            // The data key must hold a non-empty value. org.json's optString gives an empty string
            // for a missing key, so an object without that key fails here with "No Data".
            if (UiUtils.isEmpty(json.optString(dataKey))) {
                listener.onFailure(new Exception("No Data"));
                return;
            }
            String imagePath = json.optString("whiteboard_image_path");
            String videoPath = json.optString("whiteboard_pdf_path");
            // The key's value is read again as a string and parsed by the shared Gson instance
            // into the requested type. The two path strings are passed along to onSuccess.
            T parsed = Api.getGson().fromJson(json.optString(dataKey), type);
            if (parsed == null) {
                listener.onFailure(new Exception("No Data"));
                return;
            }
            if (parsed instanceof Announceable) {
                ((Announceable) parsed).setImagePath(imagePath);
                ((Announceable) parsed).setPdfPath(videoPath);
            }
            listener.onSuccess(parsed, imagePath, videoPath);
        } catch (JsonSyntaxException | JSONException e) {
            e.printStackTrace();
            listener.onFailure(e);
        }
    }

    public void fetchAnnouncements(Context context, int maxId, ResultCallback<List<Announcement>> callback) {
        Map<String, String> params = new HashMap<>();
        // max_id is sent as a decimal string, e.g. 25 becomes "25". wb_id is left out when the
        // announcement_wb_id string is empty.
        params.put("max_id", "" + maxId);
        String wbId = context.getString(board.result.rajasthan.R.string.announcement_wb_id);
        if (!TextUtils.isEmpty(wbId)) {
            params.put("wb_id", wbId);
        }
        Api.getInstance().sendRequest(0, AnnouncementManager.getInstance().getHostName(), "get-announcements-by-wb-id", params, new AnnouncementCallback(this, context, callback));
    }

    public interface ParseCallback<T> {
        void onSuccess(T data, String imagePath, String videoPath);

        void onFailure(Exception exception);
    }
}
