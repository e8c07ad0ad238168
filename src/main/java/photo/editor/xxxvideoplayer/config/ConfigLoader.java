/*
 * Fetches the app's remote configuration from the server with Volley and turns its "data" array
 * into AppItem lists. The two loaders request the same URL. loadSplash also caches the JSON and
 * copies two links into AppConfig, while loadExit only caches the JSON. Results are delivered
 * through ConfigListener, which must be implemented by the Context passed in, and a null list
 * signals any failure. Both loaders share the prefs and listener fields, which each call and
 * callback reassigns.
 */
package photo.editor.xxxvideoplayer.config;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import photo.editor.xxxvideoplayer.util.AppConfig;
import photo.editor.xxxvideoplayer.util.PreferenceHelper;
import photo.editor.xxxvideoplayer.model.AppItem;

public class ConfigLoader {
    /**
     * Assigned at the start of each load call; the response callbacks later use it to cache the
     * raw JSON.
     */
    private PreferenceHelper prefs;
    /**
     * Reassigned by casting the Context inside every callback, so the Context must implement
     * ConfigListener or a ClassCastException follows.
     */
    ConfigListener listener;

    /**
     * Builds one AppItem per array element from the string keys "application_name",
     * "application_link" and "icon_link". An empty array yields an empty list. For example, three
     * elements where the second lacks "icon_link" yield null, not a one-item list.
     */
    public ArrayList<AppItem> parseApps(JSONArray jsonArray) {
        ArrayList<AppItem> items = new ArrayList<AppItem>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                AppItem item = new AppItem();
                item.setName(jsonArray.getJSONObject(i).getString("application_name"));
                item.setLink(jsonArray.getJSONObject(i).getString("application_link"));
                item.setIconLink(jsonArray.getJSONObject(i).getString("icon_link"));
                items.add(item);
            }
        } catch (Exception e) {
            // Any element failure discards the items already parsed, so callers see either a
            // complete list or null.
            items = null;
        }
        return items;
    }

    public void loadSplash(final Context context, String packageName) {
        prefs = PreferenceHelper.getInstance(context);
        try {
            RequestQueue requestQueue = Volley.newRequestQueue(context);
            // The URL is plain concatenation with one slash between package and version, so
            // serverUrl must supply its own trailing separator; serverUrl "S", package "p",
            // version "3" gives "Sp/3".
            String url = AppConfig.serverUrl + packageName + "/" + AppConfig.appVersion;
            // A GET carrying an empty JSONObject body; the response is parsed as a JSON object and
            // handed to the listener below.
            JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.GET,
                    url, new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        Log.e("reponse v splash", jsonObject.toString());
                        if (jsonObject != null) {
                            // The cache is written before any key is read, so it is stored even
                            // when the later lookups throw and the listener receives null.
                            prefs.putString("splash1_json", jsonObject.toString());
                            // These static fields are global; a missing "privacy_link" or
                            // "ac_link" throws into the catch below and skips parsing "data".
                            AppConfig.privacyLink = jsonObject.getString("privacy_link");
                            AppConfig.moreAppsLink = jsonObject.getString("ac_link");

                            JSONArray appsJson = jsonObject.getJSONArray("data");
                            if (appsJson != null) {
                                listener = (ConfigListener) context;
                                listener.onSplashLoaded(parseApps(appsJson));
                            }
                        } else {
                            listener = (ConfigListener) context;
                            listener.onSplashLoaded(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener = (ConfigListener) context;
                        listener.onSplashLoaded(null);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error", "Error: " + error.getMessage());
                    listener = (ConfigListener) context;
                    listener.onSplashLoaded(null);
                }
            });

            // The request runs asynchronously; nothing reaches the listener until Volley delivers
            // a response or an error.
            requestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
            listener = (ConfigListener) context;
            listener.onSplashLoaded(null);
        }
    }

    /**
     * Same request and URL as loadSplash, but it caches under "exit_json", leaves AppConfig
     * untouched and reports through onExitLoaded.
     */
    public void loadExit(final Context context, String packageName) {
        prefs = PreferenceHelper.getInstance(context);
        try {
            RequestQueue requestQueue = Volley.newRequestQueue(context);
            String url = AppConfig.serverUrl + packageName + "/" + AppConfig.appVersion;

            JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.GET,
                    url, new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        Log.e("reponse v exit", jsonObject.toString());
                        if (jsonObject != null) {
                            prefs.putString("exit_json", jsonObject.toString());
                            JSONArray appsJson = jsonObject.getJSONArray("data");
                            if (appsJson != null) {
                                listener = (ConfigListener) context;
                                listener.onExitLoaded(parseApps(appsJson));
                            }
                        } else {
                            listener = (ConfigListener) context;
                            listener.onExitLoaded(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener = (ConfigListener) context;
                        listener.onExitLoaded(null);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error", "Error: " + error.getMessage());
                    listener = (ConfigListener) context;
                    listener.onExitLoaded(null);
                }
            });
            requestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
            listener = (ConfigListener) context;
            listener.onExitLoaded(null);
        }
    }

    /**
     * A null value means the request, the JSON or an item failed; a non-null list may be empty.
     */
    public interface ConfigListener {
        void onSplashLoaded(ArrayList<AppItem> value);

        void onExitLoaded(ArrayList<AppItem> value);
    }
}
