/*
 * Writes debug-level lines under one tag, and only while the static debug flag is true; each new c
 * sets that flag.
 */
package sdk.pay.utils;

import android.util.Log;

/**
 * The SDK's log, written only while debug is on.
 */
public class g {
    private static final String TAG = "PaySDK";

    public static boolean debug;

    public static void a(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
