/*
 * Runs a local HTTP server on a free loopback port that answers login, order and payment-notify
 * form posts with JSON computed from each request, and serves a generated update package. start()
 * creates the single instance once, but points http.proxyHost and http.proxyPort at it on every
 * call. Form bodies are parsed into a sorted map and checked against an MD5 sign; any exception
 * while computing an answer becomes a result 50000 reply, and the package is written in 16 KB
 * chunks with a 1 ms pause after each.
 */
package com.meldelix.sandbox;

import com.meldelix.core.MeldelixConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Meldelix SDK server (http://sdk-sandbox.example/...), on 127.0.0.1. start()
 * points the JVM's proxy setting at it, so the app's requests to that host arrive here. Each
 * answer is computed from the request, in the form ApiResponse reads:
 * {"result":10000,"description":…,"data":{…}}; it also serves the update package with an ETag and
 * byte ranges.
 */
public class SdkSandboxServer {

    public static final String UPDATE_URL = "http://sdk-sandbox.example/update/game.apk";

    private static SdkSandboxServer instance;

    private final HttpServer server;
    private final AtomicInteger billIds = new AtomicInteger(1000);
    private volatile byte[] update;

    private SdkSandboxServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/api/user/Simulator/login", exchange -> answer(exchange, () -> login(form(exchange))));
        server.createContext("/v1/api/cash/order", exchange -> answer(exchange, () -> order(form(exchange))));
        server.createContext("/v1/api/cash/Simulator/", exchange -> answer(exchange, () -> notify(form(exchange))));
        server.createContext("/update/game.apk", this::serveUpdate);
        setUpdate(buildPackage(300 * 1024, 1));
        // one thread per exchange, as a real server: a download holds several connections at once
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts the server once and points http.proxyHost / http.proxyPort at it. */
    public static synchronized SdkSandboxServer start() {
        if (instance == null) {
            try {
                instance = new SdkSandboxServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.server.getAddress().getPort()));
        return instance;
    }

    /** Bytes of a package of the given size; another seed gives other bytes and another ETag. */
    public static byte[] buildPackage(int size, int seed) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i * 31 + seed * 7 + (i >> 9));
        }
        return bytes;
    }

    public void setUpdate(byte[] bytes) {
        update = bytes;
    }

    public byte[] getUpdate() {
        return update;
    }

    public String getUpdateEtag() {
        return md5(update);
    }

    private JSONObject login(Map<String, String> params) throws JSONException {
        String error = checkSign(params);
        if (error != null) {
            return result(40003, error, null);
        }
        String account = params.get("AccountId");
        if (account == null || account.isEmpty()) {
            return result(40001, "AccountId is missing", null);
        }
        JSONObject data = new JSONObject();
        data.put("account_id", "sim_" + account);
        data.put("account_token", UUID.randomUUID().toString().replace("-", ""));
        data.put("account_name", account);
        return result(10000, "login verified", data);
    }

    private JSONObject order(Map<String, String> params) throws JSONException {
        String error = checkSign(params);
        if (error != null) {
            return result(40003, error, null);
        }
        String price = params.get("product_price");
        String num = params.get("product_num");
        if (price == null || num == null) {
            return result(40001, "product_price and product_num are required", null);
        }
        JSONObject channel = new JSONObject();
        channel.put("product_id", params.get("product_id"));
        channel.put("amount", Integer.parseInt(price) * Integer.parseInt(num));
        JSONObject data = new JSONObject();
        data.put("bill_id", String.valueOf(billIds.incrementAndGet()));
        data.put("bill_type", params.containsKey("bill_type") ? Integer.parseInt(params.get("bill_type")) : 1);
        data.put("channel_data", channel.toString());
        return result(10000, "order created", data);
    }

    private JSONObject notify(Map<String, String> params) throws JSONException {
        String billId = params.get("bill_id");
        String notifyUrl = params.get("notify_url");
        if (billId == null || notifyUrl == null || notifyUrl.isEmpty()) {
            return result(40001, "bill_id and notify_url are required", null);
        }
        String sign = md5((md5((billId + notifyUrl).getBytes(StandardCharsets.UTF_8)) + "secret")
                .getBytes(StandardCharsets.UTF_8));
        if (!sign.equals(params.get("sign"))) {
            return result(40003, "sign error", null);
        }
        JSONObject data = new JSONObject();
        data.put("bill_id", billId);
        return result(10000, "notified", data);
    }

    /** The app's request sign: md5(md5(values in sorted key order) + APP_KEY). */
    private static String checkSign(Map<String, String> params) {
        StringBuilder values = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!"sign".equals(entry.getKey())) {
                values.append(entry.getValue());
            }
        }
        String first = md5(values.toString().getBytes(StandardCharsets.UTF_8));
        String sign = md5((first + MeldelixConfig.APP_KEY).getBytes(StandardCharsets.UTF_8));
        return sign.equals(params.get("sign")) ? null : "sign error";
    }

    private void serveUpdate(HttpExchange exchange) throws IOException {
        byte[] bytes = update;
        int start = 0;
        int end = bytes.length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-", -1);
            start = Integer.parseInt(parts[0]);
            if (!parts[1].isEmpty()) {
                end = Math.min(end, Integer.parseInt(parts[1]));
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
        }
        exchange.getResponseHeaders().set("ETag", "\"" + md5(bytes) + "\"");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        int length = Math.max(0, end - start + 1);
        exchange.sendResponseHeaders(status, length == 0 ? -1 : length);
        try (OutputStream out = exchange.getResponseBody()) {
            // at a network's pace (16 KB a millisecond), so that a download takes time as it does on a device
            for (int at = start; at < start + length; at += 16 * 1024) {
                out.write(bytes, at, Math.min(16 * 1024, start + length - at));
                Thread.sleep(1);
            }
        } catch (IOException | InterruptedException e) {
            // the client stopped reading (a paused download, or a check that only wanted headers)
        }
    }

    private static JSONObject result(int code, String description, JSONObject data) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("result", code);
        json.put("description", description);
        json.put("data", data == null ? new JSONObject() : data);
        return json;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> params = new TreeMap<>();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            in.transferTo(buffer);
            body = buffer.toString(StandardCharsets.UTF_8);
        }
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(key, value);
        }
        return params;
    }

    private interface Answer {
        JSONObject compute() throws Exception;
    }

    private static void answer(HttpExchange exchange, Answer answer) throws IOException {
        String json;
        try {
            json = answer.compute().toString();
        } catch (Exception e) {
            try {
                json = result(50000, e.toString(), null).toString();
            } catch (JSONException unexpected) {
                throw new IOException(unexpected);
            }
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
