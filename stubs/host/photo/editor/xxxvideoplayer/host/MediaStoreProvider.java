// Stand-in for the device's media store, a part of the host that Robolectric lacks: a
// ContentProvider for authority "media" over an in-memory SQLite database, with video rows at
// content://media/external/video/media[/<id>] and video thumbnails at
// content://media/external/video/thumbnails. MediaScanner fills it.
package photo.editor.xxxvideoplayer.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                + " _display_name TEXT, bucket_id INTEGER, bucket_display_name TEXT, duration INTEGER,"
                + " _size INTEGER, date_added INTEGER, datetaken INTEGER)");
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, video_id INTEGER, _data TEXT)");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(2).equals("thumbnails") ? "thumbnails" : "video";
    }

    /** A uri that ends in a row id narrows the selection to that row, the id going in as an argument. */
    private static String selection(Uri uri, String selection) {
        return uri.getPathSegments().size() < 4 ? selection : DatabaseUtils.concatenateWhere(selection, "_id = ?");
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        return uri.getPathSegments().size() < 4 ? selectionArgs
                : DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Null for every uri here; the device's media store gives a MIME type for its uris.
        return null;
    }
}
