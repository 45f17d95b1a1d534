/*
 * Checks under Robolectric that PayWebViewActivity opens the URL given to startActivity in a
 * WebView with JavaScript on, and that its WebViewClient treats links in two ways. An https link
 * stays inside the WebView. A weixin: link is handed to another app through an ACTION_VIEW intent.
 * The activity is built from the intent that startActivity recorded, so the test also covers how
 * that intent carries the URL.
 */
package sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayWebViewActivityTest {

    @Test
    public void showsThePayUrlAndHandsOtherLinksToApps() {
        Activity payPage = Robolectric.buildActivity(Activity.class).setup().get();
        PayWebViewActivity.startActivity(payPage, "https://pay.invalid/order/T1");
        // Robolectric records started activities but does not launch them, so the intent recorded
        // on payPage is replayed here; PayWebViewActivity then sees exactly what startActivity put
        // into it.
        Activity page = Robolectric.buildActivity(PayWebViewActivity.class, shadowOf(payPage).getNextStartedActivity()).setup().get();
        // Assumes the WebView is the content view's first child; any wrapper around it would make
        // this cast throw.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://pay.invalid/order/T1", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // false means the WebView loads the https page itself; the true below means the client
        // took the link and started an app instead.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://pay.invalid/next"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1"));
        Intent app = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", app.getDataString());
    }
}
