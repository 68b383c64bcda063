/*
 * Stand-in for the map SDK's logging (com.zentatec.ngx, a map SDK that cannot be had here):
 * writeLog hands the line on to Android's log.
 */
package com.zentatec.ngx.util;

import android.util.Log;

public class SKLogging {

    public static void writeLog(String tag, String message, int level) {
        Log.d(tag, message + " (level " + level + ")");
    }
}
