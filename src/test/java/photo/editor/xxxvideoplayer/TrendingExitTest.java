/*
 * Robolectric tests of the trending and exit screens, which show promoted apps as cards in a grid
 * of rows. Each test starts a screen, often by delivering the connectivity broadcast to the album
 * list and building the activity from the intent it starts, then reads the card names with
 * cards(). Apps come from the server's answer, from the static lists in AppConfig, or from JSON
 * saved under "splash1_json" or "exit_json". Tests write those statics and preferences directly
 * and then start screens that read them. Because loading runs in the background, assertions on
 * loaded data wait in idleUntil first.
 */
package photo.editor.xxxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import photo.editor.xxxvideoplayer.activity.AlbumListActivity;
import photo.editor.xxxvideoplayer.activity.ExitActivity;
import photo.editor.xxxvideoplayer.activity.TrendingActivity;
import photo.editor.xxxvideoplayer.config.ConfigLoader;
import photo.editor.xxxvideoplayer.model.AppItem;
import photo.editor.xxxvideoplayer.util.AppConfig;
import photo.editor.xxxvideoplayer.util.PreferenceHelper;

public class TrendingExitTest extends AppTestBase {
    /**
     * Saved config with one app and links that differ from the server's, so an assertion can tell
     * which source filled AppConfig.
     */
    private static final String STORED = "{\"ac_link\":\"market://stored\",\"privacy_link\":\"http://stored\","
            + "\"data\":[{\"application_name\":\"Stored App\",\"application_link\":\"market://details?id=stored\",\"icon_link\":\"\"}]}";

    /** The app names on the cards of a trending or exit screen. */
    private static List<String> cards(Activity activity) {
        // The grid holds row groups, each holding cards. Names are read row by row, so the list
        // follows screen order, left to right and top to bottom.
        ViewGroup grid = activity.findViewById(R.id.rv_Applist);
        List<String> names = new ArrayList<>();
        for (int r = 0; r < grid.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                names.add(((TextView) row.getChildAt(c).findViewById(R.id.txtName)).getText().toString());
            }
        }
        return names;
    }

    private static AppItem app(String name) {
        AppItem item = new AppItem();
        item.setName(name);
        item.setLink("market://details?id=" + name);
        item.setIconLink("");
        return item;
    }

    /** Starts the album list, delivers the connectivity broadcast and opens the trending screen it starts. */
    private TrendingActivity trendingAfterConnectivity() throws Exception {
        AlbumListActivity albums = startAlbumList();
        connectivityChanged();
        ShadowActivity shadow = shadowOf(albums);
        // A one-element array lets the polling lambda keep the intent it found.
        // getNextStartedActivity consumes each intent, so asking again would miss it.
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(TrendingActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(started[0].getBooleanExtra("isTrendinng", false));
        // Builds the trending screen from the captured intent, so it receives the same extras the
        // album list sent.
        return Robolectric.buildActivity(TrendingActivity.class, started[0]).setup().get();
    }

    @Test
    public void onlineTrendingShowsTheServersAppsAndOpensTheirLinks() throws Exception {
        TrendingActivity trending = trendingAfterConnectivity();
        // The exit list fills in the background, so assertions on the loaded values wait for it.
        idleUntil(() -> !AppConfig.exitApps.isEmpty());
        assertEquals("http://127.0.0.1/privacy.html", AppConfig.privacyLink);
        assertEquals("market://search?q=pub:Photo+Editor", AppConfig.moreAppsLink);
        assertTrue(PreferenceHelper.getInstance(app).getString("splash1_json").contains("Photo Collage"));
        assertEquals("Video Cutter", AppConfig.exitApps.get(0).getName());
        assertEquals(List.of("Photo Collage", "Photo Frames"), cards(trending));

        // The second card of the first row is "Photo Frames", so the click must open that app's
        // market link with ACTION_VIEW.
        ViewGroup grid = trending.findViewById(R.id.rv_Applist);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(1).performClick();
        Intent open = shadowOf(trending).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("market://details?id=photo.frames"), open.getData());

        // Skip ends the screen with RESULT_OK, which tells the caller to continue.
        trending.findViewById(R.id.btn_Skip).performClick();
        assertTrue(trending.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(trending).getResultCode());
    }

    @Test
    public void offlineTrendingUsesTheStoredJsonOrOpensEmpty() throws Exception {
        offline();
        // Offline with nothing saved, the trending screen still opens, but with an empty grid.
        assertTrue(cards(trendingAfterConnectivity()).isEmpty());

        // With STORED saved, a second screen shows its single app and takes both links from the
        // saved JSON.
        PreferenceHelper.getInstance(app).putString("splash1_json", STORED);
        assertEquals(List.of("Stored App"), cards(trendingAfterConnectivity()));
        assertEquals("market://stored", AppConfig.moreAppsLink);
        assertEquals("http://stored", AppConfig.privacyLink);
    }

    @Test
    public void serverErrorsFallBackToTheStoredJson() throws Exception {
        PreferenceHelper.getInstance(app).putString("splash1_json", STORED);
        // With the server stopped, requests fail and the screen falls back to the saved JSON.
        server.stop();
        assertEquals(List.of("Stored App"), cards(trendingAfterConnectivity()));

        // Empties the static list filled by the first load, so an empty grid here can only come
        // from the partial JSON. That JSON has "ac_link" but no "data", so the more-apps link
        // still updates while no cards appear.
        AppConfig.splashApps = new ArrayList<>();
        PreferenceHelper.getInstance(app).putString("splash1_json", "{\"ac_link\":\"market://partial\"}");
        assertTrue(cards(trendingAfterConnectivity()).isEmpty());
        assertEquals("market://partial", AppConfig.moreAppsLink);
    }

    @Test
    public void parseAppsIsAllOrNothing() throws Exception {
        ConfigLoader loader = new ConfigLoader();
        JSONArray good = new JSONArray("[{\"application_name\":\"A\",\"application_link\":\"l\",\"icon_link\":\"i\"}]");
        assertEquals("l", loader.parseApps(good).get(0).getLink());
        JSONArray bad = new JSONArray("[{\"application_name\":\"A\",\"application_link\":\"l\",\"icon_link\":\"i\"},"
                + "{\"application_name\":\"B\",\"application_link\":\"l\"}]");
        // The second entry lacks "icon_link", so the whole array is rejected as null rather than
        // returned as a one-item list.
        assertNull(loader.parseApps(bad));
    }

    @Test
    public void backOnTheAlbumListOpensTheExitScreenWithTheAppsInMemory() throws Exception {
        // An app placed in memory before the album list starts. The exit screen opened by back
        // shows it without any network load.
        AppConfig.exitApps.add(app("Cached"));
        AlbumListActivity albums = startAlbumList();
        albums.onBackPressed();
        ShadowActivity.IntentForResult exit = shadowOf(albums).getNextStartedActivityForResult();
        assertEquals(2, exit.requestCode);
        ExitActivity exitActivity = Robolectric.buildActivity(ExitActivity.class, exit.intent).setup().get();
        assertEquals(List.of("Cached"), cards(exitActivity));

        connectivityChanged();
        // Waits for both results: the server's exit list replacing the in-memory card, and the
        // splash list. The exit list is also saved as JSON.
        idleUntil(() -> cards(exitActivity).contains("Video Cutter") && !AppConfig.splashApps.isEmpty());
        assertEquals(List.of("Video Cutter"), cards(exitActivity));
        assertTrue(PreferenceHelper.getInstance(app).getString("exit_json").contains("Video Cutter"));
    }

    @Test
    public void offlineExitScreenUsesMemoryThenStoredJson() throws Exception {
        offline();
        PreferenceHelper.getInstance(app).putString("exit_json", STORED);
        AppConfig.exitApps.add(app("Cached"));
        // While offline, the in-memory list takes precedence over the saved exit JSON.
        ExitActivity fromMemory = Robolectric.buildActivity(ExitActivity.class).setup().get();
        connectivityChanged();
        idle();
        assertEquals(List.of("Cached"), cards(fromMemory));

        // With memory empty, the next screen falls back to the saved exit JSON. Malformed saved
        // JSON gives an empty grid.
        AppConfig.exitApps = new ArrayList<>();
        ExitActivity fromStore = Robolectric.buildActivity(ExitActivity.class).setup().get();
        connectivityChanged();
        idle();
        assertEquals(List.of("Stored App"), cards(fromStore));

        PreferenceHelper.getInstance(app).putString("exit_json", "{not json");
        ExitActivity malformed = Robolectric.buildActivity(ExitActivity.class).setup().get();
        connectivityChanged();
        idle();
        assertTrue(cards(malformed).isEmpty());
    }

    @Test
    public void secondBackWithinTwoSecondsClosesTheExitScreenAndTheAlbumList() throws Exception {
        // The controller is kept so the exit screen's result can later be delivered back to this
        // album list.
        ActivityController<AlbumListActivity> albums = Robolectric.buildActivity(AlbumListActivity.class).setup();
        albums.get().onBackPressed();
        ShadowActivity.IntentForResult request = shadowOf(albums.get()).getNextStartedActivityForResult();
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, request.intent).setup().get();

        exit.onBackPressed();
        assertEquals("Press Again For Exit App!!", ShadowToast.getTextOfLatestToast());
        assertFalse(exit.isFinishing());
        // Waits past the two-second window, so the next press counts as a first press again and
        // only repeats the toast.
        Thread.sleep(2100);
        exit.onBackPressed();
        assertFalse(exit.isFinishing());

        // A press right after the previous one falls inside the window and finishes the exit
        // screen with RESULT_OK.
        exit.onBackPressed();
        assertTrue(exit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        // Passing RESULT_OK back to the album list makes it finish too, which closes the app.
        shadowOf(albums.get()).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(albums.get().isFinishing());
    }
}
