/*
 * Turns a pay url into an intent with Intent.parseUri, so both "intent:" uris and plain schemes
 * can start an app. A bad uri or an uri no app takes is only logged and never reported to the
 * caller.
 */
package sdk.pay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import java.net.URISyntaxException;

import sdk.pay.utils.g;

/**
 * Jumps to the app that takes a pay url.
 */
public class a_2 {
    private final Activity activity;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    public void a(String url) {
        try {
            activity.startActivity(Intent.parseUri(url, Intent.URI_INTENT_SCHEME));
        } catch (URISyntaxException | ActivityNotFoundException e) {
            g.a("cannot open " + url + ": " + e);
        }
    }
}
