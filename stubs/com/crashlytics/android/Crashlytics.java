// Stand-in for the Crashlytics crash reporter (not served by any registry): logs what it is
// given; nothing leaves the device.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.w(TAG, throwable);
    }

    public static void setString(String key, String value) {
        Log.i(TAG, key + " = " + value);
    }
}
