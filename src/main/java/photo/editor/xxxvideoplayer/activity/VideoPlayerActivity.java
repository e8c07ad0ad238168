/*
 * Plays one video full screen around a CustomVideoView, either a file opened from another app
 * through a view intent or an entry of the shared gallery list VideoGalleryActivity.items.
 * onCreate resolves the source and wires every control. A one-second runnable then keeps the seek
 * bar and elapsed time in step, while playNext and playPrevious swap the source and install a
 * fresh prepared listener. Gestures arrive through PlayerControlListener methods that change
 * volume or seek and show a short overlay through AsyncTasks. Static fields in SelectionState and
 * AppState carry lock, control, pause and resume state. Leaving shows an ad or a rating dialog.
 */
package photo.editor.xxxvideoplayer.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.SimpleDateFormat;

import photo.editor.xxxvideoplayer.R;
import photo.editor.xxxvideoplayer.View.CustomVideoView;
import photo.editor.xxxvideoplayer.View.GestureListener;
import photo.editor.xxxvideoplayer.View.PathResolver;
import photo.editor.xxxvideoplayer.View.PlayerControlListener;
import photo.editor.xxxvideoplayer.View.SelectionState;
import photo.editor.xxxvideoplayer.View.TextFormatter;
import photo.editor.xxxvideoplayer.View.VerticleSeekbar;
import photo.editor.xxxvideoplayer.View.VideoSourceHolder;
import photo.editor.xxxvideoplayer.state.AppState;
import photo.editor.xxxvideoplayer.util.PrefUtils;

/**
 * Suppresses deprecation warnings for the older APIs used below, such as managedQuery,
 * setBackgroundDrawable, Resources.getDrawable(int) and AudioManager.setStreamMute. The class
 * implements PlayerControlListener, so the gesture handler attached to the video view can call
 * back into volumeUp, volumeDown, rewind, fastForward and onVideoTap.
 */
@SuppressWarnings("deprecation")
public class VideoPlayerActivity extends AppCompatActivity implements PlayerControlListener{
    /**
     * Views are looked up in onCreate. screenUnlock stays hidden until the lock button shows it,
     * and btnPlayPause swaps between the play and pause icons to mirror the player state.
     */
    ImageButton btnPlayPause, btnNext, btnPrevious, btnBrightness, btnBack, screenlock, screenUnlock, playerzoom;
    /**
     * Index of the row picked in the audio dialog, 0 for the track and 1 for Disable. It
     * pre-checks that row the next time the dialog opens, and starts at 0 so the first row appears
     * checked on first open.
     */
    public int selectedAudioTrack;
    /**
     * txtScalView is the short-lived overlay text used by the volume and seek tasks. Those tasks
     * hide it again, and so do hideOverlayTask and every tick of mUpdateTimeTask.
     */
    TextView videoName,txtScalView;
    /**
     * Path of the video now loaded. It is set in onCreate and by playNext and playPrevious.
     */
    String videoFilePath;
    SeekBar seekBar;
    TextView start, end;
    /**
     * Row of the zoom dialog last chosen, from 0 for the original size to 4 for 100%, used to
     * pre-check that row when the dialog reopens.
     */
    int zoomIndex = 0;
    /**
     * Position in VideoGalleryActivity.items of the current video. It starts from the songpostion
     * extra and moves by one in playNext and playPrevious, wrapping at either end.
     */
    int currentIndex;
    /**
     * Size of the gallery list, read once in onCreate. The wrap-around in playNext and
     * playPrevious uses this stored value rather than the list's live size.
     */
    int videoCount;
    CustomVideoView videoView;
    ImageButton zoom;
    public int selectedPosition = -1;
    public int previousPosition = -1;
    int pendingOrientation = -1;
    /**
     * Kept as a field so the brightness seek bar's stop-touch handler, which is created before the
     * dialog, can dismiss it.
     */
    AlertDialog brightnessDialog;
    /**
     * Holds the current path between setPath and the setVideoPath call that loads it.
     */
    private VideoSourceHolder sourceHolder = new VideoSourceHolder();
    private int seekForwardTime = 5000;
    private int seekBackwardTime = 5000;

    /**
     * Splits a millisecond count into whole minutes and seconds and drops the remainder. Hours are
     * not split out, so minutes keep counting past 59. With include0hr true a single-digit minute
     * gets a leading zero: 125000 ms gives minutes 2, leaves 5000 ms, seconds 5, and returns
     * 02:05. With include0hr false the same input returns 2:05, and 3725000 ms returns 62:05.
     * Seconds below 10 always get a leading zero.
     */
    public static String formatTime(int millis, boolean include0hr) {
        StringBuilder sb = new StringBuilder();
        int minutes = millis / (60 * 1000);
        millis = millis - ((minutes * 60 * 1000));
        int seconds = millis / 1000;
        if (!include0hr || minutes >= 10)
            sb.append(minutes).append(":");
        else
            sb.append("0").append(minutes).append(":");
        if (seconds < 10)
            sb.append("0");
        sb.append(seconds);
        return sb.toString();
    }

    /**
     * Installed only for gallery playback, so when a video ends the next one in the list starts,
     * and the first follows the last.
     */
    private void setCompletionListener() {
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playNext();
            }
        });
    }

    /**
     * Shows or hides the top and bottom control bars together. SelectionState.controlsState picks
     * the animation pair: 0 plays slide-up and top-slide-down and then stores 1, while any other
     * value plays slide-down and top-slide-up and stores 0. Each bar's visibility is flipped on
     * its own from its current value, so the animation and the result only match while
     * controlsState and the bars stay in step. onPrepared and the unlock button also write
     * controlsState.
     */
    private void toggleControls() {
        Animation slideDownAnimation;
        Animation slidetop;
        if (SelectionState.controlsState == 0) {
            slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            bottomControls.startAnimation(slideDownAnimation);
            if (bottomControls.getVisibility() == View.VISIBLE)
                bottomControls.setVisibility(View.GONE);
            else
                bottomControls.setVisibility(View.VISIBLE);

            slidetop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_slide_down);
            topControls.startAnimation(slidetop);
            if (topControls.getVisibility() == View.VISIBLE)
                topControls.setVisibility(View.GONE);
            else
                topControls.setVisibility(View.VISIBLE);
            SelectionState.controlsState = 1;
        } else {
            slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            bottomControls.startAnimation(slideDownAnimation);
            if (bottomControls.getVisibility() == View.VISIBLE)
                bottomControls.setVisibility(View.GONE);
            else
                bottomControls.setVisibility(View.VISIBLE);

            slidetop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_slide_up);
            topControls.startAnimation(slidetop);
            if (topControls.getVisibility() == View.VISIBLE)
                topControls.setVisibility(View.GONE);
            else
                topControls.setVisibility(View.VISIBLE);
            SelectionState.controlsState = 0;
        }
    }


    /**
     * Progress loop run on the UI thread through seekBar.postDelayed. Each tick copies the player
     * position into the seek bar and the elapsed-time label, and re-posts itself one second later
     * while playing. When the player has stopped and SelectionState.pauseState is not 1, it keeps
     * looping. After a user pause (pauseState 1) it stops posting until the play button posts it
     * again.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {

            if (seekBar != null) {
                seekBar.setProgress(videoView.getCurrentPosition());
                start.setText(formatTime(videoView.getCurrentPosition(), true));
            }
            // Check is playing
            if (videoView.isPlaying()) {
                seekBar.postDelayed(mUpdateTimeTask, 1000);

            } else {
                // Pause state
                if (SelectionState.pauseState != 1) {
                    // A stopped player that the user did not pause is moved back to position 0 on
                    // each tick.
                    videoView.seekTo(0);
                    seekBar.postDelayed(mUpdateTimeTask, 1000);

                }
            }

            // This runs on every tick, so the volume bar and overlay text shown by the gesture
            // tasks are hidden within about a second, even though those tasks wait two seconds.
            volumeSeekBar.setVisibility(View.GONE);
            txtScalView.setVisibility(View.GONE);

        }
    };

    // ask to rate app dialog
    private Dialog rateDialog;
    /**
     * rateDismissed caches the stored SetRateUs flag when the rating dialog is built. ratingChosen
     * is set by the three face icons before the dialog switches to its feedback panel.
     */
    private boolean rateDismissed, ratingChosen;
    /**
     * Static, so every instance of this activity shares it. showRateDialog builds the dialog only
     * while it is false.
     */
    public static Boolean rateShown=false;

    // admob interstitial ad
    private InterstitialAd admobInterstitial;

    // facebook ad
    private com.facebook.ads.InterstitialAd fbInterstitial;
    /**
     * True between the Facebook interstitial being displayed and being dismissed.
     */
    private boolean fbAdClosed;

    public void setFbAdClosed(boolean bool) {
        fbAdClosed = bool;
    }

    LayoutInflater inflater;
    View brightnessView;
    private AudioManager audioManager;
    /**
     * Last music-stream level read. volumeUp and volumeDown write it, and the tasks' onPreExecute
     * overwrites it again just before the level is displayed.
     */
    private int volume;
    /**
     * Shared by FastForwardTask and RewindTask, and only meaningful within one onPreExecute call.
     */
    private int seekTarget;
    private VerticleSeekbar volumeSeekBar;
    /**
     * Cursor over MediaStore videos whose path matches the title. playNext and playPrevious move
     * it along with currentIndex.
     */
    Cursor videoCursor;
    /**
     * Video size in pixels, shown in the properties dialog. Only the prepared listener installed
     * in onCreate writes it.
     */
    int videoWidth;
    int videoHeight;
    LinearLayout bottomControls, topControls;

    /**
     * Creates the Facebook interstitial with the placement id from resources. Of the listener
     * callbacks, only display and dismiss act: they set fbAdClosed, and after dismissal they
     * request a fresh ad so one is ready the next time.
     */
    public void initFacebookAd() {
        fbInterstitial = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.inter_fb));
        fbInterstitial.setAdListener(new InterstitialAdListener() {

            @Override
            public void onAdLoaded(Ad arg0) {
            }

            @Override
            public void onError(Ad arg0, AdError arg1) {

            }

            @Override
            public void onAdClicked(Ad arg0) {
            }

            @Override
            public void onLoggingImpression(Ad arg0) {
            }

            @Override
            public void onInterstitialDisplayed(Ad arg0) {
                setFbAdClosed(true);
            }

            @Override
            public void onInterstitialDismissed(Ad arg0) {
                setFbAdClosed(false);


                // The flag is cleared on the line above, so this check always passes and
                // loadFacebookAd runs every time this callback does.
                if (!isFbAdClosed()) {
                    loadFacebookAd();

                }


            }
        });
    }

    public void loadFacebookAd() {
        fbInterstitial.loadAd();
    }

    public boolean isFbAdClosed() {
        return fbAdClosed;
    }

    /**
     * Builds the AdMob interstitial and its listener but does not request an ad, which
     * loadAdmobRequest does. Closing a shown ad triggers a new request, so later calls to
     * showAdmobAd can find a loaded ad again.
     */
    public void loadAdmobAd() {
        admobInterstitial = new InterstitialAd(this);
        admobInterstitial.setAdUnitId(getString(R.string.inter_admob));

        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                loadAdmobRequest();
            }
        });
    }

    public void loadAdmobRequest() {
        AdRequest adRequestInterstitial = new AdRequest.Builder()
                .build();

        admobInterstitial.loadAd(adRequestInterstitial);
    }

    /**
     * Shows the AdMob interstitial only once one has finished loading, and otherwise does nothing.
     * Pausing and leaving can therefore call it without checking first.
     */
    public void showAdmobAd() {
        if (admobInterstitial != null && admobInterstitial.isLoaded())
            admobInterstitial.show();
    }

    /**
     * Reads the music-stream level and sets it one step lower with flags 0, so no system volume
     * panel appears. VolumeDownTask then re-reads the level and shows it in the overlay for two
     * seconds.
     */
    @Override
    public void volumeDown() {
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume - 1, 0);

        new VolumeDownTask().execute();
    }

    /**
     * Same flow as volumeDown one step higher, with VolumeUpTask showing the new level.
     */
    @Override
    public void volumeUp() {
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume + 1, 0);

        new VolumeUpTask().execute();
    }

    /**
     * Sets up the screen in a fixed order: window and layout, ads, control bars, the source (a
     * view intent or the gallery extras), the MediaStore cursor, every control handler, the
     * prepared listener, and finally the video source. The prepared listener is installed before
     * setVideoURI or setVideoPath so that the first prepare is handled. Handlers that use start,
     * end or seekBar only run after onCreate returns, by which time those views have been found.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_player);

        // loadAdmobAd must run before loadAdmobRequest, because the request calls loadAd on the
        // object it creates. For the same reason, initFacebookAd must run before loadFacebookAd.
        loadAdmobAd();
        loadAdmobRequest();
        initFacebookAd();
        loadFacebookAd();

        bottomControls = findViewById(R.id.linearlayoutbottm);
        topControls = findViewById(R.id.linearlayouttop);
        volumeSeekBar = findViewById(R.id.seekVolume);
        // The volume bar is marked not clickable. It is only updated by the volume tasks.
        volumeSeekBar.setClickable(false);

        // A tap on either bar only sets that bar visible; it does not toggle the controls.
        bottomControls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomControls.setVisibility(View.VISIBLE);
            }
        });
        topControls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topControls.setVisibility(View.VISIBLE);
            }
        });

        // Columns requested from MediaStore for the cursor below. The cursor itself is only
        // repositioned afterwards, by onCreate, playNext and playPrevious.
        String[] proj = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_ADDED,
        };

        // A view intent from another app carries a URI, which PathResolver turns into a path
        // string. The retriever's album tag becomes SelectionState.videoTitle, which the cursor
        // query below matches against file paths. Gallery launches instead pass the list position
        // in the songpostion extra and use whatever videoTitle SelectionState already holds.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            System.out.println("Path-->" + uri);

            String path1 = PathResolver.resolve(getApplicationContext(), uri);

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, Uri.parse(path1));

            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String name = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            // extractMetadata returns null when the file has no duration tag; that counts as 0.
            Long timeInmillisec = time == null ? 0 : Long.parseLong(time);
            SelectionState.videoTitle = name;


        } else {
            // getExtras() returns null when the intent has no extras, so a launch without the view
            // action must carry them.
            currentIndex = getIntent().getExtras().getInt("songpostion");
        }
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // Wraps the title in % wildcards for an SQL LIKE on the DATA column, so any path
        // containing the title matches. A title of Holiday gives %Holiday%, and a null title
        // becomes the literal text %null%. Rows come newest first by DATE_TAKEN.
        String title = "%" + SelectionState.videoTitle + "%";
        videoCursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Video.Media.DATA + " like?", new String[]{title}, MediaStore.Video.Media.DATE_TAKEN + " DESC");

        // The count comes from the static gallery list that playNext and playPrevious index, not
        // from the cursor.
        videoCount = VideoGalleryActivity.items.size();
        txtScalView = findViewById(R.id.txtScalView);
        txtScalView.setVisibility(View.GONE);
        // Schedules hideOverlayTask once, two seconds after start-up.
        txtScalView.postDelayed(hideOverlayTask, 2000);
        videoCursor.getColumnNames();
        videoCursor.moveToPosition(currentIndex);

        // Resolves the view-intent URI again to set videoFilePath. It also stores the duration,
        // formatted by TextFormatter, in SelectionState.formattedDuration.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            System.out.println("Path-->" + uri);

            String path1 = PathResolver.resolve(getApplicationContext(), uri);

            System.out.println("ss-->" + path1);
            videoFilePath = path1;

            System.out.println("DDDD---" + videoFilePath);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, Uri.parse(videoFilePath));
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String name = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            long time1 = time == null ? 0 : Long.parseLong(time);
            SelectionState.formattedDuration = TextFormatter.formatDuration((int) time1);

        } else {
            // Gallery launches pass the path in the videofilename extra. A missing extra leaves
            // the path null, and new File below then throws NullPointerException.
            videoFilePath = getIntent().getStringExtra("videofilename");
            System.out.println("DDDD---" + videoFilePath);
        }

        sourceHolder.setPath(videoFilePath);
        seekBar = findViewById(R.id.seekBar1);
        videoName = findViewById(R.id.songname);
        zoom = findViewById(R.id.zoominout);
        File file2 = new File(videoFilePath);

        // Only the file-name part of the path is shown as the title.
        videoName.setText(file2.getName().toString());
        screenUnlock = findViewById(R.id.unsreecnlock);
        videoView = findViewById(R.id.video_view);
        // Sizes the view from the current SelectionState.fullScreen value before any video is
        // loaded.
        zoomFitScreen();

        btnPlayPause = findViewById(R.id.puaseplay);
        // Pausing shows an AdMob interstitial if one is loaded and marks a user pause (pauseState
        // 1) so mUpdateTimeTask stops re-posting. It also saves the position in AppState.count.
        // Resuming clears pauseState and starts the player. Both branches post mUpdateTimeTask
        // once more to refresh the progress display.
        btnPlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (videoView.isPlaying()) {
                    showAdmobAd();
                    if (videoView != null) {
                        SelectionState.pauseState = 1;
                        AppState.count = videoView.getCurrentPosition();
                        // This class only ever sets AppState.loading to true. While it stays true,
                        // onResume restores AppState.count and the onCreate prepared listener no
                        // longer starts playback on its own.
                        AppState.loading = true;
                        videoView.pause();
                        seekBar.postDelayed(mUpdateTimeTask, 1000);
                        btnPlayPause.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_play));
                    }
                } else {
                    if (videoView != null) {
                        SelectionState.pauseState = 0;
                        videoView.start();
                        seekBar.postDelayed(mUpdateTimeTask, 1000);
                        btnPlayPause.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_pause));
                    }
                }
            }
        });

        btnNext = findViewById(R.id.btnnext);
        btnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A video opened through a view intent has no list to move through, so the next
                // button jumps 3000 ms ahead instead: at 1:10 it seeks to 1:13. When paused, the
                // seek bar and elapsed label are updated here because the progress loop stops
                // during a user pause.
                if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {

                    videoView.seekTo(videoView.getCurrentPosition() + 3000);
                    if (!videoView.isPlaying()) {
                        seekBar.setProgress(videoView.getCurrentPosition());
                        start.setText(formatTime(videoView.getCurrentPosition(), true));
                    }

                } else {
                    playNext();
                }

            }

        });

        btnPrevious = findViewById(R.id.btnprevise);
        btnPrevious.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the next button: view-intent playback steps back 3000 ms, and gallery
                // playback moves to the previous entry.
                if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {

                    videoView.seekTo(videoView.getCurrentPosition() - 3000);
                    if (!videoView.isPlaying()) {
                        seekBar.setProgress(videoView.getCurrentPosition());
                        start.setText(formatTime(videoView.getCurrentPosition(), true));
                    }

                } else {
                    playPrevious();
                }

            }

        });

        btnBrightness = findViewById(R.id.btnplayerbrithness);
        btnBrightness.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // The brightness dialog opens even while the system settings screen is being
                // launched. On API 23 and later, Settings.System.putInt below needs WRITE_SETTINGS
                // and throws SecurityException without it, so it is skipped until granted.
                requestSettingsPermission();
                inflater = (LayoutInflater) VideoPlayerActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                brightnessView = inflater.inflate(R.layout.brithness_xml, null);
                android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(VideoPlayerActivity.this);
                alertDialogBuilder.setView(brightnessView);
                // This local seekBar shadows the playback seek bar field inside this handler.
                SeekBar seekBar = brightnessView.findViewById(R.id.seekBar12);
                float screenBrightness = 0.0f;
                try {
                    // Reads the system brightness as an integer. If the setting is missing, the
                    // exception is logged and the bar starts at 0.
                    screenBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                } catch (android.provider.Settings.SettingNotFoundException e1) {
                    e1.printStackTrace();
                }
                int brightness = (int) screenBrightness;
                seekBar.setProgress(brightness);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    // Holds the last progress reported during a drag. Only onStopTrackingTouch
                    // writes it to the system setting, so brightness changes once when the finger
                    // lifts, not during the drag.
                    int progress = 0;

                    @Override
                    public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                        progress = arg1;

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar arg0) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar arg0) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(getApplicationContext()))
                            Settings.System
                                    .putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
                        // The dialog closes after every drag, even when the write was skipped
                        // because permission is missing.
                        brightnessDialog.dismiss();
                    }
                });
                brightnessDialog = alertDialogBuilder.create();
                brightnessDialog.show();
                brightnessDialog.getWindow().setBackgroundDrawableResource(R.color.blue_clr_tra);
            }
        });

        btnBack = findViewById(R.id.btnback);
        btnBack.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                VideoPlayerActivity.this.onBackPressed();

            }
        });

        zoom = findViewById(R.id.zoominout);
        zoom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each row maps to a fixed view size in pixels. Orignal refits through
                // zoomFitScreen and 25% sets 350 by 350. 50%, 75% and 100% keep the screen width
                // with heights of 500, 800 and 1500. zoomIndex records the choice so the dialog
                // checks that row when reopened.
                final CharSequence[] items = {"Orignal", "25%", "50%", "75%", "100%"};

                AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayerActivity.this);
                builder.setTitle("Select Screen size");
                builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (items[which] == "Orignal") {

                            // For the original size, landscape (SelectionState.landscape 1)
                            // selects the fullScreen 1 branch of zoomFitScreen, which trims 500
                            // pixels from the height. Otherwise the view takes the whole display.
                            if (SelectionState.landscape == 1) {
                                SelectionState.fullScreen = 1;
                                zoomFitScreen();
                                dialog.dismiss();
                                zoomIndex = 0;
                            } else {
                                SelectionState.fullScreen = 0;
                                zoomFitScreen();
                                dialog.dismiss();
                                zoomIndex = 0;
                            }
                        } else if (items[which] == "25%") {
                            videoView.setViewSize(350, 350);
                            dialog.dismiss();
                            zoomIndex = 1;
                        } else if (items[which] == "50%") {
                            zoom50Percent();
                            dialog.dismiss();
                            zoomIndex = 2;
                        } else if (items[which] == "75%") {
                            zoom75Percent();
                            dialog.dismiss();
                            zoomIndex = 3;
                        } else if (items[which] == "100%") {
                            zoom100Percent();
                            dialog.dismiss();
                            zoomIndex = 4;

                        }
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                dialog.getListView().setItemChecked(zoomIndex, true);
            }
        });

        ImageButton btnSelectAudio = findViewById(R.id.btnaudio);
        btnSelectAudio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both rows act on the whole music stream through setStreamMute rather than on the
                // file's tracks: the first row unmutes the stream and Disable mutes it.
                final CharSequence[] items = {"Audio track #1 -English", "Disable"};

                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(VideoPlayerActivity.this);
                builder.setTitle("Select audio track");
                builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (items[which].equals("Audio track #1 -English")) {

                            selectedAudioTrack = which;

                            AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
                            audio.setStreamMute(AudioManager.STREAM_MUSIC, false);
                            dialog.dismiss();
                        } else {
                            selectedAudioTrack = which;
                            AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
                            audio.setStreamMute(AudioManager.STREAM_MUSIC, true);
                            dialog.dismiss();
                        }
                    }
                });
                android.app.AlertDialog dialog = builder.create();
                dialog.show();
                dialog.getListView().setItemChecked(selectedAudioTrack, true);
            }
        });

        ImageButton btnpro = findViewById(R.id.btnpro);
        // The properties button is hidden for view-intent playback. INVISIBLE keeps its space in
        // the layout.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            btnpro.setVisibility(View.INVISIBLE);
        } else {
            btnpro.setVisibility(View.VISIBLE);
        }

        btnpro.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Reads the field that onCreate, playNext and playPrevious set, so the dialog
                // describes the video now playing.
                File file = new File(videoFilePath);
                String nam = file.getName();
                String loc = file.getParent();
                // Size in megabytes is bytes / 1024 / 1024, rounded to two places by Math.round(x
                // * 100) / 100.0. For example, 3670016 bytes gives 3584 KB, which is 3.5 MB. A
                // missing file has length 0 and shows 0.0 MB.
                double bytes = file.length();
                double kilobytes = bytes / 1024;
                double megabytes = (kilobytes / 1024);
                // Formats the file's last-modified time, given in epoch milliseconds, in the
                // device's default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

                android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(VideoPlayerActivity.this);
                alertDialog.setTitle("Properties");
                LinearLayout linearLayout = new LinearLayout(VideoPlayerActivity.this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                TextView textView0 = new TextView(getApplicationContext());
                textView0.setText("  File");
                textView0.setTextSize(18);
                textView0.setTextColor(Color.parseColor("#000000"));
                linearLayout.addView(textView0);
                TextView textView1 = new TextView(getApplicationContext());
                textView1.setText("\t\tFile\t\t\t\t\t\t\t\t" + nam + "\n\t\tLocation\t\t\t" + loc + "\n\t\tsize\t\t\t\t\t\t\t" + Math.round((megabytes) * 100.0) / 100.0 + " MB\n\t\tDate\t\t\t\t\t\t\t" + sdf.format(file.lastModified()));
                textView1.setTextSize(15);
                textView1.setTextColor(Color.parseColor("#111111"));
                linearLayout.addView(textView1);
                TextView textView = new TextView(getApplicationContext());
                textView.setText("  Media");
                textView.setTextSize(18);
                textView.setTextColor(Color.parseColor("#000000"));
                linearLayout.addView(textView);
                TextView textView11 = new TextView(getApplicationContext());
                // Resolution uses the size captured by the onCreate prepared listener. Length is
                // the player's duration for whatever is loaded now.
                textView11.setText("\t\tResolution\t\t" + videoWidth + "*" + videoHeight + "\n\t\tLength\t\t\t\t\t\t" + formatTime(videoView.getDuration(), true));
                textView11.setTextSize(15);
                textView11.setTextColor(Color.parseColor("#111111"));
                linearLayout.addView(textView11);

                alertDialog.setView(linearLayout).setCancelable(false).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                android.app.AlertDialog alert = alertDialog.create();
                alert.show();
            }
        });

        // Locking shows the unlock button, plays the hide animations on both bars and flips their
        // visibility. It then sets SelectionState.lockState to 55, the value that makes taps on
        // the video skip toggleControls.
        screenlock = findViewById(R.id.screenlock);
        screenlock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                screenUnlock.setVisibility(View.VISIBLE);
                Animation slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                bottomControls.startAnimation(slideDownAnimation);
                if (bottomControls.getVisibility() == View.VISIBLE)
                    bottomControls.setVisibility(View.GONE);
                else
                    bottomControls.setVisibility(View.VISIBLE);

                Animation slidetop = AnimationUtils
                        .loadAnimation(getApplicationContext(), R.anim.top_slide_up);
                topControls.startAnimation(slidetop);
                if (topControls.getVisibility() == View.VISIBLE)
                    topControls.setVisibility(View.GONE);
                else
                    topControls.setVisibility(View.VISIBLE);

                SelectionState.lockState = 55;

            }
        });

        // Unlocking hides the unlock button, plays the show animations, flips both bars and clears
        // lockState. controlsState is set to 1 to match the bars being shown, so the next tap
        // hides them.
        screenUnlock = findViewById(R.id.unsreecnlock);
        screenUnlock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                screenUnlock.setVisibility(View.GONE);
                Animation slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                bottomControls.startAnimation(slideDownAnimation);
                if (bottomControls.getVisibility() == View.VISIBLE)
                    bottomControls.setVisibility(View.GONE);
                else
                    bottomControls.setVisibility(View.VISIBLE);

                Animation slidetop = AnimationUtils
                        .loadAnimation(getApplicationContext(), R.anim.top_slide_down);
                topControls.startAnimation(slidetop);
                if (topControls.getVisibility() == View.VISIBLE)
                    topControls.setVisibility(View.GONE);
                else
                    topControls.setVisibility(View.VISIBLE);

                SelectionState.lockState = 0;
                SelectionState.controlsState = 1;
            }
        });

        start = findViewById(R.id.start);
        end = findViewById(R.id.end);

        // On the first prepare the player is normally not playing yet. The else branch then
        // records the video size and sets controlsState to 1, and it starts playback unless
        // AppState.loading marks a saved pause. In every case the seek bar's maximum becomes the
        // duration in milliseconds, so bar progress and player position share one unit, and the
        // progress loop is started.
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoWidth = mediaPlayer.getVideoWidth();
                    videoHeight = mediaPlayer.getVideoHeight();
                    SelectionState.controlsState = 1;
                    if (AppState.loading == false)
                        videoView.start();
                    System.out.println("FFFFFFFFF");
                }
                seekBar.setMax(videoView.getDuration());
                end.setText(formatTime(videoView.getDuration(), true));

                seekBar.postDelayed(mUpdateTimeTask, 1000);

            }

        });

        // View intents load the resolved path as a URI. Gallery launches load the path from
        // sourceHolder and add the completion listener for auto-advance.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            System.out.println("Path-->" + uri);

            String path1 = PathResolver.resolve(getApplicationContext(), uri);

            System.out.println("ss-->" + path1);
            videoView.setVideoURI(Uri.parse(path1));

        } else {
            System.out.println("DD-->" + sourceHolder.getPath());
            videoView.setVideoPath(sourceHolder.getPath());
            setCompletionListener();
        }

        // GestureListener receives this activity twice: as the context and as the
        // PlayerControlListener whose methods are implemented below.
        videoView.setOnTouchListener(new GestureListener(this, this));
        // A click always hides the top bar first. It then toggles both bars unless the screen is
        // locked (lockState 55).
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                topControls.setVisibility(View.GONE);
                if (SelectionState.lockState != 55) {
                    toggleControls();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only drags by the user seek. Progress set by mUpdateTimeTask or the seek tasks
                // arrives with fromUser false and does not feed back into seekTo.
                if (fromUser) {
                    videoView.seekTo(progress);
                }
            }
        });


    }

    /**
     * Once SetRateUs is stored as true, back shows an ad if one is loaded and closes the player.
     * Before that, back opens the rating dialog instead of finishing. While rateDialog is
     * non-null, further presses do nothing, and the dialog's buttons are what finish the activity.
     */
    @Override
    public void onBackPressed() {
        if (PrefUtils.getBoolean(this, "SetRateUs", false)) {
            showAdmobAd();
            finish();
        } else if (rateDialog == null)
            showRateDialog();

    }
    /**
     * Builds and shows the rating dialog one second later on the main thread, and only while
     * SetRateUs and rateShown are both false. The dialog cannot be closed by back or by an outside
     * tap, so its buttons are the way out. The face icons switch it from the rating panel to the
     * feedback panel. The three text buttons store SetRateUs and finish the activity, and confirm
     * may also open the store.
     */
    private void showRateDialog() {

        rateDismissed = PrefUtils.getBoolean(this, "SetRateUs", false);
        if (!rateDismissed && !rateShown) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // rateDialog is assigned here, inside the delayed runnable, so onBackPressed
                    // sees it as non-null only after the one-second delay.
                    rateDialog = new Dialog(VideoPlayerActivity.this, R.style.DialogAnimationLeftToRight);
                    rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    rateDialog.setContentView(R.layout.rate_dialog_pager);
                    rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    rateDialog.setCanceledOnTouchOutside(false);
                    rateDialog.setCancelable(false);

                    final RatingBar ratingBar = rateDialog
                            .findViewById(R.id.ratingBar);
                    TextView askmelater = rateDialog
                            .findViewById(R.id.askmelater);
                    TextView nosorry = rateDialog
                            .findViewById(R.id.nosorry);
                    TextView confirm = rateDialog
                            .findViewById(R.id.confirm);
                    final TextView txtRate = rateDialog
                            .findViewById(R.id.txtRate);
                    final EditText etFeedback = rateDialog.findViewById(R.id.etFeedback);
                    final ImageView ivLike = rateDialog.findViewById(R.id.ivLike);
                    final ImageView ivDislike = rateDialog.findViewById(R.id.ivDisLike);
                    final ImageView ivSmile = rateDialog.findViewById(R.id.ivSmile);
                    final LinearLayout llRating = rateDialog.findViewById(R.id.llRating);
                    final LinearLayout llRateLike = rateDialog.findViewById(R.id.llRateLike);
                    final LinearLayout llFeedback = rateDialog.findViewById(R.id.llFeedback);
                    final LinearLayout llDecision = rateDialog.findViewById(R.id.lldecision);

                    // Maps the whole-star rating to a label and colour. 0 hides the label, 1 shows
                    // Hate it and 2 Dislike it in dark red, 3 shows It's Ok in blue, and 4 and 5
                    // show in green. The float is truncated, so 2.5 shows Dislike it.
                    ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                        @Override
                        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                            txtRate.setVisibility(View.VISIBLE);
                            if ((int) ratingBar.getRating() == 0) {
                                txtRate.setVisibility(View.INVISIBLE);
                            } else if ((int) ratingBar.getRating() == 1) {
                                txtRate.setTextColor(ContextCompat.getColor(VideoPlayerActivity.this, R.color.darkred));
                                txtRate.setText("Hate it.");
                            } else if ((int) ratingBar.getRating() == 2) {
                                txtRate.setText("Dislike it.");
                                txtRate.setTextColor(ContextCompat.getColor(VideoPlayerActivity.this, R.color.darkred));
                            } else if ((int) ratingBar.getRating() == 3) {
                                txtRate.setText("It's Ok");
                                txtRate.setTextColor(ContextCompat.getColor(VideoPlayerActivity.this, R.color.blue));
                            } else if ((int) ratingBar.getRating() == 4) {
                                txtRate.setText("Liked it.");
                                txtRate.setTextColor(ContextCompat.getColor(VideoPlayerActivity.this, R.color.green_notification));
                            } else if ((int) ratingBar.getRating() == 5) {
                                txtRate.setText("Loved it.");
                                txtRate.setTextColor(ContextCompat.getColor(VideoPlayerActivity.this, R.color.green_notification));
                            }

                        }
                    });
                    // Highlights this icon and resets the other two. If the rating panel is still
                    // showing, it slides that panel out and the feedback panel in, relabels
                    // confirm to Finish and hides the other two buttons. Once the panel has
                    // switched, further icon taps only change the highlight.
                    ivLike.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ratingChosen = true;
                            ivDislike.setImageResource(R.drawable.dislike_icon);
                            ivSmile.setImageResource(R.drawable.happiness_icon);
                            ivLike.setImageResource(R.drawable.like_icon_green);

                            if (llRateLike.getVisibility() == View.VISIBLE) {
                                if (ratingChosen) {
                                    llRateLike.setAnimation(AnimationUtils.loadAnimation(VideoPlayerActivity.this, R.anim.slide_right));
                                    llRateLike.setVisibility(View.GONE);
                                    llFeedback.setAnimation(AnimationUtils.loadAnimation(VideoPlayerActivity.this, R.anim.slide_right2));
                                    llFeedback.setVisibility(View.VISIBLE);
                                    confirm.setVisibility(View.VISIBLE);
                                    nosorry.setVisibility(View.INVISIBLE);
                                    askmelater.setVisibility(View.INVISIBLE);
                                    confirm.setText("Finish");
                                    etFeedback.requestFocus();
                                    llDecision.setVisibility(View.VISIBLE);
                                } else {
                                    Toast.makeText(VideoPlayerActivity.this, "Please select any one.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });

                    // Same flow as the like icon, with the dislike icon highlighted.
                    ivDislike.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ratingChosen = true;
                            ivDislike.setImageResource(R.drawable.dislike_icon_green);
                            ivSmile.setImageResource(R.drawable.happiness_icon);
                            ivLike.setImageResource(R.drawable.like_icon);

                            if (llRateLike.getVisibility() == View.VISIBLE) {
                                if (ratingChosen) {
                                    llRateLike.setAnimation(AnimationUtils.loadAnimation(VideoPlayerActivity.this, R.anim.slide_right));
                                    llRateLike.setVisibility(View.GONE);
                                    llFeedback.setAnimation(AnimationUtils.loadAnimation(VideoPlayerActivity.this, R.anim.slide_right2));
                                    llFeedback.setVisibility(View.VISIBLE);
                                    confirm.setVisibility(View.VISIBLE);
                                    nosorry.setVisibility(View.INVISIBLE);
                                    askmelater.setVisibility(View.INVISIBLE);
                                    confirm.setText("Finish");
                                    llDecision.setVisibility(View.VISIBLE);
                                    etFeedback.requestFocus();
                                } else {
                                    Toast.makeText(VideoPlayerActivity.this, "Please select any one.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });

                    // Same flow as the like icon, with the smile icon highlighted.
                    ivSmile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ratingChosen = true;
                            ivDislike.setImageResource(R.drawable.dislike_icon);
                            ivSmile.setImageResource(R.drawable.happiness_icon_green);
                            ivLike.setImageResource(R.drawable.like_icon);

                            if (llRateLike.getVisibility() == View.VISIBLE) {
                                if (ratingChosen) {
                                    llRateLike.setAnimation(AnimationUtils.loadAnimation(VideoPlayerActivity.this, R.anim.slide_right));
                                    llRateLike.setVisibility(View.GONE);
                                    llFeedback.setAnimation(AnimationUtils.loadAnimation(VideoPlayerActivity.this, R.anim.slide_right2));
                                    llFeedback.setVisibility(View.VISIBLE);
                                    confirm.setVisibility(View.VISIBLE);
                                    nosorry.setVisibility(View.INVISIBLE);
                                    askmelater.setVisibility(View.INVISIBLE);
                                    confirm.setText("Finish");
                                    llDecision.setVisibility(View.VISIBLE);
                                    etFeedback.requestFocus();
                                } else {
                                    Toast.makeText(VideoPlayerActivity.this, "Please select any one.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });

                    // Stores SetRateUs as false, so a later back press in a new player asks again.
                    // It then closes the player with RESULT_OK.
                    askmelater.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            PrefUtils.putBoolean(VideoPlayerActivity.this.getApplicationContext(),
                                    "SetRateUs", false);
                            rateDialog.cancel();
                            setResult(RESULT_OK);
                            finish();
                        }
                    });

                    // Stores SetRateUs as true, so later back presses skip the dialog and go
                    // straight to the ad and finish.
                    nosorry.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PrefUtils.putBoolean(VideoPlayerActivity.this.getApplicationContext(),
                                    "SetRateUs", true);
                            rateDialog.cancel();
                            setResult(RESULT_OK);
                            finish();
                        }
                    });

                    // A rating of 0 only shows a toast and keeps the dialog open. Above 3 stores
                    // SetRateUs, finishes and opens the store listing. From 1 to 3 thanks the
                    // user, stores SetRateUs and finishes. For example, 3.0 takes the thank-you
                    // branch and 3.5 the store branch.
                    confirm.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            float rating = ratingBar.getRating();
                            if (rating <= 0) {
                                Toast.makeText(VideoPlayerActivity.this,
                                        "Please select rating", Toast.LENGTH_SHORT)
                                        .show();
                                return;

                            } else if (rating > 3) {
                                PrefUtils.putBoolean(VideoPlayerActivity.this.getApplicationContext(),
                                        "SetRateUs", true);
                                rateDialog.cancel();
                                setResult(RESULT_OK);
                                finish();
                                // finish() only schedules the close, so startActivity can still be
                                // called from this activity afterwards.
                                openPlayStore();
                            } else {
                                Toast.makeText(VideoPlayerActivity.this,
                                        "Thanks for Review Us.", Toast.LENGTH_LONG)
                                        .show();
                                PrefUtils.putBoolean(VideoPlayerActivity.this.getApplicationContext(),
                                        "SetRateUs", true);
                                rateDialog.dismiss();
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });

                    rateDialog.show();
                }

            }, 1000);
        }
    }

    /**
     * Fixed pixel sizes rather than a share of the screen: the full display width and 500 pixels
     * high, whatever the display height.
     */
    public void zoom50Percent() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = 500;
        videoView.setViewSize(width, height);
    }

    /**
     * Full display width by 800 pixels.
     */
    public void zoom75Percent() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = 800;
        videoView.setViewSize(width, height);
    }

    /**
     * Full display width by 1500 pixels.
     */
    public void zoom100Percent() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = 1500;
        videoView.setViewSize(width, height);
    }

    /**
     * fullScreen 1 uses the display width and the display height minus 500 pixels, so 1080 by 1920
     * becomes 1080 by 1420. Any other value uses the full display size. getMetrics reports the
     * current orientation, so the size follows a rotation only when this is called again, as the
     * prepared listeners in playNext and playPrevious do.
     */
    public void zoomFitScreen() {

        if (SelectionState.fullScreen == 1) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int height = dm.heightPixels;
            int width = dm.widthPixels;

            videoView.setViewSize(width, height - 500);
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenHeight = dm.heightPixels;
            int screenWidth = dm.widthPixels;
            videoView.setViewSize(screenWidth, screenHeight);

        }
    }

    /**
     * Moves to the previous gallery entry and wraps from the first to the last: with videoCount 5,
     * index 0 goes to 4. The cursor moves alongside, but the path comes from
     * VideoGalleryActivity.items. The new prepared listener is set before setVideoPath so it
     * handles that prepare. currentIndex is updated last because the lookups above use the old
     * value.
     */
    public void playPrevious() {
        if (currentIndex > 0) {
            videoCursor.getColumnNames();
            videoCursor.moveToPosition(currentIndex - 1);
            // The field is set, so the properties dialog follows the move.
            videoFilePath = VideoGalleryActivity.items.get(currentIndex - 1).path;
            sourceHolder.setPath(videoFilePath);
            File file = new File(videoFilePath);
            videoName.setText(file.getName().toString());
            videoView.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // A newly set path is normally not playing when prepared, so this usually
                    // takes the start branch and shows the pause icon. The listener then refits
                    // the view, resets the seek bar range and end label, and restarts the progress
                    // loop.
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        btnPlayPause.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_play));
                    } else {
                        videoView.start();
                        btnPlayPause.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_pause));
                    }
                    zoomFitScreen();
                    seekBar.setMax(videoView.getDuration());
                    end.setText(formatTime(videoView.getDuration(), true));

                    seekBar.postDelayed(mUpdateTimeTask, 1000);

                }

            });
            videoView.setVideoPath(sourceHolder.getPath());
            currentIndex = currentIndex - 1;
        } else {
            videoCursor.getColumnNames();
            videoCursor.moveToPosition(videoCount - 1);
            Log.i("size", "btnPrevious: " + VideoGalleryActivity.items.size());
            // wrap around to the last video
            videoFilePath = VideoGalleryActivity.items.get(videoCount - 1).path;
            sourceHolder.setPath(videoFilePath);
            File file = new File(videoFilePath);
            videoName.setText(file.getName().toString());
            videoView.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        btnPlayPause.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_play));
                    } else {
                        videoView.start();
                        btnPlayPause.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_pause));
                    }
                    zoomFitScreen();
                    seekBar.setMax(videoView.getDuration());
                    end.setText(formatTime(videoView.getDuration(), true));
                    seekBar.postDelayed(mUpdateTimeTask, 1000);
                }

            });
            videoView.setVideoPath(sourceHolder.getPath());
            currentIndex = videoCount - 1;
        }
    }

    /**
     * Moves to the next entry and wraps from the last to the first: with videoCount 5, index 4
     * goes to 0. It follows the same listener pattern as playPrevious. An empty gallery list
     * reaches the wrap branch, because 0 is not below -1, and items.get(0) then throws
     * IndexOutOfBoundsException.
     */
    public void playNext() {
        if (currentIndex < (videoCount - 1)) {
            videoCursor.getColumnNames();
            videoCursor.moveToPosition(currentIndex + 1);
            videoFilePath = VideoGalleryActivity.items.get(currentIndex + 1).path;
            sourceHolder.setPath(videoFilePath);
            File file = new File(videoFilePath);
            videoName.setText(file.getName().toString());
            videoView.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        btnPlayPause.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_play));
                    } else {
                        videoView.start();
                        btnPlayPause.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_pause));
                    }
                    zoomFitScreen();
                    seekBar.setMax(videoView.getDuration());
                    end.setText(formatTime(videoView.getDuration(), true));

                    seekBar.postDelayed(mUpdateTimeTask, 1000);

                }

            });
            videoView.setVideoPath(sourceHolder.getPath());
            currentIndex = currentIndex + 1;
        } else {
            videoCursor.getColumnNames();
            videoCursor.moveToPosition(0);
            // wrap around to the first video
            videoFilePath = VideoGalleryActivity.items.get(0).path;
            sourceHolder.setPath(videoFilePath);
            File file = new File(videoFilePath);
            videoName.setText(file.getName().toString());
            videoView.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        btnPlayPause.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_play));
                    } else {
                        videoView.start();
                        btnPlayPause.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_pause));
                    }
                    zoomFitScreen();
                    seekBar.setMax(videoView.getDuration());
                    end.setText(formatTime(videoView.getDuration(), true));

                    seekBar.postDelayed(mUpdateTimeTask, 1000);

                }

            });
            videoView.setVideoPath(sourceHolder.getPath());
            currentIndex = 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mUpdateTimeTask re-posts itself unless the user paused, so the loop ends here.
        seekBar.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * Runs after onCreate as well as on each return to the screen. If a user pause saved a
     * position, the player is paused and sought back to AppState.count. The button icon is then
     * set from the player's actual state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppState.loading) {
            videoView.pause();
            System.out.println("Value-" + AppState.count);
            videoView.seekTo(AppState.count);
            System.out.println("Resume");

            if (!videoView.isPlaying()) {
                btnPlayPause.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_play));
            } else {
                btnPlayPause.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_pause));
            }
        }
    }

    /**
     * From API 23 the user must grant write-settings access. Without it, this opens the system
     * screen for this package with request code 200. Earlier versions need no runtime step.
     */
    public void requestSettingsPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 200);
            }
        }
    }

    /**
     * Seeks backward by 1/200 of the duration and shows the change for two seconds through
     * RewindTask.
     */
    @Override
    public void rewind() {
        new RewindTask().execute();
    }

    /**
     * Seeks forward by 1/200 of the duration and shows the change for two seconds through
     * FastForwardTask.
     */
    @Override
    public void fastForward() {
        new FastForwardTask().execute();
    }

    /**
     * Uses the same lock check as a click on the video, and also hides the overlay text and volume
     * bar right away.
     */
    @Override
    public void onVideoTap() {
        System.out.println("DDDDDDDDDDDDDDDDDDDDDDDD");
        if (SelectionState.lockState != 55) {
            toggleControls();
            txtScalView.setVisibility(View.GONE);
            volumeSeekBar.setVisibility(View.GONE);
        }
    }





    public void openPlayStore() {

        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "You don't have Google Play installed",
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Hides the volume bar and overlay text. onCreate posts it once, two seconds after start-up.
     */
    private Runnable hideOverlayTask = new Runnable() {
        public void run() {
            volumeSeekBar.setVisibility(View.GONE);
            if (txtScalView.getVisibility() == View.VISIBLE) {
                txtScalView.setVisibility(View.GONE);
                volumeSeekBar.setVisibility(View.GONE);
            }
            if (volumeSeekBar.getVisibility() == View.VISIBLE) {
                volumeSeekBar.setVisibility(View.GONE);
            }
        }
    };


    // asynctask to delay hiding the overlaybar text
    private class VolumeUpTask extends AsyncTask<Void, Void, Void> {
        /**
         * Called from doInBackground on a worker thread, so the two-second sleep sets how long the
         * overlay stays up. An interrupt ends the wait early and is only logged.
         */
        protected Void waitTwoSeconds(Void... arg0) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Called from onPostExecute on the main thread, which is what allows it to touch the
         * views.
         */
        protected void hideVolumeOverlay(Void parameter) {
            super.onPostExecute(parameter);
            txtScalView.setVisibility(View.GONE);
            volumeSeekBar.setVisibility(View.GONE);

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            return waitTwoSeconds(arg0);
        }

        /**
         * Runs on the main thread before the background wait. It re-reads the level that volumeUp
         * just set and shows it as a number and on the bar; at level 7 the text reads 7.
         */
        @Override
        protected void onPreExecute() {
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if ((volume > 0 && volume < audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3)
                    || (volume > audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3
                    && volume < audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC) - 2)
                    || volume == 0
                    || volume < audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC) - 2) {
            }

            txtScalView.setVisibility(View.VISIBLE);
            volumeSeekBar.setVisibility(View.VISIBLE);
            txtScalView.setText("" + volume);
            volumeSeekBar.setProgress(volume);
        }

        /**
         * Each task instance schedules its own hide, so after quick repeated presses the first
         * task to finish hides the overlay even while later ones are still waiting.
         */
        @Override
        protected void onPostExecute(Void parameter) {
            hideVolumeOverlay(parameter);
        }
    }

    /**
     * Mirrors VolumeUpTask for volumeDown, with the same two-second wait and hide.
     */
    private class VolumeDownTask extends AsyncTask<Void, Void, Void> {
        protected Void waitTwoSeconds(Void... arg0) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void hideVolumeOverlay(Void parameter) {
            super.onPostExecute(parameter);
            txtScalView.setVisibility(View.GONE);
            volumeSeekBar.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            return waitTwoSeconds(arg0);
        }

        @Override
        protected void onPreExecute() {
            // Reads the level just lowered by volumeDown and shows it in the overlay text and on
            // the bar.
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if ((volume > 0 && volume < audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3)
                    || (volume > audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3
                    && volume < audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC) - 2)
                    || volume == 0
                    || volume < audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC) - 2) {
            }
            txtScalView.setText("" + volume);
            txtScalView.setVisibility(View.VISIBLE);
            volumeSeekBar.setVisibility(View.VISIBLE);
            volumeSeekBar.setProgress(volume);
        }

        @Override
        protected void onPostExecute(Void parameter) {
            hideVolumeOverlay(parameter);
        }
    }

    /**
     * Seeks forward in onPreExecute on the main thread and shows the target time and step in
     * txtScalView. It hides the text after a two-second background wait.
     */
    private class FastForwardTask extends AsyncTask<String, String, String> {
        protected String waitTwoSeconds(String... arg0) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void hideScaleText(String parameter) {
            super.onPostExecute(parameter);
            txtScalView.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            seekTarget = videoView.getCurrentPosition();
            txtScalView.setVisibility(View.VISIBLE);
            // The step is duration / 200 in integer milliseconds. With a 600000 ms video the step
            // is 3000 ms, so from 1:00 it seeks to 1:03, and the text reads 01:03 and +3.0, from
            // 3000 / 1000.0f.
            seekTarget = videoView.getCurrentPosition() + videoView.getDuration()
                    / 200;
            videoView.seekTo(seekTarget);
            txtScalView.setText(" " + formatTime(seekTarget, true) + "\n+"
                    + videoView.getDuration() / 200 / 1000.0f);

            // While paused the progress loop has stopped, so the seek bar and elapsed label are
            // updated here.
            if (!videoView.isPlaying()) {
                seekBar.setProgress(seekTarget);
                start.setText(formatTime(seekTarget, true));
                txtScalView.setText(" " + formatTime(seekTarget, true) + "\n+"
                        + videoView.getDuration() / 200 / 1000.0f);

            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            return waitTwoSeconds(arg0);
        }

        @Override
        protected void onPostExecute(String parameter) {
            hideScaleText(parameter);
        }

    }

    /**
     * Mirror of FastForwardTask that subtracts the step instead.
     */
    private class RewindTask extends AsyncTask<String, String, String> {
        protected String waitTwoSeconds(String... arg0) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void hideScaleText(String parameter) {
            txtScalView.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            seekTarget = videoView.getCurrentPosition();
            txtScalView.setVisibility(View.VISIBLE);
            // With a 600000 ms video, from 0:10 this seeks to 0:07 and the text shows 00:07 and
            // -3.0.
            seekTarget = videoView.getCurrentPosition() - videoView.getDuration()
                    / 200;
            videoView.seekTo(seekTarget);
            txtScalView.setText(" " + formatTime(seekTarget, true) + "\n-"
                    + videoView.getDuration() / 200 / 1000.0f);

            // As in FastForwardTask, a paused player gets its seek bar and elapsed label updated
            // directly.
            if (!videoView.isPlaying()) {
                seekBar.setProgress(seekTarget);
                start.setText(formatTime(seekTarget, true));
                txtScalView.setText(" " + formatTime(seekTarget, true) + "\n-"
                        + videoView.getDuration() / 200 / 1000.0f);

            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            return waitTwoSeconds(arg0);
        }

        @Override
        protected void onPostExecute(String parameter) {
            hideScaleText(parameter);
        }

    }

}
