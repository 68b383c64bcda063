/*
 * Stand-in for the Facebook SDK's GraphResponse under the obfuscated name the other-version code
 * uses (com.facebook.s): a() is getError().
 */
package com.facebook;

import org.json.JSONObject;

public class s extends GraphResponse {
    public s(JSONObject jsonObject, FacebookRequestError error) {
        super(jsonObject, error);
    }

    public FacebookRequestError a() {
        return getError();
    }
}
