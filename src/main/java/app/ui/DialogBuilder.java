package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog with a message: create, then set whether back cancels it; setting the outside
 * touch shows it and returns it.
 */
public final class DialogBuilder {
    private final ProgressDialog dialog;

    private DialogBuilder(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogBuilder create(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        return new DialogBuilder(dialog);
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        dialog.show();
        return dialog;
    }
}
