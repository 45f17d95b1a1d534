/*
 * Stand-in for the payment server (a billing service, not rebuilt here): a JDK HttpServer on
 * 127.0.0.1 that answers the SDK's actions payTypes, token, status and payParam for any nameSpace.
 * Every order stays unpaid (status 0) until a test's own call to setStatus.
 */
package sdk.pay.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PayServer {

    private static final int[] PAY_TYPES = {3, 4, 11, 12};
    private static final String[] NAMES = {"支付宝", "微信", "网银", "快捷支付"};
    private static final String[] OPEN_URLS = {"0", "0", "1", "0"};

    private final HttpServer server;
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    private final AtomicInteger orders = new AtomicInteger();
    private volatile String lastTokenId;

    public PayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String domain() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String lastTokenId() {
        return lastTokenId;
    }

    public void setStatus(String tokenId, int status) {
        statuses.replace(tokenId, status);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String action = path.substring(path.lastIndexOf('/') + 1);
        JSONObject answer = null;
        try {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (body.has("appid") && body.has("version") && body.has("platform")) {
                answer = answer(action, body);
            }
        } catch (JSONException e) {
            answer = null;
        }
        byte[] text = (answer == null ? "refused" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 400 : 200, text.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(text);
        }
    }

    private JSONObject answer(String action, JSONObject body) throws JSONException {
        String tokenId = body.optString("tokenId");
        int payType = body.optInt("payType", -1);
        switch (action) {
            case "payTypes":
                return new JSONObject().put("payTypes", payTypes());
            case "token":
                tokenId = "T" + orders.incrementAndGet();
                statuses.put(tokenId, 0);
                lastTokenId = tokenId;
                JSONObject order = new JSONObject().put("tokenId", tokenId).put("payTypes", payTypes());
                int i = indexOf(payType);
                if (i >= 0) {
                    order.put("payUrl", domain() + "/pay/" + tokenId).put("openUrl", OPEN_URLS[i]).put("h5", payType == 4);
                }
                return order;
            case "status":
                return statuses.containsKey(tokenId) ? new JSONObject().put("status", statuses.get(tokenId)) : null;
            case "payParam":
                if (!statuses.containsKey(tokenId)) {
                    return null;
                }
                return new JSONObject().put("tokenId", tokenId).put("payType", payType)
                        .put("payUrl", domain() + "/pay/" + tokenId);
            default:
                return null;
        }
    }

    private static JSONArray payTypes() throws JSONException {
        JSONArray array = new JSONArray();
        for (int i = 0; i < PAY_TYPES.length; i++) {
            array.put(new JSONObject().put("payType", PAY_TYPES[i]).put("name", NAMES[i]));
        }
        return array;
    }

    private static int indexOf(int payType) {
        for (int i = 0; i < PAY_TYPES.length; i++) {
            if (PAY_TYPES[i] == payType) {
                return i;
            }
        }
        return -1;
    }
}
