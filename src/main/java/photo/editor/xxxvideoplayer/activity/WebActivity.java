/*
 * Opens a WebView on whatever AppConfig.privacyLink holds when the activity is created. The link
 * is read once, so a later change to it needs a new activity.
 */
package photo.editor.xxxvideoplayer.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import photo.editor.xxxvideoplayer.R;
import photo.editor.xxxvideoplayer.util.AppConfig;

/**
 * Shows the privacy policy at AppConfig.privacyLink.
 */
public class WebActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = findViewById(R.id.webView);
        webView.loadUrl(AppConfig.privacyLink);
    }
}
