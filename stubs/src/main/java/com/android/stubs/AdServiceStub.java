package com.android.stubs;

import com.android.appsdk.util.AesUtil;
import com.android.appsdk.util.KConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the ad mediation service (not the real service), on this machine's loopback address at a port chosen
 * when it starts. It answers the policy request with the slot's strategy from the strategy file, takes the result
 * report, tracking and win notices, and prints each request it got, decoded, one line each.
 * <p>
 * The strategy file maps each slot id to its strategy items, as GetHeadVData's strategyItems. A nUrl that begins with
 * "/" is on this service.
 * Run alone: java com.android.stubs.AdServiceStub strategy.json
 */
public class AdServiceStub {
    /**
     * Every request received, decoded, in order.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final JsonObject strategy;
    private HttpServer server;

    public AdServiceStub(String strategyFile) throws IOException {
        strategy = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(strategyFile)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("ad service stand-in at " + new AdServiceStub(args[0]).start());
    }

    /**
     * Starts serving and gives the address to set as the SDK's server.
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return address();
    }

    public String address() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String t = query != null && query.startsWith("t=") ? query.substring(2) : "";
        byte[] body = exchange.getRequestBody().readAllBytes();
        String answer = "ok";
        if (path.equals("/sdk/policy")) {
            String request = AesUtil.decryptWithCBC(gunzip(body), t + KConstant.KEY_HE);
            log(path + " " + request);
            answer = AesUtil.encryptWithCBC(policy(request), t + KConstant.KEY_HA);
        } else if (path.equals("/sdk/report")) {
            String report = AesUtil.decryptWithCBC(gunzip(body), t + KConstant.KEY_LD_WUHAHA_AS);
            log(path + " " + report);
            answer = AesUtil.encryptWithCBC(reportAnswer(report), t + "RESPONSE_KEY_PLACEHOLDER");
        } else {
            log(path + "?" + URLDecoder.decode(String.valueOf(query), StandardCharsets.UTF_8));
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The slot's strategy with a fresh request id and code 0, or code 1 for a slot the file doesn't name.
     */
    private String policy(String request) {
        JsonObject answer = new JsonObject();
        JsonElement slot = JsonParser.parseString(request).getAsJsonObject().get("adslotId");
        JsonElement items = slot == null ? null : strategy.get(slot.getAsString());
        if (items == null) {
            answer.addProperty("code", 1);
            return answer.toString();
        }
        for (JsonElement item : items.getAsJsonArray()) {
            JsonObject bidInfo = item.getAsJsonObject().getAsJsonObject("sdkBidInfo");
            if (bidInfo != null && bidInfo.has("nUrl") && bidInfo.get("nUrl").getAsString().startsWith("/")) {
                bidInfo.addProperty("nUrl", address() + bidInfo.get("nUrl").getAsString());
            }
        }
        answer.addProperty("code", 0);
        answer.addProperty("reqId", UUID.randomUUID().toString());
        answer.add("strategyItems", items);
        return answer.toString();
    }

    /**
     * extInfo is the report's request id, l the number of its items with status 1.
     */
    private String reportAnswer(String report) {
        JsonArray items = JsonParser.parseString(report).getAsJsonObject().getAsJsonArray("channelItems");
        JsonObject answer = new JsonObject();
        int won = 0;
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("status").getAsInt() == 1) {
                won++;
            }
            answer.addProperty("extInfo", item.getAsJsonObject().get("requestId").getAsString());
        }
        answer.addProperty("l", won);
        return answer.toString();
    }

    private void log(String line) {
        requests.add(line);
        System.out.println("[ad service] " + line);
    }

    private static String gunzip(byte[] body) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
