/*
 * Lists the videos of one media-store bucket. onCreate reads the album extra and calls refresh,
 * which queries the bucket, maps each row and its thumbnail into the shared static items list, and
 * sets a fresh VideoAdapter over that list. Text typed in the search field goes to the adapter's
 * filter. While the screen is resumed, a RefreshReceiver listens for connectivity broadcasts, and
 * Back starts the album list again before finishing.
 */
package photo.editor.xxxvideoplayer.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

import photo.editor.xxxvideoplayer.R;
import photo.editor.xxxvideoplayer.adapter.VideoAdapter;
import photo.editor.xxxvideoplayer.model.MediaHelper;
import photo.editor.xxxvideoplayer.model.MediaItem;
import photo.editor.xxxvideoplayer.model.VideoFile;
import photo.editor.xxxvideoplayer.state.VideoCursorMapper;
import photo.editor.xxxvideoplayer.util.RefreshReceiver;

/**
 * The videos of one album (the "album" extra: id is the bucket id, title the folder name).
 * items is the one list the adapter shows and filters, so a row's position indexes items.
 */
public class VideoGalleryActivity extends AppCompatActivity {
    /**
     * Static, so the list and selectionMode persist across instances of the screen; the test base
     * resets both.
     */
    public static ArrayList<VideoFile> items = new ArrayList<>();
    public static boolean selectionMode = false;
    private MediaItem album;
    private ListView listView;
    private EditText searchField;
    private VideoAdapter adapter;
    private BroadcastReceiver refreshReceiver;

    /**
     * A readable size: 1500 bytes is "1.5 kB" with si and "1.5 KiB" without.
     */
    public static String formatSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        // Example without si: 3000000 bytes gives exp 2 (the log ratio is about 2.15), prefix
        // "Mi", and 3000000 / 1048576 = 2.86, shown as "2.9 MiB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }

    /**
     * Reloads the album's videos from the media store into the shared list.
     */
    public void refresh() {
        // Cleared first so that a second refresh replaces the rows instead of appending
        // duplicates.
        items.clear();
        // Reads all columns of the album's bucket, sorted by title, so the rows are in
        // alphabetical order by title.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Video.Media.BUCKET_ID + " = ?", new String[]{String.valueOf(album.id)},
                MediaStore.Video.Media.TITLE);
        while (cursor.moveToNext()) {
            VideoFile video = VideoCursorMapper.fromCursor(cursor, album.title);
            video.thumbnailPath = MediaHelper.getVideoThumbnail(this, video.id);
            items.add(video);
        }
        cursor.close();
        // A new adapter is made on each reload, over the same items list.
        adapter = new VideoAdapter(this, items);
        listView.setAdapter(adapter);
        // Empties the search box. In onCreate the watcher is added only after this call, so the
        // first refresh never reaches filterVideos, while later refreshes pass an empty filter to
        // the new adapter.
        searchField.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_gallery);
        album = (MediaItem) getIntent().getSerializableExtra("album");
        listView = findViewById(R.id.videoList);
        searchField = findViewById(R.id.videoSearch);
        refresh();
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.filterVideos(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The album screen finished itself when it opened this one, so it is started again.
        startActivity(new Intent(this, AlbumListActivity.class));
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume; each resume creates a new receiver.
        unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshReceiver = new RefreshReceiver(this);
        registerReceiver(refreshReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
