/*
 * Stand-in for the game's servers (messages, updates, crash reports, payment checks), which are not rebuilt
 * here: a small HTTP server on this machine, at the address that the settings file
 * (src/main/assets/settings.properties) gives. It answers from the files in the folder it is given: a GET
 * with no endpoint of its own answers the file named by the path's last segment, a POST with no endpoint of
 * its own is saved into the folder's uploads/.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Properties;

public class GameServer {
    public static final String SETTINGS = "src/main/assets/settings.properties";

    private final HttpServer mServer;
    private final File mDir;

    private GameServer(File dir) throws IOException {
        mDir = dir;
        URI address = URI.create(settings().getProperty("message_server"));
        mServer = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        mServer.createContext("/", this::answerFromFiles);
        // The endpoints of their own:
        mServer.createContext("/update", new UpdateEndpoint(dir));
        mServer.createContext("/vac", new VacEndpoint());
        mServer.createContext(address.getPath(), new MessagesEndpoint(dir));
        mServer.createContext(URI.create(settings().getProperty("payment_callback_server")).getPath() + "checkorder", new CheckOrderEndpoint());
    }

    /** Starts the server at the settings file's address, answering from the files in dir. */
    public static GameServer start(File dir) throws IOException {
        GameServer server = new GameServer(dir);
        server.mServer.start();
        System.out.println("GameServer: serving " + dir + " at " + server.mServer.getAddress());
        return server;
    }

    public void stop() {
        mServer.stop(0);
    }

    static Properties settings() throws IOException {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(SETTINGS)) {
            settings.load(in);
        }
        return settings;
    }

    private void answerFromFiles(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        System.out.println("GameServer: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
        if ("POST".equals(exchange.getRequestMethod())) {
            File uploads = new File(mDir, "uploads");
            uploads.mkdirs();
            File saved = new File(uploads, System.nanoTime() + "-" + new File(path).getName());
            try (InputStream in = exchange.getRequestBody()) {
                Files.copy(in, saved.toPath());
            }
            answer(exchange, 200, "ok".getBytes("UTF-8"));
            return;
        }
        File file = new File(mDir, new File(path).getName());
        if (file.isFile()) {
            answer(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            answer(exchange, 404, new byte[0]);
        }
    }

    public static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
