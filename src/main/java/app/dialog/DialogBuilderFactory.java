/*
 * Hands out DialogBuilder instances by delegating each call to Dialogs.createBuilder.
 */
package app.dialog;

import dialogs.Dialogs;

public final class DialogBuilderFactory {
    public static DialogBuilder getDialogBuilder() {
        return Dialogs.createBuilder();
    }
}
