/*
 * Stand-in for the Facebook SDK's LoginManager under the obfuscated name the other-version code uses
 * (com.facebook.d.m): a() is getInstance(), a(callbackManager, callback) registerCallback.
 */
package com.facebook.d;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;

public class m {
    public static m a() {
        return new m();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void a(CallbackManager callbackManager, FacebookCallback callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }
}
