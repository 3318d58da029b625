// Stand-in for the shop's web-service backend, which can't be had: the web services under /app_pro/webservices/ on
// http (port 80) and https (port 443) of this machine, each answer computed from stubs/backend/data.json, and the
// placeholder pictures of stubs/backend/images under /images/. The JVM setting -Djdk.net.hosts.file=stubs/backend/hosts
// points the app's host names here; the TLS key is the trust store the tests are given (javax.net.ssl.trustStore).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    private static final Path HOME = Paths.get("stubs", "backend");
    private static final String IMAGES = "http://api.example/images/";
    private static Backend sRunning;

    /** The data every answer is computed from; a test may change it, reset() reads the file again. */
    public JsonObject data;
    /** When set, every web service answers with an empty body. */
    public volatile boolean silent;
    /** When set, every web service waits (20 s at most) for it to count down before it answers. */
    public volatile CountDownLatch hold;
    /** When set, the web services answer nothing on plain http. */
    public volatile boolean httpsOnly;
    private final Map<String, List<Map<String, String>>> mReceived = new HashMap<>();

    public static synchronized Backend start() throws Exception {
        if (sRunning == null) {
            Backend backend = new Backend();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            for (HttpServer server : new HttpServer[] {http, https}) {
                server.createContext("/", backend::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread thread = new Thread(r, "backend");
                    thread.setDaemon(true);
                    return thread;
                }));
                server.start();
            }
            sRunning = backend;
        }
        sRunning.reset();
        return sRunning;
    }

    private static SSLContext tls() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    public synchronized void reset() throws IOException {
        data = new Gson().fromJson(Files.readString(HOME.resolve("data.json")), JsonObject.class);
        silent = false;
        hold = null;
        httpsOnly = false;
        mReceived.clear();
    }

    /** The forms posted to a web service (shop_request, register_gcm_user), oldest first. */
    public synchronized List<Map<String, String>> received(String service) {
        return new ArrayList<>(mReceived.getOrDefault(service, new ArrayList<>()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        if (path.startsWith("/images/") && Files.isRegularFile(HOME.resolve("images").resolve(path.substring(8)))) {
            body = Files.readAllBytes(HOME.resolve("images").resolve(path.substring(8)));
        } else if (path.startsWith("/app_pro/webservices/")) {
            try {
                if (hold != null) {
                    hold.await(20, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            boolean plain = httpsOnly && !(exchange instanceof HttpsExchange);
            String answer = silent || plain ? "" : answer(path.substring(21), form(exchange));
            status = answer == null ? 404 : 200;
            body = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
        } else {
            status = 404;
            body = new byte[0];
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            if (!pair.isEmpty()) {
                String[] parts = pair.split("=", 2);
                form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return form;
    }

    private synchronized String answer(String service, Map<String, String> form) {
        JsonObject answer = new JsonObject();
        switch (service) {
            case "countries":
                JsonArray countries = new JsonArray();
                for (JsonElement element : data.getAsJsonArray("countries")) {
                    JsonObject country = element.getAsJsonObject();
                    countries.add(object("country_id", text(country, "id"), "country_name", text(country, "name"),
                            "country_flag", IMAGES + text(country, "flag")));
                }
                answer.add("countries", countries);
                break;
            case "apps":
                JsonArray categories = new JsonArray();
                for (JsonObject country : countries(form.get("country_id"))) {
                    for (JsonElement element : country.getAsJsonArray("categories")) {
                        JsonObject category = element.getAsJsonObject();
                        JsonArray apps = new JsonArray();
                        for (JsonElement shop : category.getAsJsonArray("shops")) {
                            JsonObject s = shop.getAsJsonObject();
                            apps.add(object("id", text(s, "id"), "name", text(s, "name"), "url", text(s, "url"),
                                    "image", IMAGES + "shop.png"));
                        }
                        JsonObject row = object("cat_id", text(category, "id"), "cat_name", text(category, "name"),
                                "cat_image_path", IMAGES + text(category, "image"));
                        row.add("appinfo", apps);
                        categories.add(row);
                    }
                }
                answer.add("apps", categories);
                break;
            case "nearby_apps":
            case "search":
                answer.add(service.equals("search") ? "apps" : "nearby_apps", shops(form));
                break;
            case "coupons":
                JsonArray coupons = new JsonArray();
                for (JsonElement element : data.getAsJsonArray("coupons")) {
                    JsonObject coupon = element.getAsJsonObject().deepCopy();
                    coupon.addProperty("coupon_image", IMAGES + text(coupon, "coupon_image"));
                    coupons.add(coupon);
                }
                answer.add("coupons", coupons);
                break;
            case "ws_version":
                answer.add("ws_version", data.getAsJsonArray("ws_version"));
                break;
            case "shop_request":
            case "register_gcm_user":
                mReceived.computeIfAbsent(service, k -> new ArrayList<>()).add(form);
                answer.addProperty("status", "success");
                break;
            default:
                return null;
        }
        return answer.toString();
    }

    /** The shops of the country (every country's for an empty id) whose name holds searchkey, nearest to lat/long first. */
    private JsonArray shops(Map<String, String> form) {
        String key = form.getOrDefault("searchkey", "").toLowerCase(Locale.ROOT);
        boolean located = form.containsKey("lat") && form.containsKey("long");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject country : countries(form.get("country_id"))) {
            for (JsonElement category : country.getAsJsonArray("categories")) {
                for (JsonElement element : category.getAsJsonObject().getAsJsonArray("shops")) {
                    JsonObject shop = element.getAsJsonObject();
                    if (!text(shop, "name").toLowerCase(Locale.ROOT).contains(key)) {
                        continue;
                    }
                    JsonObject row = object("id", text(shop, "id"), "name", text(shop, "name"), "url", text(shop, "url"),
                            "city_name", text(shop, "city"));
                    if (located) {
                        double km = distance(Double.parseDouble(form.get("lat")), Double.parseDouble(form.get("long")),
                                shop.get("lat").getAsDouble(), shop.get("lng").getAsDouble());
                        row.addProperty("km", km);
                        row.addProperty("distance", String.format(Locale.ROOT, "%.1f km", km));
                    }
                    row.addProperty("image", IMAGES + "shop.png");
                    found.add(row);
                }
            }
        }
        if (located) {
            found.sort(Comparator.comparingDouble(row -> row.get("km").getAsDouble()));
        }
        JsonArray shops = new JsonArray();
        for (JsonObject row : found) {
            row.remove("km");
            shops.add(row);
        }
        return shops;
    }

    private List<JsonObject> countries(String id) {
        List<JsonObject> countries = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("countries")) {
            if (id == null || id.isEmpty() || id.equals(text(element.getAsJsonObject(), "id"))) {
                countries.add(element.getAsJsonObject());
            }
        }
        return countries;
    }

    /** Great-circle distance in km. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static String text(JsonObject object, String name) {
        return object.get(name).getAsString();
    }

    /** An object with the given names and values, in that order (the app's parsers read them in order). */
    private static JsonObject object(String... namesAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            object.addProperty(namesAndValues[i], namesAndValues[i + 1]);
        }
        return object;
    }
}
