/*
 * Runs the order flow on top of b_2. Each public call builds a JSON body, hands it to the d
 * requester, and acts on the answer, which comes back on the main thread. State kept between calls
 * ties them together: the tokenId from the last token answer is what getPayStatus and getPayParam
 * send, and payModel lives from pay until a() drops it. Errors never throw to the caller; they
 * reach onPayException, and after destroy any answer still in flight is dropped by d.
 */
package sdk.pay;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import sdk.pay.constant.PayExceptionType;
import sdk.pay.listener.PayGetPayStatusListener;
import sdk.pay.listener.PayGetPayTypeListener;
import sdk.pay.listener.PayUtilCallBack;
import sdk.pay.model.PayTypeModel;
import sdk.pay.model.TokenParam;
import sdk.pay.utils.g;

/**
 * The SDK's core: asks the payment server through d and keeps the order it opened.
 */
public class c extends b_2 {

    private final Activity activity;

    private final d requester;

    private List<PayTypeModel> payTypeModels = new ArrayList<>();

    private String tokenId;

    private sdk.pay.model.c payModel;

    /**
     * d reads this on the main thread before handing on each answer; nothing here sets it back to
     * false.
     */
    boolean destroyed;

    public c(Activity context, String nameSpace, String domain, String appid, String appSecret, String version, String platform, PayUtilCallBack payUtilCallBack, boolean debug) {
        super(nameSpace, domain, appid, appSecret, version, platform, payUtilCallBack);
        this.activity = context;
        this.requester = new d(context, this);
        // g.debug is static, so the last c constructed decides logging for the whole SDK.
        g.debug = debug;
    }

    @Override // sdk.pay.listener.Pay
    public List<PayTypeModel> getPayTypeModels() {
        return payTypeModels;
    }

    @Override // sdk.pay.listener.Pay
    public void getPayTypes(final PayGetPayTypeListener listener) {
        requester.post("payTypes", new JSONObject(), new d.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws JSONException {
                listener.onPayType(keepPayTypes(answer));
            }
        });
    }

    @Override // sdk.pay.listener.Pay
    public void getToken(TokenParam params, final PayGetPayTypeListener listener) {
        try {
            requester.post("token", params.getTokenParams(), new d.Answer() {
                @Override
                public void onAnswer(JSONObject answer) throws JSONException {
                    // getString throws when tokenId is missing, and d turns that JSONException
                    // into NET_ERROR without calling the listener.
                    tokenId = answer.getString("tokenId");
                    listener.onPayType(keepPayTypes(answer));
                }
            });
        } catch (JSONException e) {
            // If getTokenParams fails, no request is sent, and the failure is still reported as
            // NET_ERROR.
            c(PayExceptionType.NET_ERROR.getMessage());
        }
    }

    @Override // sdk.pay.listener.Pay
    public void getToken(TokenParam params, int mode) {
        // This overload opens an order and the pay page just as pay does, while the listener form
        // above only opens the order and lists the pay types.
        pay(params, mode);
    }

    /**
     * Opens an order for this pay type and starts PayExcessiveActivity with its pay model.
     */
    @Override // sdk.pay.listener.Pay
    public void pay(TokenParam params, final int mode) {
        try {
            // payType is added to the order body before d adds the settings; for example, mode 3
            // goes out next to the order fields.
            requester.post("token", params.getTokenParams().put("payType", mode), new d.Answer() {
                @Override
                public void onAnswer(JSONObject answer) throws JSONException {
                    tokenId = answer.getString("tokenId");
                    // When the server leaves a field out, optString gives "" and optBoolean gives
                    // false, so an answer without payUrl still builds a model.
                    payModel = new sdk.pay.model.c(tokenId, answer.optString("payUrl"),
                            answer.optString("openUrl"), mode, answer.optBoolean("h5"));
                    PayExcessiveActivity.startActivityForResult(activity, c.this, payModel, requester, true);
                }
            });
        } catch (JSONException e) {
            c(PayExceptionType.NET_ERROR.getMessage());
        }
    }

    @Override // sdk.pay.listener.Pay
    public void getPayStatus(final PayGetPayStatusListener listener) {
        try {
            // tokenId holds whatever the last token answer stored; before any token it is null,
            // and PayUtilTest expects that request to end in NET_ERROR.
            requester.post("status", new JSONObject().put("tokenId", tokenId), new d.Answer() {
                @Override
                public void onAnswer(JSONObject answer) throws JSONException {
                    listener.onPayStatus(answer.getInt("status"));
                }
            });
        } catch (JSONException e) {
            c(PayExceptionType.NET_ERROR.getMessage());
        }
    }

    /**
     * Hands the server's parameters for this pay type of the kept order to onPayParam.
     */
    @Override // sdk.pay.listener.Pay
    public void getPayParam(int mode) {
        try {
            requester.post("payParam", new JSONObject().put("tokenId", tokenId).put("payType", mode), new d.Answer() {
                @Override
                public void onAnswer(JSONObject answer) {
                    // The whole answer is passed on as text, so the callback sees every field the
                    // server sent.
                    onPayParam(answer.toString());
                }
            });
        } catch (JSONException e) {
            c(PayExceptionType.NET_ERROR.getMessage());
        }
    }

    @Override // sdk.pay.listener.Pay
    public void destroy() {
        destroyed = true;
        // keepPayTypes hands listeners the kept list itself, so clearing it here also empties the
        // lists that earlier listeners received.
        payTypeModels.clear();
    }

    /**
     * Marks the current pay as started, so that PayExcessiveActivity queries the status on return
     * instead of launching it again.
     */
    public void e(boolean started) {
        if (payModel != null) {
            payModel.a(started);
        }
    }

    /**
     * The pay page closed: the current pay model is dropped.
     */
    public void a() {
        payModel = null;
    }

    private List<PayTypeModel> keepPayTypes(JSONObject answer) throws JSONException {
        // getJSONArray and getInt throw on a missing array or payType, and d reports that as
        // NET_ERROR; a missing name becomes "".
        JSONArray array = answer.getJSONArray("payTypes");
        List<PayTypeModel> models = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            models.add(new PayTypeModel(item.getInt("payType"), item.optString("name")));
        }
        // The kept list is replaced, not added to, so getPayTypeModels shows only the latest
        // answer.
        payTypeModels = models;
        return models;
    }
}
