// Stand-in for the Android support library's FragmentActivity. Empty: Glide 3.7 only needs the
// class to exist, and the app's activities are plain Activities.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
