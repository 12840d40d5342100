/*
 * Persists objects as JSON in preferences under a caller key, covering only @Expose fields.
 */
package app.common;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

public class ObjectStore {

    public static <T> T loadObject(Context context, String key, TypeToken<T> type) {

        // A missing key reads as an empty string, which parses to null.
        return GsonHelper.fromJsonExposed(PrefsHelper.getRecentFeatureData(context,key), type);
    }

    public static <T> void saveObject(Context context, String key, T object) {

        // A null context or object saves nothing; the object's runtime class drives serialization.
        if (context != null && object != null) {
            String objJson = GsonHelper.toJsonExposed(object, TypeToken.get(object.getClass()));
            if (!TextUtils.isEmpty(objJson)) {
                PrefsHelper.saveRecentFeatureData(context,key, objJson);
            }
        }
    }
}
