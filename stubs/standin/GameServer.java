// A stand-in for the game's server, for local runs and tests. It listens on 127.0.0.1 at a free port.
// The app reaches it through the system property h5sdk.server, which rewrites the scheme, host and
// port of every request and keeps the path and query. Answers are computed from what was sent;
// orders stay unpaid until markPaid.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.*;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class GameServer {
    public volatile int ttAid = 164021;
    public volatile String ttName = "h5game";
    public volatile int ysdkStatus = 0;
    private final String jhSign;
    private final HttpServer server;
    private final ExecutorService pool;
    private final Set<String> paid = new LinkedHashSet<>();
    private final List<Map.Entry<String, Map<String, String>>> log = new ArrayList<>();

    public GameServer(String jhSign) throws IOException {
        this.jhSign = jhSign;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "GameServer"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }
    public synchronized void markPaid(String orderSn) { paid.add(orderSn); }
    public void stop() { server.stop(0); pool.shutdownNow(); }

    public synchronized Map<String, String> lastRequest(String pathPrefix) {
        for (int i = log.size() - 1; i >= 0; i--)
            if (log.get(i).getKey().startsWith(pathPrefix)) return log.get(i).getValue();
        return null;
    }

    private synchronized void record(String path, Map<String, String> p) {
        log.add(new AbstractMap.SimpleImmutableEntry<>(path, Collections.unmodifiableMap(p)));
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            into.put(dec(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : dec(pair.substring(i + 1)));
        }
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    String des(String plain) throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(jhSign.substring(0, 8).getBytes(StandardCharsets.UTF_8), "DES"));
        return Base64.getEncoder().withoutPadding().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    private static JSONObject fail(String msg) throws Exception { return new JSONObject().put("ret", 0).put("msg", msg); }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JSONObject out;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim(), p);
            record(path, p);
            out = answer(path, p);
            if (out == null) { code = 404; out = fail("not found"); }
        } catch (Exception e) {
            code = 500;
            out = new JSONObject(Map.of("ret", 0, "msg", String.valueOf(e)));
        }
        byte[] b = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    private JSONObject answer(String path, Map<String, String> p) throws Exception {
        JSONObject ok = new JSONObject().put("ret", 1);
        String ysdk = "/oauth/ysdk-status/";
        if (path.equals("/oauth/game-client-url")) {
            String app = p.getOrDefault("jh_app_id", "");
            String want = md5(jhSign + app + p.getOrDefault("sdk_version", "") + p.getOrDefault("time_stamp", ""));
            if (!want.equals(p.get("sign"))) return fail("sign error");
            return ok.put("content", url() + "/game/index.html?jh_app_id=" + URLEncoder.encode(app, StandardCharsets.UTF_8));
        } else if (path.equals("/api/showStatus")) {
            if (p.get("app_id") == null || p.get("app_id").isEmpty()) return fail("app_id missing");
            JSONObject lib = new JSONObject().put("libs", 1).put("price_scope", "{\"min\":1}")
                    .put("sdk_unique_id", ttAid).put("bundle_name", ttName);
            return ok.put("content", new JSONObject().put("thirdLibs", new JSONArray().put(lib)));
        } else if (path.startsWith(ysdk) && path.length() > ysdk.length()) {
            return ok.put("content", new JSONObject().put("os", "android").put("ysdk_status", ysdkStatus)
                    .put("appkey", path.substring(ysdk.length())));
        } else if (path.equals("/oauth/thirdSdkMapUser")) {
            String uid = p.getOrDefault("unique_id", "");
            String s = uid + p.getOrDefault("sdk_id", "") + p.getOrDefault("time", "") + p.getOrDefault("appkey", "");
            if (!md5(s + md5(s + jhSign) + jhSign).equals(p.get("sign"))) return fail("sign error");
            String h = md5(uid).substring(0, 10);
            return ok.put("content", new JSONObject().put("a_n", "yyb_" + h).put("v_n", des("yyb" + h)));
        } else if (path.equals("/pay/ysdkPayCheck")) {
            JSONArray orders;
            synchronized (this) { orders = new JSONArray(paid); }
            return ok.put("content", new JSONObject().put("ysdk_balance", orders.length()).put("suc_order", orders));
        } else if (path.startsWith("/pay/pay-res")) {
            return ok.put("msg", "ok").put("billno", p.getOrDefault("billno", ""));
        } else if (path.equals("/pay/checkOrder")) {
            String sn = p.get("order_sn");
            if (sn == null || sn.isEmpty()) return fail("order_sn missing").put("content", "0");
            synchronized (this) { return ok.put("content", paid.contains(sn) ? "1" : "0"); }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new GameServer(args[0]).url());
    }
}
