/*
 * Supplies DialogBuilder instances backed by a private Builder that collects content, buttons
 * keyed by type and a cancelable flag, then packs them into a Result. The debug checks look up the
 * application through AnnouncementManager on each call, so the answer follows whatever application
 * that instance holds at that moment.
 */
package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;

import com.helper.application.ActivityTrackingApplication;

import java.util.HashMap;

import announcement.AnnouncementManager;
import app.dialog.DialogBuilder;
import core.Item;
import core.Result;

/**
 * Hands out builders that also carry the app's debug setting: debug and logging follow
 * isDebuggable of the application AnnouncementManager was started with.
 */
public final class Dialogs {

    /**
     * Each call returns a fresh builder, so builders share no state.
     */
    public static DialogBuilder createBuilder() {
        return new Builder();
    }

    private static final class Builder implements DialogBuilder {
        private Item content;
        /**
         * Keyed by button type, so adding a second button of the same type replaces the first one.
         */
        private final HashMap<Integer, Item> buttons = new HashMap<>();
        /**
         * A dialog is cancelable until setCancelable says otherwise.
         */
        private boolean cancelable = true;

        @Override
        public DialogBuilder setContent(Item content) {
            this.content = content;
            return this;
        }

        @Override
        public boolean isCancelable() {
            return cancelable;
        }

        @Override
        public DialogBuilder addButton(int buttonType, Item action) {
            buttons.put(buttonType, action);
            return this;
        }

        @Override
        public HashMap<Integer, Item> getButtons() {
            // Returns the live map, so changes made through it show up in later build calls.
            return buttons;
        }

        @Override
        public DialogBuilder setCancelable(Boolean cancelable) {
            // A null Boolean counts as false, so setCancelable(null) makes the dialog not
            // cancelable.
            this.cancelable = cancelable != null && cancelable;
            return this;
        }

        @Override
        public Result build() {
            return new Result(content, buttons, cancelable);
        }

        @Override
        public void show(Activity activity) {
            new AlertDialog.Builder(activity).setCancelable(cancelable).show();
        }

        @Override
        public boolean isDebug() {
            Application application = AnnouncementManager.ensureInstance().getApplication();
            // False for any application that is not an ActivityTrackingApplication, null included.
            return application instanceof ActivityTrackingApplication
                    && ((ActivityTrackingApplication) application).isDebuggable();
        }

        @Override
        public boolean isLoggingEnabled() {
            return isDebug();
        }
    }
}
