/*
 * Stand-in for the Facebook SDK's FacebookSdk (Facebook cannot be reached here): initialising has
 * nothing to set up.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
