/*
 * Starts the launcher, feeds in a battery level and prints what DeviceManger reports. It then
 * replays a WeChat pay response and runs one type-3 order through PayUtil against a local
 * PayServer, up to the status returned after the browser. Every step is printed rather than
 * asserted, so wrong values show in the output instead of failing the run.
 */
package com.rennetra.yiqidabantong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.rennetra.deviceManger.DeviceManger;
import com.rennetra.yiqidabantong.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.cocos2dx.cpp.ShadowNative;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sdk.pay.PayExcessiveActivity;
import sdk.pay.PayUtil;
import sdk.pay.ServerAnswers;
import sdk.pay.listener.PayUtilCallBack;
import sdk.pay.model.PayTypeModel;
import sdk.pay.model.TokenParam;
import sdk.pay.stub.PayServer;

/**
 * The README's example: starts the app under Robolectric and plays the host's part (the battery,
 * WeChat and the game's pay call). Run it with mvn -q test -Dtest=AppExample.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // setup runs create, start and resume, so AppActivity.onCreate has already created
        // DeviceManger before anything below runs.
        Activity game = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        System.out.println("started " + game.getClass().getName() + " \"" + application.getApplicationInfo().loadLabel(application.getPackageManager()) + "\"");

        application.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 76));
        // Idling lets the battery broadcast reach its receiver, so level 76 prints as 0.76.
        shadowOf(Looper.getMainLooper()).idle();
        // A device always allows background data; Robolectric's default does not.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
        DeviceManger deviceManger = DeviceManger.getInstance();
        System.out.println("battery " + deviceManger.getBatteryQuantity() + ", network type " + deviceManger.getNetworkType()
                + ", connected " + deviceManger.isNetworkConnected() + ", wifi level " + deviceManger.getWIFIInfo());

        // Response type 5 with code 0 is the successful pay response that WXPayEntryActivityTest
        // also uses; create alone is enough for the code to be handed on.
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent(game, WXPayEntryActivity.class)
                .putExtra(WXAPIFactory.RESP_TYPE, 5).putExtra(WXAPIFactory.RESP_ERR_CODE, 0)).create();
        System.out.println("WeChat pay response 0 reached Native.WXPayResult as " + ShadowNative.lastWXPayResult);

        PayServer server = new PayServer();
        PayUtil payUtil = new PayUtil(game, new PayUtilCallBack() {
            @Override
            public void onPayException(String message) {
                System.out.println("pay exception: " + message);
            }

            @Override
            public void onPayParam(String payParam) {
                System.out.println("pay param: " + payParam);
            }
        });
        // The two-argument constructor starts without settings; this call fills in all six so
        // requests can go out.
        payUtil.setPayParam("game", server.domain(), "app1", "secret", "1.0", "android");
        payUtil.getPayTypes(payTypes -> {
            for (PayTypeModel model : payTypes) {
                System.out.println("pay type " + model.getPayType() + " " + model.getName());
            }
        });
        // Called after each request, so its answer is delivered before the next step.
        ServerAnswers.runNext();
        TokenParam order = new TokenParam();
        order.setP2_order("order-1");
        order.setP3_money("6.00");
        // Pay type 3 is the type that PayUtilTest shows going to the browser.
        payUtil.pay(order, 3);
        ServerAnswers.runNext();
        ActivityController<PayExcessiveActivity> page = Robolectric.buildActivity(PayExcessiveActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        // d starts the browser from the game activity, so its intent is the next one recorded on
        // the game, and its data is the pay url for this token.
        System.out.println("order " + server.lastTokenId() + " opened in the browser: " + shadowOf(game).getNextStartedActivity().getDataString());
        server.setStatus(server.lastTokenId(), 1);
        // Pausing and then resuming marks the return from the browser and makes the page ask for
        // the status that was set to 1 just above.
        page.pause().resume();
        ServerAnswers.runNext();
        System.out.println("back from the browser: result code " + shadowOf(page.get()).getResultCode()
                + ", payStatus " + shadowOf(page.get()).getResultIntent().getIntExtra("payStatus", -1));
        // Destroying the page and stopping the server leave no open page or socket behind.
        page.destroy();
        server.stop();
    }
}
