/*
 * Stand-in for the Facebook SDK's FacebookException: what a failed login, request or share reports.
 * The stand-in raises it as its alias com.facebook.i, so callbacks under either name receive it.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
