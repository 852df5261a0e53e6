// Stand-in for the ad server, which is not to be had here: a small HTTP server on loopback for AdHttpManager.
// apps.json beside it lists the apps (appid, secret, config data). POST /adv/config answers a known appid with
// {"status":0,"data":...}, AES/CFB/NoPadding encrypted with the app's secret (IV its first 16 bytes) and Base64
// encoded; an unknown appid gets a plain non-zero status. POST /adv/log prints each event as one JSON line and
// keeps it in events.
package adserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AdServer {

    public static final String DATA_FILE = "stubs/adserver/apps.json";

    public final List<JsonObject> events = new CopyOnWriteArrayList<>();
    private final JsonArray apps;
    private final HttpServer server;

    public AdServer(String dataFile, int port) throws IOException {
        apps = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/adv/config", exchange -> reply(exchange, config(read(exchange))));
        server.createContext("/adv/log", exchange -> {
            JsonObject event = read(exchange);
            events.add(event);
            System.out.println(event);
            reply(exchange, "{\"status\":0}");
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private String config(JsonObject request) {
        JsonElement appid = request.get("appid");
        for (JsonElement element : apps) {
            JsonObject app = element.getAsJsonObject();
            if (appid != null && app.get("appid").equals(appid)) {
                JsonObject answer = new JsonObject();
                answer.addProperty("status", 0);
                answer.add("data", app.get("data"));
                return encrypt(answer.toString(), app.get("secret").getAsString());
            }
        }
        return "{\"status\":1,\"msg\":\"unknown appid\"}";
    }

    private static String encrypt(String text, String secret) {
        try {
            byte[] key = secret.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(key, 16)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("cannot encrypt for this secret", e);
        }
    }

    private static JsonObject read(HttpExchange exchange) {
        return JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8700;
        new AdServer(DATA_FILE, port);
        System.out.println("ad server stand-in on http://127.0.0.1:" + port + "/");
    }
}
