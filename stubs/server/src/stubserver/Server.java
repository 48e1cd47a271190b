// Stand-in for the app's backend server, which can't be had here: a small HTTP server on 127.0.0.1
// that answers the ops the app's API clients (com.valrivel.data) send, from the seed data in
// seed.json beside this file and from what the app writes, kept in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The wire rules, as the clients send and read them:
 * <ul>
 * <li>an op is {@code <path>?op=<op>} (or the last path segment of an .asmx path); the base URL's
 * double slashes are folded;</li>
 * <li>request bodies are JSON in GBK (getuserorders: UTF-8) under a form content type, read raw;
 * the .asmx ops are real forms with {@code sessionKey} and {@code reqData};</li>
 * <li>answers are JSON in utf-8 with {@code errcode}/{@code errmsg} and no cache headers; the
 * .asmx answers are wrapped in the tempuri {@code <string>} element;</li>
 * <li>every op but authlogin needs a session key that authlogin issued, else errcode 1;</li>
 * <li>the ops that the app seals (register, registerforoauth, encupdatecustomer, encaddorupdate)
 * are opened with the private key in {@code server.key}: RSA/PKCS1 gives the AES key,
 * AES/ECB/PKCS5 the JSON.</li>
 * </ul>
 * Admin ops, for a run or a test that plays the part of a person or a driver, are under /admin/.
 * The files the seed points at (banners, notice and agreement pages, the update download) are served
 * from www/ beside this file; any other unknown path is HTTP 404.
 */
public class Server {
    /** The app's login name and password for authlogin (WebAPI.LOGINNAME and PWD). */
    static final String APP_LOGIN_NAME = "";
    static final String APP_PASSWORD = "";

    interface Op {
        JsonObject handle(JsonObject request) throws Exception;
    }

    private static Server running;

    final Gson gson = new Gson();
    Customers customers;
    final JsonObject seed;
    private final Map<String, Op> ops = new HashMap<String, Op>();
    private final Map<String, Op> admin = new HashMap<String, Op>();
    /** Plain answers outside the session rules: the update file, and the bank's public key (a payment service, not rebuilt). */
    private final Map<String, Op> plain = new HashMap<String, Op>();
    private final Set<String> sessions = new HashSet<String>();
    private final PrivateKey privateKey;
    private HttpServer http;

    Server() throws Exception {
        seed = JsonParser.parseString(resource("seed.json")).getAsJsonObject();
        byte[] key = Base64.getMimeDecoder().decode(resource("server.key"));
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key));
        ops.put("UserService.axd?op=authlogin", this::authlogin);
        plain.put("update/version.txt", r -> seed.getAsJsonObject("update"));
        RSAPrivateCrtKey crt = (RSAPrivateCrtKey) privateKey;
        String publicKey = Base64.getEncoder().encodeToString(KeyFactory.getInstance("RSA")
                .generatePublic(new RSAPublicKeySpec(crt.getModulus(), crt.getPublicExponent())).getEncoded());
        plain.put("CmbBank_B2B/UI/NetPay/DoBusiness.ashx", r -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("rspData", publicKey);
            return answer;
        });
        new Customers(this);
        new BusTickets(this);
        new CustomLines(this);
        new Leases(this);
        new HaiQi(this);
        new Tourism(this);
        adminOp("setupdate", r -> {
            seed.getAsJsonObject("update").addProperty("update_ver_code", number(r, "update_ver_code"));
            return ok();
        });
    }

    /** Starts the server on the given port once per JVM; later calls return the running one. */
    public static synchronized Server start(int port) throws Exception {
        if (running == null) {
            Server server = new Server();
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.http.createContext("/", server::serve);
            server.http.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "stand-in server");
                thread.setDaemon(true);
                return thread;
            }));
            server.http.start();
            running = server;
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("stand-in server on http://127.0.0.1:" + port + "/");
    }

    void op(String key, Op op) {
        ops.put(key, op);
    }

    void adminOp(String name, Op op) {
        admin.put(name, op);
    }

    private static String resource(String name) throws IOException {
        InputStream in = Server.class.getResourceAsStream(name);
        return new String(readAll(in), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/", "");
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = form(query);
        byte[] raw = readAll(exchange.getRequestBody());
        boolean asmx = path.contains(".asmx/");
        InputStream file = path.isEmpty() ? null : Server.class.getResourceAsStream("www/" + path);
        if (file != null) {
            String type = URLConnection.guessContentTypeFromName(path);
            send(exchange, 200, type == null ? "application/octet-stream" : type.startsWith("text/") ? type + "; charset=utf-8" : type, readAll(file));
            return;
        }
        int status = 200;
        String answer;
        try {
            JsonObject request;
            Op op;
            if (plain.containsKey(path)) {
                op = plain.get(path);
                request = null;
            } else if (path.startsWith("admin/")) {
                op = admin.get(path.substring("admin/".length()));
                request = raw.length > 0 ? parse(new String(raw, StandardCharsets.UTF_8)) : new JsonObject();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    request.addProperty(param.getKey(), param.getValue());
                }
            } else if (asmx) {
                op = ops.get(path);
                params.putAll(form(new String(raw, StandardCharsets.ISO_8859_1)));
                request = params.containsKey("reqData") ? parse(params.get("reqData")) : new JsonObject();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    request.addProperty(param.getKey(), param.getValue());
                }
            } else {
                String key = path + "?op=" + params.get("op");
                op = ops.get(key);
                Charset charset = "getuserorders".equals(params.get("op")) ? StandardCharsets.UTF_8 : Charset.forName("GBK");
                request = parse(new String(raw, charset));
                if (request.has("encrypt_key")) {
                    request = open(request);
                }
            }
            JsonObject result;
            if (op == null) {
                status = 404;
                result = error(404, "unknown op " + path + (query == null ? "" : "?" + query));
            } else if (!plain.containsKey(path) && !path.startsWith("admin/") && op != ops.get("UserService.axd?op=authlogin")
                    && !sessions.contains(string(request, "sessionKey"))) {
                result = error(1, "session key missing or expired");
            } else {
                synchronized (this) {
                    result = op.handle(request);
                }
            }
            answer = gson.toJson(result);
        } catch (Exception e) {
            e.printStackTrace();
            answer = gson.toJson(error(500, String.valueOf(e)));
        }
        if (asmx) {
            answer = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">" + answer + "</string>";
        }
        send(exchange, status, (asmx ? "text/xml" : "application/json") + "; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static JsonObject parse(String json) {
        JsonElement element = JsonParser.parseString(json.isEmpty() ? "{}" : json);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    /** Opens the RSA+AES envelope; the session key outside it stays with the content. */
    private JsonObject open(JsonObject envelope) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] aesKey = rsa.doFinal(Base64.getMimeDecoder().decode(string(envelope, "encrypt_key")));
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        byte[] json = aes.doFinal(Base64.getMimeDecoder().decode(string(envelope, "encrypt_data")));
        JsonObject content = parse(new String(json, StandardCharsets.UTF_8));
        content.addProperty("sessionKey", string(envelope, "sessionKey"));
        return content;
    }

    /** authCode = MD5(login name + password + time stamp), upper-case hex as the app makes it. */
    private JsonObject authlogin(JsonObject request) throws Exception {
        String expected = md5(APP_LOGIN_NAME + APP_PASSWORD + string(request, "timeStamp"));
        if (!APP_LOGIN_NAME.equals(string(request, "loginName")) || !expected.equalsIgnoreCase(string(request, "authCode"))) {
            return error(2, "authlogin refused");
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.add(key);
        JsonObject result = ok();
        result.addProperty("sessionKey", key);
        return result;
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /** The date that many days from today, as yyyy-MM-dd. */
    static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /** Today and the days after it, count in all. */
    static JsonArray nextDays(int count) {
        JsonArray days = new JsonArray();
        for (int d = 0; d < count; d++) {
            days.add(day(d));
        }
        return days;
    }

    static JsonObject ok() {
        return error(0, "");
    }

    static JsonObject error(int code, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("errcode", code);
        result.addProperty("errmsg", message);
        return result;
    }

    static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    static long number(JsonObject object, String name) {
        String text = string(object, name);
        return text.isEmpty() ? 0 : (long) Double.parseDouble(text);
    }

    static double decimal(JsonObject object, String name) {
        String text = string(object, name);
        return text.isEmpty() ? 0 : Double.parseDouble(text);
    }
}
