/*
 * Exposes battery and network state to the Cocos2d-x game through one lazily created instance.
 * Building that instance requests ACCESS_NETWORK_STATE when it is not granted and registers a
 * receiver for battery-changed broadcasts, which keeps batteryFraction current for
 * getBatteryQuantity until stopReceiver unregisters it. The network methods query
 * ConnectivityManager or WifiManager from the Cocos2dxActivity context on every call and keep no
 * state except the last RSSI read.
 */
package com.rennetra.deviceManger;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import org.cocos2dx.lib.Cocos2dxActivity;

public class DeviceManger {
    // network
    private static DeviceManger instance;
    /**
     * Last RSSI in dBm read by getWIFIInfo; -1 until the first call.
     */
    private int mRssi = -1;
    // Battery
    private double batteryFraction = 1.0;
    /**
     * Held so stopReceiver can unregister the same object the constructor registered.
     */
    private BatteryReceiver batteryReceiver;
    /*
    * Singleton method
    * */
    private DeviceManger() {
        if (ContextCompat.checkSelfPermission(Cocos2dxActivity.getContext(), Manifest.permission.ACCESS_NETWORK_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // The permission request is asynchronous, so the constructor goes on to register the
            // receiver whether or not it is granted.
            ActivityCompat.requestPermissions((Activity) Cocos2dxActivity.getContext(),
                    new String[]{Manifest.permission.ACCESS_NETWORK_STATE},
                    0);
        }
        // Register broadcast
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        // Battery-changed broadcasts are sticky, so the receiver soon gets the current level;
        // until then getBatteryQuantity returns 1.0.
        Cocos2dxActivity.getContext().registerReceiver(batteryReceiver, filter);
    }

    public static DeviceManger getInstance() {
        // Only the first call builds the instance and registers the receiver; later calls return
        // the cached object.
        if (instance == null) {
            instance = new DeviceManger();
        }
        return instance;
    }

    /*
    * Battery
    * */
    public float getBatteryQuantity() {
        return (float) batteryFraction;
    }

    class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", 0);
            // A missing level extra gives 0. The level is divided by 100, so 57 becomes 0.57.
            batteryFraction = level / 100.0;
        }
    }

    /*
    * Network
    * */
    // Get the current network status
    public int getNetworkType() {
        // Returns 1 for Wi-Fi, 2 for any other active network while background data is allowed,
        // and 0 when no network is active or background data is off.
        int netType = 0;
        ConnectivityManager connMgr = (ConnectivityManager)
                Cocos2dxActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        } else if (networkInfo != null && connMgr.getBackgroundDataSetting()) {
            netType = 2;
        }
        return netType;
    }

    // Check network connection
    public boolean isNetworkConnected() {
        boolean isAvailable = false;
        ConnectivityManager mConnectivityManager = (ConnectivityManager)
                Cocos2dxActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // With no active network the result stays false.
        if (mNetworkInfo != null) {
            isAvailable = mNetworkInfo.isAvailable();
        }
        return isAvailable;
    }

    // Get wifi signal strength
    public int getWIFIInfo() {
        int level = 0;
        WifiManager wifiManager = (WifiManager) Cocos2dxActivity.getContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        mRssi = wifiInfo.getRssi();
        // Buckets the RSSI: -90 gives 1, -60 gives 2, -40 gives 3; exactly -85 gives 1 and exactly
        // -50 gives 2.
        if (mRssi <= -85) {
            level = 1;
        } else if (mRssi > -85 && mRssi <= -50) {
            level = 2;
        } else {
            level = 3;
        }
        return level;
    }

    // Destroy broadcast
    public void stopReceiver() {
        // The cached instance survives this call and getInstance never registers again, so a
        // second call would unregister an already unregistered receiver, which Android rejects
        // with IllegalArgumentException.
        if (batteryReceiver != null) {
            Cocos2dxActivity.getContext().unregisterReceiver(batteryReceiver);
        }
    }
}
