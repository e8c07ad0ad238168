/*
 * Shows a four-column grid of app items and loads no ads. onCreate shows AppConfig.splashApps if
 * it already has items, and onSplashLoaded caches and shows any non-empty list that arrives later.
 * The skip button appears only when the "isTrendinng" extra is true and closes the screen with
 * RESULT_OK. A RefreshReceiver listens for connectivity changes between onResume and onPause.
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
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import photo.editor.xxxvideoplayer.R;
import photo.editor.xxxvideoplayer.adapter.AppListAdapter;
import photo.editor.xxxvideoplayer.util.AppConfig;
import photo.editor.xxxvideoplayer.util.PreferenceHelper;
import photo.editor.xxxvideoplayer.util.RefreshReceiver;
import photo.editor.xxxvideoplayer.config.ConfigLoader;
import photo.editor.xxxvideoplayer.model.AppItem;

/**
 * Trending screen that reuses the exit layout to show the list cached in splashApps.
 */
public class TrendingActivity extends AppCompatActivity implements View.OnClickListener, ConfigLoader.ConfigListener {

    /**
     * Static, so the last back press time is shared by every instance of this screen; the starting
     * value 0 makes the first press show the prompt.
     */
    private static long lastBackPressTime;
    boolean fromTrending;
    private ConfigLoader loader;
    Button skipButton;
    AppListAdapter adapter;
    RecyclerView appList;
    PreferenceHelper config;
    private LinearLayout rootLayout;
    TextView errorText;
    BroadcastReceiver connectivityReceiver;

    ImageView rotateImage;

    private void showItems(ArrayList<AppItem> items) {
        appList.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        appList.setLayoutManager(layoutManager);
        adapter = new AppListAdapter(this, items, 1);
        appList.setAdapter(adapter);
    }

    @Override
    public void onSplashLoaded(ArrayList<AppItem> items) {
        // Null or empty results are ignored, leaving the cached list and the current grid in
        // place.
        if (items != null && items.size() > 0) {
            AppConfig.splashApps = items;
            showItems(AppConfig.splashApps);
        }
    }

    @Override
    public void onExitLoaded(ArrayList<AppItem> items) {

    }

    @Override
    public void onClick(View v) {

    }

    // A second press within two seconds closes the screen
    @Override
    public void onBackPressed() {
        // With the trending flag set, back is ignored and the skip button is the way out;
        // otherwise presses at 5000 ms and 6200 ms close the screen since 7000 > 6200.
        if (!fromTrending) {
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
                    // Unlike a plain finish, this reports RESULT_OK to the caller.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }

        Animation rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.android_rotate_animation);
        rotateAnimation.setFillAfter(true);
        rotateImage.startAnimation(rotateAnimation);
        loader = new ConfigLoader();


        config = PreferenceHelper.getInstance(this);
        // Without cached items the grid stays empty until onSplashLoaded supplies a list.
        if (AppConfig.splashApps.size() > 0) {
            Log.e("aa", "");
            showItems(AppConfig.splashApps);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; each resume creates a new receiver, so this
        // removes the current one.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        connectivityReceiver = new RefreshReceiver(this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
