/*
 * Stand-in for the app's server, which can't be had here: a small HTTP server on this machine that
 * answers the app's form-encoded POSTs (Api/ApiInterface) from its own state in memory. It listens
 * on the port of the app's base URL (the build setting api.url) and refuses a zender_nonce other
 * than the one the app is built with (api.nonce). The ad pace it hands out is a setting: pace.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class MCapitaServer {
    /** Credits that buy one dollar of payout. */
    static final long CREDITS_PER_DOLLAR = 1_000_000;
    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    private static MCapitaServer running;
    private HttpServer http;

    /** 1: an interstitial after every scratch card; 2: after every second one. */
    public volatile int pace = Integer.parseInt(System.getProperty("server.pace", "2"));

    private final String nonce = System.getProperty("api.nonce");
    private final Map<String, Map<String, Object>> users = new HashMap<>();
    private final Gson gson = new Gson();
    private int nextUserId = 1;

    /** Starts the server once for this JVM and returns it. */
    public static synchronized MCapitaServer start() throws IOException {
        if (running == null) {
            MCapitaServer server = new MCapitaServer();
            URI url = URI.create(System.getProperty("api.url"));
            server.http = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
            server.http.createContext(url.getPath(), server::handle);
            server.http.start();
            running = server;
        }
        return running;
    }

    /** Stops the server; its state is lost. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath();
        call = call.substring(call.lastIndexOf('/') + 1);
        Map<String, Object> reply;
        try (InputStream body = exchange.getRequestBody()) {
            Map<String, String> form = parseForm(new String(body.readAllBytes(), StandardCharsets.UTF_8));
            synchronized (this) {
                reply = answer(call, form);
            }
        }
        byte[] json = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (reply != null) out.write(json);
        }
    }

    private Map<String, Object> answer(String call, Map<String, String> form) {
        if (!nonce.equals(form.get("zender_nonce"))) return refuse("Invalid request");
        Map<String, Object> user = users.get(form.get("user_id"));
        switch (call) {
            case "sevalidation":
                String problem = emailProblem(form.get("email"));
                return problem != null ? refuse(problem) : success("Email is available", null);
            case "sreg":
                problem = emailProblem(form.get("email"));
                if (problem != null) return refuse(problem);
                return success("Registered", register(form));
            case "secc":
                if (user == null) return refuse("Unknown user");
                user.put("balance", parseLong(form.get("credits")));
                user.put("daily_check_in", parseLong(form.get("daily_check_in")));
                user.put("scratch", parseLong(form.get("scratch")));
                Map<String, Object> reply = success("Synced", null);
                reply.put("server_time", System.currentTimeMillis());
                reply.put("pcc", pace);
                return reply;
            case "srcc":
                return user == null ? refuse("Unknown user") : requestPayout(user, form);
            case "srcl":
                if (user == null) return refuse("Unknown user");
                List<Object> newestFirst = new ArrayList<>((List<?>) user.get("payouts"));
                Collections.reverse(newestFirst);
                return success("Payouts", newestFirst);
            default:
                return null;
        }
    }

    private String emailProblem(String email) {
        if (email == null || !EMAIL.matcher(email).matches()) return "Enter a valid email";
        for (Map<String, Object> user : users.values()) {
            if (email.equalsIgnoreCase((String) user.get("email"))) return "This email is already registered";
        }
        return null;
    }

    private Map<String, Object> register(Map<String, String> form) {
        int id = nextUserId++;
        String userId = String.valueOf(id);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("user_id", userId);
        user.put("invite_code", "MC" + Long.toString(1000 + id * 7919L, 36).toUpperCase());
        user.put("first_name", form.get("first_name"));
        user.put("last_name", form.get("last_name"));
        user.put("email", form.get("email"));
        user.put("device_id", form.get("device_id"));
        user.put("invited_by", form.get("invite_code"));
        user.put("balance", 0L);
        user.put("payouts", new ArrayList<Map<String, Object>>());
        users.put(userId, user);
        Map<String, Object> data = new LinkedHashMap<>(user);
        data.remove("payouts");
        return data;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> requestPayout(Map<String, Object> user, Map<String, String> form) {
        long credits = parseLong(form.get("credits"));
        long balance = (Long) user.get("balance");
        String type = form.get("type");
        boolean contact = "12".equals(type) ? !isEmpty(form.get("phone_number")) : EMAIL.matcher(String.valueOf(form.get("email"))).matches();
        if (credits <= 0 || credits > balance || !contact || isEmpty(form.get("name"))
                || !("11".equals(type) || "12".equals(type) || "13".equals(type))) {
            return refuse("Payout refused");
        }
        user.put("balance", balance - credits);
        Map<String, Object> payout = new LinkedHashMap<>();
        payout.put("type", type);
        payout.put("email", form.get("email"));
        payout.put("phone_number", form.get("phone_number"));
        payout.put("name", form.get("name"));
        payout.put("credits", credits);
        payout.put("redeem_amount", String.valueOf(credits / CREDITS_PER_DOLLAR));
        payout.put("created_date", System.currentTimeMillis());
        payout.put("status", 0);
        ((List<Map<String, Object>>) user.get("payouts")).add(payout);
        return success("Payout requested", null);
    }

    private static Map<String, Object> success(String message, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", 1);
        reply.put("message", message);
        if (data != null) reply.put("data", data);
        return reply;
    }

    private static Map<String, Object> refuse(String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", 0);
        reply.put("message", message);
        return reply;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
