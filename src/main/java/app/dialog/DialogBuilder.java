/*
 * Describes a chainable dialog builder: setters return the builder, build yields a Result, show
 * takes an Activity, and getButtons maps button types to actions.
 */
package app.dialog;

import android.app.Activity;

import java.util.HashMap;

import core.Item;
import core.Result;

public interface DialogBuilder {
    DialogBuilder setContent(Item content);

    boolean isCancelable();

    DialogBuilder addButton(int buttonType, Item action);

    HashMap<Integer, Item> getButtons();

    DialogBuilder setCancelable(Boolean cancelable);

    Result build();

    void show(Activity activity);

    boolean isDebug();

    boolean isLoggingEnabled();
}
