/*
 * Stand-in for the Facebook SDK's CallbackManager under the obfuscated name the other-version code
 * uses (com.facebook.e_2): a(...) is onActivityResult, a_2.a() is Factory.create().
 */
package com.facebook;

import android.content.Intent;

public interface e_2 extends CallbackManager {
    default boolean a(int requestCode, int resultCode, Intent data) {
        return onActivityResult(requestCode, resultCode, data);
    }

    class a_2 {
        public static e_2 a() {
            return (e_2) CallbackManager.Factory.create();
        }
    }
}
