// Stand-in for the game's push-message server (the settings file's message_server): answers
// GET ...?time=T with a JSON array of the messages newer than T, read from the file "messages" in the
// server's folder, one message JSON object a line (each with its "time"); 404 when there is no such file.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessagesEndpoint implements HttpHandler {

    private static final Pattern TIME = Pattern.compile("\"time\"\\s*:\\s*(\\d+)");

    private final File mFile;

    public MessagesEndpoint(File dir) {
        mFile = new File(dir, "messages");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        long since = 0;
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String param : query.split("&")) {
                if (param.startsWith("time=")) {
                    since = Long.parseLong(param.substring(5));
                }
            }
        }
        if (!mFile.isFile()) {
            GameServer.answer(exchange, 404, new byte[0]);
            return;
        }
        StringBuilder answer = new StringBuilder("[");
        for (String line : Files.readAllLines(mFile.toPath(), StandardCharsets.UTF_8)) {
            Matcher time = TIME.matcher(line);
            if (time.find() && Long.parseLong(time.group(1)) > since) {
                answer.append(answer.length() > 1 ? "," : "").append(line.trim());
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        GameServer.answer(exchange, 200, answer.append("]").toString().getBytes(StandardCharsets.UTF_8));
    }
}
