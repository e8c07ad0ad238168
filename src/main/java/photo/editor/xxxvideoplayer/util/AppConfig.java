/*
 * Holds static app-wide settings: store and service URLs, a version string, lists of promoted
 * AppItem entries for the exit and splash screens, and links that start empty. It also offers a
 * connectivity check.
 */
package photo.editor.xxxvideoplayer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import photo.editor.xxxvideoplayer.model.AppItem;

public class AppConfig {
	    /**
	     * Ends with "id=" so that a package name can be appended to form a store page URL.
	     */
	    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=";
	    public static String serverUrl = "http://service-host.example/dj/service";
	    public static String appVersion = "163";

	    /**
	     * Static mutable lists that are shared by every screen reading them.
	     */
	    public static ArrayList<AppItem> exitApps = new ArrayList<>();
	    public static ArrayList<AppItem> splashApps = new ArrayList<AppItem>();
	    public static String moreAppsLink = "";
	    public static String privacyLink = "";
	    public static String appPackageUrl = "https://play.google.com/store/apps/details?id=ind.xxxvideoplayer";

	    /** True when the active network is connected over Wi-Fi or mobile data. */
	    public static Boolean isNetworkAvailable(Context context) {
	        Boolean connected = false;
	        ConnectivityManager cm = (ConnectivityManager) context
	                .getSystemService(Context.CONNECTIVITY_SERVICE);

	        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

	        // An active network is required first; the result is true only if the Wi-Fi or mobile
	        // network is also connected or connecting. An active network of another type, such as
	        // Ethernet, alone gives false.
	        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
	            NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

	            if ((mobileNetwork != null && mobileNetwork.isConnectedOrConnecting())
	                    || (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting())) {
	                connected = true;
	            }
	        }
	        return connected;
	    }
	}
