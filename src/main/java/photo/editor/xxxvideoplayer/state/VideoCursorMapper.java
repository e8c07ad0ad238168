/*
 * Builds a VideoFile from the cursor's current row by reading MediaStore video columns by name,
 * attaches the caller's folder name and marks the item unselected. The cursor is neither moved nor
 * closed, so the caller positions it first.
 */
package photo.editor.xxxvideoplayer.state;

import android.database.Cursor;
import android.provider.MediaStore;

import photo.editor.xxxvideoplayer.model.VideoFile;

public class VideoCursorMapper {

    public static VideoFile fromCursor(Cursor cursor, String folderName) {

        VideoFile model = new VideoFile();

        // getColumnIndex returns -1 for a column missing from the query's projection, and reading
        // index -1 fails, so the projection must include every column read here; duration and size
        // are kept as the strings getString returns.
        model.id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));


        model.bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
        model.bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));

        model.title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
        model.path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

        model.folder = folderName;
        model.duration = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        model.size = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
        model.selected = false;
        return model;
    }
}
