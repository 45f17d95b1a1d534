/*
 * Checks how WXPayEntryActivity handles a WeChat response passed in its intent. Type-5 pay
 * responses with code 0, -1 or -2 reach Native as the code text, show their toast and finish; any
 * other response only finishes.
 */
package com.rennetra.yiqidabantong.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.cocos2dx.cpp.ShadowNative;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Before
    public void clearNative() {
        // The last result is kept in a static field, so it is cleared before every test.
        ShadowNative.lastWXPayResult = null;
    }

    @Test
    public void payResultsReachNativeWithTheirToastAndClose() {
        // Each row holds an error code and the exact toast text expected for it.
        String[][] codeToToast = {{"0", "支付成功"}, {"-1", "支付失败"}, {"-2", "支付取消"}};
        for (String[] pair : codeToToast) {
            WXPayEntryActivity page = openWithResponse(5, Integer.parseInt(pair[0]));
            assertEquals(pair[0], ShadowNative.lastWXPayResult);
            assertEquals(pair[1], ShadowToast.getTextOfLatestToast());
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void otherResponsesCloseWithoutReachingNative() {
        assertTrue(openWithResponse(5, -5).isFinishing());
        // Type 5 with the unknown code -5, and the non-pay type 1 with code 0, both leave the
        // native result untouched.
        assertTrue(openWithResponse(1, 0).isFinishing());
        assertNull(ShadowNative.lastWXPayResult);
    }

    private static WXPayEntryActivity openWithResponse(int type, int errCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra(WXAPIFactory.RESP_TYPE, type)
                .putExtra(WXAPIFactory.RESP_ERR_CODE, errCode);
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).create().get();
    }
}
