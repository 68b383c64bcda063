/*
 * Stands in for every web service the app calls by URL: Google Places (nearby search,
 * autocomplete), Google Geocoding and Directions (see GoogleMapsApis), graph.facebook.com's like
 * count, and the app's own backends on *.example hosts (version check, ad timer, error reports,
 * feedback, friends and requests, help page, snap feed disclaimer, posts and filters, the
 * businesses of an account with their coupons), and graph.facebook.com's "me" of a sign-in token.
 *
 * One local server on a loopback address, port 80 (http) and 443 (https). The URLs in the code
 * stay as written: the JVM is given a hosts file (-Djdk.net.hosts.file) that maps their host names
 * to that address, and a trust store (-Djavax.net.ssl.trustStore) holding the self-signed
 * certificate of stubs/web/server.p12 (pom property web.standin.args). The server answers from the
 * data files in -Dweb.standin.data (stubs/web) and appends what is posted to the file
 * -Dweb.standin.posted names. It reaches no outside address.
 *
 * The address is 127.x.y.z, taken from the checkout's path, so test runs of different checkouts on
 * one machine each reach their own server (127.0.0.1 where only that one is loopback); start()
 * writes the hosts file from stubs/web/hosts with it, before the first look-up.
 */
package standin.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebStandIn implements HttpHandler {

    static final String PASSWORD = "standin";

    final File dataDir;
    final File postedFile;
    final GoogleMapsApis maps;

    WebStandIn(File dataDir, File postedFile) throws IOException, JSONException {
        this.dataDir = dataDir;
        this.postedFile = postedFile;
        this.maps = new GoogleMapsApis(new JSONArray(read(new File(dataDir, "places.json"))));
    }

    private static WebStandIn handler;
    private static InetAddress address;
    private static HttpServer http;
    private static HttpServer https;

    /**
     * Serves each port unless another process holds it (another run of this checkout); called
     * again, it takes a port over once that one has let it go.
     */
    public static synchronized void start() {
        if (http != null && https != null) {
            return;
        }
        String hosts = System.getProperty("jdk.net.hosts.file");
        String posted = System.getProperty("web.standin.posted");
        if (hosts == null || posted == null) {
            throw new IllegalStateException("start the JVM with the pom's web.standin.args");
        }
        String data = System.getProperty("web.standin.data");
        File dataDir = data != null ? new File(data).getAbsoluteFile() : new File(hosts).getAbsoluteFile().getParentFile();
        try {
            if (handler == null) {
                address = loopbackAddress(dataDir, new File(hosts).getAbsoluteFile());
                handler = new WebStandIn(dataDir, new File(posted));
            }
            if (http == null) {
                http = serve(HttpServer.create(), 80);
            }
            if (https == null) {
                HttpsServer server = HttpsServer.create();
                server.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(dataDir, "server.p12"))));
                https = serve(server, 443);
            }
        } catch (Exception e) {
            throw new IllegalStateException("web stand-in did not start", e);
        }
    }

    /**
     * This checkout's loopback address, written into the hosts file the JVM reads for every name
     * but localhost (unless that file is stubs/web/hosts itself, which keeps 127.0.0.1).
     */
    static InetAddress loopbackAddress(File dataDir, File hostsFile) throws IOException {
        File template = new File(dataDir, "hosts");
        InetAddress chosen = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        if (hostsFile.equals(template)) {
            return chosen;
        }
        int h = dataDir.getPath().hashCode();
        InetAddress own = InetAddress.getByAddress(new byte[] {127, (byte) (h >>> 16), (byte) (h >>> 8), (byte) (2 + (h & 0x7f))});
        try (java.net.ServerSocket probe = new java.net.ServerSocket(0, 1, own)) {
            chosen = own;
        } catch (IOException notLoopbackHere) {
            // only 127.0.0.1 is loopback on this system
        }
        hostsFile.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(hostsFile)) {
            out.write(read(template).replaceAll("(?m)^127\\.0\\.0\\.1(?!\\s+localhost\\s*$)", chosen.getHostAddress())
                    .getBytes(StandardCharsets.UTF_8));
        }
        return chosen;
    }

    /** The server, started on address:port, or null when the port is taken. */
    static HttpServer serve(HttpServer server, int port) throws IOException {
        try {
            server.bind(new InetSocketAddress(address, port), 0);
        } catch (BindException taken) {
            return null;
        }
        server.createContext("/", handler);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "web-standin");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        if (http == null || https == null) {
            System.out.println(address.getHostAddress() + " port 80 or 443 is held by another process");
            System.exit(1);
        }
        System.out.println("web stand-in listening on " + address.getHostAddress() + ":80 and :443");
        Thread.currentThread().join();
    }

    static SSLContext sslContext(File keyStoreFile) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                if (body.trim().startsWith("{")) {
                    params.put("", body);
                } else {
                    params.putAll(parseForm(body));
                }
            }
            Object answer = answer(host, path, params);
            if (answer == null) {
                reply(exchange, 404, "text/plain", "not found: " + host + path);
            } else if (path.endsWith(".html") || path.contains("gethelpdetails")) {
                reply(exchange, 200, "text/html; charset=utf-8", answer.toString());
            } else {
                reply(exchange, 200, answer instanceof JSONObject ? "application/json; charset=utf-8"
                        : "text/plain; charset=utf-8", answer.toString());
            }
        } catch (Exception e) {
            reply(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** The body for one request, or null when nothing here serves it. */
    Object answer(String host, String path, Map<String, String> params) throws Exception {
        if (host.equals("maps.googleapis.com")) {
            return maps.answer(path, params);
        }
        if (host.equals("graph.facebook.com") && path.equals("/fql")) {
            return likeCount(params.get("q"));
        }
        if (host.equals("graph.facebook.com") && path.equals("/me")) {
            return me(params.get("access_token"));
        }
        if (path.endsWith("/versioninfo.php")) {
            return properties("versions.properties").getProperty(params.get("appname") + "." + params.get("storename"));
        }
        if (path.endsWith("/adtimer.php")) {
            return properties("adtimer.properties").getProperty(params.get("appname") + "." + params.get("platform"));
        }
        if (path.endsWith("/errorreport.php")) {
            return store(host + path, params.get("errorreport"), "username", "mobilemodel", "errormessage");
        }
        if (path.endsWith("/feedback.php")) {
            return feedback(host + path, params.get("feedback"));
        }
        if (path.equals("/user/friends.php") || path.equals("/request/list.php")) {
            return friends(path, bodyJson(params));
        }
        if (path.equals("/user/gethelpdetails_android.php")) {
            File page = new File(dataDir, "help_" + params.get("langcode") + ".html");
            return read(page.isFile() ? page : new File(dataDir, "help_en.html"));
        }
        if (path.equals("/mybusiness/getmybusiness.php")) {
            return businesses(host, params.get("email"));
        }
        if (path.equals("/mybusiness/addmybusiness.php")) {
            return addBusiness(host + path, params);
        }
        if (path.equals("/mybusiness/deletemybusiness.php") || path.equals("/mybusiness/addcoupon.php")) {
            JSONObject stored = store(host + path, new JSONObject(params).toString(), path.endsWith("coupon.php")
                    ? new String[] {"email", "storeuniqueid", "templateid", "offertitle", "description", "couponcode",
                            "startdate", "enddate"} : new String[] {"email", "storeuniqueid"});
            return new JSONObject().put("error", stored.getString("status").equals("SUCCESS") ? "ok" : stored.get("message"));
        }
        if (path.equals("/snapfeed/getfeeds.php") || path.equals("/snapfeed/getmyfeeds.php")
                || path.equals("/snapfeed/getfilters.php")) {
            return snapFeed(path, params);
        }
        if (path.equals("/snapfeed/disclaimer.html")) {
            return read(new File(dataDir, "snapfeed_disclaimer.html"));
        }
        return null;
    }

    /** The row of FQL's link_stat for the url named in the query's WHERE clause. */
    JSONObject likeCount(String query) throws Exception {
        Matcher m = Pattern.compile("url\\s*=\\s*'([^']*)'").matcher(String.valueOf(query));
        if (!m.find()) {
            return new JSONObject().put("error", "the query names no url");
        }
        String url = m.group(1);
        int likes = Integer.parseInt(properties("likes.properties").getProperty(url, "0"));
        return new JSONObject().put("data", new JSONArray().put(new JSONObject().put("like_count", likes)));
    }

    /** The Graph API's "me" (id and name) of a token snapfeed.json knows. */
    JSONObject me(String token) throws IOException, JSONException {
        JSONObject user = new JSONObject(read(new File(dataDir, "snapfeed.json"))).getJSONObject("users").optJSONObject(String.valueOf(token));
        if (user == null) {
            return new JSONObject().put("error", "no user has this token");
        }
        return user;
    }

    /**
     * Snap feed posts: all, a place's (countrycode, state, city; "none" or missing matches all) or a
     * user's (fbid); or the filter choices: the countries, a country's states, a state's cities.
     */
    JSONObject snapFeed(String path, Map<String, String> params) throws IOException, JSONException {
        JSONObject data = new JSONObject(read(new File(dataDir, "snapfeed.json")));
        JSONObject countries = data.getJSONObject("countries");
        JSONArray feeds = data.getJSONArray("feeds");
        JSONArray answer = new JSONArray();
        Set<String> listed = new HashSet<String>();
        for (int i = 0; i < feeds.length(); i++) {
            JSONObject feed = feeds.getJSONObject(i);
            if (path.endsWith("/getmyfeeds.php")) {
                if (feed.getString("fbid").equals(params.get("fbid"))) {
                    answer.put(feed);
                }
                continue;
            }
            boolean inPlace = true;
            for (String[] field : new String[][] {{"countrycode", "country"}, {"state", "state"}, {"city", "city"}}) {
                String wanted = params.get(field[0]);
                if (wanted != null && !wanted.equalsIgnoreCase("none") && !wanted.equals(feed.getString(field[1]))) {
                    inPlace = false;
                }
            }
            if (path.endsWith("/getfeeds.php")) {
                if (inPlace) {
                    answer.put(feed);
                }
            } else if (inPlace) {
                String level = params.get("countrycode") == null ? "country" : params.get("state") == null ? "state" : "city";
                String value = feed.getString(level);
                if (listed.add(value)) {
                    JSONObject choice = new JSONObject().put("name", level.equals("country") ? countries.getString(value) : value);
                    answer.put(level.equals("country") ? choice.put("code", value) : choice);
                }
            }
        }
        return new JSONObject().put("error", "ok").put("data", answer);
    }

    /** Keeps a posted JSON report when every required field is filled. */
    JSONObject store(String where, String json, String... required) throws IOException, JSONException {
        JSONObject report;
        try {
            report = new JSONObject(String.valueOf(json));
        } catch (JSONException notJson) {
            return status("FAILED", "The report could not be read.");
        }
        for (String field : required) {
            if (report.optString(field).trim().isEmpty()) {
                return status("FAILED", "Missing field: " + field);
            }
        }
        synchronized (WebStandIn.class) {
            postedFile.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(postedFile, true)) {
                out.write((where + "\t" + report + "\n").getBytes(StandardCharsets.UTF_8));
            }
        }
        return status("SUCCESS", "Thank you. We have received your message.");
    }

    /** Feedback of type 1 (credits bought) also needs the order id, type 2 the credits. */
    JSONObject feedback(String where, String json) throws IOException, JSONException {
        int type = 0;
        try {
            type = new JSONObject(String.valueOf(json)).optInt("type");
        } catch (JSONException notJson) {
            // store() answers FAILED for it
        }
        if (type == 1) {
            return store(where, json, "token", "email", "credits", "orderid");
        }
        return type == 2 ? store(where, json, "token", "email", "credits") : store(where, json, "token", "email");
    }

    /** Friends (all, or with "inevitable" only ids and names) and pending requests of a known token. */
    JSONObject friends(String path, JSONObject request) throws IOException, JSONException {
        JSONObject users = new JSONObject(read(new File(dataDir, "friends.json")));
        JSONObject user = request == null ? null : users.optJSONObject(request.optString("token"));
        if (user == null) {
            return new JSONObject().put("error", "invalid token").put("data", new JSONArray());
        }
        JSONArray data = user.getJSONArray(path.startsWith("/request/") ? "requests" : "friends");
        if (request.optInt("inevitable") == 1) {
            JSONArray names = new JSONArray();
            for (int i = 0; i < data.length(); i++) {
                JSONObject friend = data.getJSONObject(i);
                names.put(new JSONObject().put("facebook_id", friend.get("facebook_id")).put("name", friend.get("name")));
            }
            data = names;
        }
        return new JSONObject().put("error", "ok").put("data", data);
    }

    /**
     * The businesses of an account: those of businesses.json, then the ones posted here (a later
     * post with the same storeuniqueid edits it, a delete drops it).
     */
    JSONObject businesses(String host, String email) throws IOException, JSONException {
        Map<String, JSONObject> stores = new java.util.LinkedHashMap<String, JSONObject>();
        JSONArray known = new JSONArray(read(new File(dataDir, "businesses.json")));
        for (int i = 0; i < known.length(); i++) {
            stores.put(known.getJSONObject(i).getString("storeuniqueid"), known.getJSONObject(i));
        }
        String[] posted = postedFile.isFile() ? read(postedFile).split("\n") : new String[0];
        for (String line : posted) {
            String[] entry = line.split("\t", 2);
            if (entry[0].equals(host + "/mybusiness/addmybusiness.php")
                    || entry[0].equals(host + "/mybusiness/deletemybusiness.php")) {
                JSONObject post = new JSONObject(entry[1]);
                JSONObject before = stores.get(post.getString("storeuniqueid"));
                if (before != null && !before.getString("email").equals(post.getString("email"))) {
                    continue; // another account's business
                }
                if (entry[0].endsWith("/addmybusiness.php")) {
                    stores.put(post.getString("storeuniqueid"), post);
                } else {
                    stores.remove(post.getString("storeuniqueid"));
                }
            }
        }
        JSONArray data = new JSONArray();
        for (JSONObject store : stores.values()) {
            if (store.getString("email").equals(email)) {
                data.put(store);
            }
        }
        return new JSONObject().put("error", "ok").put("data", data);
    }

    /** Keeps a posted business, new (it gets an id) or edited; it awaits approval. */
    JSONObject addBusiness(String where, Map<String, String> params) throws IOException, JSONException {
        JSONObject store = new JSONObject(params);
        if (store.optString("storeuniqueid").isEmpty()) {
            store.put("storeuniqueid", "B" + Long.toString(System.nanoTime(), 36));
        }
        store.put("users", store.optString("users", "0")).put("average", store.optString("average", "0"))
                .put("approved", "0").put("verified", "0").put("viewed", "0").put("logourl", "");
        JSONObject stored = store(where, store.toString(), "email", "storename", "street", "city", "country",
                "typeofbusiness", "phone", "lat", "lon");
        if (!stored.getString("status").equals("SUCCESS")) {
            return new JSONObject().put("error", stored.get("message"));
        }
        return new JSONObject().put("error", "ok").put("storeuniqueid", store.get("storeuniqueid"));
    }

    /** A JSON object posted as the whole body or as a form field (its value, or a bare name). */
    static JSONObject bodyJson(Map<String, String> params) {
        for (Map.Entry<String, String> field : params.entrySet()) {
            for (String text : new String[] {field.getValue(), field.getKey()}) {
                try {
                    return new JSONObject(text);
                } catch (JSONException notThis) {
                    // try the next one
                }
            }
        }
        return null;
    }

    static JSONObject status(String status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("message", message);
    }

    Properties properties(String name) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(new File(dataDir, name))) {
            p.load(in);
        }
        return p;
    }

    static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    static String read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void reply(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
