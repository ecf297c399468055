// Stands in for the app's backend, which cannot be had: its REST API (api/ApiService.java, under
// /mobile/api/v2), the web sign-in (OAuth implicit flow: /services/oauth2/authorize redirects to the app's
// redirect URI with #access_token=...&refresh_token=...), the OAuth user-info URL
// (/portal/services/oauth2/userinfo), the China front door and phone pages (/<region>/secur/frontdoor.jsp,
// /<region>/ccauthregisterphone[result]) and the live-status websocket (/socket). One server on 127.0.0.1
// (okhttp's MockWebServer, a Dispatcher computing every answer from stubs/backend/data.json and from what the
// client sent). Every API call needs "Authorization: Bearer <access token>" with a token this server issued.
//
// Standalone: `mvn -q -B test-compile -Pbackend` (port from the pom property backend.port, 8787). In a test:
// BackendServer server = BackendServer.start(8787); ... server.serviceRequests(); server.shutdown();
package backend;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static backend.BackendData.HttpError;
import static backend.BackendData.str;

public final class BackendServer {

    /** An access token and its refresh token, as the sign-in hands them to the app. */
    public static final class Tokens {
        public final String accessToken;
        public final String refreshToken;

        Tokens(String accessToken, String refreshToken) {
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
        }
    }

    private static final String API = "/mobile/api/v2/";
    /** PDFBox's font notes and MockWebServer's line per request stay out of the test output. */
    private static final java.util.logging.Logger[] QUIET = {
            java.util.logging.Logger.getLogger("org.apache.pdfbox"), java.util.logging.Logger.getLogger(MockWebServer.class.getName())};

    static {
        QUIET[0].setLevel(java.util.logging.Level.SEVERE);
        QUIET[1].setLevel(java.util.logging.Level.WARNING);
    }

    final BackendData data;
    private final BackendApi api;
    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final ScheduledExecutorService timer;
    private final long socketIntervalMillis;
    private Thread drain;

    private BackendServer(BackendData data) {
        this.data = data;
        this.api = new BackendApi(data);
        this.socketIntervalMillis = Long.getLong("backend.socket.interval", 2000L);
        this.timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "backend-live-status");
            t.setDaemon(true);
            return t;
        });
    }

    /** Starts the server on 127.0.0.1 with the shipped data file; port 0 takes any free port. */
    public static BackendServer start(int port) {
        return start(port, defaultDataFile());
    }

    public static BackendServer start(int port, Path dataFile) {
        try {
            BackendServer backend = new BackendServer(BackendData.load(dataFile));
            backend.server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return backend.dispatch(request);
                }
            });
            backend.server.start(InetAddress.getByName("127.0.0.1"), port);
            backend.api.baseUrl = backend.url();
            // MockWebServer keeps every request it served; nothing here reads them, so they are dropped.
            backend.drain = new Thread(() -> {
                try {
                    while (true) {
                        backend.server.takeRequest();
                    }
                } catch (InterruptedException ignored) {
                    // shut down
                }
            }, "backend-drain");
            backend.drain.setDaemon(true);
            backend.drain.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** stubs/backend/data.json: the system property backend.data, else looked for from the working folder up. */
    static Path defaultDataFile() {
        String property = System.getProperty("backend.data");
        if (property != null) {
            return Paths.get(property);
        }
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path candidate = dir.resolve("stubs/backend/data.json");
            if (Files.isRegularFile(candidate)) {
                return candidate;
            }
        }
        throw new IllegalStateException("stubs/backend/data.json not found; set -Dbackend.data=<file>");
    }

    /** The server's address, e.g. "http://127.0.0.1:8787". */
    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /** The REST API's base URL, as BuildConfig.API_BASE_URL: url() + "/mobile/api/v2/". */
    public String apiBaseUrl() {
        return url() + API;
    }

    public int port() {
        return server.getPort();
    }

    public void shutdown() {
        timer.shutdownNow();
        if (drain != null) {
            drain.interrupt();
        }
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The service requests POSTed so far, oldest first, each as sent plus its "id" and "receivedAt". */
    public List<JsonObject> serviceRequests() {
        synchronized (data) {
            List<JsonObject> copies = new ArrayList<>();
            for (JsonObject r : data.serviceRequests) {
                copies.add(r.deepCopy());
            }
            return copies;
        }
    }

    /** Signs the data file's user in without the web page, as the page would: fresh tokens. */
    public Tokens issueTokens() {
        return issue(str(data.account, "username"));
    }

    /** The data file's user name and password (for the sign-in page). */
    public String userName() {
        return str(data.account, "username");
    }

    public String password() {
        return str(data.account, "password");
    }

    private Tokens issue(String user) {
        Tokens tokens = new Tokens(token(), token());
        accessTokens.put(tokens.accessToken, user);
        refreshTokens.put(tokens.refreshToken, user);
        return tokens;
    }

    private String token() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** True for an access or refresh token this server issued (the websocket's Subscribe carries the refresh token). */
    boolean isIssuedToken(String token) {
        return token != null && (accessTokens.containsKey(token) || refreshTokens.containsKey(token));
    }

    private String bearer(RecordedRequest request) {
        String header = request.getHeader("Authorization");
        if (header != null) {
            String[] parts = header.trim().split("\\s+", 2);
            if (parts.length == 2 && ("Bearer".equalsIgnoreCase(parts[0]) || "OAuth".equalsIgnoreCase(parts[0]))
                    && accessTokens.containsKey(parts[1])) {
                return accessTokens.get(parts[1]);
            }
        }
        throw new HttpError(401, header == null ? "Authorization header missing" : "Token not issued by this server");
    }

    // ---- dispatching ----

    private MockResponse dispatch(RecordedRequest request) {
        MockResponse response = answer(request);
        // MockWebServer's status line says "Client Error" and the like; give each code its own phrase.
        int code = Integer.parseInt(response.getStatus().split(" ")[1]);
        String reason = REASONS.get(code);
        return reason == null ? response : response.setStatus("HTTP/1.1 " + code + " " + reason);
    }

    private static final Map<Integer, String> REASONS = new java.util.HashMap<>();

    static {
        String[] reasons = {"200 OK", "201 Created", "302 Found", "400 Bad Request", "401 Unauthorized", "404 Not Found",
                "405 Method Not Allowed", "426 Upgrade Required", "500 Internal Server Error"};
        for (String r : reasons) {
            REASONS.put(Integer.parseInt(r.substring(0, 3)), r.substring(4));
        }
    }

    private MockResponse answer(RecordedRequest request) {
        try {
            return route(request);
        } catch (HttpError e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", e.code == 401 ? "invalid_token" : e.code == 404 ? "not_found" : e.code == 405 ? "method_not_allowed" : "bad_request");
            error.addProperty("message", e.getMessage());
            MockResponse response = BackendApi.json(e.code, error);
            return e.code == 401 ? response.setHeader("WWW-Authenticate", "Bearer") : response;
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "bad_request");
            error.addProperty("message", String.valueOf(e));
            return BackendApi.json(400, error);
        }
    }

    private MockResponse route(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        String method = request.getMethod();
        List<String> segments = new ArrayList<>(url.pathSegments());
        while (!segments.isEmpty() && segments.get(segments.size() - 1).isEmpty()) {
            segments.remove(segments.size() - 1);
        }
        if (path.startsWith(API)) {
            bearer(request);
            synchronized (data) {
                return api.answer(request, segments.subList(3, segments.size()));
            }
        }
        if ("/socket".equals(path)) {
            if (!"websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
                return page(426, "Live status", "<p>This is a websocket endpoint.</p>").setHeader("Upgrade", "websocket");
            }
            return new MockResponse().withWebSocketUpgrade(new LiveStatusSocket(this, timer, socketIntervalMillis));
        }
        if ("/privacy".equals(path)) {
            return page(200, "Privacy notice", "<p>The app keeps your sign-in tokens and settings on the device. The service keeps"
                    + " your profile, notification settings and service requests to deliver the service.</p>");
        }
        if ("/services/oauth2/authorize".equals(path)) {
            return "POST".equals(method) ? signIn(form(request)) : signInPage(url, null);
        }
        if ("/services/oauth2/token".equals(path) && "POST".equals(method)) {
            return tokenGrant(form(request));
        }
        if ("/portal/services/oauth2/userinfo".equals(path) || "/services/oauth2/userinfo".equals(path)) {
            String user = bearer(request);
            JsonObject info = new JsonObject();
            synchronized (data) {
                JsonObject profile = data.profileData();
                info.addProperty("user_id", str(data.account, "userId"));
                info.addProperty("organization_id", str(data.account, "organizationId"));
                info.addProperty("preferred_username", user);
                info.addProperty("name", str(profile, "name"));
                info.addProperty("email", str(profile, "email"));
                info.addProperty("locale", str(profile, "languageKey"));
            }
            return BackendApi.json(info);
        }
        if (segments.size() >= 2 && ("intchina".equals(segments.get(0)) || "portalchina".equals(segments.get(0)))) {
            String region = segments.get(0);
            if (segments.size() == 3 && "secur".equals(segments.get(1)) && "frontdoor.jsp".equals(segments.get(2))) {
                return frontDoor(region, url.queryParameter("sid"), url.queryParameter("retURL"));
            }
            if (segments.size() == 2 && "ccauthregisterphone".equals(segments.get(1))) {
                return "POST".equals(method) ? savePhone(region, form(request)) : phonePage(region, url.queryParameter("sid"), null);
            }
            if (segments.size() == 2 && "ccauthregisterphoneresult".equals(segments.get(1))) {
                boolean success = "success".equals(url.queryParameter("status"));
                return page(200, success ? "Phone number saved" : "Back to the app",
                        "<p>" + (success ? "Your mobile number is verified." : "Nothing was changed.") + "</p>");
            }
        }
        throw new HttpError(404, "No such resource: " + path);
    }

    // ---- sign-in ----

    private MockResponse signInPage(HttpUrl url, String error) {
        // Only redirect_uri, response_type and state are read here. client_id is ignored, any
        // redirect URI is accepted, and a missing response_type counts as token. An OAuth 2.0
        // authorization server, by contrast, requires both response_type and client_id and checks
        // the redirect URI against the client's registration.
        String redirect = url.queryParameter("redirect_uri");
        String responseType = url.queryParameter("response_type");
        if (redirect == null || redirect.isEmpty()) {
            return page(400, "Sign in", "<p>redirect_uri is missing.</p>");
        }
        if (responseType != null && !"token".equals(responseType)) {
            return page(400, "Sign in", "<p>Only response_type=token is supported.</p>");
        }
        return signInForm(redirect, url.queryParameter("state"), error, 200);
    }

    private MockResponse signInForm(String redirect, String state, String error, int code) {
        return page(code, "Sign in",
                (error == null ? "" : "<p id=\"error\" style=\"color:#c00\">" + html(error) + "</p>")
                        + "<form method=\"post\" action=\"/services/oauth2/authorize\">"
                        + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + html(redirect) + "\">"
                        + (state == null ? "" : "<input type=\"hidden\" name=\"state\" value=\"" + html(state) + "\">")
                        + "<p><label>User name<br><input type=\"text\" id=\"username\" name=\"username\" autocomplete=\"username\"></label></p>"
                        + "<p><label>Password<br><input type=\"password\" id=\"password\" name=\"password\" autocomplete=\"current-password\"></label></p>"
                        + "<p><button type=\"submit\" id=\"login\">Log in</button></p></form>");
    }

    private MockResponse signIn(Map<String, String> form) {
        String redirect = form.get("redirect_uri");
        if (redirect == null || redirect.isEmpty()) {
            return page(400, "Sign in", "<p>redirect_uri is missing.</p>");
        }
        String user = form.containsKey("username") ? form.get("username") : form.get("user");
        if (!validUser(user, form.get("password"))) {
            return signInForm(redirect, form.get("state"), "Wrong user name or password.", 200);
        }
        Tokens tokens = issue(str(data.account, "username"));
        return redirectWithTokens(redirect, tokens, form.get("state"));
    }

    private boolean validUser(String user, String password) {
        return user != null && password != null && user.trim().equalsIgnoreCase(str(data.account, "username"))
                && password.equals(str(data.account, "password"));
    }

    private MockResponse redirectWithTokens(String redirect, Tokens tokens, String state) {
        Map<String, String> fragment = new LinkedHashMap<>();
        fragment.put("access_token", tokens.accessToken);
        fragment.put("refresh_token", tokens.refreshToken);
        fragment.put("instance_url", url());
        fragment.put("id", url() + "/id/" + str(data.account, "organizationId") + "/" + str(data.account, "userId"));
        fragment.put("issued_at", String.valueOf(System.currentTimeMillis()));
        fragment.put("scope", "api refresh_token");
        fragment.put("token_type", "Bearer");
        if (state != null) {
            fragment.put("state", state);
        }
        StringBuilder location = new StringBuilder(redirect).append('#');
        for (Map.Entry<String, String> p : fragment.entrySet()) {
            if (location.charAt(location.length() - 1) != '#') {
                location.append('&');
            }
            location.append(p.getKey()).append('=').append(URLEncoder.encode(p.getValue(), StandardCharsets.UTF_8));
        }
        return new MockResponse().setResponseCode(302).setHeader("Location", location.toString())
                .setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<a href=\"" + html(location.toString()) + "\">Continue</a>");
    }

    private MockResponse tokenGrant(Map<String, String> form) {
        // Only username and password or refresh_token are read; no client_id or client credentials
        // are looked at. Any grant type other than password or refresh_token gets a 400
        // invalid_grant, the same answer as bad credentials, where an OAuth 2.0 token endpoint
        // answers an unknown grant type with unsupported_grant_type.
        String grant = form.get("grant_type");
        String user = null;
        String refresh = null;
        if ("password".equals(grant) && validUser(form.get("username"), form.get("password"))) {
            user = str(data.account, "username");
        } else if ("refresh_token".equals(grant) && refreshTokens.containsKey(form.get("refresh_token"))) {
            user = refreshTokens.get(form.get("refresh_token"));
            refresh = form.get("refresh_token");
        }
        if (user == null) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "invalid_grant");
            error.addProperty("error_description", "grant_type password (username, password) or refresh_token with a valid value");
            return BackendApi.json(400, error);
        }
        Tokens tokens = issue(user);
        if (refresh != null) {
            refreshTokens.remove(tokens.refreshToken);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", tokens.accessToken);
        answer.addProperty("refresh_token", refresh != null ? refresh : tokens.refreshToken);
        answer.addProperty("instance_url", url());
        answer.addProperty("token_type", "Bearer");
        answer.addProperty("issued_at", String.valueOf(System.currentTimeMillis()));
        return BackendApi.json(answer);
    }

    // ---- China front door and phone pages ----

    private MockResponse frontDoor(String region, String sid, String retUrl) {
        if (sid == null || !accessTokens.containsKey(sid)) {
            return page(401, "Session expired", "<p>The session id is not valid.</p>");
        }
        if (retUrl == null || retUrl.isEmpty()) {
            // Login mode (no retURL): the session becomes the app's tokens. The phone modes send retURL=" ".
            String refresh = token();
            refreshTokens.put(refresh, accessTokens.get(sid));
            return redirectWithTokens("sfdc://success", new Tokens(sid, refresh), null);
        }
        return new MockResponse().setResponseCode(302)
                .setHeader("Location", "/" + region + "/ccauthregisterphone?sid=" + URLEncoder.encode(sid, StandardCharsets.UTF_8));
    }

    private MockResponse phonePage(String region, String sid, String error) {
        if (sid == null || !accessTokens.containsKey(sid)) {
            return page(401, "Session expired", "<p>The session id is not valid.</p>");
        }
        String mobile;
        synchronized (data) {
            mobile = str(data.profile, "mobileNumber");
        }
        return page(200, "Mobile number",
                (error == null ? "" : "<p id=\"error\" style=\"color:#c00\">" + html(error) + "</p>")
                        + "<form method=\"post\" action=\"/" + region + "/ccauthregisterphone\">"
                        + "<input type=\"hidden\" name=\"sid\" value=\"" + html(sid) + "\">"
                        + "<p><label>Country code<br><input type=\"text\" name=\"mobileCountryCode\" value=\"+86\"></label></p>"
                        + "<p><label>Mobile number<br><input type=\"tel\" name=\"mobileNumber\" value=\"" + html(mobile == null ? "" : mobile) + "\"></label></p>"
                        + "<p><button type=\"submit\" id=\"verify\">Verify</button></p></form>"
                        + "<p><a id=\"back\" href=\"/" + region + "/ccauthregisterphoneresult?status=backToApp\">Back to the app</a></p>");
    }

    private MockResponse savePhone(String region, Map<String, String> form) {
        String sid = form.get("sid");
        if (sid == null || !accessTokens.containsKey(sid)) {
            return page(401, "Session expired", "<p>The session id is not valid.</p>");
        }
        String number = form.getOrDefault("mobileNumber", "").trim();
        if (!number.matches("\\+?[0-9 ]{5,20}")) {
            return phonePage(region, sid, "Enter a mobile number.");
        }
        synchronized (data) {
            data.profile.addProperty("mobileNumber", number);
            data.profile.addProperty("mobileCountryCode", form.getOrDefault("mobileCountryCode", ""));
            data.profile.addProperty("hasVerifiedMobile", true);
        }
        return new MockResponse().setResponseCode(302).setHeader("Location", "/" + region + "/ccauthregisterphoneresult?status=success");
    }

    // ---- helpers ----

    private static Map<String, String> form(RecordedRequest request) {
        Map<String, String> form = new LinkedHashMap<>();
        String body = request.getBody().clone().readUtf8();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            form.put(key, value);
        }
        return form;
    }

    private static MockResponse page(int code, String title, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + html(title) + "</title></head>"
                        + "<body style=\"font-family:sans-serif;margin:24px\"><h1>" + html(title) + "</h1>" + body + "</body></html>");
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Standalone: [port] [data file]; defaults: the system property backend.port or 8787, the shipped data file. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 8787);
        Path dataFile = args.length > 1 ? Paths.get(args[1]) : defaultDataFile();
        BackendServer backend = start(port, dataFile);
        System.out.println("Backend stand-in on " + backend.url() + " (API " + backend.apiBaseUrl() + ", data " + dataFile
                + "); sign in as " + backend.userName() + " / " + backend.password() + ". Ctrl-C stops it.");
        CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            backend.shutdown();
            stopped.countDown();
        }));
        stopped.await();
    }
}
