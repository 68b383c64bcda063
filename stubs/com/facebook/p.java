/*
 * Stand-in for the Facebook SDK's GraphRequest under the obfuscated name the other-version code uses
 * (com.facebook.p): a(token, callback) is newMeRequest, j() executeAsync, c the JSON object callback
 * (a(object, response) is onCompleted).
 */
package com.facebook;

import org.json.JSONObject;

public class p extends GraphRequest {
    public interface c extends GraphJSONObjectCallback {
        void a(JSONObject object, s response);

        @Override
        default void onCompleted(JSONObject object, GraphResponse response) {
            a(object, (s) response);
        }
    }

    private p(AccessToken accessToken, c callback) {
        super(accessToken, callback);
    }

    public static p a(AccessToken accessToken, c callback) {
        return new p(accessToken, callback);
    }

    public void j() {
        executeAsync();
    }
}
