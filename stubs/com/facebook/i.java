/*
 * Stand-in for the Facebook SDK's FacebookException under the obfuscated name the other-version code
 * uses (com.facebook.i).
 */
package com.facebook;

public class i extends FacebookException {
    public i(String message) {
        super(message);
    }
}
