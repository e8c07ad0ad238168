// Stand-in for the app's config and token server, which cannot be had here: a JDK HttpServer on
// 127.0.0.1 and a free port. GET .../app_link/<placement>/... answers that placement's entry of a
// JSON data file (404 for a placement the file lacks); POST .../GS/photo_editor records the form's
// app_id and device_token and answers them as JSON. Point AppConfig.serverUrl at url().
package photo.editor.xxxvideoplayer.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigServer {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> tokens = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final JSONObject placements;

    public ConfigServer(Path dataFile) throws Exception {
        placements = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app_link/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            String placement = exchange.getRequestURI().getPath().split("/")[2];
            JSONObject entry = placements.optJSONObject(placement);
            answer(exchange, entry == null ? 404 : 200, entry == null ? "{}" : entry.toString());
        });
        server.createContext("/GS/photo_editor", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            Map<String, String> form = new ConcurrentHashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
            tokens.add(form);
            answer(exchange, 200, new JSONObject(form).toString());
        });
        server.start();
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
