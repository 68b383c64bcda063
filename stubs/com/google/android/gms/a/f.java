/*
 * Stand-in for Google Analytics' HitBuilders under the obfuscated names the other-version code uses
 * (com.google.android.gms.a.f; a_2 = the screen view builder, b_2 = the event builder): thin
 * subclasses of the HitBuilders stand-in.
 */
package com.google.android.gms.a;

import com.google.android.gms.analytics.HitBuilders;

import java.util.Map;

public final class f {
    private f() {
    }

    public static class a_2 extends HitBuilders.ScreenViewBuilder {
        public Map<String, String> a() {
            return build();
        }
    }

    public static class b_2 extends HitBuilders.EventBuilder {
        /** Category. */
        public b_2 a(String category) {
            setCategory(category);
            return this;
        }

        /** Action. */
        public b_2 b(String action) {
            setAction(action);
            return this;
        }

        /** Label. */
        public b_2 c(String label) {
            setLabel(label);
            return this;
        }

        public Map<String, String> a() {
            return build();
        }
    }
}
