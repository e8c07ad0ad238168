/*
 * Robolectric tests of the video gallery and the player, built on AppTestBase. Screens are opened
 * the way the app opens them: a tap on the first album starts the gallery, and a tap on a gallery
 * row starts the player. The player's video is then marked prepared through its ShadowVideoView.
 * The tests cover the gallery's rows, filter, refresh and Back. They also cover the player's play
 * and pause, next and previous, seeking, zoom, audio and brightness dialogs, swipe gestures,
 * screen lock, the rate dialog shown on Back, and playing a file or content uri from a view
 * intent.
 */
package photo.editor.xxxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import photo.editor.xxxvideoplayer.View.SelectionState;
import photo.editor.xxxvideoplayer.activity.AlbumListActivity;
import photo.editor.xxxvideoplayer.activity.VideoGalleryActivity;
import photo.editor.xxxvideoplayer.activity.VideoPlayerActivity;
import photo.editor.xxxvideoplayer.util.PrefUtils;

public class GalleryPlayerTest extends AppTestBase {
    /**
     * Set by twoVideos; both files sit in the Movies folder, so they form one album.
     */
    private File alpha;
    private File beta;

    private void twoVideos() throws Exception {
        // In the gallery, 65000 ms shows as "1:05" and 3725000 ms, which is past an hour, as
        // "1:02:05".
        alpha = video("Movies", "alpha.mp4", 65000);
        beta = video("Movies", "beta.mp4", 3725000);
    }

    /** Opens the gallery by tapping the first album, as the album list does. */
    private VideoGalleryActivity openGallery() throws Exception {
        AlbumListActivity albums = startAlbumList();
        // Drops any activity started during launch, so the next one read is the gallery that the
        // tap starts.
        shadowOf(albums).getNextStartedActivity();
        ((ListView) albums.findViewById(R.id.gcGridViewServices)).getChildAt(0).findViewById(R.id.itemOfAlbum).performClick();
        // The gallery is built from the same intent the album list started, which carries the
        // album extra.
        return Robolectric.buildActivity(VideoGalleryActivity.class, shadowOf(albums).getNextStartedActivity()).setup().get();
    }

    private static List<String> rows(VideoGalleryActivity gallery) {
        ListView list = gallery.findViewById(R.id.videoList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is read as name, size and duration text, for example "alpha.mp4 0.0 MB
            // 1:05".
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.filename)).getText() + " " + ((TextView) row.findViewById(R.id.filesize)).getText()
                    + " " + ((TextView) row.findViewById(R.id.fileduration)).getText());
        }
        return rows;
    }

    /** Opens the player by tapping a gallery row, as the gallery does, and lets the video get ready. */
    private VideoPlayerActivity play(int position) throws Exception {
        VideoGalleryActivity gallery = openGallery();
        ListView list = gallery.findViewById(R.id.videoList);
        list.getAdapter().getView(position, null, list).findViewById(R.id.itemOfAlbum).performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        // The gallery passes the tapped row's index as "songpostion".
        assertEquals(position, intent.getIntExtra("songpostion", -1));
        return prepared(Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get());
    }

    private static VideoPlayerActivity prepared(VideoPlayerActivity player) {
        ShadowVideoView video = video(player);
        // The shadow reports a duration of 600000 ms before onPrepared is fired, so the player
        // reads a known length, as it would after loading.
        video.setDuration(600000);
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        return player;
    }

    private static VideoView videoView(VideoPlayerActivity player) {
        return player.findViewById(R.id.video_view);
    }

    private static ShadowVideoView video(VideoPlayerActivity player) {
        return shadowOf(videoView(player));
    }

    private static String shownName(VideoPlayerActivity player) {
        return ((TextView) player.findViewById(R.id.songname)).getText().toString();
    }

    private static int icon(VideoPlayerActivity player) {
        // Returns the drawable resource that the play and pause button's background was created
        // from, which tells the two icons apart.
        return shadowOf((BitmapDrawable) player.findViewById(R.id.puaseplay).getBackground()).getCreatedFromResId();
    }

    /**
     * Sends only a down event and an up event, 100 ms apart. The gesture listener reads just these
     * two, so no move events are needed.
     */
    private static void swipe(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static String dialogText(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        // Joins the text of each child of the dialog's custom view; each child is cast to
        // TextView.
        ViewGroup layout = (ViewGroup) shadowOf((AlertDialog) dialog).getView();
        for (int i = 0; i < layout.getChildCount(); i++) {
            text.append(((TextView) layout.getChildAt(i)).getText());
        }
        return text.toString();
    }

    @Test
    public void galleryShowsTheAlbumsVideosFiltersAndGoesBack() throws Exception {
        twoVideos();
        File thumb = new File(videos, "alpha.png");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            // A small PNG written as alpha's thumbnail file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Cursor cursor = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "title = 'alpha'", null, null);
        cursor.moveToFirst();
        ContentValues values = new ContentValues();
        values.put("video_id", cursor.getLong(cursor.getColumnIndex("_id")));
        values.put("_data", thumb.getPath());
        // The thumbnail row is keyed by alpha's media-store id; the first gallery row's thumbnail
        // view then has a drawable.
        app.getContentResolver().insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, values);

        VideoGalleryActivity gallery = openGallery();
        // Rows are in title order; both files are about 1 KB, hence "0.0 MB".
        assertEquals(List.of("alpha.mp4 0.0 MB 1:05", "beta.mp4 0.0 MB 1:02:05"), rows(gallery));
        ListView list = gallery.findViewById(R.id.videoList);
        assertNotNull(((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.thumbImage)).getDrawable());

        ((EditText) gallery.findViewById(R.id.videoSearch)).setText("BE");
        assertEquals(List.of("beta.mp4 0.0 MB 1:02:05"), rows(gallery));

        gallery.onBackPressed();
        // Back starts the album list again and finishes the gallery.
        assertEquals(AlbumListActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void connectivityRefreshesTheGallery() throws Exception {
        twoVideos();
        VideoGalleryActivity gallery = openGallery();
        video("Movies", "gamma.mp4", 1000);
        // A connectivity broadcast makes the open gallery reload, which picks up the newly scanned
        // third video.
        connectivityChanged();
        idle();
        assertEquals(3, rows(gallery).size());
    }

    @Test
    public void playerPlaysTheTappedVideoAndMovesThroughTheAlbum() throws Exception {
        twoVideos();
        // Position 1 is beta because the gallery sorts by title.
        VideoPlayerActivity player = play(1);
        assertEquals(beta.getPath(), video(player).getVideoPath());
        assertEquals("beta.mp4", shownName(player));
        assertTrue(videoView(player).isPlaying());

        // Each tap on puaseplay toggles playback and swaps between the play and pause icons.
        player.findViewById(R.id.puaseplay).performClick();
        assertFalse(videoView(player).isPlaying());
        assertEquals(R.drawable.ic_play, icon(player));
        player.findViewById(R.id.puaseplay).performClick();
        assertTrue(videoView(player).isPlaying());
        assertEquals(R.drawable.ic_pause, icon(player));

        // Next from beta, the album's last video, wraps round to alpha.
        player.findViewById(R.id.btnnext).performClick();
        assertEquals(alpha.getPath(), video(player).getVideoPath());
        assertEquals("alpha.mp4", shownName(player));
        player.findViewById(R.id.btnpro).performClick();
        // The info dialog's text names the video now playing.
        assertTrue(dialogText(ShadowAlertDialog.getLatestAlertDialog()).contains("alpha.mp4"));

        // Previous from alpha wraps back to beta, and a second press returns to alpha.
        player.findViewById(R.id.btnprevise).performClick();
        assertEquals("beta.mp4", shownName(player));
        player.findViewById(R.id.btnprevise).performClick();
        assertEquals("alpha.mp4", shownName(player));

        SeekBar seekBar = player.findViewById(R.id.seekBar1);
        // A user change of the seek bar to 4000 seeks the video to 4000 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 4000, true);
        assertEquals(4000, videoView(player).getCurrentPosition());
    }

    @Test
    public void closedPlayerStopsUpdatingTheElapsedTime() throws Exception {
        twoVideos();
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, firstVideo());
        VideoPlayerActivity player = prepared(controller.setup().get());
        // Pause, stop and destroy run in that order, as the system would run them when closing the
        // screen.
        controller.pause().stop().destroy();
        TextView elapsed = player.findViewById(R.id.start);
        elapsed.setText("closed");
        // Three seconds of clock pass. The marker text staying unchanged shows that no timer
        // callback still writes the elapsed time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("closed", elapsed.getText().toString());
    }

    @Test
    public void formatTimeCountsMinutesPastAnHour() {
        // With true, minutes are not wrapped at an hour and are padded to two digits: 3725000 ms
        // is 62 minutes 5 seconds.
        assertEquals("62:05", VideoPlayerActivity.formatTime(3725000, true));
        assertEquals("01:05", VideoPlayerActivity.formatTime(65000, true));
        // With false, the minutes are not padded, and the 999 leftover ms are dropped.
        assertEquals("1:05", VideoPlayerActivity.formatTime(65999, false));
    }

    @Test
    public void zoomAudioAndBrightnessDialogs() throws Exception {
        twoVideos();
        VideoPlayerActivity player = play(0);
        View view = player.findViewById(R.id.video_view);
        player.findViewById(R.id.zoominout).performClick();
        // Zoom item 1 sets a size of 350 by 350.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // measure(0, 0) passes unspecified specs, so the sizes checked are the ones the view
        // reports for itself.
        view.measure(0, 0);
        assertEquals(350, view.getMeasuredWidth());
        assertEquals(350, view.getMeasuredHeight());
        player.findViewById(R.id.zoominout).performClick();
        // Item 4 gives the screen's full width and a height of 1500.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        view.measure(0, 0);
        assertEquals(player.getResources().getDisplayMetrics().widthPixels, view.getMeasuredWidth());
        assertEquals(1500, view.getMeasuredHeight());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        player.findViewById(R.id.btnaudio).performClick();
        // Audio item 1 mutes the music stream, and item 0 unmutes it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        player.findViewById(R.id.btnaudio).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));

        player.findViewById(R.id.btnplayerbrithness).performClick();
        SeekBar brightness = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.seekBar12);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(brightness).getOnSeekBarChangeListener();
        listener.onProgressChanged(brightness, 120, true);
        // The brightness is written to system settings when tracking stops.
        listener.onStopTrackingTouch(brightness);
        assertEquals(120, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

        // Denies WRITE_SETTINGS through app ops: the new value 40 is not written, and the dialog
        // closes.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_ERRORED);
        player.findViewById(R.id.btnplayerbrithness).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        brightness = dialog.findViewById(R.id.seekBar12);
        shadowOf(brightness).getOnSeekBarChangeListener().onProgressChanged(brightness, 40, true);
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        assertEquals(120, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void gesturesReachTheControlsAndLockStopsTaps() throws Exception {
        twoVideos();
        VideoPlayerActivity player = play(0);
        View view = player.findViewById(R.id.video_view);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A 400-pixel swipe up raises the music volume by one step; the same swipe down lowers it
        // back.
        swipe(view, 300, 600, 300, 200);
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        swipe(view, 300, 200, 300, 600);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A swipe right seeks 3000 ms forward from 0, and a swipe left returns to 0.
        swipe(view, 100, 400, 500, 400);
        assertEquals(3000, videoView(player).getCurrentPosition());
        swipe(view, 500, 400, 100, 400);
        assertEquals(0, videoView(player).getCurrentPosition());

        View bottom = player.findViewById(R.id.linearlayoutbottm);
        // A swipe that starts and ends at one point is a tap, which hides the bottom bar; a second
        // tap shows it again.
        swipe(view, 300, 300, 300, 300);
        assertEquals(View.GONE, bottom.getVisibility());
        swipe(view, 300, 300, 300, 300);
        assertEquals(View.VISIBLE, bottom.getVisibility());

        View unlock = player.findViewById(R.id.unsreecnlock);
        View unlockWord = ((ViewGroup) unlock.getParent()).getChildAt(1);
        // Locking hides the bottom bar at once; after a second, the word beside the unlock button
        // has grown to the button's width.
        player.findViewById(R.id.screenlock).performClick();
        assertEquals(View.GONE, bottom.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(unlockWord.getWidth() > 0);
        assertEquals(unlock.getWidth(), unlockWord.getWidth());
        // A tap while locked leaves the bars hidden.
        swipe(view, 300, 300, 300, 300);
        assertEquals(View.GONE, bottom.getVisibility());
        // Unlocking shows the bar again, shrinks the word back to zero width and clears lockState.
        unlock.performClick();
        assertEquals(View.VISIBLE, bottom.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, unlockWord.getWidth());
        assertEquals(0, SelectionState.lockState);
    }

    /** Presses Back on a player of the first video and returns the rate dialog shown a second later. */
    private Dialog rateDialog(VideoPlayerActivity player) {
        player.onBackPressed();
        // The rate dialog appears only after a one-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ShadowDialog.getLatestDialog();
    }

    private Intent firstVideo() {
        // Starts the player directly on alpha, as the gallery would for position 0.
        return new Intent(app, VideoPlayerActivity.class).putExtra("songpostion", 0).putExtra("videofilename", alpha.getPath());
    }

    private VideoPlayerActivity player() {
        return prepared(Robolectric.buildActivity(VideoPlayerActivity.class, firstVideo()).setup().get());
    }

    @Test
    public void backAsksForARatingUntilItIsAnswered() throws Exception {
        twoVideos();
        VideoPlayerActivity player = player();
        Dialog dialog = rateDialog(player);
        // The dialog is shown while the player stays open.
        assertFalse(player.isFinishing());
        dialog.findViewById(R.id.ivLike).performClick();
        // Like reveals the feedback part and relabels the button to Finish.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.llFeedback).getVisibility());
        assertEquals("Finish", ((TextView) dialog.findViewById(R.id.confirm)).getText().toString());
        dialog.findViewById(R.id.confirm).performClick();
        // Finish with no stars only shows a warning and keeps the player open.
        assertEquals("Please select rating", ShadowToast.getTextOfLatestToast());
        assertFalse(player.isFinishing());

        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(2);
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals("Thanks for Review Us.", ShadowToast.getTextOfLatestToast());
        // Two stars thank the user, close the player without opening the store, and save SetRateUs
        // as true.
        assertTrue(player.isFinishing());
        assertNull(shadowOf(player).getNextStartedActivity());
        assertTrue(PrefUtils.getBoolean(app, "SetRateUs", false));

        VideoPlayerActivity answered = player();
        answered.onBackPressed();
        assertTrue(answered.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With SetRateUs set, Back finishes at once and no new dialog follows: the latest dialog
        // is still the old one.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateDialogOutcomes() throws Exception {
        twoVideos();
        VideoPlayerActivity fiveStars = player();
        Dialog dialog = rateDialog(fiveStars);
        dialog.findViewById(R.id.ivSmile).performClick();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(5);
        dialog.findViewById(R.id.confirm).performClick();
        // Smile with five stars opens the store listing and finishes the player.
        assertEquals(Uri.parse("market://details?id=photo.editor.xxxvideoplayer"), shadowOf(fiveStars).getNextStartedActivity().getData());
        assertTrue(fiveStars.isFinishing());

        // Reset so that the next player asks again.
        PrefUtils.putBoolean(app, "SetRateUs", false);
        VideoPlayerActivity later = player();
        rateDialog(later).findViewById(R.id.askmelater).performClick();
        assertTrue(later.isFinishing());
        // Ask me later finishes the player but leaves SetRateUs false.
        assertFalse(PrefUtils.getBoolean(app, "SetRateUs", true));

        VideoPlayerActivity noSorry = player();
        rateDialog(noSorry).findViewById(R.id.nosorry).performClick();
        assertTrue(noSorry.isFinishing());
        // No, sorry finishes the player and sets SetRateUs to true.
        assertTrue(PrefUtils.getBoolean(app, "SetRateUs", false));
    }

    @Test
    public void viewIntentPlaysAContentOrFileUriAndSkipsThreeSeconds() throws Exception {
        File clip = video("Downloads", "clip.mp4", 5000);
        Cursor cursor = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        cursor.moveToFirst();
        // A content uri for the clip's media-store row, built from its _id.
        Uri content = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(cursor.getColumnIndex("_id")));

        for (Uri uri : new Uri[]{content, Uri.fromFile(clip)}) {
            Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*");
            VideoPlayerActivity player = prepared(Robolectric.buildActivity(VideoPlayerActivity.class, view).setup().get());
            // Both uri kinds end up as the clip's file path; the content uri gets there through
            // its DATA column.
            assertEquals(clip.getPath(), video(player).getVideoURIString());
            assertEquals("clip.mp4", shownName(player));
            // When played from a view intent, the info button is invisible.
            assertEquals(View.INVISIBLE, player.findViewById(R.id.btnpro).getVisibility());
            player.findViewById(R.id.btnnext).performClick();
            // Without an album, next and previous skip 3000 ms forward and back instead of
            // changing videos.
            assertEquals(3000, videoView(player).getCurrentPosition());
            player.findViewById(R.id.btnprevise).performClick();
            assertEquals(0, videoView(player).getCurrentPosition());
        }

        // An empty file that was never scanned has no media-store row, yet its file uri still
        // reaches the video view as its path.
        File untagged = new File(videos, "Downloads/untagged.mp4");
        untagged.createNewFile();
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(untagged), "video/*");
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, view).setup().get();
        assertEquals(untagged.getPath(), video(player).getVideoURIString());
    }
}
