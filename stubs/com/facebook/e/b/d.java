/*
 * Stand-in for the Facebook SDK's ShareLinkContent under the obfuscated name the other-version code
 * uses (com.facebook.e.b.d); its builder a_2: a(uri) setContentUrl, b(uri) setImageUrl,
 * c(text) setContentDescription, d(text) setContentTitle, a() build.
 */
package com.facebook.e.b;

import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;

public class d extends ShareLinkContent {
    d(a_2 builder) {
        super(builder);
    }

    public static class a_2 extends ShareLinkContent.Builder {
        public a_2 a(Uri contentUrl) {
            setContentUrl(contentUrl);
            return this;
        }

        public a_2 b(Uri imageUrl) {
            setImageUrl(imageUrl);
            return this;
        }

        public a_2 c(String description) {
            setContentDescription(description);
            return this;
        }

        public a_2 d(String title) {
            setContentTitle(title);
            return this;
        }

        public d a() {
            return new d(this);
        }
    }
}
