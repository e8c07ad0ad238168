/*
 * Singleton wrapper that stores strings in a private SharedPreferences file named after the
 * app_name string resource. Each getInstance call replaces the shared context and file name, so
 * reads and writes use whichever context was passed last.
 */
package photo.editor.xxxvideoplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

import photo.editor.xxxvideoplayer.R;

public class PreferenceHelper {
	private static PreferenceHelper instance;
	private static Context appContext;
	public static String prefsName;

	public static PreferenceHelper getInstance(Context context) {
		// The context is kept as given rather than turned into an application context.
		appContext = context;
		prefsName=context.getString(R.string.app_name);
		if (instance == null) {
			instance = new PreferenceHelper();
		}
		return instance;
	}

	public String getString(String key) {
		// Returns an empty string when the key is missing or no context has been set yet.
		String value = "";

		if (appContext != null) {
			SharedPreferences sp = appContext.getSharedPreferences(prefsName,
					Context.MODE_PRIVATE);
			value = sp.getString(key, "");
		}

		return value;

	}

	/**
	 * Unlike getString, this needs appContext set, or it throws NullPointerException.
	 */
	public void putString(String key, String value) {
		SharedPreferences appSharedPrefs = appContext.getSharedPreferences(
				prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
		prefsEditor.putString(key, value);
		// commit writes synchronously before returning.
		prefsEditor.commit();
	}

}
