/*
 * Stand-in for the Facebook SDK's LoginResult under the obfuscated name the other-version code uses
 * (com.facebook.d.o): a() is getAccessToken().
 */
package com.facebook.d;

import com.facebook.AccessToken;
import com.facebook.login.LoginResult;

public class o extends LoginResult {
    public o(AccessToken accessToken) {
        super(accessToken);
    }

    public AccessToken a() {
        return getAccessToken();
    }
}
