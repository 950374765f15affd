/*
 * Part of the stand-in for the app's REST server, which cannot be had here (see README).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's REST server (not part of the app): its data and rules. The seed
 * stubs/seed.json is read from the class path into memory; what the app posts (logins, likes,
 * bookmarks, comments, replies, contact messages) is added to it, and every answer is computed
 * from both. Each answer has the shape its calling model parses.
 */
class StubData {

    /**
     * A refused request: the HTTP status and the message the real server would send.
     */
    static class Refusal extends RuntimeException {

        final int mStatus;

        Refusal(int status, String message) {
            super(message);
            mStatus = status;
        }
    }

    // The article kinds, as in the API paths, and their category labels (the home feed's "type").
    static final List<String> KINDS = Arrays.asList(
            "clinical-cases", "medical-studies", "forums", "events", "announcements");
    private static final List<String> LABELS = Arrays.asList(
            "Casos Clínicos", "Estudos Médicos", "Fórum", "Evento", "Avisos e Anúncios");

    private List<JsonObject> mUsers;
    private List<JsonObject> mGroups;
    private List<JsonObject> mArticles;
    private List<JsonObject> mComments;
    private List<JsonObject> mContactGroups;
    private JsonObject mPages;
    private Set<String> mFiles;
    private int mNextId;

    // token_user -> user id, and token_user -> token_reset, of the sessions opened at login
    private final Map<String, String> mSessions = new HashMap<>();
    private final Map<String, String> mResets = new HashMap<>();

    // Messages sent with the contact form
    private final List<Map<String, String>> mContactMessages = new ArrayList<>();

    StubData() {
        load();
    }

    /**
     * Reads the seed again and forgets sessions and everything posted.
     */
    synchronized void load() {
        String text;
        try (Reader reader = new InputStreamReader(
                StubData.class.getResourceAsStream("/stubs/seed.json"), StandardCharsets.UTF_8)) {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[8192];
            for (int n; (n = reader.read(buf)) > 0; ) {
                sb.append(buf, 0, n);
            }
            text = sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException("stubs/seed.json not readable", e);
        }
        JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
        mUsers = objects(seed, "users");
        mGroups = objects(seed, "groups");
        mArticles = objects(seed, "articles");
        mComments = objects(seed, "comments");
        mContactGroups = objects(seed, "contact_groups");
        mPages = seed.getAsJsonObject("pages");

        // The files the server serves are those the seed points to.
        mFiles = new HashSet<>();
        Matcher m = Pattern.compile("\\{host\\}/files/([A-Za-z0-9._-]+)").matcher(text);
        while (m.find()) {
            mFiles.add(m.group(1));
        }

        mNextId = 1;
        for (JsonObject c : mComments) {
            mNextId = Math.max(mNextId, Integer.parseInt(str(c, "id")) + 1);
        }
        mSessions.clear();
        mResets.clear();
        mContactMessages.clear();
    }

    /* ********************************************************************************************
     *                                       AUTH AND USER
     * ********************************************************************************************/

    /**
     * The user of a request's X-Auth-Token; 401 when the token is missing or unknown.
     */
    synchronized JsonObject user(String token) {
        String id = token == null ? null : mSessions.get(token);
        if (id == null) {
            throw new Refusal(401, "Sessão inválida ou expirada. Faça login novamente.");
        }
        return find(mUsers, id, null);
    }

    synchronized JsonArray login(Map<String, String> form) {
        String email = form.containsKey("email") ? form.get("email").trim() : "";
        for (JsonObject u : mUsers) {
            if (str(u, "email").equalsIgnoreCase(email) && str(u, "password").equals(form.get("pass"))) {
                JsonObject o = session(u);
                o.add("message", message("SUCCESS", "Login realizado com sucesso."));
                o.addProperty("name", str(u, "name"));
                o.addProperty("email", str(u, "email"));
                o.add("photo", url(str(u, "photo")));
                return wrap(o);
            }
        }
        throw new Refusal(401, "E-mail ou senha incorretos.");
    }

    /**
     * Swaps a session's token pair for a new one; the old pair stops working.
     */
    synchronized JsonArray reLogin(String token, String tokenReset) {
        if (token == null || tokenReset == null || !tokenReset.equals(mResets.get(token))) {
            throw new Refusal(401, "Sessão inválida ou expirada. Faça login novamente.");
        }
        JsonObject u = find(mUsers, mSessions.remove(token), null);
        mResets.remove(token);
        JsonObject o = session(u);
        o.add("message", message("SUCCESS", "Sessão renovada."));
        return wrap(o);
    }

    synchronized JsonArray recoverPassword(String email) {
        for (JsonObject u : mUsers) {
            if (email != null && str(u, "email").equalsIgnoreCase(email.trim())) {
                return wrap(status("SUCCESS",
                        "Enviamos para " + str(u, "email") + " as instruções para criar uma nova senha."));
            }
        }
        throw new Refusal(404, "E-mail não cadastrado.");
    }

    synchronized JsonArray profile(JsonObject user) {
        JsonObject p = new JsonObject();
        for (String key : new String[]{"email", "name", "birthdate", "cpf", "gender", "state", "city"}) {
            p.addProperty(key, str(user, key));
        }
        p.add("phone_numbers", user.get("phone_numbers"));
        JsonObject o = new JsonObject();
        o.add("user_profile", p);
        return wrap(o);
    }

    synchronized JsonArray profileImage(JsonObject user) {
        JsonObject o = new JsonObject();
        o.add("photo", url(str(user, "photo")));
        return wrap(o);
    }

    /* ********************************************************************************************
     *                                          GROUPS
     * ********************************************************************************************/

    /**
     * Groups with the user as member (member true), not a member (false) or all (null).
     */
    synchronized JsonArray groups(JsonObject user, Boolean member, Map<String, String> query) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : mGroups) {
            boolean isMember = has(user.getAsJsonArray("groups"), str(g, "id"));
            if ((member == null || member == isMember) && matches(g, query.get("search"))) {
                list.add(g);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject g : page(sort(list, query), query)) {
            data.add(group(g, user));
        }
        return data(data);
    }

    private JsonObject group(JsonObject g, JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(g, "id"));
        o.addProperty("token", str(g, "token"));
        o.addProperty("name", str(g, "name"));
        o.addProperty("description", str(g, "description"));
        o.add("photo", url(str(g, "photo")));
        o.add("dt_post", date(str(g, "dt_incl")));
        o.add("dt_last_update", date(str(g, "dt_last_update")));
        boolean isMember = has(user.getAsJsonArray("groups"), str(g, "id"));
        JsonObject memberGroup = new JsonObject();
        memberGroup.addProperty("is_member_group", isMember ? "1" : "0");
        if (has(user.getAsJsonArray("requests"), str(g, "id"))) {
            // A request waiting for the society's approval
            JsonObject request = new JsonObject();
            request.addProperty("status_approval", "0");
            request.addProperty("id_status", "1");
            memberGroup.add("memberRequest", request);
        }
        o.add("member_group", memberGroup);
        return o;
    }

    /* ********************************************************************************************
     *                                         ARTICLES
     * ********************************************************************************************/

    /**
     * A list of articles: of one kind, or (kind null) of the kinds named in type_article, or only
     * the user's bookmarks; filtered by search, association and id_group, sorted and paged.
     */
    synchronized JsonArray articles(JsonObject user, String kind, boolean bookmarks, Map<String, String> query) {
        String types = query.get("type_article");
        List<String> labels = types == null ? LABELS : Arrays.asList(types.split(","));
        String association = query.containsKey("association") ? query.get("association") : "all";
        String idGroup = query.get("id_group");
        List<String> groupIds = idGroup == null || idGroup.isEmpty() ? null : Arrays.asList(idGroup.split(","));
        JsonArray userGroups = user.getAsJsonArray("groups");

        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : mArticles) {
            boolean associated = has(userGroups, str(a, "group"));
            if ((kind == null ? labels.contains(label(a)) : kind.equals(str(a, "kind")))
                    && (!bookmarks || has(a.getAsJsonArray("bookmarks"), str(user, "id")))
                    && matches(a, query.get("search"))
                    && !(association.equals("associated") && !associated)
                    && !(association.equals("not_associated") && associated)
                    && (groupIds == null || groupIds.contains(str(a, "group")))) {
                list.add(a);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject a : page(sort(list, query), query)) {
            data.add(article(a, user));
        }
        return data(data);
    }

    /**
     * One article, under the key "0"; the user's view counts as a unique access.
     */
    synchronized JsonArray detail(JsonObject user, String kind, String id, String token) {
        JsonObject a = find(mArticles, id, token);
        if (!kind.equals(str(a, "kind"))) {
            throw new Refusal(404, "Registro não encontrado.");
        }
        JsonArray viewers = array(a, "viewers");
        if (!has(viewers, str(user, "id"))) {
            viewers.add(str(user, "id"));
        }
        JsonObject o = new JsonObject();
        o.add("0", article(a, user));
        return wrap(o);
    }

    /**
     * Adds or removes the user's like (key "likes") or bookmark (key "bookmarks") and answers the
     * article's new state.
     */
    synchronized JsonArray action(JsonObject user, String key, boolean add, String id, String token) {
        JsonObject a = find(mArticles, id, token);
        JsonArray users = array(a, key);
        String userId = str(user, "id");
        if (add && !has(users, userId)) {
            users.add(userId);
        } else if (!add) {
            users.remove(new JsonPrimitive(userId));
        }
        JsonObject statics = new JsonObject();
        statics.addProperty("isLiked", flag(a, "likes", userId));
        statics.addProperty("qty_likes", String.valueOf(array(a, "likes").size()));
        statics.addProperty("isBookmarked", flag(a, "bookmarks", userId));
        JsonObject o = new JsonObject();
        o.addProperty("id", str(a, "id"));
        o.addProperty("token", str(a, "token"));
        o.add("statics", statics);
        return wrap(o);
    }

    private JsonObject article(JsonObject a, JsonObject user) {
        String userId = str(user, "id");
        JsonObject g = find(mGroups, str(a, "group"), null);
        JsonObject o = new JsonObject();
        o.addProperty("id", str(a, "id"));
        o.addProperty("token", str(a, "token"));
        o.addProperty("type", label(a));
        o.addProperty("name", str(a, "name"));
        o.addProperty("description", str(a, "description"));

        JsonObject actions = new JsonObject();
        actions.addProperty("isLike", flag(a, "likes", userId));
        actions.addProperty("isBookmark", flag(a, "bookmarks", userId));
        o.add("actions", actions);

        List<JsonObject> comments = children("article", str(a, "id"));
        JsonObject statics = new JsonObject();
        statics.addProperty("qty_likes", String.valueOf(array(a, "likes").size()));
        statics.addProperty("qty_access_unique", String.valueOf(views(a)));
        statics.addProperty("qty_comments", String.valueOf(comments.size()));
        statics.addProperty("qty_replies", "0");
        o.add("statics", statics);
        o.add("dt_post", date(str(a, "dt_post")));
        o.add("dt_last_update", date(str(a, "dt_last_update")));
        o.add("photo", url(str(g, "photo")));

        JsonObject group = new JsonObject();
        group.addProperty("id_group", str(g, "id"));
        group.addProperty("name", str(g, "name"));
        group.addProperty("domain", str(g, "domain"));
        group.add("photo", url(str(g, "photo")));
        group.add("data", a.get("data"));
        group.add("media", a.get("media"));
        o.add("group", group);

        if (str(a, "kind").equals("forums")) {
            // The newest comment: who wrote it and when ("" for a forum without comments)
            JsonObject last = new JsonObject();
            JsonObject lastDate = date("");
            if (!comments.isEmpty()) {
                JsonObject c = Collections.max(comments, Comparator.comparing(x -> str(x, "dt_post")));
                last.addProperty("user", str(find(mUsers, str(c, "user"), null), "name"));
                lastDate = date(str(c, "dt_post"));
            } else {
                last.addProperty("user", "");
            }
            lastDate.addProperty("timezone_type", "3");
            lastDate.addProperty("timezone", "America/Sao_Paulo");
            last.add("dt_last_update", lastDate);
            o.add("last_comment", last);
        }
        return o;
    }

    /* ********************************************************************************************
     *                                  COMMENTS AND REPLIES
     * ********************************************************************************************/

    /**
     * The comments of an article (reply false) or the replies to a comment (reply true), newest
     * first unless order=ASC, paged.
     */
    synchronized JsonArray comments(boolean reply, String id, String token, Map<String, String> query) {
        JsonObject parent = reply ? find(comments(false), id, token) : find(mArticles, id, token);
        List<JsonObject> list = children(reply ? "reply_to" : "article", id);
        final boolean asc = "ASC".equalsIgnoreCase(query.get("order"));
        list.sort((x, y) -> {
            int r = (str(x, "dt_post") + pad(str(x, "id"))).compareTo(str(y, "dt_post") + pad(str(y, "id")));
            return asc ? r : -r;
        });
        JsonArray data = new JsonArray();
        for (JsonObject c : page(list, query)) {
            data.add(comment(c));
        }
        return data(data);
    }

    /**
     * Posts a comment on an article (reply false) or a reply to a comment (reply true).
     */
    synchronized JsonArray addComment(JsonObject user, boolean reply, String id, String token, String message) {
        find(reply ? comments(false) : mArticles, id, token);
        if (message == null || message.trim().isEmpty()) {
            throw new Refusal(400, "Escreva uma mensagem antes de enviar.");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(mNextId));
        c.addProperty("token", UUID.randomUUID().toString().replace("-", "").substring(0, 20));
        c.addProperty("user", str(user, "id"));
        c.addProperty("message", message.trim());
        c.addProperty("dt_post", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        c.addProperty(reply ? "reply_to" : "article", id);
        mNextId++;
        mComments.add(c);
        JsonArray data = new JsonArray();
        data.add(comment(c));
        return data(data);
    }

    private JsonObject comment(JsonObject c) {
        JsonObject u = find(mUsers, str(c, "user"), null);
        JsonObject user = new JsonObject();
        user.addProperty("id", str(u, "id"));
        user.addProperty("token", str(u, "token"));
        user.addProperty("name", str(u, "name"));
        user.add("photo", url(str(u, "photo")));

        JsonObject statics = new JsonObject();
        statics.addProperty("qty_likes", "0");
        statics.addProperty("qty_access_unique", "0");
        statics.addProperty("qty_comments", "0");
        statics.addProperty("qty_replies", String.valueOf(children("reply_to", str(c, "id")).size()));

        JsonObject o = new JsonObject();
        o.addProperty("id", str(c, "id"));
        o.addProperty("token", str(c, "token"));
        o.addProperty("message", str(c, "message"));
        o.add("user", user);
        o.add("statics", statics);
        o.add("dt_post", date(str(c, "dt_post")));
        o.add("dt_last_update", date(str(c, "dt_post")));
        return o;
    }

    /**
     * The comments (reply false: those on an article) or the replies.
     */
    private List<JsonObject> comments(boolean reply) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : mComments) {
            if (c.has(reply ? "reply_to" : "article")) {
                list.add(c);
            }
        }
        return list;
    }

    private List<JsonObject> children(String key, String id) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : mComments) {
            if (id.equals(str(c, key))) {
                list.add(c);
            }
        }
        return list;
    }

    /* ********************************************************************************************
     *                                    CONTACT AND PAGES
     * ********************************************************************************************/

    synchronized JsonArray contactGroups() {
        JsonArray data = new JsonArray();
        for (JsonObject g : mContactGroups) {
            data.add(g);
        }
        return data(data);
    }

    synchronized JsonArray contactSend(JsonObject user, Map<String, String> form) {
        String message = form.get("message");
        if (message == null || message.trim().isEmpty()) {
            throw new Refusal(400, "Escreva a mensagem antes de enviar.");
        }
        // The chosen contact group, by its id and token
        find(mContactGroups, form.get("id"), form.get("token"));
        Map<String, String> sent = new HashMap<>(form);
        sent.put("user", str(user, "id"));
        mContactMessages.add(sent);
        return wrap(status("SUCCESS", "Mensagem enviada. Responderemos em breve."));
    }

    /**
     * A page of the seed as {title, body}, or null.
     */
    synchronized JsonObject page(String name) {
        return mPages.has(name) ? mPages.getAsJsonObject(name) : null;
    }

    synchronized boolean hasFile(String name) {
        return mFiles.contains(name);
    }

    /* ********************************************************************************************
     *                                          HELPERS
     * ********************************************************************************************/

    private JsonObject session(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        String reset = UUID.randomUUID().toString().replace("-", "");
        mSessions.put(token, str(user, "id"));
        mResets.put(token, reset);
        JsonObject o = new JsonObject();
        o.addProperty("token_user", token);
        o.addProperty("token_reset", reset);
        return o;
    }

    /**
     * The item with this id (and token, unless null); 404 when there is none.
     */
    private static JsonObject find(List<JsonObject> list, String id, String token) {
        for (JsonObject o : list) {
            if (str(o, "id").equals(id) && (token == null || str(o, "token").equals(token))) {
                return o;
            }
        }
        throw new Refusal(404, "Registro não encontrado.");
    }

    private static String label(JsonObject article) {
        return LABELS.get(KINDS.indexOf(str(article, "kind")));
    }

    private static int views(JsonObject a) {
        return a.get("qty_access_unique").getAsInt() + array(a, "viewers").size();
    }

    /**
     * True when the keyword (case and accents ignored) is in the item's name, description or
     * any text of its data.
     */
    private static boolean matches(JsonObject o, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return true;
        }
        StringBuilder text = new StringBuilder(str(o, "name") + " " + str(o, "description"));
        if (o.has("data")) {
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("data").entrySet()) {
                text.append(' ').append(e.getValue().getAsString());
            }
        }
        return plain(text.toString()).contains(plain(keyword.trim()));
    }

    private static String plain(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /**
     * Sorts by title, dt_incl, qty_access_unique or (default) dt_last_update, in the query's
     * order (DESC unless ASC).
     */
    private static List<JsonObject> sort(List<JsonObject> list, Map<String, String> query) {
        final String sort = query.containsKey("sort") ? query.get("sort") : "dt_last_update";
        final boolean asc = "ASC".equalsIgnoreCase(query.get("order"));
        list.sort((x, y) -> {
            int r = key(x, sort).compareTo(key(y, sort));
            return asc ? r : -r;
        });
        return list;
    }

    private static String key(JsonObject o, String sort) {
        switch (sort) {
            case "title":
                return plain(str(o, "name")) + pad(str(o, "id"));
            case "dt_incl":
                return str(o, "dt_incl") + pad(str(o, "id"));
            case "qty_access_unique":
                return pad(o.has("qty_access_unique") ? String.valueOf(views(o)) : "0") + pad(str(o, "id"));
            default:
                return str(o, "dt_last_update") + pad(str(o, "id"));
        }
    }

    private static String pad(String number) {
        return String.format("%010d", Long.parseLong(number));
    }

    /**
     * The query's page (from 1) of limit items (25 when not given).
     */
    private static List<JsonObject> page(List<JsonObject> list, Map<String, String> query) {
        int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 25;
        int from = Math.min(list.size(), Math.max(0, (page - 1) * limit));
        return list.subList(from, Math.min(list.size(), from + limit));
    }

    private static List<JsonObject> objects(JsonObject seed, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonArray array(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    private static boolean has(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String flag(JsonObject a, String key, String userId) {
        return has(array(a, key), userId) ? "1" : "0";
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject url(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("url", url);
        return o;
    }

    private static JsonObject date(String date) {
        JsonObject o = new JsonObject();
        o.addProperty("date", date);
        return o;
    }

    static JsonObject message(String type, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("responseType", type);
        o.addProperty("responseMessage", text);
        return o;
    }

    /**
     * {"message": {"responseType": type, "responseMessage": text}}
     */
    static JsonObject status(String type, String text) {
        JsonObject o = new JsonObject();
        o.add("message", message(type, text));
        return o;
    }

    static JsonArray wrap(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private static JsonArray data(JsonArray data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return wrap(o);
    }
}
