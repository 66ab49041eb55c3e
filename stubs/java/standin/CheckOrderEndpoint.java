/*
 * Stand-in for the dpay checkorder server (a billing server), at the settings file's
 * payment_callback_server + "checkorder": takes the form POST sid=<order id>&client=android that
 * DiandianPaySDK sends and answers that order unpaid (errcode 1, status 0), or errcode 0 when the
 * request names no order.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckOrderEndpoint implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0;) {
            body.write(buffer, 0, n);
        }
        String sid = null;
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && "sid".equals(pair.substring(0, eq))) {
                sid = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        JSONObject answer = new JSONObject();
        try {
            if (sid == null || sid.length() == 0) {
                answer.put("errcode", 0);
                answer.put("errdesc", "no order");
            } else {
                answer.put("errcode", 1);
                answer.put("errdesc", "");
                answer.put("sid", sid);
                answer.put("status", 0);
                answer.put("failmsg", "订单未支付");
                answer.put("leftmoney", 0);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        GameServer.answer(exchange, 200, answer.toString().getBytes("UTF-8"));
    }
}
