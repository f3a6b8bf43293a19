package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the apps' content servers (GUIDE decision 6): answers HTTP requests from JSON records in a folder.
 * For path P, {@code <dir>/P.json} holds records {"params": {..}, "body": .., "status": 200, "type": ".."}; the
 * first whose params all equal the request's query/form parameters answers. Else the file {@code <dir>/P} is
 * served as it is; else 404. POST/PUT bodies are first appended to {@code <dir>/_posted.jsonl}.
 * Run: {@code java stubs.server.ContentServer <port> <dataDir>}.
 */
public class ContentServer implements HttpHandler {
    private final HttpServer server;
    private final File dir;

    private ContentServer(HttpServer server, File dir) {
        this.server = server;
        this.dir = dir;
    }

    public static ContentServer start(int port, File dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ContentServer cs = new ContentServer(http, dataDir);
        http.createContext("/", cs);
        http.start();
        return cs;
    }

    public static void main(String[] args) throws IOException {
        ContentServer cs = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("ContentServer on 127.0.0.1:" + cs.port() + " serving " + args[1]);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
            String body = "";
            if ("POST".equals(ex.getRequestMethod()) || "PUT".equals(ex.getRequestMethod())) {
                body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    params.putAll(parse(body));
                }
                store(path, params, body);
            }
            File records = new File(dir, path + ".json");
            if (records.isFile()) {
                JsonArray list = new JsonParser().parse(new String(Files.readAllBytes(records.toPath()),
                        StandardCharsets.UTF_8)).getAsJsonArray();
                for (JsonElement e : list) {
                    JsonObject rec = e.getAsJsonObject();
                    if (matches(rec.getAsJsonObject("params"), params)) {
                        JsonElement b = rec.get("body");
                        String text = b == null || b.isJsonNull() ? "" : b.isJsonPrimitive() ? b.getAsString() : b.toString();
                        int status = rec.has("status") ? rec.get("status").getAsInt() : 200;
                        String type = rec.has("type") ? rec.get("type").getAsString() : "application/json; charset=utf-8";
                        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                }
            }
            File file = new File(dir, path);
            if (file.isFile()) {
                String type = Files.probeContentType(file.toPath());
                send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
                return;
            }
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static boolean matches(JsonObject want, Map<String, String> have) {
        if (want == null) return true;
        for (Map.Entry<String, JsonElement> e : want.entrySet()) {
            if (!e.getValue().getAsString().equals(have.get(e.getKey()))) return false;
        }
        return true;
    }

    private synchronized void store(String path, Map<String, String> params, String body) throws IOException {
        JsonObject line = new JsonObject();
        line.addProperty("path", path);
        JsonObject p = new JsonObject();
        for (Map.Entry<String, String> e : params.entrySet()) p.addProperty(e.getKey(), e.getValue());
        line.add("params", p);
        line.addProperty("body", body);
        try (OutputStream out = new FileOutputStream(new File(dir, "_posted.jsonl"), true)) {
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return map;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
