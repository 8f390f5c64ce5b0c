/*
 * Forwards error messages to Android's Log.e under the caller's tag.
 */
package com.hpplay.sdk.source.log;

import android.util.Log;

public class LeLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
