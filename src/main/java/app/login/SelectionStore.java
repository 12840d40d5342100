package app.login;

import android.content.Context;

import java.util.List;

import app.common.GsonHelper;
import model.ChecklistItem;
import model.LoginParams;

/**
 * The user's saved category selection, kept in LoginStore as a JSON list of ChecklistItem. It is
 * written when the server returns the saved categories; empty means nothing is chosen yet.
 */
public class SelectionStore {

    private static final String KEY = "saved_selection";

    public static String getSavedSelection(Context context, LoginParams params) {
        return LoginStore.getStringPref(KEY);
    }

    public static void saveSelection(List<ChecklistItem> items) {
        LoginStore.putStringPref(KEY, GsonHelper.getGson().toJson(items));
    }
}
