/*
 * Stand-in for the theme server (not rebuilt): a small HTTP server on 127.0.0.1 that answers the
 * app's calls from one data file, stubs/themeserver/data.json.
 *
 * The request path is looked up in the data file segment by segment: GET /theme/k1 answers
 * {"data": <data.json's "theme" -> "k1">}. A path that the file does not hold gets the error
 * reply, status 404 with {"errorCode":404,"errorMsg":...}. GET /files/<name> answers the file
 * stubs/themeserver/files/<name> (the images that the data names). A new call of the app gets its
 * answers as a new top-level key of data.json.
 */
package themeserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ThemeServer implements HttpHandler {
    /** The port of the app's base URL (string resource server_base_url). */
    public static final int PORT = 18730;
    public static final File DATA = new File("stubs/themeserver/data.json");

    private static HttpServer sServer;
    private final JsonObject mData;
    private final File mFiles;

    private ThemeServer(File data) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(data), StandardCharsets.UTF_8)) {
            mData = new JsonParser().parse(reader).getAsJsonObject();
        }
        mFiles = new File(data.getParentFile(), "files");
    }

    /** Starts the server on the base URL's port with the data file, unless it runs already. */
    public static synchronized void start() throws IOException {
        if (sServer == null) {
            start(PORT, DATA);
        }
    }

    /**
     * Starts the server anew on the port, answering from the given data file. While another run on
     * this machine holds the port, it waits for it up to a minute.
     */
    public static synchronized void start(int port, File data) throws IOException {
        stop();
        HttpServer server = null;
        for (int tries = 0; server == null; tries++) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (BindException e) {
                if (tries == 300) {
                    throw e;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
        server.createContext("/", new ThemeServer(data));
        server.start();
        sServer = server;
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    public static void main(String[] args) throws IOException {
        start(PORT, args.length > 0 ? new File(args[0]) : DATA);
        System.out.println("Theme server stand-in on http://127.0.0.1:" + PORT + "/");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] segments = path.replaceAll("^/+|/+$", "").split("/+");
        if (segments.length == 2 && "files".equals(segments[0])) {
            File file = new File(mFiles, URLDecoder.decode(segments[1], "UTF-8"));
            if (file.isFile() && file.getParentFile().equals(mFiles)) {
                reply(exchange, 200, Files.readAllBytes(file.toPath()), "image/png");
                return;
            }
        }
        JsonElement node = mData;
        for (String segment : segments) {
            String key = URLDecoder.decode(segment, "UTF-8");
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
        }
        JsonObject answer = new JsonObject();
        if (node == null) {
            answer.addProperty("errorCode", 404);
            answer.addProperty("errorMsg", "no such key: " + path);
            reply(exchange, 404, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json");
        } else {
            answer.add("data", node);
            reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json");
        }
    }

    private static void reply(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
