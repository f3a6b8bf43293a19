package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the apps' content servers (their HTTP APIs, pages, images and APK downloads),
 * which can't be had here. It answers from a data folder that the run or test gives it:
 * <ul>
 * <li>{@code <dataDir>/P.json} for a request to path P holds a JSON array of records
 * {@code {"params": {..}, "body": <JSON or string>, "status": 200, "type": "application/json"}}
 * (status and type optional); the first record whose params all equal the request's query or
 * form parameters answers, and a record without params matches any request; {@code {{name}}} in
 * its body stands for the request's parameter name, for answers that echo a request's value;</li>
 * <li>else the plain file {@code <dataDir>/P} is sent as it is, with a type by its extension;</li>
 * <li>else 404.</li>
 * </ul>
 * A POST or PUT is first stored, one JSON line {@code {"path","params","body"}} appended to
 * {@code <dataDir>/_posted.jsonl}, then answered as above. The host of the request is ignored.
 * Run: {@code java -cp stubs/target/classes stubs.server.ContentServer <port> <dataDir>}.
 */
public class ContentServer {

    public static final String POSTED_FILE = "_posted.jsonl";

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;

    private ContentServer(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
        this.executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: ContentServer <port> <dataDir>");
            System.exit(2);
        }
        ContentServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("ContentServer on 127.0.0.1:" + server.port() + " serving " + server.dataDir);
    }

    /** Serves dataDir on 127.0.0.1:port; port 0 takes a free port. */
    public static ContentServer start(int port, File dataDir) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ContentServer server = new ContentServer(httpServer, dataDir);
        httpServer.start();
        return server;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            Map<String, String> params = new LinkedHashMap<>();
            parseParams(exchange.getRequestURI().getRawQuery(), params);
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseParams(body, params);
            }
            if ("POST".equals(method) || "PUT".equals(method)) {
                store(path, params, body);
            }
            answer(exchange, path, params);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void answer(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        File records = new File(dataDir, path + ".json");
        if (records.isFile()) {
            Object parsed = new Json(new String(Files.readAllBytes(records.toPath()), StandardCharsets.UTF_8)).parse();
            for (Object item : (List<?>) parsed) {
                Map<?, ?> record = (Map<?, ?>) item;
                if (matches((Map<?, ?>) record.get("params"), params)) {
                    Object body = record.get("body");
                    String text = body == null ? "" : body instanceof String ? (String) body : Json.write(body);
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        text = text.replace("{{" + param.getKey() + "}}", param.getValue());
                    }
                    Object status = record.get("status");
                    Object type = record.get("type");
                    send(exchange, status == null ? 200 : ((Number) status).intValue(),
                            type == null ? "application/json; charset=utf-8" : (String) type,
                            text.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
        }
        File file = new File(dataDir, path);
        if (file.isFile()) {
            send(exchange, 200, typeOf(file.getName()), Files.readAllBytes(file.toPath()));
            return;
        }
        send(exchange, 404, "text/plain; charset=utf-8", ("no record or file for " + path).getBytes(StandardCharsets.UTF_8));
    }

    /** A record's params all equal the request's (numbers and booleans by their text); none matches all. */
    static boolean matches(Map<?, ?> wanted, Map<String, String> given) {
        if (wanted == null) {
            return true;
        }
        for (Map.Entry<?, ?> entry : wanted.entrySet()) {
            Object value = entry.getValue();
            String text = value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : String.valueOf(value);
            if (!text.equals(given.get(String.valueOf(entry.getKey())))) {
                return false;
            }
        }
        return true;
    }

    private synchronized void store(String path, Map<String, String> params, String body) throws IOException {
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("path", path);
        line.put("params", params);
        line.put("body", body);
        try (Writer writer = new FileWriter(new File(dataDir, POSTED_FILE), true)) {
            writer.write(Json.write(line) + "\n");
        }
    }

    private static String typeOf(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".json")) return "application/json; charset=utf-8";
        if (lower.endsWith(".js")) return "application/javascript; charset=utf-8";
        if (lower.endsWith(".css")) return "text/css; charset=utf-8";
        if (lower.endsWith(".apk")) return "application/vnd.android.package-archive";
        String type = URLConnection.guessContentTypeFromName(name);
        if (type == null) return "application/octet-stream";
        return type.startsWith("text/") ? type + "; charset=utf-8" : type;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static void parseParams(String text, Map<String, String> params) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The little JSON the records need: objects, arrays, strings, numbers (kept as written), true, false, null. */
    static final class Json {
        private final String text;
        private int pos;

        Json(String text) {
            this.text = text;
        }

        Object parse() {
            Object value = value();
            skipSpace();
            if (pos != text.length()) {
                throw error("end of data");
            }
            return value;
        }

        private Object value() {
            skipSpace();
            if (pos >= text.length()) {
                throw error("a value");
            }
            char c = text.charAt(pos);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                pos++;
                if (next('}')) return map;
                do {
                    skipSpace();
                    String key = string();
                    skipSpace();
                    expect(':');
                    map.put(key, value());
                } while (next(','));
                expect('}');
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                pos++;
                if (next(']')) return list;
                do {
                    list.add(value());
                } while (next(','));
                expect(']');
                return list;
            }
            if (c == '"') return string();
            if (text.startsWith("true", pos)) { pos += 4; return Boolean.TRUE; }
            if (text.startsWith("false", pos)) { pos += 5; return Boolean.FALSE; }
            if (text.startsWith("null", pos)) { pos += 4; return null; }
            int start = pos;
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) pos++;
            if (start == pos) {
                throw error("a value");
            }
            return new BigDecimal(text.substring(start, pos));
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (pos >= text.length()) throw error("'\"'");
                char c = text.charAt(pos++);
                if (c == '"') return sb.toString();
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                char e = text.charAt(pos++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16)); pos += 4; break;
                    default: sb.append(e);
                }
            }
        }

        private boolean next(char c) {
            skipSpace();
            if (pos < text.length() && text.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!next(c)) throw error("'" + c + "'");
        }

        private void skipSpace() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
        }

        private IllegalArgumentException error(String wanted) {
            return new IllegalArgumentException("JSON: " + wanted + " expected at " + pos);
        }

        static String write(Object value) {
            StringBuilder sb = new StringBuilder();
            write(value, sb);
            return sb.toString();
        }

        private static void write(Object value, StringBuilder sb) {
            if (value instanceof Map) {
                sb.append('{');
                String sep = "";
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    sb.append(sep);
                    write(String.valueOf(entry.getKey()), sb);
                    sb.append(':');
                    write(entry.getValue(), sb);
                    sep = ",";
                }
                sb.append('}');
            } else if (value instanceof List) {
                sb.append('[');
                String sep = "";
                for (Object item : (List<?>) value) {
                    sb.append(sep);
                    write(item, sb);
                    sep = ",";
                }
                sb.append(']');
            } else if (value instanceof String) {
                sb.append('"');
                for (char c : ((String) value).toCharArray()) {
                    if (c == '"' || c == '\\') sb.append('\\').append(c);
                    else if (c == '\n') sb.append("\\n");
                    else if (c == '\r') sb.append("\\r");
                    else if (c == '\t') sb.append("\\t");
                    else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
                }
                sb.append('"');
            } else {
                sb.append(value);
            }
        }
    }
}
