/*
 * Robolectric tests of the album list screen, built on AppTestBase. They cover first-launch
 * registration with the config server, one row per video folder, and the storage permission flow.
 * They also cover name search, the selection bar's rename, delete, share, info and leave actions,
 * and the popup menu's links. Rows are read through the adapter, a reload is detected by the
 * adapter being replaced, and menu choices are fired through the latest popup's listener.
 */
package photo.editor.xxxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.editor.xxxvideoplayer.activity.AlbumListActivity;
import photo.editor.xxxvideoplayer.activity.VideoGalleryActivity;
import photo.editor.xxxvideoplayer.activity.WebActivity;
import photo.editor.xxxvideoplayer.util.AppConfig;

public class AlbumListTest extends AppTestBase {

    /**
     * Builds each row through getView(i, null, list), so every adapter item is read even if it is
     * not laid out. Each row is read as title plus counter text, such as "Movies 2 Video".
     */
    private static List<String> rows(AlbumListActivity activity) {
        ListView list = activity.findViewById(R.id.gcGridViewServices);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.gcTextViewServiceTitle)).getText() + " "
                    + ((TextView) row.findViewById(R.id.gcTextCounter)).getText());
        }
        return rows;
    }

    /**
     * Reads the "gm" flag from the preferences file named after the package. The tests expect "1"
     * once the install is registered and "0" when the launch was offline.
     */
    private static String gm(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("gm", null);
    }

    private static void reloadAndWait(AlbumListActivity activity, Runnable action) throws InterruptedException {
        ListView list = activity.findViewById(R.id.gcGridViewServices);
        // Keeps the adapter object from before the action. The screen sets a new adapter on each
        // reload, so a different instance means the reload has finished.
        Object before = list.getAdapter();
        action.run();
        idleUntil(() -> list.getAdapter() != before);
    }

    private View longPressFirstRow(AlbumListActivity activity) {
        ListView list = activity.findViewById(R.id.gcGridViewServices);
        // getChildAt needs a laid-out row, and startAlbumList waits for one.
        View row = list.getChildAt(0).findViewById(R.id.itemOfAlbum);
        row.performLongClick();
        return row;
    }

    private void clickMenu(AlbumListActivity activity, int id) {
        activity.findViewById(R.id.menu).performClick();
        ShadowPopupMenu popup = shadowOf(ShadowPopupMenu.getLatestPopupMenu());
        MenuItem item = ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(id);
        // Calls the popup's click listener directly with the item found by id, as a tap on that
        // entry would.
        popup.getOnMenuItemClickListener().onMenuItemClick(item);
    }

    @Test
    public void firstLaunchRegistersTheInstallOnce() throws Exception {
        startAlbumList();
        // The token is posted asynchronously, so the test waits until the server has recorded it.
        idleUntil(() -> server.tokens.size() == 1);
        assertEquals("163", server.tokens.get(0).get("app_id"));
        assertEquals(app.getString(R.string.app_name), server.tokens.get(0).get("device_token"));
        assertEquals("1", gm(app));

        startAlbumList();
        // Gives any second post time to arrive, so a count of one shows the install was registered
        // only once.
        Thread.sleep(300);
        assertEquals(1, server.tokens.size());
    }

    @Test
    public void offlineLaunchKeepsTheRegistrationForLater() throws Exception {
        offline();
        startAlbumList();
        // Offline, the flag stays "0" and nothing reaches the server.
        assertEquals("0", gm(app));
        assertTrue(server.tokens.isEmpty());
    }

    @Test
    public void listsOneRowPerFolderAndRefreshReloads() throws Exception {
        video("Movies", "a.mp4", 1000);
        video("Movies", "b.mp4", 1000);
        video("Trips", "c.mp4", 1000);
        // The file is scanned and then removed along with its folder, and the expected rows leave
        // Gone out.
        File gone = video("Gone", "d.mp4", 1000);
        gone.delete();
        gone.getParentFile().delete();
        AlbumListActivity activity = startAlbumList();
        // Sorted because the screen's folder order is not asserted.
        assertEquals(List.of("Movies 2 Video", "Trips 1 Video"), sortedRows(activity));

        video("Zoo", "e.mp4", 1000);
        // The new folder shows up after the refresh button reloads the list.
        reloadAndWait(activity, () -> activity.findViewById(R.id.refresh).performClick());
        assertEquals(List.of("Movies 2 Video", "Trips 1 Video", "Zoo 1 Video"), sortedRows(activity));
    }

    private static List<String> sortedRows(AlbumListActivity activity) {
        List<String> rows = rows(activity);
        rows.sort(null);
        return rows;
    }

    @Test
    public void withoutPermissionAsksWithCode22AndTheGrantLoads() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        video("Movies", "a.mp4", 1000);
        // Built directly rather than through startAlbumList, whose wait for an adapter would never
        // end without the permission.
        AlbumListActivity activity = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
        idle();
        assertEquals(22, shadowOf(activity).getLastRequestedPermission().requestCode);
        ListView list = activity.findViewById(R.id.gcGridViewServices);
        // Without the grant, no adapter is set at all.
        assertNull(list.getAdapter());

        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        Object asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(22, storage, denied);
        // The first denial, with no rationale to show, makes no new request: the last request is
        // still the same object.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        // The system clears the pending request before it answers; a denial that may still be
        // explained asks again.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        activity.onRequestPermissionsResult(22, storage, denied);
        // Once a rationale may be shown, the same denial asks again, so the last request changes.
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(22, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The grant answer loads the folders asynchronously.
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(List.of("Movies 1 Video"), rows(activity));
    }

    @Test
    public void searchFiltersByNamePrefixInAnyCaseAndCloseBringsAllBack() throws Exception {
        video("Movies", "a.mp4", 1000);
        video("music", "b.mp4", 1000);
        video("Trips", "c.mp4", 1000);
        AlbumListActivity activity = startAlbumList();
        activity.findViewById(R.id.search).performClick();
        // The search button shows the li2 search bar.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.li2).getVisibility());

        ((EditText) activity.findViewById(R.id.edtsearch)).setText("MU");
        // "MU" keeps music but not Movies, which starts with "Mo": the match is a prefix of the
        // name, with case ignored.
        assertEquals(List.of("music 1 Video"), rows(activity));
        ((EditText) activity.findViewById(R.id.edtsearch)).setText("t");
        assertEquals(List.of("Trips 1 Video"), rows(activity));

        // back2 closes the bar and reloads the full list.
        reloadAndWait(activity, () -> activity.findViewById(R.id.back2).performClick());
        assertEquals(View.GONE, activity.findViewById(R.id.li2).getVisibility());
        assertEquals(3, rows(activity).size());
    }

    @Test
    public void selectionRenamesAndDeletesFolders() throws Exception {
        video("Movies", "a.mp4", 1000);
        AlbumListActivity activity = startAlbumList();
        longPressFirstRow(activity);
        // A long press enters selection mode and shows the lay2 action bar.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay2).getVisibility());

        activity.findViewById(R.id.imgedit).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("Holiday");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Renaming moves the folder on disk, so the old name no longer exists.
        assertTrue(new File(videos, "Holiday/a.mp4").exists());
        assertFalse(new File(videos, "Movies").exists());

        // A refresh reloads the rows before the new title is checked.
        reloadAndWait(activity, () -> activity.findViewById(R.id.refresh).performClick());
        assertEquals(List.of("Holiday 1 Video"), rows(activity));
        longPressFirstRow(activity);
        activity.findViewById(R.id.imgdelete).performClick();
        // Confirming the delete dialog removes the folder, reloads an empty list and leaves
        // selection mode.
        reloadAndWait(activity, () -> ShadowAlertDialog.getLatestAlertDialog()
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertFalse(new File(videos, "Holiday").exists());
        assertTrue(rows(activity).isEmpty());
        assertFalse(AlbumListActivity.selectionMode);
    }

    @Test
    public void renameToATakenNameSaysTryAgain() throws Exception {
        video("Movies", "a.mp4", 1000);
        video("Trips", "b.mp4", 1000);
        AlbumListActivity activity = startAlbumList();
        // Folder order is not fixed, so the rename target is whichever of the two names the first
        // row does not have.
        String first = AlbumListActivity.videoAlbums.get(0).title;
        String other = first.equals("Movies") ? "Trips" : "Movies";
        longPressFirstRow(activity);
        activity.findViewById(R.id.imgedit).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText(other);
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A name that is already taken gives this toast and leaves the first folder where it was.
        assertEquals("Try again..", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(videos, first).exists());
    }

    @Test
    public void selectionSharesThePathAndShowsInfo() throws Exception {
        video("Movies", "a.mp4", 1000);
        video("Movies", "b.mp4", 1000);
        AlbumListActivity activity = startAlbumList();
        longPressFirstRow(activity);
        String path = new File(videos, "Movies").getAbsolutePath();

        activity.findViewById(R.id.imgshare).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.imginfo).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        // The info dialog shows the folder's absolute path and its video count.
        assertEquals(path, ((TextView) info.findViewById(R.id.location)).getText().toString());
        assertEquals("2 Video", ((TextView) info.findViewById(R.id.count)).getText().toString());
    }

    @Test
    public void doneBackAndBackKeyLeaveTheSelection() throws Exception {
        video("Movies", "a.mp4", 1000);
        AlbumListActivity activity = startAlbumList();
        // 0 stands for the system Back key. Each pass enters selection, leaves it, and checks that
        // both bars are hidden.
        for (int leave : new int[]{R.id.imgdone, R.id.imgback, 0}) {
            longPressFirstRow(activity);
            assertTrue(AlbumListActivity.selectionMode);
            reloadAndWait(activity, () -> {
                if (leave == 0) {
                    activity.onBackPressed();
                } else {
                    activity.findViewById(leave).performClick();
                }
            });
            assertFalse(AlbumListActivity.selectionMode);
            assertEquals(View.GONE, activity.findViewById(R.id.lay).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.lay2).getVisibility());
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        // None of the three ways out starts an activity; the assertion message prints the intent
        // if one was started.
        assertNull(started == null ? null : started.toString(), started);
    }

    @Test
    public void tapDuringSelectionKeepsTheListAndTapOutsideOpensTheGallery() throws Exception {
        video("Movies", "a.mp4", 1000);
        AlbumListActivity activity = startAlbumList();
        View row = longPressFirstRow(activity);
        // A tap during selection starts nothing and keeps the single album row.
        row.performClick();
        assertEquals(1, AlbumListActivity.videoAlbums.size());
        assertNull(shadowOf(activity).getNextStartedActivity());

        reloadAndWait(activity, () -> activity.findViewById(R.id.imgdone).performClick());
        ((ListView) activity.findViewById(R.id.gcGridViewServices)).getChildAt(0).findViewById(R.id.itemOfAlbum).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The album list finishes itself when it opens the gallery, which is why the gallery's
        // Back starts it again.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuRatesSharesAndOpensLinks() throws Exception {
        AlbumListActivity activity = startAlbumList();
        // The broadcast makes the app fetch its config. The wait ends once both the more-apps link
        // and the exit list are filled.
        connectivityChanged();
        idleUntil(() -> !AppConfig.moreAppsLink.isEmpty() && !AppConfig.exitApps.isEmpty());
        // Discards any activity started during launch, so the next reads see only what the menu
        // starts.
        shadowOf(activity).getNextStartedActivity();

        clickMenu(activity, R.id.rate);
        // Rate opens the store listing for the app's package.
        assertEquals(Uri.parse("market://details?id=photo.editor.xxxvideoplayer"),
                shadowOf(activity).getNextStartedActivity().getData());

        clickMenu(activity, R.id.share);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(AppConfig.appPackageUrl, send.getStringExtra(Intent.EXTRA_TEXT));
        // Share writes image.png into the external cache and attaches it; a non-zero length shows
        // the banner was written.
        File banner = new File(activity.getExternalCacheDir(), "image.png");
        assertEquals(Uri.fromFile(banner), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(banner.length() > 0);

        clickMenu(activity, R.id.more);
        // More opens the store search for the publisher.
        assertEquals(Uri.parse("market://search?q=pub:Photo+Editor"), shadowOf(activity).getNextStartedActivity().getData());

        clickMenu(activity, R.id.privacy_policy);
        Intent web = shadowOf(activity).getNextStartedActivity();
        // The started intent is used to build a WebActivity, so the page it loads can be checked.
        WebActivity webActivity = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals("http://127.0.0.1/privacy.html",
                shadowOf((WebView) webActivity.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void offlineMoreAndPrivacyShowNoInternet() throws Exception {
        AlbumListActivity activity = startAlbumList();
        // Discards any activity started during launch, so the final check covers only the menu.
        shadowOf(activity).getNextStartedActivity();
        offline();
        for (int id : new int[]{R.id.more, R.id.privacy_policy}) {
            // Reset so that the toast read next comes from this menu choice.
            ShadowToast.reset();
            clickMenu(activity, id);
            assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
