/*
 * Stand-in for the Google Analytics v2 SDK's logger, which no package registry serves. It writes
 * to android.util.Log.
 */
package com.google.analytics.tracking.android;

public final class Log {

    private static final String TAG = "GAV2";

    private Log() {
    }

    public static void d(String message) {
        android.util.Log.d(TAG, message);
    }

    public static void e(String message) {
        android.util.Log.e(TAG, message);
    }
}
