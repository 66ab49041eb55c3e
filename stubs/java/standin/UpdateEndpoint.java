/*
 * Stand-in for the game's update server: answers an update check (GET <update_server>?data=<URL-encoded
 * request JSON>) from the update file "update.json" in the server's folder. That file holds, under each
 * locale, an array of update entries; the answer holds, under the request's locale, the entries of the
 * request's packages, or is 304 when there are none, and 404 when there is no update file.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEndpoint implements HttpHandler {
    public static final String UPDATE_FILE = "update.json";

    private final File mDir;

    public UpdateEndpoint(File dir) {
        mDir = dir;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        System.out.println("UpdateEndpoint: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
        File file = new File(mDir, UPDATE_FILE);
        String query = exchange.getRequestURI().getRawQuery();
        if (!file.isFile()) {
            GameServer.answer(exchange, 404, new byte[0]);
            return;
        }
        try {
            JSONObject request = new JSONObject(URLDecoder.decode(query.substring("data=".length()), "UTF-8"));
            String locale = request.getString("locale");
            Set<String> packages = new HashSet<String>();
            for (int i = 0; i < request.getJSONArray("packages").length(); i++) {
                packages.add(request.getJSONArray("packages").getString(i));
            }
            JSONArray entries = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"))
                    .optJSONArray(locale);
            JSONArray answer = new JSONArray();
            for (int i = 0; entries != null && i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                if (packages.contains(entry.optString("package"))) {
                    answer.put(entry);
                }
            }
            if (answer.length() == 0) {
                GameServer.answer(exchange, 304, new byte[0]);
            } else {
                GameServer.answer(exchange, 200, new JSONObject().put(locale, answer).toString().getBytes("UTF-8"));
            }
        } catch (JSONException | RuntimeException e) {
            GameServer.answer(exchange, 400, new byte[0]);
        }
    }
}
