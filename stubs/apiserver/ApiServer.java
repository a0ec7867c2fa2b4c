// Stand-in for the app's API server, which can't be had: a small HTTP server on this machine that
// answers every ApiService call from the data files kept beside it (stubs/apiserver/data), in the
// encodings JsonDataInterceptor uses (Base64 and gzip around the cipher-less CryptsUtils stand-in).
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

/**
 * Start: {@code new ApiServer(port).start()}, with the data in stubs/apiserver/data under the
 * working directory or its parent. The app reaches it when the system property api.server is set
 * to {@link #getUrl()}. The Host header tells the hosts apart: {@link #failHost} makes one answer
 * 503 until {@link #restoreHost}.
 */
public final class ApiServer {
    private final HttpServer server;
    private final File dataDir;
    private final Gson gson = new Gson();
    private final Set<String> failedHosts = ConcurrentHashMap.newKeySet();
    private final List<String> received = new CopyOnWriteArrayList<>();

    public ApiServer(int port) throws IOException {
        File here = new File("stubs/apiserver/data");
        dataDir = here.isDirectory() ? here : new File("../stubs/apiserver/data");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public ApiServer start() {
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the app's api.server property. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Requests for this host (such as servers-a.example) get 503 from now on. */
    public void failHost(String host) {
        failedHosts.add(host);
    }

    public void restoreHost(String host) {
        failedHosts.remove(host);
    }

    /** Every request answered so far, as "host path body" with the body decoded to JSON. */
    public List<String> received() {
        return received;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            String host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (failedHosts.contains(host)) {
                send(exchange, 503, new byte[0]);
                return;
            }
            // The same split as JsonDataInterceptor: GETs, the ip paths and the config and server
            // list paths go as plain JSON, everything else is encoded both ways.
            boolean plain = "GET".equalsIgnoreCase(exchange.getRequestMethod()) || path.contains("util/ipJson")
                    || path.contains("util/ip2loc") || path.contains("fast/s/doc/servers") || path.contains("fast/doc/conf");
            String json = new String(plain ? body : Base64.getDecoder().decode(body), StandardCharsets.UTF_8);
            received.add(host + " " + path + " " + json);
            JsonObject request = json.isEmpty() ? new JsonObject() : new JsonParser().parse(json).getAsJsonObject();
            Object answer = answer(host, path, request, exchange.getRemoteAddress().getAddress().getHostAddress());
            if (answer == null) {
                send(exchange, 404, ("no answer for " + host + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            send(exchange, 200, plain ? out : encode(out));
        } catch (RuntimeException e) {
            send(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String host, String path, JsonObject request, String callerIp) throws IOException {
        if (path.endsWith("fast/doc/conf")) {
            return config(request);
        } else if (path.endsWith("fast/s/doc/servers")) {
            return servers(host, request);
        } else if (path.endsWith("util/ipJson") || path.endsWith("util/ip2loc")) {
            return location(callerIp);
        } else if (path.endsWith("getAppFilterList")) {
            return appFilter(request);
        } else if (path.endsWith("getServers")) {
            return statusUpload(request);
        } else if (path.endsWith("getUseServer")) {
            return useServer(request);
        } else if (path.startsWith("/cert/")) {
            // The certificate text goes as a JSON string, the form the app's Gson converter reads.
            File cert = new File(new File(dataDir, "certs"), new File(path).getName());
            return cert.isFile() ? new String(Files.readAllBytes(cert.toPath()), StandardCharsets.UTF_8) : null;
        }
        return null;
    }

    /** The config for the calling app; updateCfgs only while the caller's version is older. */
    private JsonObject config(JsonObject request) throws IOException {
        if (!request.has("pkg")) {
            return status(0, "pkg is required");
        }
        JsonObject config = read("config.json").getAsJsonObject();
        JsonObject update = config.getAsJsonObject("updateCfgs");
        if (update != null && request.has("ver") && request.get("ver").getAsInt() >= update.get("ver").getAsInt()) {
            config.remove("updateCfgs");
        }
        config.addProperty("message", "config for " + request.get("pkg").getAsString());
        return config;
    }

    /** servers-a.example answers from servers-a.json, and so on. */
    private JsonObject servers(String host, JsonObject request) throws IOException {
        File file = new File(dataDir, host.split("\\.")[0] + ".json");
        if (!file.isFile()) {
            return null;
        }
        if (!request.has("pkg")) {
            return status(0, "pkg is required");
        }
        return read(file.getName()).getAsJsonObject();
    }

    /** The longest prefix of the caller's address in geo.json gives its place. */
    private JsonObject location(String callerIp) throws IOException {
        JsonObject best = null;
        for (JsonElement element : read("geo.json").getAsJsonArray()) {
            JsonObject place = element.getAsJsonObject();
            String prefix = place.get("prefix").getAsString();
            if (callerIp.startsWith(prefix) && (best == null || prefix.length() > best.get("prefix").getAsString().length())) {
                best = place;
            }
        }
        JsonObject answer = best == null ? new JsonObject() : best.deepCopy();
        answer.remove("prefix");
        answer.addProperty("ip", callerIp);
        answer.addProperty("country_short", best == null ? null : best.get("country").getAsString());
        answer.addProperty("result", best != null);
        return answer;
    }

    /** The filter list, less the caller's own package. */
    private JsonObject appFilter(JsonObject request) throws IOException {
        JsonObject filter = read("app_filter.json").getAsJsonObject();
        JsonArray packages = new JsonArray();
        for (JsonElement pkg : filter.getAsJsonArray("pkg")) {
            if (!request.has("pkg") || !pkg.equals(request.get("pkg"))) {
                packages.add(pkg);
            }
        }
        filter.add("pkg", packages);
        return filter;
    }

    private JsonObject statusUpload(JsonObject request) {
        JsonArray statuses = request.getAsJsonArray("serversStatus");
        if (statuses == null) {
            return status(0, "serversStatus is required");
        }
        return status(1, "received " + statuses.size() + " server statuses");
    }

    private JsonObject useServer(JsonObject request) {
        JsonObject current = request.getAsJsonObject("currentServer");
        if (current == null) {
            return status(0, "currentServer is required");
        }
        return status(1, "received " + current.get("serverIp").getAsString() + " with "
                + current.getAsJsonArray("portsInfo").size() + " ports");
    }

    private static JsonObject status(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }

    private JsonElement read(String name) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
    }

    /** gzip, Base64, the cipher-less encryptAESData, Base64: JsonDataInterceptor undoes it in turn. */
    private static byte[] encode(byte[] json) throws IOException {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(json);
        }
        return Base64.getEncoder().encode(Base64.getEncoder().encode(zipped.toByteArray()));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
