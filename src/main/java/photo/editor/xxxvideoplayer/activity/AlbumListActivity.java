/*
 * Shows the device's video folders as a list and lets the user rename, delete, share or inspect
 * one after a long press. VideoLoadTask queries the video media store on a background thread and
 * collapses rows into one MediaItem per bucket in the static videoAlbums list. It then binds a
 * fresh AlbumAdapter on the main thread, and most actions here end by starting that task again. At
 * startup the activity wires its views, asks for storage read permission and prepares an
 * interstitial ad. The ad and splash callbacks open TrendingActivity at most once per activity
 * instance, guarded by trendingShown, and returning from that screen shows the interstitial if it
 * has loaded.
 */
package photo.editor.xxxvideoplayer.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photo.editor.xxxvideoplayer.R;
import photo.editor.xxxvideoplayer.adapter.AlbumAdapter;
import photo.editor.xxxvideoplayer.model.AppItem;
import photo.editor.xxxvideoplayer.model.MediaHelper;
import photo.editor.xxxvideoplayer.model.MediaItem;
import photo.editor.xxxvideoplayer.config.ConfigLoader;
import photo.editor.xxxvideoplayer.token.TokenFetcher;
import photo.editor.xxxvideoplayer.util.AppConfig;
import photo.editor.xxxvideoplayer.util.PreferenceHelper;
import photo.editor.xxxvideoplayer.util.RefreshReceiver;

public class AlbumListActivity extends AppCompatActivity implements AdapterView.OnItemLongClickListener, ConfigLoader.ConfigListener {
    /**
     * Static album list shared by the load task, the adapter it is handed to and the long-press
     * actions. VideoLoadTask replaces it with a new list on each run, so any reference to an older
     * list no longer changes.
     */
    public static ArrayList<MediaItem> videoAlbums = new ArrayList<>();
    /**
     * Static flag set while the long-press action bars are shown and cleared when they are closed.
     * Being static, its value is not tied to this activity instance.
     */
    public static boolean selectionMode = false;
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;
    ImageView editButton;
    ImageView shareButton;
    ImageView searchButton;
    ImageView menuButton;
    LinearLayout topLayout;
    ImageView refreshButton;
    EditText searchField;
    String tokenState;
    BroadcastReceiver networkReceiver;
    private ListView albumList;
    private AlbumAdapter albumAdapter;
    private ImageView deleteButton;
    private ImageView infoButton;
    private ImageView doneButton;
    /**
     * Details of the album picked for the info dialog. The info button sets them just before
     * InfoDialog is shown, and the dialog reads them in its onCreate.
     */
    private String selectedPath;
    private int selectedCount;
    private String selectedSize;
    private LinearLayout bottomLayout;
    private LinearLayout firstRowLayout;
    private LinearLayout searchLayout;
    private ImageView backButton;
    private ImageView closeSearchButton;
    private NativeAd nativeAd;
    private LinearLayout nativeAdView;
    private LinearLayout nativeAdContainer;
    private LinearLayout adsLayout;
    private int launchCount;
    private ConfigLoader linkLoader;
    private PreferenceHelper preferenceHelper;
    /**
     * Keeps TrendingActivity from being launched more than once. Every launch site checks it and
     * then sets it, and onCreate resets it to false.
     */
    private boolean trendingShown;

    private InterstitialAd interstitialAd;

    /**
     * Starts TokenFetcher a single time per stored state. On first run the "gm" preference goes
     * from unset to "0", and once the fetcher has been started with network present it moves to
     * "1", so later launches skip it. Without network the state stays "0" and the fetch is tried
     * again on the next launch. If starting the fetcher throws, the exception is swallowed and the
     * state is not advanced.
     */
    private void initPreferences(final String base64EncodedPublicKey) {
        prefs = this.getSharedPreferences(getPackageName(), MODE_PRIVATE);
        tokenState = prefs.getString("gm", "");

        if (launchCount == 0 && tokenState.equals("")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("gm", "0");
            // commit writes synchronously, so the re-read on the next line already sees "0".
            editor.commit();
            tokenState = prefs.getString("gm", "");
        }

        if (AppConfig.isNetworkAvailable(AlbumListActivity.this)) {
            try {
                if (tokenState.equals("0")) {
                    new TokenFetcher(getApplicationContext()).execute(base64EncodedPublicKey);
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("gm", "1");
                    prefsEditor.commit();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Deletes the video media-store rows whose DATA column equals the file's absolute path, so the
     * index no longer lists the old location.
     */
    private void removeFromMediaStore(Context context, File file) {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + "=?",
                new String[]{file.getAbsolutePath()});
    }


    /**
     * Rebuilds the splash configuration from the JSON cached under "splash1_json". Non-empty
     * "ac_link" and "privacy_link" values override the AppConfig links, and a non-empty "data"
     * array replaces AppConfig.splashApps. The finally block opens TrendingActivity once even when
     * parsing fails part way.
     */
    private void loadSplashJson() {
        String splashJson = preferenceHelper.getString("splash1_json");
        if (!TextUtils.isEmpty(splashJson)) {
            try {
                JSONObject jsonObject = new JSONObject(splashJson);
                // optString returns an empty string for a missing key, so the isEmpty test is what
                // keeps the existing link in that case.
                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    AppConfig.moreAppsLink = jsonObject.optString("ac_link");
                }
                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    AppConfig.privacyLink = jsonObject.optString("privacy_link");
                }
                // getJSONArray throws when "data" is missing or not an array. The links already
                // set above are kept, and the finally block still runs.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    AppConfig.splashApps = linkLoader.parseApps(jsonArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Request code 111 routes the return from TrendingActivity through
                // onActivityResult, which then tries to show the interstitial.
                if (!trendingShown) {
                    Intent intent = new Intent(AlbumListActivity.this, TrendingActivity.class);
                    intent.putExtra("isTrendinng", true);
                    startActivityForResult(intent, 111);
                    trendingShown = true;
                }
            }
        } else if (!trendingShown) {
            Intent intent = new Intent(AlbumListActivity.this, TrendingActivity.class);
            intent.putExtra("isTrendinng", true);
            startActivityForResult(intent, 111);
            trendingShown = true;
        }
    }

    /**
     * Asks the ConfigLoader for the splash app list at this path and passes this activity, which
     * implements ConfigLoader.ConfigListener. The list is then handled in onSplashLoaded.
     */
    private void loadSplashAd() {
        String fetch_splash = "/app_link/photoeditor_splash1/";
        linkLoader.loadSplash(this, fetch_splash);
    }

    /**
     * Same as loadSplashAd, but for the exit app list, which onExitLoaded handles.
     */
    private void loadExitAd() {
        String fetch_exit = "/app_link/photoeditor_exit1/";
        linkLoader.loadExit(this, fetch_exit);
    }

    /**
     * Binds every view this activity uses and wires the search, close-search and menu buttons. It
     * must run after setContentView and before anything that touches these fields, such as the
     * load task, whose result is bound to albumList.
     */
    private void initViews() {
        albumList = findViewById(R.id.gcGridViewServices);
        albumList.setOnItemLongClickListener(this);
        adsLayout = findViewById(R.id.ads);
        nativeAdContainer = findViewById(R.id.native_ad_container);
        editButton = findViewById(R.id.imgedit);
        deleteButton = findViewById(R.id.imgdelete);
        shareButton = findViewById(R.id.imgshare);
        infoButton = findViewById(R.id.imginfo);
        doneButton = findViewById(R.id.imgdone);
        searchField = findViewById(R.id.edtsearch);
        closeSearchButton = findViewById(R.id.back2);
        backButton = findViewById(R.id.imgback);
        topLayout = findViewById(R.id.lay);
        bottomLayout = findViewById(R.id.lay2);
        firstRowLayout = findViewById(R.id.li1);
        searchLayout = findViewById(R.id.li2);
        refreshButton = findViewById(R.id.refresh);
        searchButton = findViewById(R.id.search);
        menuButton = findViewById(R.id.menu);
        // Opening search shows the search row, focuses the field, forces the soft keyboard and
        // then attaches the filtering TextWatcher.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLayout.setVisibility(View.VISIBLE);
                searchField.setFocusableInTouchMode(true);
                searchField.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchField, InputMethodManager.SHOW_FORCED);
                addSearchListener();
            }
        });
        // Closing search hides both action bars and the search row, then reloads the list, which
        // binds a fresh adapter over all albums.
        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                new VideoLoadTask().execute(new String[0]);
            }
        });
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v);
            }
        });

    }

    /**
     * Writes the bundled banner bitmap to image.png in the external cache directory as a
     * full-quality PNG. It then sends that file, with AppConfig.appPackageUrl as text, through a
     * chooser.
     */
    private void shareApp() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.banner);
        File folder = new File(getExternalCacheDir() + "/" + "image.png");
        try {
            FileOutputStream outputStream = new FileOutputStream(folder);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            // A write failure is rethrown as a RuntimeException, so the share intent is never sent
            // for a file that was not written.
            throw new RuntimeException(e);
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, AppConfig.appPackageUrl);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(folder));
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }

    /**
     * Opens AppConfig.moreAppsLink in whatever app handles the URI. When no app can, the
     * ActivityNotFoundException is caught and a toast is shown.
     */
    private void openAppLink() {
        Uri storeLink = Uri.parse(AppConfig.moreAppsLink);
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, storeLink);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Re-attaches the long-press listener that onItemLongClick removes while the action bars are
     * up.
     */
    private void enableLongClick() {
        albumList.setOnItemLongClickListener(this);
    }

    /**
     * On API 23 and above the load runs only once READ_EXTERNAL_STORAGE is granted. Otherwise the
     * permission is requested with code 22, and onRequestPermissionsResult starts the load on a
     * grant. Older releases grant the permission at install time, so the load starts directly.
     */
    private void loadVideosWithPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                new VideoLoadTask().execute(new String[0]);
            } else if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 22);
            }
        } else {
            new VideoLoadTask().execute(new String[0]);
        }
    }

    /**
     * Broadcasts a media-scanner request for the file's URI so the media store picks up the new
     * path.
     */
    public void scanMediaFile(Context context, File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Deletes a directory tree depth-first. Children go first because File.delete fails on a
     * non-empty directory, and each failed delete simply returns false, unreported.
     */
    public void deleteRecursively(File folder) {
        if (folder.isDirectory()) {
            for (File child : folder.listFiles())
                deleteRecursively(child);
        }
        folder.delete();
    }

    /**
     * Callback from the ConfigLoader. A non-empty list becomes AppConfig.splashApps and opens
     * TrendingActivity once. A null or empty list falls back to the cached JSON when one is
     * stored, and otherwise still opens TrendingActivity, so the screen is not skipped when the
     * download yields nothing.
     */
    @Override
    public void onSplashLoaded(ArrayList<AppItem> splashData) {
        if (splashData != null && splashData.size() > 0) {
            AppConfig.splashApps = splashData;
            if (!trendingShown) {
                Intent intent = new Intent(AlbumListActivity.this, TrendingActivity.class);
                intent.putExtra("isTrendinng", true);
                startActivityForResult(intent, 111);
                trendingShown = true;
            }
        } else {
            if (preferenceHelper.getString("splash1_json") != null && !preferenceHelper.getString("splash1_json").equals("")) {
                loadSplashJson();
            } else if (!trendingShown) {
                Intent intent = new Intent(AlbumListActivity.this, TrendingActivity.class);
                intent.putExtra("isTrendinng", true);
                startActivityForResult(intent, 111);
                trendingShown = true;
            }
        }
    }

    /**
     * Renames through File.renameTo. Only on success does it drop the old path from the media
     * store and ask the scanner to index the new one. A failed rename returns false and leaves the
     * media store untouched.
     */
    public boolean renameFile(Context context, File current, File newFile) {
        if (current.renameTo(newFile)) {
            removeFromMediaStore(context, current);
            scanMediaFile(context, newFile);
            return true;
        }
        return false;
    }

    /**
     * Stores a non-empty exit list in AppConfig.exitApps. A null or empty result leaves the
     * previous list in place.
     */
    @Override
    public void onExitLoaded(ArrayList<AppItem> exitData) {
        if (exitData != null && exitData.size() > 0) {
            AppConfig.exitApps = exitData;
        }
    }

    /**
     * True when there is an active network that is connected or connecting. With no active
     * network, getActiveNetworkInfo gives null, so the result is false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Requests a native ad with the unit ID from R.string.native_fb. When it loads, the ad layout
     * is inflated into nativeAdContainer and filled with the title, social context, body,
     * call-to-action, icon, media and the AdChoices view. Load errors leave the container as it
     * was.
     */
    public void loadNativeAd() {
        nativeAd = new NativeAd(this, getResources().getString(R.string.native_fb));

        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
// Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Create native UI using the ad metadata.
                LayoutInflater inflater = LayoutInflater.from(AlbumListActivity.this);

                // Add the Ad view into the ad container.
                nativeAdView = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
                // Clearing the container first keeps a later load from stacking a second ad view
                // beside the first.
                if (nativeAdContainer != null) {
                    nativeAdContainer.removeAllViews();
                }
                nativeAdContainer.addView(nativeAdView);

                // Create native UI using the ad metadata.
                ImageView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                // Download and display the ad icon.
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

                // Download and display the cover image.
                nativeAdMedia.setNativeAd(nativeAd);
                LinearLayout adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(AlbumListActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();

                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                // The whole container is registered with the ad, but only the title and the
                // call-to-action button are passed as click targets.
                nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Initiate a request to load an ad.
        nativeAd.loadAd();
    }

    /**
     * With network it shows the ad strip, loads the native ad and the splash list, and fetches the
     * exit list only while AppConfig.exitApps is still empty. Without network it hides the ad
     * strip and goes to the cached splash JSON or, if there is none, straight to TrendingActivity.
     */
    public void setupAds() {
        if (AppConfig.isNetworkAvailable(AlbumListActivity.this)) {
            adsLayout.setVisibility(View.VISIBLE);
            loadNativeAd();
            loadSplashAd();
            if (AppConfig.exitApps.size() <= 0) {
                loadExitAd();
            }
        } else {
            adsLayout.setVisibility(View.GONE);
            if (preferenceHelper.getString("splash1_json") != null && !preferenceHelper.getString("splash1_json").equals(""))
                loadSplashJson();
            else if (!trendingShown) {
                Intent intent = new Intent(AlbumListActivity.this, TrendingActivity.class);
                intent.putExtra("isTrendinng", true);
                startActivityForResult(intent, 111);
                trendingShown = true;
            }
        }
    }


    /**
     * Opens this app's own store page through a market URI built from the package name. If no app
     * can handle it, a toast is shown.
     */
    public void openRatingPage() {
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Attaches a watcher that filters the adapter on every edit using the whole field text. The
     * before and after hooks are not used.
     */
    public void addSearchListener() {
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is lowercased in the default locale, so typing "Cam" filters with
                // "cam". This needs albumAdapter, which the first finished load sets.
                String textSearched = searchField.getText().toString().toLowerCase(Locale.getDefault());
                albumAdapter.filterAlbums(textSearched);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    /**
     * Returns the activity itself, so code inside VideoLoadTask can pass it where an Activity is
     * needed.
     */
    public Activity asActivity() {
        return this;
    }

    /**
     * Request code 2 is the exit screen: a RESULT_OK from it is passed up as RESULT_OK and this
     * activity finishes. Request code 111 is the trending screen: on return the interstitial is
     * shown if it has finished loading.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;

        }
        if (requestCode == 111) {
            showInterstitialIfReady();
        }

    }

    /**
     * Back first leaves selection or search mode: the long-press listener is restored, the flag
     * cleared, the bars hidden and the list reloaded. Only when neither mode is showing does it
     * open ExitActivity with request code 2. An OK result from that screen ends this activity in
     * onActivityResult.
     */
    @Override
    public void onBackPressed() {
        // Selection mode shows both bars together, so both must be visible for it to count. A
        // visible search row counts on its own.
        if ((topLayout.getVisibility() == View.VISIBLE && bottomLayout.getVisibility() == View.VISIBLE) || searchLayout.getVisibility() == View.VISIBLE) {
            enableLongClick();
            new VideoLoadTask().execute(new String[0]);
            selectionMode = false;
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
        } else {
            Intent intent = new Intent(AlbumListActivity.this, ExitActivity.class);
            startActivityForResult(intent, 2);
            overridePendingTransition(R.anim.leave_transition, 0);

        }
    }

    /**
     * The order matters. The view fields are bound before loadVideosWithPermission, whose task
     * binds albumList, and before refreshButton is wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        initPreferences("");
        linkLoader = new ConfigLoader();
        preferenceHelper = PreferenceHelper.getInstance(this);
        // createInterstitialAd must come before loadInterstitialAd, which calls loadAd on the
        // field it sets.
        createInterstitialAd();
        loadInterstitialAd();
        trendingShown = false;
        initViews();
        loadVideosWithPermission();
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new VideoLoadTask().execute(new String[0]);
            }
        });

    }

    /**
     * Enters selection mode for the pressed album. Further long presses are disabled, the row is
     * greyed, both action bars appear, and each action button is rebound with the position and
     * view captured from this press.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
        // With the listener removed, a second long press cannot rebind the buttons while the bars
        // are up. The back key, done, back-button and delete paths call enableLongClick to restore
        // it.
        albumList.setOnItemLongClickListener(null);
        view.setBackgroundColor(ContextCompat.getColor(this, R.color.greySelect));
        selectionMode = true;
        topLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);

        // Rename: opens a dialog prefilled with the album title, with the text selected on focus
        // for quick replacement.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(AlbumListActivity.this);
                // Set up the input
                final EditText text = new EditText(AlbumListActivity.this);
                builder.setMessage("Rename to");
                // Render content
                text.setText(videoAlbums.get(position).title);
                text.setSelectAllOnFocus(true);

                builder.setView(text);

                // Set up the buttons
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newName = text.getText().toString();
                        String videoDirPath = videoAlbums.get(position).path;
                        File current = new File(videoDirPath);
                        // Everything before the last slash is the parent folder, and the new name
                        // is put next to it. For example, /storage/Movies renamed to "Clips"
                        // targets /storage/Clips.
                        String newdir = videoDirPath.substring(0, videoDirPath.lastIndexOf('/'));
                        File dir = new File(newdir + "/" + newName);
                        Log.i("xxxxx", "onClick: " + videoDirPath);
                        Log.i("xxxxx", "onClick: " + newdir + "/" + newName);

                        // renameFile touches the media store only on success. The two scan
                        // broadcasts below go out either way.
                        boolean statusRename = renameFile(getApplicationContext(), current, dir);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(current)));
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dir)));
                        if (statusRename) {
                            String[] strings = {newdir + "/" + newName};
                            // The list is reloaded only after the scanner has indexed the new
                            // path, so the renamed album shows up. The scanner calls back on a
                            // binder thread, and the task's progress dialog needs the main thread.
                            MediaScannerConnection.scanFile(AlbumListActivity.this, strings, null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new VideoLoadTask().execute(new String[0]);
                                        }
                                    });
                                }
                            });

                        } else {
                            // A failed rename leaves the bars open and the list unchanged, so the
                            // same selection can be tried again.
                            Toast.makeText(AlbumListActivity.this, "Try again..", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });
        // Delete: after confirmation the album folder is removed from disk, the bars close and
        // long press comes back. The list reloads twice: at once, and again after the media
        // scanner has processed the old path.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AlbumListActivity.this);
                builder.setMessage("All files under these folder will be deleted..");
                builder.setTitle("DELETE");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final MediaItem deleted = videoAlbums.get(position);
                        String videoDirPath = deleted.path;
                        Log.i("vx", "onClick: " + videoDirPath);
                        File folder = new File(videoDirPath);
                        // Removes the folder and every file under it, not only the videos the
                        // album lists.
                        deleteRecursively(folder);
                        new VideoLoadTask().execute(new String[0]);
                        selectionMode = false;
                        topLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                        enableLongClick();
                        String[] strings = {videoDirPath};
                        MediaScannerConnection.scanFile(AlbumListActivity.this, strings, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("xxxxx", "deleted ");
                                Log.i("xxxxx", "onScanCompleted:before " + videoAlbums.size());
                                // Runs on a binder thread after the scan finishes, so the reload
                                // goes to the main thread. By then the reload started above may
                                // already have replaced videoAlbums, so the album is removed as
                                // itself and not by its old position.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        videoAlbums.remove(deleted);
                                        new VideoLoadTask().execute(new String[0]);
                                    }
                                });
                                Log.i("xxxxx", "onScanCompleted:after " + videoAlbums.size());
                            }
                        });
                    }
                })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String videoDirPath = videoAlbums.get(position).path;
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                Uri folderUri = Uri.fromFile(new File(videoDirPath));
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, folderUri);
                startActivity(Intent.createChooser(shareIntent, "Share video using"));
            }
        });
        // Info: copies the album's path, video count and thumbnail into the activity fields that
        // InfoDialog reads in its onCreate, so they are set before show().
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPath = videoAlbums.get(position).path;
                selectedCount = videoAlbums.get(position).videoCount;
                selectedSize = videoAlbums.get(position).thumbnail;
                Log.i("xxxxx", "onClick: " + selectedPath + selectedCount + selectedSize);
                InfoDialog infoDialog = new InfoDialog(AlbumListActivity.this);
                infoDialog.show();
            }
        });
        // Done and back leave selection mode the same way: they clear the flag, hide the bars,
        // reload the list and restore long press.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionMode = false;
                bottomLayout.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
                new VideoLoadTask().execute(new String[0]);
                view.setBackgroundColor(ContextCompat.getColor(AlbumListActivity.this, R.color.greySelect));
                enableLongClick();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionMode = false;
                bottomLayout.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
                new VideoLoadTask().execute(new String[0]);
                view.setBackgroundColor(ContextCompat.getColor(AlbumListActivity.this, R.color.greySelect));
                enableLongClick();
            }
        });
        // Returning false reports the long press as not consumed.
        return false;
    }

    /**
     * Raw AsyncTask whose doInBackground and onPostExecute only cast and forward to
     * queryVideoAlbums and handleResult. onPreExecute opens the progress dialog on the main
     * thread, the query runs off it, and handleResult dismisses the dialog and binds the adapter
     * back on the main thread. Every reload creates a new instance, because an AsyncTask can
     * execute only once.
     */
    public class VideoLoadTask extends AsyncTask {
        ProgressDialog progressDialog;
        /**
         * Per-run list of thumbnail paths. It is created in onPreExecute, filled during the query
         * and cleared in handleResult.
         */
        private List<String> thumbnails;

        /**
         * Queries DATA, bucket name and bucket ID for every external video, sorted by bucket ID so
         * all rows of a bucket are adjacent. Only the first row of each run becomes a MediaItem,
         * so rows with buckets 5, 5, 7 give albums 5 and 7. The thumbnail and video count come
         * from MediaHelper per bucket. Returns "" once the list has been built.
         */
        protected String queryVideoAlbums(String... params) {
            ContentResolver contentResolver = getContentResolver();
            Uri videosUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.Media.BUCKET_ID};

            // Query all videos, ordered by bucket
            Cursor videoCursor = contentResolver.query(videosUri, projection,
                    null, null, MediaStore.Video.Media.BUCKET_ID);

            int mColumn_bucket_display_name = videoCursor
                    .getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);

            int mColumn_data = videoCursor
                    .getColumnIndex(MediaStore.Video.Media.DATA);
            int mColumn_id = videoCursor
                    .getColumnIndex(MediaStore.Video.Media.BUCKET_ID);

            long lastBucketId = 0;
            // The shared static list is replaced here, on the background thread, and filled by the
            // loop below.
            videoAlbums = new ArrayList<>();
            videoAlbums.clear();
            Log.e("xxxxxcountttt", "" + videoCursor.getCount());

            if (videoCursor.getCount() < 0) {
                Log.i("xxxxx", "doInBackground: ");
                return "text";
            } else {
                videoAlbums.clear();

                while (videoCursor.moveToNext()) {
                    int bucket_id = videoCursor.getInt(mColumn_id);
                    // Rows are sorted by bucket, so a repeat of the previous ID means this bucket
                    // already has an album.
                    if (lastBucketId == bucket_id)
                        continue;
                    lastBucketId = bucket_id;

                    MediaItem mediaAlbum = new MediaItem();
                    mediaAlbum.id = bucket_id;
                    mediaAlbum.title = videoCursor.getString(mColumn_bucket_display_name);
                    Log.i("xxxxx", "doInBackground: counter" + mediaAlbum.videoCount);
                    String thumbnail = MediaHelper.getBucketThumbnail(AlbumListActivity.this, mediaAlbum.id);
                    mediaAlbum.videoCount = MediaHelper.getBucketVideoCount(AlbumListActivity.this, mediaAlbum.id);
                    String url = videoCursor.getString(mColumn_data);
                    // The album path is the parent folder of the bucket's first file, so
                    // /storage/Movies/a.mp4 gives /storage/Movies.
                    mediaAlbum.path = url.substring(0, url.lastIndexOf('/'));
                    Log.i("xxxxx", "path: " + mediaAlbum.path);
                    // Albums whose folder is missing on disk are left out of the list.
                    if (new File(mediaAlbum.path).exists())
                        videoAlbums.add(mediaAlbum);
                    thumbnails.add(thumbnail);
                }
                videoCursor.close();
            }
            return "";
        }

        /**
         * Dismisses the progress dialog and, when the query returned "", binds a new AlbumAdapter
         * over the current videoAlbums. Any other result keeps the previous adapter.
         */
        protected void handleResult(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = null;

            if (result != null && result.equals("")) {
                albumAdapter = new AlbumAdapter(asActivity(), videoAlbums);

                albumList.setAdapter(albumAdapter);
                albumAdapter.notifyDataSetChanged();
            }
            thumbnails.clear();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return queryVideoAlbums((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        /**
         * Opens the modal loading dialog before the query starts, so it covers the whole
         * background run until handleResult dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            thumbnails = new ArrayList<>();
            thumbnails.clear();

            progressDialog = ProgressDialog.show(AlbumListActivity.this,
                    "", "loading data....");
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 22 comes from both the load path and the share menu. Either way, a grant starts
            // the album load. A denial asks again, unless the user chose not to be asked again.
            case 22: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    new VideoLoadTask().execute(new String[0]);
                } else if (shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 22);

                }
            }
        }
    }

    /**
     * Pairs with onResume: the receiver registered there is unregistered here, so it listens only
     * between onResume and onPause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    /**
     * A new RefreshReceiver is created on each resume for CONNECTIVITY_ACTION broadcasts. It
     * replaces the reference that onPause unregistered.
     */
    @Override
    protected void onResume() {
        super.onResume();
        networkReceiver = new RefreshReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }


    // Create the interstitial ad; it is reloaded once dismissed
    public void createInterstitialAd() {
        // Uses the unit ID from R.string.inter_fb. The only behaviour in the listener is the
        // reload on dismissal, and load errors are ignored, so a failed load is not retried here.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.inter_fb));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Interstitial ad failed to load
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                loadInterstitialAd();
            }
        });
    }

    // Load the interstitial ad
    public void loadInterstitialAd() {
        interstitialAd.loadAd();
    }

    //show loaded interstitial ad here
    public void showInterstitialIfReady() {
        // The null check covers calls made before createInterstitialAd. isAdLoaded keeps show()
        // from running while the ad is still loading or after a failed load.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }


    /**
     * Inflates the splash menu into a popup anchored at the tapped view. The click handler returns
     * true for every item, marking each click as handled.
     */
    public void showPopup(View v) {

        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.splash_menu, popup.getMenu());

        Menu menuOpts = popup.getMenu();
        for (int i = 0; i < menuOpts.size(); i++) {
            MenuItem menuItem = menuOpts.getItem(i);
            SubMenu subMenu = menuItem.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {

                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);

                }
            }
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.rate:

                        openRatingPage();
                        break;
                    case R.id.share:
                        // On API 23 and above, sharing first checks read permission. A missing
                        // grant requests code 22, and that grant starts the album load, not the
                        // share, so share has to be chosen again.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                shareApp();
                            } else if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 22);
                            }
                        } else {
                            shareApp();
                        }

                        break;
                    case R.id.more:
                        // Both link items need a live connection and a non-null link from the
                        // splash configuration. Otherwise a no-connection toast is shown.
                        if (isNetworkAvailable() && AppConfig.moreAppsLink != null) {
                            openAppLink();
                        } else {
                            Toast.makeText(AlbumListActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.privacy_policy:
                        if (isNetworkAvailable() && AppConfig.privacyLink != null) {

                            Intent intent = new Intent(AlbumListActivity.this, WebActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(AlbumListActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        }
                        break;

                }
                return true;
            }
        });

        popup.show();
    }


    /**
     * Untitled dialog that shows the location and video count of the album chosen by the info
     * button. It reads the outer activity's selectedPath and selectedCount when it is created.
     */
    public class InfoDialog extends Dialog implements View.OnClickListener {

        public Activity activity;
        TextView locationText;
        TextView sizeText;
        TextView countText;
        public TextView yesButton;

        public InfoDialog(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        /**
         * Only btn_yes has this listener, and every branch ends in dismiss, so a tap on it closes
         * the dialog.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_yes:
                    dismiss();
                    break;
                default:
                    break;
            }
            dismiss();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to come before setContentView, or the window feature cannot
            // be applied.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.info_dialog);

            locationText = findViewById(R.id.location);
            sizeText = findViewById(R.id.size);
            countText = findViewById(R.id.count);
            yesButton = findViewById(R.id.btn_yes);
            Log.i("xxxxx", "onClick: " + selectedPath + selectedCount + selectedSize);
            yesButton.setOnClickListener(this);
            locationText.setText(selectedPath);
            // A count of 3, for example, shows "3 Video".
            countText.setText(selectedCount + " Video");
        }
    }

}
