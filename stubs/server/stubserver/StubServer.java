// Working replacement, for runs and tests here, of the servers that the app calls:
// https://matchmaking-center.example (live support and the domain service status) and
// https://matchcenter.example (notifications and the site's files). It keeps everything in memory
// and listens on this machine's port 443; a hosts file and a trust store point the app at it.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works in place of the app's two HTTPS backends: start binds the port, after which every request
 * goes through handle, and tests can read the public collections or call acceptRequest to play the
 * support team while requests are live.
 */
public final class StubServer {
    /** Live-support requests by request code: what the app sent, plus status, token and meeting link. */
    public final Map<String, JSONObject> requests = new ConcurrentHashMap<>();
    /** Push tokens by device id and app package. */
    public final Map<String, String> deviceTokens = new ConcurrentHashMap<>();
    /** Acknowledgements as "recipient_id:ack_token:state". */
    public final List<String> acknowledgements = Collections.synchronizedList(new ArrayList<>());
    /**
     * One entry per incoming request, in arrival order, as method, path and whether a non-empty
     * Cookie header came with it.
     */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());

    private final Properties settings;
    /**
     * GET paths other than the domain status are looked up under this folder, and only files
     * inside it are served.
     */
    private final Path site;
    private final SecureRandom random = new SecureRandom();
    /**
     * Set only by start, so stop before start throws a NullPointerException.
     */
    private HttpsServer server;

    /**
     * settings: contact_number, whatsapp_number, renewal_message (empty when no renewal is due)
     * and payment_url; site: the folder whose files GET requests are answered from.
     */
    public StubServer(Properties settings, Path site) {
        this.settings = settings;
        this.site = site;
    }

    /** Listens on 127.0.0.1:443 with the key in the stub.keystore file (password changeit). */
    public void start() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        // The keystore path comes from the stub.keystore system property, which must be set before
        // start.
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // No trust managers are given, so clients are not asked for certificates, and the default
        // random source is used.
        tls.init(managers.getKeyManagers(), null, null);
        // Binds the loopback address only, so only this machine reaches it; a backlog of 0 lets
        // the system choose the queue length.
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        // A single context at the root catches every path, and handle does all routing.
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        // A delay of 0 stops at once without waiting for exchanges still in progress.
        server.stop(0);
    }

    /** The support team's side: accepts a stored request and gives it a meeting link. */
    public void acceptRequest(String code, String meetingUrl) throws JSONException {
        // An unknown code throws a NullPointerException; once accepted, status replies report
        // "accepted" and the link.
        requests.get(code).put("status", "accepted").put("meeting_url", meetingUrl);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        // For example "POST /notifications/acknowledge.php cookie=no"; an empty Cookie header also
        // logs as no.
        String line = exchange.getRequestMethod() + " " + path + " cookie=" + (cookie == null || cookie.isEmpty() ? "no" : "yes");
        log.add(line);
        System.out.println("stub server: " + line);
        try {
            // GET is routed before any body is read; every other method must carry a JSON body.
            if (exchange.getRequestMethod().equals("GET")) {
                get(exchange, path);
                return;
            }
            // Parsing comes before the path switch, so a body that is not JSON gets 400 even on an
            // unknown path, and an empty body also fails here.
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            switch (path) {
                case "/api/live-support/create-request.php": create(exchange, body); break;
                case "/api/live-support/request-status.php": status(exchange, body); break;
                case "/api/live-support/cancel-request.php": cancel(exchange, body); break;
                case "/notifications/device-token.php": deviceToken(exchange, body); break;
                case "/notifications/acknowledge.php": acknowledge(exchange, body); break;
                default: fail(exchange, 404, "Not found");
            }
        } catch (JSONException e) {
            // Also catches a required field missing inside a handler, such as getString on an
            // absent key, since that throws before anything is sent.
            fail(exchange, 400, "Bad request: " + e.getMessage());
        }
    }

    private void get(HttpExchange exchange, String path) throws IOException, JSONException {
        if (path.equals("/api/domain-service-status.php")) {
            JSONObject reply = new JSONObject().put("success", true);
            for (String key : new String[] {"contact_number", "whatsapp_number", "renewal_message", "payment_url"}) {
                // Unset settings are sent as empty strings, so every reply carries all four keys.
                reply.put(key, settings.getProperty(key, ""));
            }
            send(exchange, 200, reply);
            return;
        }
        // The leading slash is dropped so the path resolves under site; normalize folds any "..",
        // and the startsWith check then turns anything outside the folder into 404.
        Path file = site.resolve(path.substring(1)).normalize();
        if (!file.startsWith(site) || !Files.isRegularFile(file)) {
            fail(exchange, 404, "Not found");
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        // Null when the type can't be told from the file, hence the octet-stream fallback.
        String type = Files.probeContentType(file);
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        // With this library a length of 0 switches to chunked transfer, so an empty file is sent
        // chunked with no bytes.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void create(HttpExchange exchange, JSONObject body) throws IOException, JSONException {
        // optString gives "" for a missing name, and isBlank also refuses names of only spaces.
        if (body.optString("customer_name").isBlank()) {
            fail(exchange, 422, "Name is required");
            return;
        }
        // Exactly ten digits with nothing else, so "98765 43210" or a leading plus sign is
        // refused.
        if (!body.optString("mobile").matches("\\d{10}")) {
            fail(exchange, 422, "Mobile must be 10 digits");
            return;
        }
        // Requests are never removed, only marked cancelled, so codes run LS1001, LS1002 and so on
        // in creation order.
        String code = "LS" + (1001 + requests.size());
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            // Each of the 32 random bytes becomes two hex digits (10 gives "0a"), making a
            // 64-character token.
            token.append(String.format("%02x", random.nextInt(256)));
        }
        // Stores a copy of the sent body, with every field the app sent plus code, token, pending
        // status and an empty meeting link.
        requests.put(code, new JSONObject(body.toString()).put("request_code", code)
            .put("access_token", token.toString()).put("status", "pending").put("meeting_url", ""));
        // The token is handed out only here; the app must keep it to ask for status or cancel.
        JSONObject data = new JSONObject().put("request_code", code).put("access_token", token.toString())
            .put("status", "pending")
            .put("contact_number", settings.getProperty("contact_number", ""))
            .put("whatsapp_number", settings.getProperty("whatsapp_number", ""));
        send(exchange, 200, new JSONObject().put("success", true).put("message", "Request " + code + " received").put("data", data));
    }

    private void status(HttpExchange exchange, JSONObject body) throws IOException, JSONException {
        JSONObject request = owned(exchange, body);
        // owned has already sent the 403, so the handler must return without writing again.
        if (request == null) return;
        JSONObject data = new JSONObject().put("request_code", request.getString("request_code"))
            .put("status", request.getString("status")).put("meeting_url", request.getString("meeting_url"));
        send(exchange, 200, new JSONObject().put("success", true).put("data", data));
    }

    private void cancel(HttpExchange exchange, JSONObject body) throws IOException, JSONException {
        JSONObject request = owned(exchange, body);
        if (request == null) return;
        String status = request.getString("status");
        // Only pending or accepted requests can be cancelled; a second cancel gets 409 "A
        // cancelled request can't be cancelled".
        if (!status.equals("pending") && !status.equals("accepted")) {
            fail(exchange, 409, "A " + status + " request can't be cancelled");
            return;
        }
        request.put("status", "cancelled");
        send(exchange, 200, new JSONObject().put("success", true).put("message", "Request cancelled"));
    }

    // The stored request for the body's code, when its access token matches; else a refusal.
    private JSONObject owned(HttpExchange exchange, JSONObject body) throws IOException, JSONException {
        JSONObject request = requests.get(body.optString("request_code"));
        // An unknown code and a wrong token give the same 403 reply.
        if (request == null || !request.getString("access_token").equals(body.optString("access_token"))) {
            fail(exchange, 403, "Request not found");
            return null;
        }
        return request;
    }

    private void deviceToken(HttpExchange exchange, JSONObject body) throws IOException, JSONException {
        // Keyed by device and package together, so one device can hold separate tokens for two
        // apps; both fields are required even to unregister.
        String device = body.getString("device_id") + "|" + body.getString("app_package");
        if (body.optString("action").equals("unregister")) {
            deviceTokens.remove(device);
        } else {
            // Any action other than "unregister", including none, registers and overwrites the
            // earlier token; token is then required.
            deviceTokens.put(device, body.getString("token"));
        }
        send(exchange, 200, new JSONObject().put("success", true));
    }

    private void acknowledge(HttpExchange exchange, JSONObject body) throws IOException, JSONException {
        // Every call appends, so a repeated acknowledgement appears twice.
        acknowledgements.add(body.getInt("recipient_id") + ":" + body.getString("ack_token") + ":" + body.getString("state"));
        send(exchange, 200, new JSONObject().put("success", true));
    }

    private static void fail(HttpExchange exchange, int code, String message) throws IOException {
        try {
            send(exchange, code, new JSONObject().put("success", false).put("message", message));
        } catch (JSONException e) {
            // Turns the JSON error into an IOException so callers only handle one kind of failure.
            throw new IOException(e);
        }
    }

    private static void send(HttpExchange exchange, int code, JSONObject reply) throws IOException {
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
