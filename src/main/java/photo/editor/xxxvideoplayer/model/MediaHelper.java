/*
 * Static lookups against the MediaStore video tables, taking a bucket (folder) id or a video id.
 * They return thumbnail or file paths, or the number of videos in a bucket. Each lookup opens its
 * cursors and closes them before returning.
 */
package photo.editor.xxxvideoplayer.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

public class MediaHelper {
    // Thumbnail of the first video in the bucket, or that video's own file when it has no thumbnail.
    public static String getBucketThumbnail(Context context, long id) {
        Cursor c;
        // Stays empty when the bucket holds no videos, so callers get "" rather than null.
        String path = "";
        String idString = String.valueOf(id);
        Log.e("id", "" + idString);
        // The numeric id is passed as a bound string argument, for example 42 becomes "42" matched
        // against BUCKET_ID.
        c = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Media.BUCKET_ID + " = ?", new String[]{idString}, null);
        Log.e("id", "c count2 " + c.getCount());
        // Only the first row is used, and with no sort order its choice is up to the provider.
        if (c.moveToNext()) {
            String videoId = c.getString(c.getColumnIndex(MediaStore.Video.Media._ID));
            Cursor thumbCursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Thumbnails.VIDEO_ID + " = ?", new String[]{videoId}, null);
            if (thumbCursor != null && thumbCursor.moveToNext()) {
                path = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.MediaColumns.DATA));
            } else {
                path = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
            }
            if (thumbCursor != null)
                thumbCursor.close();
        } else {
            Log.e("id", "from else");
        }
        c.close();
        return path;
    }

    /**
     * Counts every video row whose BUCKET_ID matches, with a single full-column query.
     */
    public static int getBucketVideoCount(Context context, long id) {
        Cursor c;
        String idString = String.valueOf(id);
        Log.e("id", "" + idString);
        c = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Media.BUCKET_ID + " = ?", new String[]{idString}, null);
        Log.e("id", "c count2 " + c.getCount());
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * The id is a video's _ID, matched against the thumbnail table's VIDEO_ID; the method returns
     * "" when no thumbnail row exists.
     */
    public static String getVideoThumbnail(Context context, long id) {
        String videoThumb = "";
        Cursor cursor = null;
        String where = MediaStore.Video.Thumbnails.VIDEO_ID + " = ?";
        String videoId = id + "";
        String[] whereCondition = new String[]{videoId};
        Log.e("id", "" + videoId);
        cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, null, where, whereCondition, null);
        if (cursor != null && cursor.moveToNext()) {
            videoThumb = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        }
        if (cursor != null)
            cursor.close();
        return videoThumb;
    }
}
