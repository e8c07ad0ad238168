/*
 * Shows an exit screen with a four-column grid of app items and asks for a second back press
 * before closing. Items come from a fresh list that ConfigLoader returns through onExitLoaded, the
 * static AppConfig.exitApps cache filled by an earlier load, or JSON kept in preferences under
 * "exit_json". onCreate binds the views, starts the rotating image and loads two interstitial ads,
 * the first of which shows itself once loaded. A RefreshReceiver listens for connectivity changes
 * only between onResume and onPause.
 */
package photo.editor.xxxvideoplayer.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photo.editor.xxxvideoplayer.R;
import photo.editor.xxxvideoplayer.adapter.AppListAdapter;
import photo.editor.xxxvideoplayer.util.AppConfig;
import photo.editor.xxxvideoplayer.util.PreferenceHelper;
import photo.editor.xxxvideoplayer.util.RefreshReceiver;
import photo.editor.xxxvideoplayer.config.ConfigLoader;
import photo.editor.xxxvideoplayer.model.AppItem;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener, ConfigLoader.ConfigListener {

    /**
     * Static, so the last back press time carries over between instances of this screen; it starts
     * at 0, so the first press shows the prompt.
     */
    private static long lastBackPressTime;
    /**
     * Read from the "isTrendinng" intent extra; when true the skip button is shown and back
     * presses are ignored.
     */
    boolean fromTrending;
    private ConfigLoader loader;
    Button skipButton;
    AppListAdapter adapter;
    RecyclerView appList;
    PreferenceHelper config;
    private LinearLayout rootLayout;
    TextView errorText;
    BroadcastReceiver connectivityReceiver;
    private InterstitialAd interstitialAd;

    private InterstitialAd secondInterstitialAd;

    ImageView rotateImage;

    /**
     * Builds a new adapter on each call, so the grid shows only the latest list; with four
     * columns, ten items fill rows of 4, 4 and 2.
     */
    private void showItems(ArrayList<AppItem> items) {
        appList.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        appList.setLayoutManager(layoutManager);
        adapter = new AppListAdapter(this, items, 1);
        appList.setAdapter(adapter);
    }


    private void showAppLink() {
        // The result arrives later through onExitLoaded, because this activity is passed as the
        // listener.
        loader.loadExit(this, "/app_link/photoeditor_exit1/");
        Log.e("Exit", "1");
    }

    // Falls back to the exit list stored in preferences
    private void loadExitJson() {
        // Expects an object whose "data" array holds the items; an empty string, an empty array, a
        // missing "data" key or invalid JSON leaves the grid unchanged.
        String exitJson = config.getString("exit_json");
        if (!TextUtils.isEmpty(exitJson)) {
            try {
                JSONObject jsonObject = new JSONObject(exitJson);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    ArrayList<AppItem> items = loader.parseApps(jsonArray);
                    showItems(items);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSplashLoaded(ArrayList<AppItem> items) {

    }

    @Override
    public void onExitLoaded(ArrayList<AppItem> items) {
        // A non-empty result is cached in the static AppConfig.exitApps so later screens can show
        // it without a network call; null or empty falls back to the stored JSON.
        if (items != null && items.size() > 0) {
            AppConfig.exitApps = items;
            showItems(AppConfig.exitApps);
        } else {
            loadExitJson();
        }
    }

    public void showExitScreen() {
        // Online, a fresh list is requested; offline, the cached list is used if it has items,
        // otherwise the stored JSON.
        if (AppConfig.isNetworkAvailable(this)) {
            showAppLink();
        } else if (AppConfig.exitApps.size() > 0) {
            Log.e("aa", "");
            showItems(AppConfig.exitApps);
        } else {
            loadExitJson();
        }
    }

    @Override
    public void onClick(View v) {

    }

    public void createInterstitial() {
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.inter_fb));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Shows the ad as soon as it finishes loading, so the interstitial requested in
                // onCreate appears without any user action.
                showInterstitial();
            }

            @Override
            public void onError(Ad ad, AdError error) {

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

            }
        });
    }

    public void loadInterstitial() {
        interstitialAd.loadAd();
    }

    public void showInterstitial() {
        // The null check covers calls before createInterstitial, and isAdLoaded keeps show() off
        // an ad that is still loading or failed.
        if (interstitialAd != null) {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        }
    }

    public void createSecondInterstitial() {
        secondInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.inter_fb));
        // Every callback here is empty, so this ad only loads and its listener never displays it.
        secondInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {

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

            }
        });
    }

    public void loadSecondInterstitial() {
        secondInterstitialAd.loadAd();
    }


    // A second press within two seconds closes the screen
    @Override
    public void onBackPressed() {
        if (!fromTrending) {
            // Presses at 10000 ms and 11500 ms close the screen because 12000 > 11500; a press at
            // 12500 ms after one at 10000 ms only shows the prompt, and the time is stored after
            // either branch so each press opens a new window.
            if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                setResult(RESULT_OK);
                finish();
            } else {
                Snackbar.make(rootLayout, "Press Again For Exit App!!", Snackbar.LENGTH_LONG)
                        .setDuration(Snackbar.LENGTH_LONG)
                        .show();
            }
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        createInterstitial();
        loadInterstitial();


        createSecondInterstitial();
        loadSecondInterstitial();

        skipButton = findViewById(R.id.btn_Skip);
        appList = findViewById(R.id.rv_Applist);
        rootLayout = findViewById(R.id.ll_Exit);
        errorText = findViewById(R.id.tv_Error);
        rotateImage = findViewById(R.id.iv_Rotate);

        fromTrending = getIntent().getBooleanExtra("isTrendinng", false);
        Log.e("Main", "" + fromTrending);
        if (fromTrending) {
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shows the first interstitial only if it has loaded by now, then closes
                    // without setting a result.
                    showInterstitial();
                    finish();
                }
            });
        }

        Animation rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.android_rotate_animation);
        rotateAnimation.setFillAfter(true);
        rotateImage.startAnimation(rotateAnimation);
        loader = new ConfigLoader();


        config = PreferenceHelper.getInstance(this);
        // Shows any list cached by an earlier load right away; otherwise the grid stays empty
        // until a load fills it.
        if (AppConfig.exitApps.size() > 0) {
            Log.e("aa", "");
            showItems(AppConfig.exitApps);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must pair with the registration in onResume, since unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is made on each resume, so the field holds the one that onPause removes.
        connectivityReceiver = new RefreshReceiver(this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
