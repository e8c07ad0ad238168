// Stand-in for the Android support library's Fragment. Empty: Glide 3.7 only needs the class to
// exist.
package android.support.v4.app;

public class Fragment {
}
