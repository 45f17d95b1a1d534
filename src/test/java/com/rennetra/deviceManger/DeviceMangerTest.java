/*
 * Checks DeviceManger through the real launcher activity under Robolectric: the battery level from
 * broadcasts, the stop when the activity is destroyed, the network type codes and the WiFi signal
 * levels. Before each test the singleton is reset by reflection and the launcher is started fresh,
 * so no state carries over between tests.
 */
package com.rennetra.deviceManger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.rennetra.yiqidabantong.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DeviceMangerTest {

    private ActivityController<? extends Activity> app;

    /**
     * Starts the app as its launcher does, in a process that has no DeviceManger yet.
     */
    @Before
    public void startApp() throws Exception {
        // Clearing the private static field makes getInstance build a new DeviceManger, as it
        // would in a fresh process.
        Field instance = DeviceManger.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application application = RuntimeEnvironment.getApplication();
        // The launcher is looked up from the manifest rather than named, so the test follows
        // whichever activity the app starts with.
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        app = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup();
    }

    @Test
    public void startReadsTheBatteryUntilTheAppCloses() {
        Application application = RuntimeEnvironment.getApplication();
        assertEquals("yiqidabantong", application.getApplicationInfo().loadLabel(application.getPackageManager()).toString());
        assertEquals(R.drawable.icon, application.getApplicationInfo().icon);
        // Confirms that starting the launcher set the engine's static context to that very
        // activity before DeviceManger is used.
        assertSame(app.get(), Cocos2dxActivity.getContext());
        DeviceManger deviceManger = DeviceManger.getInstance();
        // Before any battery broadcast, the level reads as full: 1.0.
        assertEquals(1.0f, deviceManger.getBatteryQuantity(), 0f);
        sendBatteryLevel(57);
        // Level 57 reads back as 0.57, within a small float tolerance.
        assertEquals(0.57f, deviceManger.getBatteryQuantity(), 1e-6f);
        app.destroy();
        sendBatteryLevel(20);
        // Destroying the activity stopped the receiver, so level 20 is ignored and 0.57 stays.
        assertEquals(0.57f, deviceManger.getBatteryQuantity(), 1e-6f);
    }

    @Test
    public void networkTypeIsNoneWifiOrOther() {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.get().getSystemService(Context.CONNECTIVITY_SERVICE));
        // Set before any query, so each answer below depends only on the active network set next.
        connectivity.setBackgroundDataSetting(true);
        DeviceManger deviceManger = DeviceManger.getInstance();

        connectivity.setActiveNetworkInfo(null);
        // No active network gives type 0 and not connected; WiFi gives 1 and mobile gives 2, and
        // both count as connected.
        assertEquals(0, deviceManger.getNetworkType());
        assertFalse(deviceManger.isNetworkConnected());

        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
        assertEquals(1, deviceManger.getNetworkType());
        assertTrue(deviceManger.isNetworkConnected());

        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
        assertEquals(2, deviceManger.getNetworkType());
        assertTrue(deviceManger.isNetworkConnected());
    }

    @Test
    public void wifiSignalFallsInThreeLevels() {
        WifiManager wifi = (WifiManager) app.get().getSystemService(Context.WIFI_SERVICE);
        // Each pair is an RSSI in dBm and its expected level: -85 gives 1, -60 gives 2 and -40
        // gives 3.
        int[][] rssiToLevel = {{-85, 1}, {-60, 2}, {-40, 3}};
        for (int[] pair : rssiToLevel) {
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setRssi(pair[0]);
            shadowOf(wifi).setConnectionInfo(info);
            // The rssi goes into the failure message, so a wrong level shows which input caused
            // it.
            assertEquals("rssi " + pair[0], pair[1], DeviceManger.getInstance().getWIFIInfo());
        }
    }

    private static NetworkInfo network(int type) {
        // Builds a connected, available network of the given type, with subtype 0.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    private static void sendBatteryLevel(int level) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level));
        // Idling the main looper delivers the broadcast before the next assertion reads the level.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
