// Stand-in for the device's media scanner, a part of the host that Robolectric lacks. scan indexes
// a file, or every file under a folder, into the media store stand-in as a device would: _data,
// title and _display_name from the file name, size and dates from the file, bucket_id the hash of
// the lower-cased folder path, bucket_display_name the folder's name, duration from the MP4
// header's mvhd box (0 without one). That duration also goes to Robolectric's
// MediaMetadataRetriever for the file's path, which reads no file itself, so a scanned video opens
// from an ACTION_VIEW intent as on a device. A path gone from disk loses its rows. As a receiver it
// scans the file of an ACTION_MEDIA_SCANNER_SCAN_FILE broadcast.
package photo.editor.xxxvideoplayer.host;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

public class MediaScanner extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        scan(context, new File(intent.getData().getPath()));
    }

    public static void scan(Context context, File file) {
        ContentResolver resolver = context.getContentResolver();
        String path = file.getAbsolutePath();
        resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data = ? OR _data LIKE ?",
                new String[]{path, path + "/%"});
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                scan(context, child);
            }
        } else if (file.isFile()) {
            String name = file.getName();
            File folder = file.getAbsoluteFile().getParentFile();
            ContentValues values = new ContentValues();
            values.put("_data", path);
            values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            values.put("_display_name", name);
            values.put("bucket_id", folder.getPath().toLowerCase().hashCode());
            values.put("bucket_display_name", folder.getName());
            long duration = durationMs(file);
            values.put("duration", duration);
            values.put("_size", file.length());
            values.put("date_added", file.lastModified() / 1000);
            values.put("datetaken", file.lastModified());
            // Every file goes into the video table, whatever its type; a device's scanner files
            // images and audio under their own tables.
            resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
        }
    }

    /** Walks the boxes down to moov/mvhd and returns its duration in ms, or 0. */
    static long durationMs(File file) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            long left = file.length();
            while (left >= 8) {
                long size = in.readInt() & 0xFFFFFFFFL;
                String type = new String(new byte[]{in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "ISO-8859-1");
                long header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = left;
                }
                if (type.equals("moov")) {
                    left = size - header;
                    continue;
                }
                if (type.equals("mvhd")) {
                    int version = in.readByte();
                    in.skipBytes(3);
                    in.skipBytes(version == 1 ? 16 : 8);
                    long timescale = in.readInt() & 0xFFFFFFFFL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
                    return timescale == 0 ? 0 : duration * 1000 / timescale;
                }
                in.skipNBytes(size - header);
                left -= size;
            }
        } catch (IOException e) {
            return 0;
        }
        return 0;
    }
}
