/*
 * Base class for the app's Robolectric tests. Each test gets a fresh config server, resets the
 * static app state, and backs the media store with its own temporary videos folder. Helpers write
 * and scan small MP4 files, switch the network off, send connectivity broadcasts, drive the main
 * looper, and start the album list the way the launcher does.
 */
package photo.editor.xxxvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import photo.editor.xxxvideoplayer.View.SelectionState;
import photo.editor.xxxvideoplayer.activity.AlbumListActivity;
import photo.editor.xxxvideoplayer.activity.VideoGalleryActivity;
import photo.editor.xxxvideoplayer.activity.VideoPlayerActivity;
import photo.editor.xxxvideoplayer.host.ConfigServer;
import photo.editor.xxxvideoplayer.host.Launch;
import photo.editor.xxxvideoplayer.host.MediaScanner;
import photo.editor.xxxvideoplayer.state.AppState;
import photo.editor.xxxvideoplayer.util.AppConfig;

/** Runs the app under Robolectric with the media store and config server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected Application app;
    protected ConfigServer server;
    protected File videos;

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server answers from the config file under stubs/host, and the next line points the
        // app at its url.
        server = new ConfigServer(Paths.get("stubs/host/config.json"));
        AppConfig.serverUrl = server.url();
        // The links and app lists start empty; tests that need them wait for a connectivity-driven
        // fetch to fill them.
        AppConfig.exitApps = new ArrayList<>();
        AppConfig.splashApps = new ArrayList<>();
        AppConfig.moreAppsLink = "";
        AppConfig.privacyLink = "";
        // Static flags and lists shared across screens are reset, so no test sees state left by an
        // earlier one.
        AlbumListActivity.selectionMode = false;
        VideoGalleryActivity.items.clear();
        VideoPlayerActivity.rateShown = false;
        SelectionState.lockState = SelectionState.controlsState = SelectionState.pauseState = 0;
        AppState.loading = false;
        videos = tmp.newFolder("videos");
        Launch.installMediaStore(app, videos);
        // Storage is readable by default; the permission test revokes this itself.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /** Writes an MP4 header with an mvhd box of the given duration into folder/name and scans it. */
    protected File video(String folder, String name, int durationMs) throws IOException {
        File file = new File(videos, folder + "/" + name);
        // Creates the album folder on first use, so two calls with the same folder share it.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(ByteBuffer.allocate(48 + 1024).putInt(8).put("free".getBytes())
                    .putInt(36).put("moov".getBytes()).putInt(28).put("mvhd".getBytes())
                    .putInt(0).putInt(0).putInt(0).putInt(1000).putInt(durationMs).array());
        }
        // Scanning is what makes the file appear as a media-store row. A file that is only
        // written, like the untagged one in the gallery tests, has no row.
        MediaScanner.scan(app, file);
        return file;
    }

    protected void offline() {
        // With no active network, the app treats itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected void connectivityChanged() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    protected static void idle() {
        // Runs every task already due on the main looper without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        Launch.idleUntil(condition);
    }

    /** Starts the album list as the launcher does and waits for its rows. */
    protected AlbumListActivity startAlbumList() throws InterruptedException {
        AlbumListActivity activity = Robolectric.buildActivity(AlbumListActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ListView list = activity.findViewById(R.id.gcGridViewServices);
        // Waits until the adapter is set and every row is laid out as a child, so getChildAt(0)
        // returns a row afterwards.
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        return activity;
    }
}
