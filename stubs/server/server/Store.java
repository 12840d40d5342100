// Part of the stand-in for the app's backend server (see server.StandInServer), not the real server.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A named collection of JSON records by key (devices, users, OTPs, profiles, ...). Kept in memory;
 * when the server has a state directory, each change is also written to <state>/<name>.json and
 * read back when the server starts again.
 */
public final class Store {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final JsonObject records;
    private final Path file;

    Store(Path file) {
        this.file = file;
        JsonObject loaded = new JsonObject();
        if (file != null && Files.exists(file)) {
            try {
                loaded = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        this.records = loaded;
    }

    public synchronized JsonObject get(String key) {
        JsonElement value = records.get(key);
        return value == null ? null : value.getAsJsonObject().deepCopy();
    }

    public synchronized void put(String key, JsonObject value) {
        records.add(key, value.deepCopy());
        save();
    }

    public synchronized void remove(String key) {
        records.remove(key);
        save();
    }

    public synchronized List<JsonObject> all() {
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : records.entrySet()) {
            list.add(entry.getValue().getAsJsonObject().deepCopy());
        }
        return list;
    }

    public synchronized int size() {
        return records.size();
    }

    private void save() {
        if (file == null) {
            return;
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(records), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
