/*
 * Stand-in for the Facebook SDK's ShareDialog under the obfuscated name the other-version code uses
 * (com.facebook.e.c.b_2): a(callbackManager, callback) is registerCallback, a(type) canShow,
 * a(content, mode) show; b_3 is its Mode.
 */
package com.facebook.e.c;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class b_2 extends ShareDialog {
    public enum b_3 { AUTOMATIC, NATIVE, WEB, FEED }

    public b_2(Activity activity) {
        super(activity);
    }

    public static boolean a(Class<?> contentType) {
        return canShow(contentType);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void a(CallbackManager callbackManager, FacebookCallback callback) {
        registerCallback(callbackManager, callback);
    }

    public void a(ShareLinkContent content, b_3 mode) {
        show(content, Mode.valueOf(mode.name()));
    }
}
