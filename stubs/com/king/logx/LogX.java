/*
 * Stand-in for the LogX logging library, which no registry here serves: only the member this
 * project calls, logging through android.util.Log.
 */
package com.king.logx;

import android.util.Log;

public final class LogX {
    private static final String TAG = "LogX";

    public static void w(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}
