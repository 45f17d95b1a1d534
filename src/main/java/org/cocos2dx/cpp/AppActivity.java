/*
 * Runs the game's engine activity and ties the DeviceManger singleton to it: it is created after
 * the engine starts, and its receiver is stopped when the activity goes away.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import com.rennetra.deviceManger.DeviceManger;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher: the engine activity whose context DeviceManger reads.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called only after super.onCreate has run; the instance it returns is not kept here.
        DeviceManger.getInstance();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so later battery broadcasts no longer update DeviceManger,
        // as DeviceMangerTest checks.
        DeviceManger.getInstance().stopReceiver();
        super.onDestroy();
    }
}
