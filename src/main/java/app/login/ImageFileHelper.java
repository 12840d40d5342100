/*
 * Picks the path by scheme: a file Uri answers directly, while a content Uri needs a
 * content-resolver query for the MediaStore data column, and only the first row of that query is
 * read.
 */
package app.login;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a file: or content: Uri into a file-system path for the profile-photo upload.
 */
public class ImageFileHelper {

    /**
     * Null comes back for a null Uri, any other scheme, a missing Context, a null or empty cursor,
     * or a query that throws.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme()) && context != null) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
