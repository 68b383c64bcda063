/*
 * Stand-in for the Facebook SDK's Sharer under the obfuscated name the other-version code uses
 * (com.facebook.e.a_2): a_3 is Sharer.Result, its a() getPostId().
 */
package com.facebook.e;

import com.facebook.share.Sharer;

public interface a_2 extends Sharer {
    class a_3 extends Sharer.Result {
        public a_3(String postId) {
            super(postId);
        }

        public String a() {
            return getPostId();
        }
    }
}
