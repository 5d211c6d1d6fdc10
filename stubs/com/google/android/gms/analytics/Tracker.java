// Stand-in for the Google Analytics tracker: send logs the hit's parameters; nothing leaves the
// device.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private boolean advertisingIdCollection;

    public void enableAdvertisingIdCollection(boolean enable) {
        advertisingIdCollection = enable;
    }

    public void send(Map<String, String> params) {
        Log.d("GA", params + (advertisingIdCollection ? " (advertising id on)" : ""));
    }
}
