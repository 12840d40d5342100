/*
 * Chooses where files live and makes content URIs for them: below Android Q a named folder on
 * shared external storage, from Q on the app's private files directory, ignoring folderName.
 */
package app.common;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import app.dialog.StringIds;

import java.io.File;

public class FileUtils {

    public static File getStorageDir(Context context, String folderName){
        if(usesLegacyStorage()) {
            String path = Environment.getExternalStorageDirectory() + "/" + folderName;
            return new File(path);
        }
        return context.getFilesDir();
    }

    public static Uri getFileUri(Context context, File file) {
        // The authority is the package name plus a suffix resource and must match a FileProvider
        // declared with it.
        return FileProvider.getUriForFile(context, context.getPackageName() + context.getString(StringIds.fileProviderSuffixId), file);
    }

    public static boolean usesLegacyStorage(){
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }
}
