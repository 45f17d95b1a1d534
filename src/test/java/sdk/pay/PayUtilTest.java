/*
 * Drives PayUtil end to end against a local PayServer under Robolectric: settings checks, pay-type
 * lists, token and status calls, the pay page for each pay type, and destroy. The callbacks only
 * record what they receive into lists, and each request gets ServerAnswers.runNext() before its
 * outcome is checked. The server numbers tokens T1, T2 and T3 in order and lists pay types 3, 4,
 * 11 and 12. Pay pages are started for result with request code 100 and end with result code 99
 * and a payStatus extra.
 */
package sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Browser;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import sdk.pay.constant.PayExceptionType;
import sdk.pay.listener.PayGetPayTypeListener;
import sdk.pay.listener.PayUtilCallBack;
import sdk.pay.model.PayTypeModel;
import sdk.pay.model.TokenParam;
import sdk.pay.stub.PayServer;

@RunWith(RobolectricTestRunner.class)
public class PayUtilTest {

    private static final String INIT_PARAMS_ERROR = PayExceptionType.INIT_PARAMS_ERROR.getMessage();
    private static final String NET_ERROR = PayExceptionType.NET_ERROR.getMessage();

    private final List<String> exceptions = new ArrayList<>();
    private final List<String> payParams = new ArrayList<>();
    private final PayUtilCallBack callBack = new PayUtilCallBack() {
        @Override
        public void onPayException(String message) {
            exceptions.add(message);
        }

        @Override
        public void onPayParam(String payParam) {
            payParams.add(payParam);
        }
    };
    private final List<List<PayTypeModel>> payTypeAnswers = new ArrayList<>();
    /**
     * Every list handed to this listener is recorded in order, so index 0 holds the first answer.
     */
    private final PayGetPayTypeListener payTypeListener = payTypeAnswers::add;
    /**
     * Used for requests that must never answer; reaching it fails the test at once.
     */
    private final PayGetPayTypeListener noAnswer = types -> fail("no answer expected");

    private PayServer server;
    private Activity game;

    @Before
    public void start() throws Exception {
        server = new PayServer();
        // The SDK is given a plain Activity, whose shadow records every intent started from it.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void callsBeforeCompleteSettingsReportInitParamsError() {
        // Built without settings, so every call below fails its settings check before any request
        // is made.
        PayUtil payUtil = new PayUtil(game, callBack);
        payUtil.getPayTypes(noAnswer);
        payUtil.getToken(order(), noAnswer);
        payUtil.getToken(order(), 3);
        payUtil.pay(order(), 3);
        payUtil.getPayParam(3);
        // Without settings there is no list at all, not even an empty one.
        assertNull(payUtil.getPayTypeModels());
        // A single empty setting, here appSecret, is enough to keep the check failing.
        payUtil.setPayParam("game", server.domain(), "app1", "", "1.0", "android");
        payUtil.getPayTypes(noAnswer);
        // Seven reports in all are expected from the calls above, and none of them reached a
        // listener.
        assertEquals(Collections.nCopies(7, INIT_PARAMS_ERROR), exceptions);

        payUtil.setPayParam("game", server.domain(), "app1", "secret", "1.0", "android");
        payUtil.getPayTypes(payTypeListener);
        ServerAnswers.runNext();
        // With complete settings the request goes out, answers once and adds no report.
        assertEquals(1, payTypeAnswers.size());
        assertEquals(7, exceptions.size());
    }

    @Test
    public void payTypesComeFromTheServerAndAreKept() {
        PayUtil payUtil = payUtil(server.domain());
        // A fresh PayUtil with complete settings starts with an empty list that is not null.
        assertTrue(payUtil.getPayTypeModels().isEmpty());
        payUtil.getPayTypes(payTypeListener);
        ServerAnswers.runNext();
        assertEquals(Arrays.asList(3, 4, 11, 12), types(payTypeAnswers.get(0)));
        // The kept list is the same object the listener got, not a copy.
        assertSame(payTypeAnswers.get(0), payUtil.getPayTypeModels());
    }

    @Test
    public void getTokenOpensAnOrderAndHandsOnItsPayTypes() {
        PayUtil payUtil = payUtil(server.domain());
        payUtil.getToken(order(), payTypeListener);
        ServerAnswers.runNext();
        assertEquals(Arrays.asList(3, 4, 11, 12), types(payTypeAnswers.get(0)));
        assertEquals("T1", server.lastTokenId());
    }

    @Test
    public void payOfType3GoesToTheBrowserAndReturnsTheStatus() {
        payUtil(server.domain()).pay(order(), 3);
        ServerAnswers.runNext();
        // openPayPage also checks request code 100 before it builds the page.
        ActivityController<PayExcessiveActivity> page = openPayPage();
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Type 3 goes straight to the browser with the server's pay url for the token.
        assertEquals(server.domain() + "/pay/T1", browser.getDataString());

        // Pausing and then resuming marks the return from the browser, which makes the page ask
        // for the status.
        page.pause().resume();
        ServerAnswers.runNext();
        // With status 0 the page stays fully visible at alpha 1.0 instead of closing.
        assertEquals("status 0 shows the page", 1.0f, page.get().getWindow().getAttributes().alpha, 0f);
        // recreate builds a new instance from the same intent, and that instance must ask for the
        // status again.
        page.recreate();
        ServerAnswers.runNext();
        assertEquals("a recreated page asks again", 1.0f, page.get().getWindow().getAttributes().alpha, 0f);
        server.setStatus("T1", 1);
        // The button is found by its exact label anywhere under the content view; once the server
        // says 1, the click ends the page with payStatus 1.
        findButton(page.get().findViewById(android.R.id.content), "已完成付款").performClick();
        ServerAnswers.runNext();
        assertPayResult(page.get(), 1);
        page.destroy();
        // Built with no intent, so there is no order to show and the page must finish at once.
        ActivityController<PayExcessiveActivity> restored = Robolectric.buildActivity(PayExcessiveActivity.class).create();
        assertTrue("a page restored after the process died closes", restored.get().isFinishing());
        restored.destroy();
    }

    @Test
    public void payTypes11And4And12OpenInAppPageRefererAndAppJump() {
        PayUtil payUtil = payUtil(server.domain());
        // Type 11 opens the in-app PayWebViewActivity instead of an outside app.
        payUtil.pay(order(), 11);
        ServerAnswers.runNext();
        openPayPage();
        Intent inApp = shadowOf(game).getNextStartedActivity();
        assertEquals(PayWebViewActivity.class.getName(), inApp.getComponent().getClassName());
        PayWebViewActivity webPage = Robolectric.buildActivity(PayWebViewActivity.class, inApp).setup().get();

        // The getToken(params, mode) form also goes through pay, so it opens a second pay page.
        payUtil.getToken(order(), 4);
        ServerAnswers.runNext();
        openPayPage();
        // Idling lets the close broadcast reach the in-app page before isFinishing is read.
        ShadowLooper.idleMainLooper();
        assertTrue("a new pay page closes the in-app page", webPage.isFinishing());
        Intent h5 = shadowOf(game).getNextStartedActivity();
        assertEquals(server.domain() + "/pay/T2", h5.getDataString());
        // Type 4 gets a Referer header equal to the configured domain.
        assertEquals(server.domain(), h5.getBundleExtra(Browser.EXTRA_HEADERS).getString("Referer"));

        payUtil.pay(order(), 12);
        ServerAnswers.runNext();
        openPayPage();
        Intent jump = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, jump.getAction());
        assertEquals(server.domain() + "/pay/T3", jump.getDataString());
        // Type 12 opens the pay url with no extra headers.
        assertFalse(jump.hasExtra(Browser.EXTRA_HEADERS));
    }

    @Test
    public void payPageErrorsAndBack() {
        PayUtil payUtil = payUtil(server.domain());
        payUtil.pay(order(), 7);
        ServerAnswers.runNext();
        assertTrue("an order without pay url closes", openPayPage().get().isFinishing());
        // That page reports PAY_ERROR exactly once and nothing else.
        assertEquals(Collections.singletonList(PayExceptionType.PAY_ERROR.getMessage()), exceptions);

        payUtil.pay(order(), 3);
        ServerAnswers.runNext();
        PayExcessiveActivity page = openPayPage().get();
        // Back is consumed and asks for confirmation in a dialog instead of closing at once.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Confirming queries the status; this order still has status 0, so the result carries
        // payStatus 0.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerAnswers.runNext();
        assertPayResult(page, 0);
    }

    @Test
    public void getPayStatusAsksForTheKeptOrder() {
        PayUtil payUtil = payUtil(server.domain());
        payUtil.getToken(order(), payTypeListener);
        ServerAnswers.runNext();
        // Sets the status for T1, the token kept from getToken, which getPayStatus then sends.
        server.setStatus("T1", 1);
        List<Integer> statuses = new ArrayList<>();
        payUtil.getPayStatus(statuses::add);
        ServerAnswers.runNext();
        assertEquals(Collections.singletonList(1), statuses);
    }

    @Test
    public void getPayParamHandsTheServersParametersToTheCallback() throws JSONException {
        PayUtil payUtil = payUtil(server.domain());
        payUtil.getToken(order(), payTypeListener);
        ServerAnswers.runNext();
        payUtil.getPayParam(4);
        ServerAnswers.runNext();
        JSONObject payParam = new JSONObject(payParams.get(0));
        assertEquals("T1", payParam.getString("tokenId"));
        // The answer holds the kept tokenId and the requested payType, which shows both went into
        // the request.
        assertEquals(4, payParam.getInt("payType"));
    }

    @Test
    public void afterDestroyNothingIsHandedBack() {
        PayUtil payUtil = payUtil(server.domain());
        payUtil.getPayTypes(payTypeListener);
        ServerAnswers.runNext();
        // The answer to this second request is still queued when destroy runs.
        payUtil.getPayTypes(noAnswer);
        payUtil.destroy();
        ServerAnswers.runNext();
        // destroy emptied the kept list, and the dropped answer reached neither noAnswer nor
        // onPayException.
        assertTrue(payUtil.getPayTypeModels().isEmpty());
        assertTrue(exceptions.isEmpty());
    }

    @Test
    public void failedRequestsReportNetError() throws Exception {
        String closedPort;
        // Binding port 0 on loopback picks a free port; the socket closes when the try block ends,
        // so nothing listens there and the connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = "http://127.0.0.1:" + socket.getLocalPort();
        }
        payUtil(closedPort).getPayTypes(noAnswer);
        ServerAnswers.runNext();
        // This PayUtil never opened a token, so the status request has no order to ask about and
        // must end in NET_ERROR.
        payUtil(server.domain()).getPayStatus(status -> fail("no order, no status"));
        ServerAnswers.runNext();
        assertEquals(Arrays.asList(NET_ERROR, NET_ERROR), exceptions);
    }

    @Test
    public void tokenParamBodyLeavesOutEmptyFields() throws JSONException {
        TokenParam params = new TokenParam();
        params.setP1_usercode("u1");
        params.setP2_order("");
        // A single space is not empty, so it stays; only "" is dropped.
        params.setP3_money(" ");
        JSONObject body = params.getTokenParams();
        assertEquals("u1", body.getString("p1_usercode"));
        assertFalse(body.has("p2_order"));
        assertEquals(" ", body.getString("p3_money"));
        assertEquals("SDK", body.getString("p9_paymethod"));
        assertEquals("3", body.getString("p25_terminal"));
        // u1, the space-only money and the two fixed fields make four, and the empty order is left
        // out.
        assertEquals(4, body.length());
    }

    private PayUtil payUtil(String domain) {
        return new PayUtil(game, "game", domain, "app1", "secret", "1.0", "android", callBack, true);
    }

    private static TokenParam order() {
        TokenParam params = new TokenParam();
        params.setP2_order("order-1");
        params.setP3_money("6.00");
        return params;
    }

    private ActivityController<PayExcessiveActivity> openPayPage() {
        // Takes the next intent started for result from the game and fails if its request code is
        // not 100.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        return Robolectric.buildActivity(PayExcessiveActivity.class, started.intent).setup();
    }

    private static void assertPayResult(Activity page, int payStatus) {
        // The page must return result code 99 with the payStatus extra and must be finishing.
        assertEquals(99, shadowOf(page).getResultCode());
        assertEquals(payStatus, shadowOf(page).getResultIntent().getIntExtra("payStatus", -1));
        assertTrue(page.isFinishing());
    }

    private static Button findButton(View view, String text) {
        // contentEquals compares the String with the button's CharSequence label without
        // converting it.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        // Searches the child views depth-first and returns null when no button matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = findButton(((ViewGroup) view).getChildAt(i), text);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    private static List<Integer> types(List<PayTypeModel> models) {
        // Reduces the models to their codes so the lists can be compared with assertEquals.
        List<Integer> types = new ArrayList<>();
        for (PayTypeModel model : models) {
            types.add(model.getPayType());
        }
        return types;
    }
}
