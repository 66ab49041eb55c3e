/*
 * Stand-in for the UniPay VAC billing network (MultimodeConfig.VAC_URL, path /vac): it holds no
 * account with money, so it answers every pay request unpaid: status 1 when the request names no
 * app id or VAC code, else status 2 (balance too low).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;

public class VacEndpoint implements HttpHandler {

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String query = "&" + exchange.getRequestURI().getRawQuery();
		String status = query.matches(".*&appid=[^&].*") && query.matches(".*&vaccode=[^&].*")
				? "2" : "1";
		byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><VacPayRsp><status>" + status
				+ "</status></VacPayRsp>").getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
