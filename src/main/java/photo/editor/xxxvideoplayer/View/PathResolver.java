package photo.editor.xxxvideoplayer.View;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path behind a video uri: a file uri's own path, or a content uri's DATA column.
 */
public class PathResolver {
    /**
     * Any scheme other than content, a null scheme included, gives the uri's own path. Null when
     * the query returns no cursor or no row.
     */
    public static String resolve(Context context, Uri uri) {
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
