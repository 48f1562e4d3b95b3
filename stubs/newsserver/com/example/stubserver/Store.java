package com.example.stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub news server's state, in memory: seeded from stubs/newsserver/seed.json (read by Gson
 * into these classes), then changed by the write paths. "age" in the seed is minutes before the
 * server started (for users: the last connection).
 */
class Store {
    static class Row { int id; int age; long time; }
    static class Edition extends Row { String name, description; int[] defaultTopics; }
    static class Topic extends Row { String name, cat; int edition, order, local; }
    static class Theme extends Row { String name; int edition; int[] topics; }
    static class Source extends Row { String name, url; int verified; int[] topics; }
    static class City extends Row { String name, region, state; int country; }
    static class User extends Row { String name, email, photo, country; int woman, trusted; }
    /** News and feed posts carry the five reactions: 1 like, 2 haha, 3 wow, 4 sad, 5 angry. */
    static class Reactable extends Row { int likes, haha, wow, sad, angry; }
    static class News extends Reactable { String title, text; int topic, source, city, block, breaking, video, hot, views, shares; }
    /** typeNFeed 2 (comment shared), 3 (followed someone), 4 (text). */
    static class Post extends Reactable { int user, type, comment, followed; String text; }
    /** A comment on a news item (news > 0) or on a feed post (post > 0). */
    static class Comment extends Row { int news, post, user, parent, replyTo, likes, dislikes, reports, hiddenBy; String text; }
    /** typeNotif 1 like, 2 follow, 3 reply, 4 feed comment. */
    static class Notif extends Row { int to, from, type, news, post, seen; }
    static class Msg extends Row { int from, to, seen; String text; }

    String country;
    List<Edition> editions = new ArrayList<>();
    List<Topic> topics = new ArrayList<>();
    List<Theme> themes = new ArrayList<>();
    List<Source> sources = new ArrayList<>();
    List<City> cities = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<String> photos = new ArrayList<>();
    List<News> news = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    List<Post> posts = new ArrayList<>();
    List<Notif> notifs = new ArrayList<>();
    List<Msg> messages = new ArrayList<>();
    /** Pairs {follower, followed} and {blocker, blocked} of user ids. */
    List<int[]> follows = new ArrayList<>(), blocks = new ArrayList<>();
    List<String> searchlog = new ArrayList<>();
    /** Not seeded: email PINs, what each device (by messaging token) last sent, and a log of reports, contacts, proposals. */
    transient Map<String, String> pins = new HashMap<>();
    transient Map<String, Map<String, String>> devices = new HashMap<>();
    transient List<String> log = new ArrayList<>();

    static Store load(String file) throws IOException {
        Store s;
        try (Reader r = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            s = new Gson().fromJson(r, Store.class);
        }
        long now = System.currentTimeMillis() / 1000;
        for (List<? extends Row> l : s.all()) {
            for (Row row : l) row.time = now - row.age * 60L;
        }
        return s;
    }

    private List<List<? extends Row>> all() {
        List<List<? extends Row>> l = new ArrayList<>();
        l.add(editions); l.add(topics); l.add(themes); l.add(sources); l.add(cities); l.add(users);
        l.add(news); l.add(comments); l.add(posts); l.add(notifs); l.add(messages);
        return l;
    }

    static <T extends Row> T find(List<T> l, int id) {
        for (T t : l) if (t.id == id) return t;
        return null;
    }

    /** Gives the row the next free id and the current time, and adds it. */
    static <T extends Row> T add(List<T> l, T row) {
        int max = 0;
        for (T t : l) max = Math.max(max, t.id);
        row.id = max + 1;
        row.time = System.currentTimeMillis() / 1000;
        l.add(row);
        return row;
    }

    User user(String email, boolean create) {
        if (email == null || email.isEmpty() || email.equals("null")) return null;
        for (User u : users) if (email.equalsIgnoreCase(u.email)) return u;
        if (!create) return null;
        User u = new User();
        u.email = email;
        u.name = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        u.photo = "";
        u.country = country;
        return add(users, u);
    }

    static boolean has(List<int[]> pairs, int a, int b) {
        for (int[] p : pairs) if (p[0] == a && p[1] == b) return true;
        return false;
    }

    static void set(List<int[]> pairs, int a, int b, boolean on) {
        pairs.removeIf(p -> p[0] == a && p[1] == b);
        if (on) pairs.add(new int[]{a, b});
    }

    int count(List<int[]> pairs, int side, int id) {
        int n = 0;
        for (int[] p : pairs) if (p[side] == id) n++;
        return n;
    }

    int postsOf(int uid) {
        int n = 0;
        for (Post p : posts) if (p.user == uid) n++;
        return n;
    }

    int commentsOn(int newsId, int postId) {
        int n = 0;
        for (Comment c : comments) if (newsId > 0 ? c.news == newsId : c.post == postId) n++;
        return n;
    }

    static void react(Reactable r, int kind, int d) {
        switch (kind) {
            case 1: r.likes = Math.max(0, r.likes + d); break;
            case 2: r.haha = Math.max(0, r.haha + d); break;
            case 3: r.wow = Math.max(0, r.wow + d); break;
            case 4: r.sad = Math.max(0, r.sad + d); break;
            case 5: r.angry = Math.max(0, r.angry + d); break;
            default: break;
        }
    }

    /** 0 same city, 1 same region, 2 same state, -1 not local to that city. */
    int locality(News n, int cityId) {
        City c = find(cities, n.city), home = find(cities, cityId);
        if (c == null || home == null) return -1;
        if (c.id == home.id) return 0;
        if (c.region.equals(home.region)) return 1;
        if (c.state.equals(home.state)) return 2;
        return -1;
    }

    int edition(News n) {
        Topic t = find(topics, n.topic);
        return t == null ? 0 : t.edition;
    }

    void notify(int to, int from, int type, int newsId, int postId) {
        if (to == from || to == 0) return;
        Notif n = new Notif();
        n.to = to; n.from = from; n.type = type; n.news = newsId; n.post = postId;
        add(notifs, n);
    }

    /** Removes a comment, its replies and the feed posts that share them. */
    void deleteComment(int id) {
        List<Integer> gone = new ArrayList<>();
        for (Comment c : comments) if (c.id == id || c.parent == id) gone.add(c.id);
        comments.removeIf(c -> gone.contains(c.id));
        posts.removeIf(p -> p.type == 2 && gone.contains(p.comment));
    }
}
