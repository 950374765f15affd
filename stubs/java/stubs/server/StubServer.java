/*
 * Part of the stand-in for the app's REST server, which cannot be had here (see README).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's REST server (not part of the app). A JDK HttpServer on a loopback port
 * that answers the paths the app's code calls, from the data in StubData: /api/... (JSON, in the
 * shapes the models parse; a missing or wrong X-Auth-Token gets 401), /pages/{name} (HTML) and
 * /files/{name} (the PNG images and PDF documents the seed points to). "{host}" in the seed's
 * URLs is answered as http:// plus the host and port the request was sent to.
 *
 * <pre>
 * StubServer server = StubServer.start(0);
 * System.setProperty("acamed.host", "http://127.0.0.1:" + server.port());
 * ...
 * server.reset();   // seed data again, no sessions
 * server.stop();
 * </pre>
 */
public class StubServer {

    private final HttpServer mServer;

    private final ExecutorService mExecutor;

    private final StubData mData = new StubData();

    private StubServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mExecutor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /**
     * Starts a server on 127.0.0.1 at this port (0: any free port) with the seed data.
     */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /**
     * Reloads the seed: everything posted and every session is forgotten.
     */
    public void reset() {
        mData.load();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=UTF-8";
        byte[] body;
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                String host = exchange.getRequestHeaders().getFirst("Host");
                String json = api(exchange, path.substring(5).split("/")).toString();
                body = json.replace("{host}", "http://" + (host != null ? host : "127.0.0.1:" + port()))
                        .getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/pages/") && mData.page(path.substring(7)) != null) {
                JsonObject page = mData.page(path.substring(7));
                type = "text/html; charset=UTF-8";
                body = StubFiles.html(StubData.str(page, "title"), StubData.str(page, "body"));
            } else if (path.startsWith("/files/") && mData.hasFile(path.substring(7))) {
                String name = path.substring(7);
                type = name.endsWith(".pdf") ? "application/pdf" : "image/png";
                body = name.endsWith(".pdf") ? StubFiles.pdf(name) : StubFiles.png(name);
            } else {
                throw new StubData.Refusal(404, "Página não encontrada.");
            }
        } catch (StubData.Refusal refusal) {
            status = refusal.mStatus;
            body = error(refusal.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = error("Erro interno do servidor.");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Answers /api/{path}; path holds the segments after /api/.
     */
    private JsonArray api(HttpExchange exchange, String[] path) throws IOException {
        String method = exchange.getRequestMethod();
        Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
        Map<String, String> form = params(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
        Headers headers = exchange.getRequestHeaders();
        String first = path[0];
        String second = path.length > 1 ? path[1] : "";
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");
        boolean delete = method.equals("DELETE");

        if (first.equals("auth")) {
            if (post && second.equals("login")) {
                return mData.login(form);
            } else if (post && second.equals("re-login")) {
                return mData.reLogin(headers.getFirst("X-Auth-Token"), headers.getFirst("X-Auth-Token-Reset"));
            } else if (get && second.equals("recover-password")) {
                return mData.recoverPassword(query.get("email"));
            }
            throw new StubData.Refusal(404, "Página não encontrada.");
        }

        JsonObject user = mData.user(headers.getFirst("X-Auth-Token"));
        if (get && path.length == 1 && first.equals("home")) {
            return mData.articles(user, null, false, query);
        } else if (get && path.length == 1 && StubData.KINDS.contains(first)) {
            return mData.articles(user, first, false, query);
        } else if (get && path.length == 3 && StubData.KINDS.contains(first)) {
            return mData.detail(user, first, path[1], path[2]);
        } else if (get && path.length == 1 && first.equals("bookmark-articles")) {
            return mData.articles(user, null, true, query);
        } else if ((post || delete) && first.equals("bookmark-articles")
                && second.equals(post ? "add-bookmark" : "remove-bookmark")) {
            return mData.action(user, "bookmarks", post, query.get("id"), query.get("token"));
        } else if ((post || delete) && first.equals("like-articles")
                && second.equals(post ? "add-like" : "remove-like")) {
            return mData.action(user, "likes", post, query.get("id"), query.get("token"));
        } else if (get && path.length == 3 && (first.equals("comments") || first.equals("replies"))) {
            return mData.comments(first.equals("replies"), path[1], path[2], query);
        } else if (post && (first + "/" + second).matches("comments/add-comment|replies/add-reply")) {
            return mData.addComment(user, first.equals("replies"), query.get("id"), query.get("token"), form.get("message"));
        } else if (get && path.length == 1 && first.equals("contact")) {
            return mData.contactGroups();
        } else if (post && first.equals("contact") && second.equals("send")) {
            return mData.contactSend(user, form);
        } else if (get && path.length == 1 && first.equals("user")) {
            return mData.profile(user);
        } else if (get && first.equals("user") && second.equals("image")) {
            return mData.profileImage(user);
        } else if (get && path.length == 1 && first.equals("user-group")) {
            return mData.groups(user, true, query);
        } else if (get && path.length == 1 && first.equals("group")) {
            String member = query.get("is_member");
            return mData.groups(user, member == null ? null : Boolean.valueOf(member), query);
        }
        throw new StubData.Refusal(404, "Página não encontrada.");
    }

    private static byte[] error(String message) {
        return StubData.wrap(StubData.status("ERROR", message)).toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The pairs of a query string or form body (name=value&...), decoded.
     */
    private static Map<String, String> params(String text) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
                            URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
