/*
 * Writes and reads boolean flags in the app's default SharedPreferences; because putBoolean uses
 * commit, the write finishes before it returns.
 */
package photo.editor.xxxvideoplayer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefUtils {
    public static void putBoolean(Context context, String key, boolean val) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, val);
        editor.commit();
    }

    public static Boolean getBoolean(Context context, String key, boolean defaultVal) {
        // Returns defaultVal when the key has never been written.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultVal);
    }
}
