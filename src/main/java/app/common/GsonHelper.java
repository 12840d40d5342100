/*
 * Wraps Gson behind static methods that never throw: any exception is printed and a fallback
 * returned, null when parsing and an empty string when serializing. The Exposed variants build a
 * Gson per call that reads and writes only @Expose fields and writes null fields explicitly. The
 * other methods build a plain Gson per call.
 */
package app.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public class GsonHelper {

    /**
     * Shared instance returned by getGson, which recreates it if it is null.
     */
    private static Gson gson = new Gson();

    public static <T> T fromJsonExposed(String message, TypeToken<T> type) {
        T data = null;
        try {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
            // A null or empty message also parses to null, so callers cannot tell missing data
            // from bad JSON.
            data = gson.fromJson(message, type.getType());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public static <T> T fromJson(String message, TypeToken<T> type) {
        T rawData = null;
        try {
            Gson gson = new Gson();
            rawData = gson.fromJson(message, type.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rawData;
    }

    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }

        return gson;
    }

    public static <T> String toJsonExposed(Object data, TypeToken<T> type) {
        String result = "";
        try {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
            result = gson.toJson(data, type.getType());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static <T> String toJson(Object data, TypeToken<T> type) {
        String result = "";
        try {
            Gson gson = new Gson();
            result = gson.toJson(data, type.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Takes a Class rather than a TypeToken, so generic type arguments are not carried into
     * serialization.
     */
    public static <T> String toJsonClass(Object data, Class<T> type) {
        String result = "";
        try {
            Gson gson = new Gson();
            result = gson.toJson(data, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
