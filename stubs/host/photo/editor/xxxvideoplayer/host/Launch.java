// The start: runs the app under Robolectric, the host here. It starts the config server stand-in
// (data file -Dconfig, stubs/host/config.json by default), points AppConfig.serverUrl at it,
// registers the media store stand-in and scans the -Dvideos folder into it, grants the storage
// permission, builds AlbumListActivity as the launcher does, delivers the connectivity broadcast
// the system sends, waits for the album load and the server's answers, and prints the album rows,
// the activities the app started and what the server received.
// Run: mvn -B -q test -Dtest=Launch -Dvideos=<folder>
package photo.editor.xxxvideoplayer.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Paths;

import photo.editor.xxxvideoplayer.R;
import photo.editor.xxxvideoplayer.activity.AlbumListActivity;
import photo.editor.xxxvideoplayer.util.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class Launch {
    /** Registers the media store and scanner stand-ins and scans the folder into the store. */
    public static void installMediaStore(Application app, File videos) {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        filter.addDataScheme("file");
        app.registerReceiver(new MediaScanner(), filter);
        MediaScanner.scan(app, videos);
    }

    /** Idles the main looper, with time for background work, until the condition holds or 10 s pass. */
    public static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws Exception {
        ConfigServer server = new ConfigServer(Paths.get(System.getProperty("config", "stubs/host/config.json")));
        AppConfig.serverUrl = server.url();
        Application app = RuntimeEnvironment.getApplication();
        installMediaStore(app, new File(System.getProperty("videos", ".")));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, AlbumListActivity.class.getName());
        AlbumListActivity activity = Robolectric.buildActivity(AlbumListActivity.class, launcher).setup().get();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ListView list = activity.findViewById(R.id.gcGridViewServices);
        idleUntil(() -> list.getAdapter() != null && server.requests.size() >= 3 && !AppConfig.splashApps.isEmpty());

        ListAdapter rows = list.getAdapter();
        System.out.println("Albums:");
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            System.out.println("  " + ((TextView) row.findViewById(R.id.gcTextViewServiceTitle)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.gcTextCounter)).getText());
        }
        System.out.println("Activities started:");
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("  " + started.getComponent().getShortClassName() + " " + started.getExtras());
        }
        System.out.println("Server received:");
        for (String request : server.requests) {
            System.out.println("  " + request);
        }
        System.out.println("  tokens " + server.tokens);
        server.stop();
    }
}
