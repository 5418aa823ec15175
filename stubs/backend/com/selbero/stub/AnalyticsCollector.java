package com.selbero.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the analytics platforms the app reports to (Segment, Adobe), on its own port of
 * 127.0.0.1 (the app's analytics_host setting): it records what it receives, in order, as JSON
 * objects, each with its "source" ("segment" or "adobe").
 * <ul>
 *   <li>{@code GET /v1/projects/<write key>/settings} Segment's project settings: the Segment
 *   destination on, with the write key;</li>
 *   <li>{@code POST /v1/import} a Segment batch (gzip or plain JSON): each payload of its "batch"
 *   is recorded as sent (type, event or name, properties...);</li>
 *   <li>{@code GET|POST /b/ss/<report suite>/...} an Adobe hit: its query-string fields are
 *   recorded, context data ("c." .. ".c") under "contextData", with "reportSuite".</li>
 * </ul>
 * Anything else is answered 404.
 */
public final class AnalyticsCollector implements AutoCloseable {

    private final HttpServer server;

    private final List<JSONObject> received = new ArrayList<>();

    /** Starts the server on 127.0.0.1 at the port (0 picks a free one). */
    public AnalyticsCollector(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** What was received so far, in order. */
    public synchronized List<JSONObject> received() {
        return new ArrayList<>(received);
    }

    /** Waits up to the time given for a received item of the source with the name (Segment's event or screen name, Adobe's pageName or action). */
    public JSONObject await(String source, String name, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            for (JSONObject item : received()) {
                if (source.equals(item.optString("source")) && name.equals(nameOf(item))) {
                    return item;
                }
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** The name an item carries: Segment's event or screen name, Adobe's action or page name. */
    public static String nameOf(JSONObject item) {
        if (item.has("event")) {
            return item.optString("event");
        }
        if (item.has("name")) {
            return item.optString("name");
        }
        JSONObject context = item.optJSONObject("contextData");
        if (context != null && context.has("a.action")) {
            return context.optString("a.action");
        }
        return item.optString("pageName", null);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.matches("/v1/projects/[^/]+/settings")) {
                JSONObject segment = new JSONObject().put("apiKey", path.split("/")[3]);
                send(exchange, 200, new JSONObject().put("integrations", new JSONObject().put("Segment.io", segment))
                        .put("plan", new JSONObject()).toString());
            } else if ("POST".equals(exchange.getRequestMethod()) && path.equals("/v1/import")) {
                JSONArray batch = new JSONObject(body(exchange)).optJSONArray("batch");
                synchronized (this) {
                    for (int i = 0; batch != null && i < batch.length(); i++) {
                        received.add(batch.getJSONObject(i).put("source", "segment"));
                    }
                }
                send(exchange, 200, "{}");
            } else if (path.startsWith("/b/ss/")) {
                String query = exchange.getRequestURI().getRawQuery();
                String fields = "POST".equals(exchange.getRequestMethod()) ? body(exchange) : (query == null ? "" : query);
                JSONObject hit = adobeHit(fields).put("source", "adobe").put("reportSuite", path.split("/")[3]);
                synchronized (this) {
                    received.add(hit);
                }
                send(exchange, 200, "");
            } else {
                send(exchange, 404, "");
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 400, String.valueOf(e.getMessage()));
        }
    }

    /** An Adobe hit's fields: plain ones as they are, context data (between "c." and ".c") by its dotted key. */
    private static JSONObject adobeHit(String fields) throws JSONException {
        JSONObject hit = new JSONObject();
        JSONObject context = new JSONObject();
        List<String> scope = new ArrayList<>();
        for (String field : fields.split("&")) {
            if (field.isEmpty()) {
                continue;
            }
            int equals = field.indexOf('=');
            String key = URLDecoder.decode(equals < 0 ? field : field.substring(0, equals), StandardCharsets.UTF_8);
            String value = equals < 0 ? "" : URLDecoder.decode(field.substring(equals + 1), StandardCharsets.UTF_8);
            if (key.endsWith(".") && equals < 0) {
                scope.add(key.substring(0, key.length() - 1));
            } else if (key.startsWith(".") && equals < 0) {
                if (!scope.isEmpty()) {
                    scope.remove(scope.size() - 1);
                }
            } else if (!scope.isEmpty()) {
                List<String> inner = scope.subList(1, scope.size());
                context.put(String.join(".", inner) + (inner.isEmpty() ? "" : ".") + key, value);
            } else {
                hit.put(key, value);
            }
        }
        return hit.put("contextData", context);
    }

    private static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        Backend.send(exchange, status, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
