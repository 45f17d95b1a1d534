/*
 * Shows a pay url in a full-screen WebView with JavaScript on. Web links stay in the WebView, and
 * every other scheme goes to an outside app through ACTION_VIEW. Callers start it with the static
 * startActivity, which puts the url in an extra that onCreate loads. While the page lives it
 * listens on the local broadcast manager, so only a sender in the same process can close it, and
 * onDestroy unregisters that listener.
 */
package sdk.pay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import sdk.pay.utils.g;

/**
 * In-app pay page. Web links stay in it, other links go to the apps that take them, and the
 * "com.pay.close" broadcast of a new pay page closes it.
 */
public class PayWebViewActivity extends Activity {

    private static final String EXTRA_URL = "url";

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any intent that passes the "com.pay.close" filter finishes the page, and its extras
            // are not read.
            finish();
        }
    };

    public static void startActivity(Activity activity, String url) {
        activity.startActivity(new Intent(activity, PayWebViewActivity.class).putExtra(EXTRA_URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https pages itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    g.a("no app takes " + url);
                }
                // Returns true even when no app took the link, so the WebView never tries to load
                // a scheme it cannot show; the failure only reaches the debug log.
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter("com.pay.close"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        super.onDestroy();
    }
}
