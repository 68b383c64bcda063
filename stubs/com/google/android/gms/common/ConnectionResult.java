/*
 * Stand-in for Google Play services' ConnectionResult (Play services cannot run here): the status
 * code that means the services are present and usable.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
