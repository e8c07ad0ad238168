/*
 * Posts an app id and a device_token form field to the server on an AsyncTask background thread.
 * It reads the reply into a string and parses it as JSON. The status code, raw stream and parsed
 * JSON are kept in instance fields rather than passed to onPostExecute, which receives null.
 */
package photo.editor.xxxvideoplayer.token;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import photo.editor.xxxvideoplayer.R;
import photo.editor.xxxvideoplayer.util.AppConfig;

public class TokenFetcher extends AsyncTask<String, Void, Void> {
    /**
     * Built once when the object is created, so later changes to AppConfig.serverUrl do not affect
     * this instance.
     */
    private String endpoint = AppConfig.serverUrl+"/GS/photo_editor";
    InputStream responseStream;
    int statusCode;
    JSONObject response;
    Context context;

    public TokenFetcher(Context context){
       this.context = context;
    }

    /**
     * Runs on the background thread. Only task[0] is used, for logging, so execute must be given
     * at least one argument or it throws ArrayIndexOutOfBoundsException.
     */
    protected Void requestToken(String... task) {
        Log.i("Token", task[0]);

        HttpClient httpClient = new DefaultHttpClient();

        HttpPost httpPost = new HttpPost(endpoint);
        HttpResponse httpResponse;
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("app_id", AppConfig.appVersion));
            // The device_token value is the app_name string resource read through the stored
            // Context.
            nameValuePairs.add(new BasicNameValuePair("device_token", context.getString(R.string.app_name)));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            httpResponse = httpClient.execute(httpPost);
            // The status is recorded but does not gate reading the body below.
            statusCode = httpResponse.getStatusLine().getStatusCode();
        } catch (Exception exception) {
            Log.e("Fail 1", exception.toString());
            // A request failure returns early and leaves response and statusCode unchanged.
            return null;
        }

        try {
            responseStream = httpResponse.getEntity().getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    responseStream, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line;

            // Lines are joined with no separator, which still parses for JSON whose line breaks
            // fall between tokens.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                System.out.println(sb);
            }
            responseStream.close();

            // A body that is not a JSON object throws here, and the empty catch leaves response at
            // its previous value, null on first use.
            response = new JSONObject(sb.toString());
            Log.e("token", ""+response);
        } catch (Exception exception) {

        }
        return null;
    }

    /**
     * Delegates to AsyncTask's base onPostExecute; the result is always null because requestToken
     * only returns null.
     */
    protected void handleResult(Void response) {
        super.onPostExecute(response);
    }


    @Override
    protected Void doInBackground(String... task) {
        return requestToken(task);
    }

    @Override
    protected void onPostExecute(Void result) {
        handleResult(result);
    }
}
