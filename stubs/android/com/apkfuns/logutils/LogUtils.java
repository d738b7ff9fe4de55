// Stand-in for LogUtils: the library is not available; writes to android.util.Log.
package com.apkfuns.logutils;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    public static void e(Object message) {
        Log.e(TAG, String.valueOf(message));
    }
}
