/*
 * Sends each request on its own new thread, because Android refuses network calls on the main
 * thread. It brings the result back through a main-looper Handler, so Answer callbacks and error
 * reports always run on the main thread. The c controller supplies the settings and the destroyed
 * flag, and it receives NET_ERROR for any failed request. a() is separate from this flow and only
 * starts a browser intent from the given activity.
 */
package sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Browser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import sdk.pay.constant.PayExceptionType;
import sdk.pay.utils.g;

/**
 * The net requester: posts JSON to the payment server on a background thread and hands the answer
 * back on the main thread. It also opens pay urls in the browser.
 */
public class d {

    /**
     * Receives the server's answer on the main thread.
     */
    interface Answer {
        void onAnswer(JSONObject answer) throws JSONException;
    }

    /**
     * Milliseconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 15000;

    private final Activity activity;

    private final c controller;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    d(Activity activity, c controller) {
        this.activity = activity;
        this.controller = controller;
    }

    /**
     * Opens payUrl in the browser. For WeChat H5 the domain goes with it as the Referer header.
     */
    public void a(String payUrl, boolean wechatH5) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl));
        if (wechatH5) {
            Bundle headers = new Bundle();
            // The Referer value is the configured domain string, unchanged.
            headers.putString("Referer", controller.domain);
            intent.putExtra(Browser.EXTRA_HEADERS, headers);
        }
        activity.startActivity(intent);
    }

    /**
     * POSTs body, with appid, version and platform added, to domain/nameSpace/action. A failed
     * request reports NET_ERROR; after destroy the answer is dropped.
     */
    void post(final String action, final JSONObject body, final Answer answer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject json = send(action, body);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is checked only after the request has finished, so a request
                        // sent before destroy still runs, but neither its answer nor its error is
                        // handed on.
                        if (controller.destroyed) {
                            return;
                        }
                        try {
                            if (json != null) {
                                answer.onAnswer(json);
                                // Returning here is the only path that skips the NET_ERROR report
                                // below; a null answer and an Answer that throws JSONException
                                // both fall through to it.
                                return;
                            }
                        } catch (JSONException e) {
                            g.a(action + " answer unreadable: " + e);
                        }
                        controller.c(PayExceptionType.NET_ERROR.getMessage());
                    }
                });
            }
        }).start();
    }

    private JSONObject send(String action, JSONObject body) {
        HttpURLConnection connection = null;
        try {
            // The caller's body object is changed in place, since these three settings are put
            // into it before sending.
            body.put("appid", controller.appid);
            body.put("version", controller.version);
            body.put("platform", controller.platform);
            // With nameSpace "game" and action "token", the url is the domain followed by
            // "/game/token".
            URL url = new URL(controller.domain + "/" + controller.nameSpace + "/" + action);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            // Any code other than 200 counts as a failure and the body is not read, so even a 201
            // or 204 yields null.
            if (code != HttpURLConnection.HTTP_OK) {
                g.a(action + " answered " + code);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The bytes are collected first and decoded once at the end, so a UTF-8 character
            // split across two 4096-byte reads still decodes whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                text.write(buffer, 0, n);
            }
            in.close();
            // A body that is not a JSON object throws here and, like an IO failure, ends as a
            // logged null.
            return new JSONObject(text.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            g.a(action + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                // This runs on success and on every failure path, so each request's connection is
                // released.
                connection.disconnect();
            }
        }
    }
}
