/*
 * Stub news server: a stand-in for the app's news API server (the read and write hosts behind
 * DAO.read_endpoint and DAO.write_endpoint), for testing and running the app here. It serves, on
 * 127.0.0.1 under /data/, every path the app's DAO calls, computing each reply from an in-memory
 * state seeded from stubs/newsserver/seed.json; replies that the app reads through
 * Tools.loadDecryptedUrl are encrypted with the app's own MCrypt. Images are one plain PNG made
 * here; news pages are small HTML pages.
 */
package com.example.stubserver;

import com.example.hmo.bns.tools.MCrypt;
import com.example.stubserver.Store.*;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class NewsServer {
    private static final int PAGE = 10;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store db;
    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private byte[] png;

    private NewsServer(Store db, HttpServer http, ExecutorService pool) {
        this.db = db;
        this.http = http;
        this.pool = pool;
        this.base = "http://127.0.0.1:" + http.getAddress().getPort() + "/data/";
    }

    /** Starts on 127.0.0.1:port (0 = a free port), seeded from stubs/newsserver/seed.json. */
    public static NewsServer start(int port) {
        try {
            Store db = Store.load("stubs/newsserver/seed.json");
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "newsserver");
                t.setDaemon(true);
                return t;
            });
            NewsServer s = new NewsServer(db, http, pool);
            http.createContext("/", s::serve);
            http.setExecutor(pool);
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return base; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last PIN that mail/sendpin.php made for this email, or null. */
    public String pinFor(String email) {
        synchronized (db) { return db.pins.get(email.toLowerCase()); }
    }

    /** What the write paths that only record (contact, proposals, feedback...) received: "path {params}". */
    public List<String> recorded() {
        synchronized (db) { return new ArrayList<>(db.log); }
    }

    /** The last parameters a device (by its messaging token) registered or sent as preferences. */
    public Map<String, String> device(String token) {
        synchronized (db) { return db.devices.get(token); }
    }

    public static void main(String[] args) {
        NewsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String type = "text/plain; charset=utf-8", reply;
        byte[] out;
        int status = 200;
        try {
            String path = ex.getRequestURI().getPath();
            path = path.startsWith("/data/") ? path.substring(6) : path.substring(1);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            q.putAll(ct != null && ct.startsWith("multipart/form-data") ? multipart(body, ct) : query(new String(body, StandardCharsets.UTF_8)));
            if (path.startsWith("img/")) {
                type = "image/png";
                out = png();
            } else {
                synchronized (db) { reply = route(path, q); }
                if (reply == null) status = 404;
                if (path.startsWith("page/")) type = "text/html; charset=utf-8";
                out = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            q.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** The text fields of a multipart/form-data body. */
    private static Map<String, String> multipart(byte[] body, String ct) {
        Map<String, String> q = new HashMap<>();
        String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(body, StandardCharsets.UTF_8).split(java.util.regex.Pattern.quote(boundary))) {
            int n = part.indexOf("name=\""), h = part.indexOf("\r\n\r\n");
            if (n < 0 || h < 0) continue;
            String value = part.substring(h + 4);
            q.put(part.substring(n + 6, part.indexOf('"', n + 6)), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        return q;
    }

    private synchronized byte[] png() throws IOException {
        if (png == null) {
            BufferedImage im = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = im.createGraphics();
            g.setColor(new Color(0x90A4AE));
            g.fillRect(0, 0, 16, 16);
            g.dispose();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ImageIO.write(im, "png", b);
            png = b.toByteArray();
        }
        return png;
    }

    // ---- replies ----

    private static int n(Map<String, String> q, String k) {
        String v = q.get(k);
        if ("true".equals(v)) return 1;
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String s(Map<String, String> q, String k) {
        String v = q.get(k);
        return v == null ? "" : v;
    }

    /** Ids from "*1*2*" (topics, banned). */
    private static Set<Integer> ids(String s) {
        Set<Integer> r = new HashSet<>();
        for (String p : s.split("[*,]")) {
            try { r.add(Integer.parseInt(p.trim())); } catch (Exception ignored) { }
        }
        return r;
    }

    private static long now() { return System.currentTimeMillis() / 1000; }

    /** The body Tools.loadDecryptedUrl expects: hex of MCrypt's AES; non-ASCII escaped so the padding fits. */
    private static String enc(Object value) {
        String text = value instanceof String ? (String) value : GSON.toJson((JsonElement) value);
        StringBuilder b = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c < 128) b.append(c); else b.append(String.format("\\u%04x", (int) c));
        }
        try {
            return MCrypt.bytesToHex(new MCrypt().encrypt(b.toString()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An encrypted list; "null" when empty, for the callers that test startsWith("null"). */
    private static String list(JsonArray a) { return enc(a.size() == 0 ? "null" : a); }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else o.addProperty(k, v == null ? "" : v.toString());
        }
        return o;
    }

    private static JsonObject merge(JsonObject a, JsonObject b) {
        for (Map.Entry<String, JsonElement> e : b.entrySet()) a.add(e.getKey(), e.getValue());
        return a;
    }

    private static <T> JsonArray arr(List<T> l, java.util.function.Function<T, JsonElement> f) {
        JsonArray a = new JsonArray();
        for (T t : l) {
            JsonElement e = f.apply(t);
            if (e != null) a.add(e);
        }
        return a;
    }

    /** Ids descending, below last (the smallest id the caller holds) when last > 0, one page. */
    private static <T extends Row> List<T> page(List<T> l, int last) {
        List<T> r = new ArrayList<>();
        l.sort((a, b) -> b.id - a.id);
        for (T t : l) if ((last <= 0 || t.id < last) && r.size() < PAGE) r.add(t);
        return r;
    }

    private String img(String rel) {
        return rel == null || rel.isEmpty() || rel.startsWith("http") ? (rel == null ? "" : rel) : base + rel;
    }

    private JsonObject source(Source s) {
        return obj("idsource", s.id, "namesource", s.name, "urlsource", s.url, "iconsource", img("img/source" + s.id + ".png"));
    }

    private JsonObject topic(Topic t) {
        return obj("idtopic", t.id, "nomtopic", t.name, "phototopic", img("img/topic" + t.id + ".png"),
                "covertopic", img("img/cover" + t.id + ".png"), "editiontopic", t.edition, "ordretopic", t.order);
    }

    private JsonObject city(City c) {
        return obj("idcity", c.id, "namecity", c.name, "countrycity", c.country);
    }

    private static JsonObject reactions(JsonObject o, Reactable r) {
        return merge(o, obj("clikes", r.likes, "chaha", r.haha, "cwow", r.wow, "csad", r.sad, "cangry", r.angry));
    }

    private JsonObject news(News n, boolean text) {
        JsonObject o = obj("idnews", n.id, "titlenews", n.title, "imagenews", img("img/news" + n.id + ".png"),
                "tempsnews", String.valueOf(n.time), "urlnews", base + "page/" + n.id + ".html", "vuesnews", n.views,
                "isbreaking", n.breaking, "breakingstate", n.breaking, "isvideo", n.video, "ishot", n.hot,
                "topicnews", n.topic, "ttcomments", db.commentsOn(n.id, 0), "ttpartages", n.shares);
        reactions(o, n);
        Source s = Store.find(db.sources, n.source);
        merge(o, source(s)).addProperty("isverified", s.verified);
        Topic t = Store.find(db.topics, n.topic);
        if (t != null) merge(o, obj("nomtopic", t.name, "editiontopic", t.edition, "phototopic", img("img/topic" + t.id + ".png"), "localtopic", t.local));
        City c = Store.find(db.cities, n.city);
        if (c != null) merge(merge(o, city(c)), obj("region", c.region, "state", c.state));
        if (text) o.addProperty("textnews", n.text);
        return o;
    }

    private JsonObject user(User u) {
        return obj("uid", u.id, "username", u.name, "userphoto", img(u.photo), "uemail", u.email,
                "trusteduser", u.trusted, "uwoman", u.woman, "lastconnect", u.time);
    }

    private JsonObject userCounts(User u) {
        return merge(user(u), obj("totalfollowers", db.count(db.follows, 1, u.id), "totalfollowing", db.count(db.follows, 0, u.id),
                "totalposts", db.postsOf(u.id)));
    }

    private JsonObject comment(Comment c) {
        if (c == null) return null;
        User u = Store.find(db.users, c.user);
        int total = 0, likes = 0;
        for (Comment o : db.comments) if (o.user == c.user) { total++; likes += o.likes; }
        return merge(obj("idcomment", c.id, "likescomment", c.likes, "dislikescomment", c.dislikes, "textcomment", c.text,
                "tempscomment", String.valueOf(c.time), "agoTime", String.valueOf(c.time), "ban", c.reports >= 3 ? 2 : 0,
                "subcomment", c.parent, "hidecomment", c.hiddenBy, "totalcomment", total, "totallikes", likes, "ucountry", u.country), user(u));
    }

    private JsonObject post(Post p) {
        JsonObject o = obj("idNFeed", p.id, "textNFeed", p.text, "typeNFeed", p.type, "timeNFeed", String.valueOf(p.time),
                "ttcomments", db.commentsOn(0, p.id));
        merge(reactions(o, p), userCounts(Store.find(db.users, p.user)));
        if (p.type == 2) {
            Comment c = Store.find(db.comments, p.comment);
            if (c == null) return null;
            o.add("content", comment(c));
            if (c.parent > 0) o.add("originalcomment", comment(Store.find(db.comments, c.replyTo > 0 ? c.replyTo : c.parent)));
            o.add("news", news(Store.find(db.news, c.news), false));
        } else if (p.type == 3) {
            o.add("content", userCounts(Store.find(db.users, p.followed)));
        }
        return o;
    }

    private static final String[] NOTIF_TEXT = {"", "{aimecom}", "{followyou}", "{comment}", "{commentfeed}"};

    private JsonObject notif(Notif n) {
        User f = Store.find(db.users, n.from);
        JsonObject o = obj("idNotif", n.id, "typeNotif", n.type, "notifText", f.name + " " + NOTIF_TEXT[n.type],
                "tempsNotif", String.valueOf(n.time), "seenNotif", n.seen, "senderNotif", f.id, "uemail", f.email,
                "username", f.name, "userphoto", img(f.photo), "uwoman", f.woman, "newsid", n.news);
        Post p = Store.find(db.posts, n.post);
        if (p != null && post(p) != null) o.add("newsfeed", post(p));
        return o;
    }

    private static String added(int id) {
        return GSON.toJson(obj("message", "", "duration", "0", "id_cmt", id, "isspam", "0", "banneduser", "0", "spamuser", "0"));
    }

    private List<News> newsWhere(Predicate<News> p, Set<Integer> banned) {
        List<News> l = new ArrayList<>();
        for (News n : db.news) if (!banned.contains(n.source) && p.test(n)) l.add(n);
        l.sort((a, b) -> b.id - a.id);
        return l;
    }

    private static <T> List<T> first(List<T> l, int k) { return new ArrayList<>(l.subList(0, Math.min(k, l.size()))); }

    private void device(Map<String, String> q) {
        db.devices.computeIfAbsent(s(q, "fcm"), k -> new HashMap<>()).putAll(q);
    }

    private String route(String path, Map<String, String> q) {
        User me;
        Set<Integer> banned = ids(s(q, "banned")), followed = ids(s(q, "topics") + "*" + s(q, "followedtopics"));
        int edition = n(q, "edition");
        switch (path) {
            // ---- news ----
            case "v20/getNewsList.php": {
                int type = n(q, "type"), last = n(q, "last"), topic = n(q, "idtopic"), src = n(q, "source"), local = n(q, "local"), loc = n(q, "locality");
                String search = s(q, "search").toLowerCase();
                boolean searching = !search.isEmpty() && (type == -5 || type == -66);
                if (searching && type == -5 && last == 0) {
                    db.searchlog.remove(s(q, "search"));
                    db.searchlog.add(0, s(q, "search"));
                }
                boolean byEdition = src == 0 && topic == 0 && type != -3 && type != -9 && type <= 0 && edition > 0;
                List<News> l = newsWhere(n -> (src == 0 || n.source == src) && (topic == 0 || n.topic == topic)
                        && (!byEdition || db.edition(n) == edition)
                        && (!searching || (n.title + " " + n.text).toLowerCase().contains(search))
                        && (type != -1 || n.breaking == 1) && (type != -6 || n.video == 1)
                        && (type != -3 || followed.contains(n.topic)) && (type != -9 || db.locality(n, local) >= 0)
                        && (type <= 0 || n.topic == type), banned);
                if (type == -2) {
                    l.sort((a, b) -> b.views - a.views);
                    int start = Math.min(n(q, "start"), l.size());
                    l = first(l.subList(start, l.size()), PAGE);
                } else if (type == -9) {
                    l.sort((a, b) -> db.locality(a, local) != db.locality(b, local) ? db.locality(a, local) - db.locality(b, local) : b.id - a.id);
                    l.removeIf(n -> db.locality(n, local) < loc || (db.locality(n, local) == loc && last > 0 && n.id >= last));
                    l = first(l, PAGE);
                } else {
                    l = page(l, last);
                }
                return list(arr(l, n -> {
                    JsonObject o = news(n, false);
                    if (type == -9) o.addProperty("locality", db.locality(n, local));
                    return o;
                }));
            }
            case "v15/downloadLastNews.php": {
                int local = n(q, "local");
                return list(arr(first(newsWhere(n -> (edition == 0 || db.edition(n) == edition)
                        && (followed.isEmpty() || followed.contains(n.topic) || db.locality(n, local) >= 0), banned), 20), n -> news(n, true)));
            }
            case "v18/getAllBlocksNews.php": {
                int local = n(q, "local");
                int[] per = new int[6];
                List<News> l = newsWhere(n -> n.block >= 1 && n.block <= 5 && (n.block != 1 || db.locality(n, local) >= 0), banned);
                l.removeIf(n -> ++per[n.block] > 4);
                return list(arr(l, n -> {
                    JsonObject o = news(n, false);
                    o.addProperty("blocktype", n.block);
                    return o;
                }));
            }
            case "v5/getMultiNewsList.php": {
                JsonArray a = new JsonArray();
                List<News> inEdition = newsWhere(n -> edition == 0 || db.edition(n) == edition, banned);
                List<News> breaking = new ArrayList<>(inEdition), read = new ArrayList<>(inEdition);
                breaking.removeIf(n -> n.breaking == 0);
                read.sort((x, y) -> y.views - x.views);
                a.add(obj("id", -1, "section", "BN", "data", arr(first(breaking, 5), n -> news(n, false))));
                a.add(obj("id", -2, "section", "MSR", "data", arr(first(read, 5), n -> news(n, false))));
                for (Topic t : db.topics) {
                    if (!followed.contains(t.id)) continue;
                    a.add(obj("id", t.id, "section", t.name, "data", arr(first(newsWhere(n -> n.topic == t.id, banned), 5), n -> news(n, false))));
                }
                return list(a);
            }
            case "v17/getNewsDetails.php": {
                News n = Store.find(db.news, n(q, "id"));
                if (n == null) return enc("null");
                n.views++;
                return enc(news(n, true));
            }
            case "v19/getNewsRelated.php": {
                int id = n(q, "id"), src = n(q, "source"), video = n(q, "isvideo");
                News cur = Store.find(db.news, id);
                return list(arr(first(newsWhere(n -> n.id != id && (cur == null || db.edition(n) == db.edition(cur))
                        && (video == 1 ? n.video == 1 : (cur != null && n.topic == cur.topic) || n.source == src), banned), PAGE), n -> news(n, false)));
            }
            case "v5/likeNews.php":
            case "v5/unlikeNews.php": {
                News n = Store.find(db.news, n(q, "news"));
                if (n != null) Store.react(n, 1, path.contains("unlike") ? -n(q, "like") : n(q, "like"));
                return "1";
            }
            case "v14/reactionNews.php":
            case "v16/reactionNewsFeed.php": {
                Reactable r = path.startsWith("v14") ? Store.find(db.news, n(q, "news")) : Store.find(db.posts, n(q, "news"));
                if (r != null) {
                    Store.react(r, n(q, "oldreaction"), -1);
                    Store.react(r, n(q, "reaction"), 1);
                }
                return "1";
            }
            case "v5/partagenews.php": {
                News n = Store.find(db.news, n(q, "news"));
                if (n != null) n.shares++;
                return "1";
            }
            // ---- comments ----
            case "v19/getNewsComments.php": {
                List<Comment> l = new ArrayList<>();
                for (Comment c : db.comments) if (c.news == n(q, "id")) l.add(c);
                // newest first, replies after the top-level comments: the app attaches a reply only to a parent it already read
                l.sort((a, b) -> (a.parent == 0) != (b.parent == 0) ? (a.parent == 0 ? -1 : 1) : b.id - a.id);
                return list(arr(l, this::comment));
            }
            case "v9/getComments.php": {
                List<Comment> l = new ArrayList<>();
                int id = n(q, "news"), type = n(q, "type");
                for (Comment c : db.comments) if (type == 2 ? c.post == id : c.news == id) l.add(c);
                return enc(arr(l, this::comment));
            }
            case "v19/addComment.php":
            case "v16/addCommentNewsFeed.php": {
                me = db.user(s(q, "email"), true);
                boolean feed = path.startsWith("v16");
                int target = n(q, "news");
                if (me == null || s(q, "comment").trim().isEmpty()
                        || (feed ? Store.find(db.posts, target) : Store.find(db.news, target)) == null) return added(0);
                Comment c = new Comment();
                c.user = me.id;
                c.text = s(q, "comment");
                c.parent = n(q, "subcomment");
                c.replyTo = n(q, "realSubComment");
                if (feed) c.post = target; else c.news = target;
                Store.add(db.comments, c);
                Comment to = Store.find(db.comments, c.replyTo > 0 ? c.replyTo : c.parent);
                if (feed) {
                    Post p = Store.find(db.posts, target);
                    db.notify(p.user, me.id, 4, 0, p.id);
                    if (to != null && to.user != p.user) db.notify(to.user, me.id, 4, 0, p.id);
                } else {
                    if (to != null) db.notify(to.user, me.id, 3, target, 0);
                    Post p = new Post();
                    p.user = me.id;
                    p.type = 2;
                    p.comment = c.id;
                    p.text = "";
                    Store.add(db.posts, p);
                }
                return added(c.id);
            }
            case "v12/likeComment.php": {
                Comment c = Store.find(db.comments, n(q, "comment"));
                me = db.user(s(q, "email"), true);
                if (c == null) return "0";
                int d = n(q, "plus") == 1 ? 1 : -1;
                if (n(q, "like") == 1) c.likes = Math.max(0, c.likes + d); else c.dislikes = Math.max(0, c.dislikes + d);
                if (me != null && n(q, "like") == 1 && d == 1) db.notify(c.user, me.id, 1, c.news, c.post);
                return "1";
            }
            case "v15/updateComment.php": {
                Comment c = Store.find(db.comments, n(q, "id"));
                if (c != null) c.reports++;
                return "1";
            }
            case "v18/hidecomment.php": {
                Comment c = Store.find(db.comments, n(q, "comment"));
                me = db.user(s(q, "email"), true);
                if (c != null && me != null) c.hiddenBy = n(q, "hide") == 1 ? me.id : 0;
                return "1";
            }
            case "v16/deletemycomment.php":
                db.deleteComment(n(q, "id"));
                return "1";
            // ---- topics, sources, places ----
            case "v17/getFollowedTopics.php": {
                List<Topic> l = new ArrayList<>();
                for (Topic t : db.topics) if (followed.contains(t.id)) l.add(t);
                return list(arr(page(l, n(q, "last")), this::topic));
            }
            case "v19/getSourcesTopic.php": {
                List<Source> l = new ArrayList<>();
                for (Source s : db.sources) for (int t : s.topics) if (t == n(q, "topic") && !l.contains(s)) l.add(s);
                return list(arr(l, this::source));
            }
            case "v14/getUserSources.php": {
                List<Source> l = new ArrayList<>();
                for (Source s : db.sources) {
                    for (int t : s.topics) {
                        Topic tp = Store.find(db.topics, t);
                        if (!l.contains(s) && tp != null && (followed.isEmpty() ? tp.edition == edition : followed.contains(t))) l.add(s);
                    }
                }
                return list(arr(l, this::source));
            }
            case "v5/getCatsAndTopics.php": {
                Map<String, JsonArray> cats = new java.util.LinkedHashMap<>();
                List<Topic> l = new ArrayList<>(db.topics);
                l.sort((a, b) -> a.order - b.order);
                for (Topic t : l) if (edition == 0 || t.edition == edition) cats.computeIfAbsent(t.cat, k -> new JsonArray()).add(topic(t));
                JsonArray a = new JsonArray();
                for (Map.Entry<String, JsonArray> e : cats.entrySet()) a.add(obj("nametopiccat", e.getKey(), "data", e.getValue()));
                return list(a);
            }
            case "v8/getThemes.php": {
                List<Theme> l = new ArrayList<>();
                for (Theme t : db.themes) if (edition == 0 || t.edition == edition) l.add(t);
                return list(arr(l, t -> obj("idtheme", t.id, "nomtheme", t.name, "icontheme", img("img/theme" + t.id + ".png"),
                        "nbrtopics", t.topics.length, "topics", GSON.toJsonTree(t.topics))));
            }
            case "v2/getEditions.php":
                return list(arr(db.editions, e -> obj("idedition", e.id, "nameedition", e.name, "descriptionedition", e.description,
                        "iconedition", img("img/edition" + e.id + ".png"))));
            case "v2/getDefaultTopics.php": {
                Edition e = db.editions.get(0);
                JsonArray a = new JsonArray();
                for (int t : e.defaultTopics) a.add(topic(Store.find(db.topics, t)));
                return enc(obj("edition", e.id, "topics", a));
            }
            case "v19/getsearchlog.php": {
                JsonArray a = new JsonArray();
                for (int i = 0; i < db.searchlog.size() && i < PAGE; i++) a.add(obj("id", db.searchlog.size() - i, "texte", db.searchlog.get(i)));
                return list(a);
            }
            case "v12/suggestionsvilles.php": {
                List<City> l = new ArrayList<>();
                for (City c : db.cities) if (c.name.toLowerCase().contains(s(q, "name").trim().toLowerCase())) l.add(c);
                return enc(obj("results", arr(first(l, PAGE), this::city)));
            }
            case "v11/getCity.php": {
                City c = Store.find(db.cities, n(q, "id"));
                return enc(c == null ? "null" : city(c));
            }
            case "v20/getcodecountry.php":
                return db.country;
            // ---- social feed and users ----
            case "v20/loadNewsFeed.php": {
                me = db.user(s(q, "email"), false);
                int uid = n(q, "user"), myId = me == null ? 0 : me.id;
                List<Post> l = new ArrayList<>();
                for (Post p : db.posts) {
                    if (n(q, "type") == 0 ? p.user == uid : (p.user == myId || Store.has(db.follows, myId, p.user)) && !Store.has(db.blocks, myId, p.user) && !Store.has(db.blocks, p.user, myId)) l.add(p);
                }
                return list(arr(page(l, n(q, "last")), this::post));
            }
            case "v20/addToNewsFeed.php": {
                me = db.user(s(q, "email"), true);
                if (me == null) return added(0);
                Post p = new Post();
                p.user = me.id;
                p.type = n(q, "type");
                p.text = s(q, "post");
                if (p.type == 2) p.comment = n(q, "content");
                if (p.type == 3) p.followed = n(q, "content");
                return added(Store.add(db.posts, p).id);
            }
            case "v20/deletenewsfeed.php":
                db.posts.removeIf(p -> p.id == n(q, "id"));
                db.comments.removeIf(c -> c.post == n(q, "id"));
                return "1";
            case "v16/getUsersToFollow.php": {
                me = db.user(s(q, "email"), false);
                int myId = me == null ? 0 : me.id;
                List<User> l = new ArrayList<>();
                for (User u : db.users) {
                    if (u.id != myId && !Store.has(db.follows, myId, u.id) && !Store.has(db.blocks, myId, u.id) && !Store.has(db.blocks, u.id, myId)) l.add(u);
                }
                l.sort((a, b) -> db.count(db.follows, 1, b.id) - db.count(db.follows, 1, a.id));
                return enc(arr(first(l, PAGE), this::userCounts));
            }
            case "v16/getfollowersandfollowing.php": {
                int uid = n(q, "user"), side = n(q, "type") == 1 ? 1 : 0;
                List<User> l = new ArrayList<>();
                for (int[] f : db.follows) if (f[side] == uid) l.add(Store.find(db.users, f[1 - side]));
                return enc(arr(l, this::userCounts));
            }
            case "v16/getUserInfo.php": {
                User u = s(q, "email").isEmpty() ? Store.find(db.users, n(q, "id")) : db.user(s(q, "email"), false);
                return enc(u == null ? "null" : userCounts(u));
            }
            case "v16/downloadFollowings.php":
            case "v16/loadBlockedUsers.php": {
                me = db.user(s(q, "email"), false);
                boolean follows = path.contains("Follow");
                JsonArray a = new JsonArray();
                for (int[] p : follows ? db.follows : db.blocks) if (me != null && p[0] == me.id) a.add(obj(follows ? "followed" : "blocked", p[1]));
                return enc(a);
            }
            case "v16/followuser.php": {
                me = db.user(s(q, "follower"), true);
                User u = Store.find(db.users, n(q, "followed"));
                if (me == null || u == null || me.id == u.id) return "0";
                boolean on = n(q, "type") == 1, was = Store.has(db.follows, me.id, u.id);
                Store.set(db.follows, me.id, u.id, on);
                if (on && !was) {
                    db.notify(u.id, me.id, 2, 0, 0);
                    Post p = new Post();
                    p.user = me.id;
                    p.type = 3;
                    p.followed = u.id;
                    p.text = "";
                    Store.add(db.posts, p);
                } else if (!on) {
                    int myId = me.id;
                    db.posts.removeIf(p -> p.type == 3 && p.user == myId && p.followed == u.id);
                }
                return "1";
            }
            case "v16/blockuser.php": {
                me = db.user(s(q, "email"), true);
                if (me != null) Store.set(db.blocks, me.id, n(q, "blocked"), n(q, "action") == 0);
                return "1";
            }
            case "v21/createAccount.php": {
                JsonObject data = GSON.fromJson(s(q, "data"), JsonObject.class);
                JsonObject nd = data.getAsJsonObject("new_data");
                String email = nd.get("email").getAsString();
                User u = db.user(data.getAsJsonObject("old_data").get("email").getAsString(), false);
                if (u == null || (db.user(email, false) != null && db.user(email, false) != u)) u = db.user(email, true);
                u.email = email;
                u.name = nd.get("username").getAsString();
                u.photo = nd.has("userphoto") && !nd.get("userphoto").isJsonNull() ? nd.get("userphoto").getAsString() : "";
                u.woman = nd.has("userwoman") && nd.get("userwoman").getAsBoolean() ? 1 : 0;
                u.time = now();
                if (nd.has("fcm") && !nd.get("fcm").isJsonNull()) db.devices.computeIfAbsent(nd.get("fcm").getAsString(), k -> new HashMap<>()).put("email", email);
                return String.valueOf(u.id);
            }
            case "v11/updateusername.php": {
                me = db.user(s(q, "id"), false);
                if (me == null || s(q, "name").trim().isEmpty()) return "0";
                me.name = s(q, "name");
                return "1";
            }
            case "v16/lastConnect.php":
                me = db.user(s(q, "email"), true);
                if (me != null) me.time = now();
                return "1";
            case "v12/getUsersPhotos.php":
                return enc(arr(db.photos, p -> obj("photoup", img(p))));
            // ---- notifications and messages ----
            case "v10/getNotifications.php": {
                me = db.user(s(q, "email"), false);
                List<Notif> l = new ArrayList<>();
                for (Notif n : db.notifs) if (me != null && n.to == me.id) l.add(n);
                l = page(l, n(q, "last"));
                String reply = enc(arr(l, this::notif));
                for (Notif n : l) n.seen = 1;
                return reply;
            }
            case "v10/checkNotifsNumber.php": {
                me = db.user(s(q, "email"), false);
                int c = 0;
                for (Notif n : db.notifs) if (me != null && n.to == me.id && n.seen == 0) c++;
                return String.valueOf(c);
            }
            case "v16/getListunreadmessages.php": {
                me = db.user(s(q, "email"), false);
                Map<Integer, Msg> latest = new HashMap<>();
                for (Msg m : db.messages) {
                    if (me == null || (m.from != me.id && m.to != me.id)) continue;
                    int other = m.from == me.id ? m.to : m.from;
                    if (!latest.containsKey(other) || latest.get(other).id < m.id) latest.put(other, m);
                }
                int myId = me == null ? 0 : me.id;
                return enc(arr(page(new ArrayList<>(latest.values()), n(q, "last")), m -> {
                    User u = Store.find(db.users, m.from == myId ? m.to : m.from);
                    return merge(user(u), obj("id", m.id, "ago", String.valueOf(m.time), "seenMessage", m.from == myId ? 1 : m.seen));
                }));
            }
            case "v16/checkUnreadMessage.php": {
                me = db.user(s(q, "email"), false);
                int c = 0;
                for (Msg m : db.messages) if (me != null && m.to == me.id && m.seen == 0) c++;
                return String.valueOf(c);
            }
            case "v16/getMessages.php": {
                me = db.user(s(q, "email"), false);
                User he = Store.find(db.users, n(q, "he"));
                JsonArray a = new JsonArray();
                if (me == null || he == null) return enc(a);
                for (Msg m : db.messages) {
                    if (m.id <= n(q, "last") || !((m.from == me.id && m.to == he.id) || (m.from == he.id && m.to == me.id))) continue;
                    if (m.to == me.id) m.seen = 1;
                    a.add(obj("id", m.id, "message", m.text, "ago", String.valueOf(m.time), "isme", m.from == me.id ? 1 : 0,
                            "photo", img(he.photo), "idhe", he.id, "heemail", he.email, "username", he.name, "trusteduser", he.trusted,
                            "uwoman", he.woman, "idme", me.id, "email", me.email, "photome", img(me.photo)));
                }
                return enc(a);
            }
            case "v18/addmessage.php": {
                me = db.user(s(q, "me"), true);
                User u = Store.find(db.users, n(q, "user"));
                if (me == null || u == null || s(q, "message").trim().isEmpty()) return "0";
                if (Store.has(db.blocks, me.id, u.id)) return "1";
                if (Store.has(db.blocks, u.id, me.id)) return "2";
                Msg m = new Msg();
                m.from = me.id;
                m.to = u.id;
                m.text = s(q, "message");
                Store.add(db.messages, m);
                return "0";
            }
            // ---- email PIN ----
            case "mail/sendpin.php": {
                String pin = String.valueOf(1000 + new Random().nextInt(9000));
                db.pins.put(s(q, "email").toLowerCase(), pin);
                System.out.println("newsserver: PIN for " + s(q, "email") + ": " + pin);
                return "1";
            }
            case "v15/verifyEmail.php":
                return s(q, "pin").equals(db.pins.get(s(q, "email").toLowerCase())) ? "1" : "0";
            // ---- device registration and reports: recorded ----
            case "v15/confirmTopic.php":
                device(q);
                return String.valueOf(n(q, "confirmedTopic"));
            case "v11/newUser.php":
            case "v15/updateUserPreferences.php":
            case "v1/updateBannedSources.php":
            case "v15/newCityFollow.php":
            case "v11/dismissNotification.php":
                device(q);
                return "1";
            case "v17/updateUser.php":
            case "v1/contact.php":
            case "v17/notdeserve.php":
            case "v19/proposesource.php":
            case "v18/updateTrackReactions.php":
                db.log.add(path + " " + q);
                return "1";
            default:
                News n = path.matches("page/\\d+\\.html") ? Store.find(db.news, Integer.parseInt(path.replaceAll("\\D", ""))) : null;
                return n == null ? null : "<html><body><h1>" + n.title + "</h1>" + n.text + "</body></html>";
        }
    }
}
