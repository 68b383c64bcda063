/*
 * Stand-in for the Facebook SDK's GraphRequest: the "me" request, asked of https://graph.facebook.com
 * (in the tests and the start command, the web stand-in answers it) on a background thread; the
 * callback hears the reply on the main thread.
 */
package com.facebook;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class GraphRequest {
    static final String ME_URL = "https://graph.facebook.com/me?fields=id,name&access_token=";

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    protected GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * This stub returns nothing, unlike the SDK, whose executeAsync returns the
     * GraphRequestAsyncTask it starts.
     */
    public void executeAsync() {
        new AsyncTask<Void, Void, GraphResponse>() {
            @Override
            protected GraphResponse doInBackground(Void... none) {
                return request();
            }

            @Override
            protected void onPostExecute(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        }.execute();
    }

    GraphResponse request() {
        if (accessToken == null) {
            return new GraphResponse(null, new FacebookRequestError());
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ME_URL + URLEncoder.encode(accessToken.getToken(), "UTF-8")).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while (in != null && (n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            JSONObject reply = new JSONObject(body.toString("UTF-8"));
            // Every failure, including a null token, gives a bare FacebookRequestError here, with
            // no code or message, unlike the SDK's, which carries them.
            if (reply.has("error")) {
                return new GraphResponse(null, new FacebookRequestError());
            }
            return new GraphResponse(reply, null);
        } catch (Exception e) {
            return new GraphResponse(null, new FacebookRequestError());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
