package app.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Builds the shared progress dialog of AppUtils.showProgressDialog and UiUtils.showDialog: create
 * shows it with the message, and the last setter hands the dialog back.
 */
public class DialogHelper {

    private final ProgressDialog dialog;

    private DialogHelper(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogHelper create(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.show();
        return new DialogHelper(dialog);
    }

    public DialogHelper setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertDialog setIndeterminate(boolean indeterminate) {
        dialog.setIndeterminate(indeterminate);
        return dialog;
    }

    public AlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return dialog;
    }
}
