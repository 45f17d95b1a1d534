/*
 * Passes one pay result string from Java into the game's native library.
 */
package org.cocos2dx.cpp;

/**
 * Implemented by the game's native library, which must be loaded before the first call.
 */
public class Native {

    public static native void WXPayResult(String result);
}
