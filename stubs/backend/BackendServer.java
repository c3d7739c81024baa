// Stand-in for the app's backend: a small HTTP server on 127.0.0.1 for the calls the app makes
// (feedback form, version check, config fetch, the update download and the speed-test file).
// Its answers come from what each request sends and from its data file (backend.json beside it).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {
    public static final File DEFAULT_DATA = new File("stubs/backend/backend.json");

    private final HttpServer server;
    private final JsonObject data;
    private final List<String> feedback = new ArrayList<>();

    public BackendServer(File dataFile) throws IOException {
        data = new Gson().fromJson(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/feedback", this::onFeedback);
        server.createContext("/api/version", this::onVersion);
        server.createContext("/api/config", this::onConfig);
        server.createContext("/api/download/", this::onDownload);
        server.createContext("/api/speedtest", this::onSpeedTest);
        server.start();
    }

    /** The address ApiHelper.baseUrl is pointed at. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    /** The feedback texts received so far, oldest first. */
    public synchronized List<String> getFeedback() {
        return new ArrayList<>(feedback);
    }

    public void stop() {
        server.stop(0);
    }

    private void onFeedback(HttpExchange exchange) throws IOException {
        String content = readForm(exchange).get("content");
        if (content == null || content.trim().isEmpty()) {
            reply(exchange, 400, "{\"code\":1,\"msg\":\"content is empty\"}");
            return;
        }
        int count;
        synchronized (this) {
            feedback.add(content);
            count = feedback.size();
        }
        reply(exchange, 200, "{\"code\":0,\"msg\":\"ok\",\"id\":" + count + "}");
    }

    private void onVersion(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        JsonObject latest = data.getAsJsonObject("latest");
        int sent;
        try {
            sent = Integer.parseInt(form.get("versionCode"));
        } catch (NumberFormatException e) {
            reply(exchange, 400, "{\"code\":1,\"msg\":\"versionCode missing\"}");
            return;
        }
        JsonObject answer = new JsonObject();
        boolean newer = latest.get("versionCode").getAsInt() > sent;
        answer.addProperty("needUpgrade", newer);
        if (newer) {
            answer.add("versionCode", latest.get("versionCode"));
            answer.add("versionName", latest.get("versionName"));
            answer.add("forcedUpdate", latest.get("forcedUpdate"));
            answer.add("description", latest.get("description"));
            answer.add("size", latest.get("apkSize"));
            answer.addProperty("apkUrl", getBaseUrl() + "download/" + latest.get("apkName").getAsString());
        }
        reply(exchange, 200, answer.toString());
    }

    private void onConfig(HttpExchange exchange) throws IOException {
        readForm(exchange);
        JsonObject settings = data.getAsJsonObject("settings").deepCopy();
        settings.addProperty("ts", System.currentTimeMillis() / 1000);
        if (settings.has("speedTestUrl") && !settings.get("speedTestUrl").getAsString().startsWith("http")) {
            settings.addProperty("speedTestUrl", getBaseUrl() + settings.get("speedTestUrl").getAsString());
        }
        reply(exchange, 200, settings.toString());
    }

    private void onDownload(HttpExchange exchange) throws IOException {
        JsonObject latest = data.getAsJsonObject("latest");
        String name = exchange.getRequestURI().getPath().substring("/api/download/".length());
        if (!name.equals(latest.get("apkName").getAsString())) {
            reply(exchange, 404, "{\"code\":1,\"msg\":\"no such file\"}");
            return;
        }
        sendBytes(exchange, latest.get("apkSize").getAsInt(), "application/vnd.android.package-archive");
    }

    private void onSpeedTest(HttpExchange exchange) throws IOException {
        String size = queryParams(exchange.getRequestURI().getRawQuery()).get("size");
        sendBytes(exchange, size == null ? 1 << 20 : Integer.parseInt(size), "application/octet-stream");
    }

    private static void sendBytes(HttpExchange exchange, int size, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, size);
        byte[] chunk = new byte[8192];
        try (OutputStream out = exchange.getResponseBody()) {
            for (int left = size; left > 0; left -= chunk.length) {
                out.write(chunk, 0, Math.min(left, chunk.length));
            }
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
        }
        return queryParams(new String(body.toByteArray(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> queryParams(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
