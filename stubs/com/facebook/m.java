/*
 * Stand-in for the Facebook SDK's FacebookSdk under the obfuscated name the other-version code uses
 * (com.facebook.m): a(context) is sdkInitialize.
 */
package com.facebook;

import android.content.Context;

public class m {
    public static void a(Context context) {
        FacebookSdk.sdkInitialize(context);
    }
}
