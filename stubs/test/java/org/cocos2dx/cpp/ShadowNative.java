/*
 * Stand-in for the game's native library (the C++ side is not rebuilt here): a Robolectric shadow
 * of Native that keeps and logs the last pay result the Java side hands to it.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Native.class)
public class ShadowNative {

    public static String lastWXPayResult;

    @Implementation
    protected static void WXPayResult(String result) {
        lastWXPayResult = result;
        Log.d("Native", "WXPayResult " + result);
    }
}
