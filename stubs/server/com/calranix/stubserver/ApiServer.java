/*
 * Stand-in for the app's API server, which can't be had here (see README.md). It runs
 * in-process on the JDK's HttpServer, keeps everything in memory, seeds itself from the classpath
 * resource /seed.json and serves the pictures it names as small generated images.
 * Every reply is HTTP 200 with {"code", "message", "data"}: code 0 is success, 401 asks for a
 * login; a login reply carries the session in the X-Token header, the logout reply an empty one.
 */
package com.calranix.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer implements HttpHandler {
    private static final int PAGE = 10;
    private static final Pattern IMG = Pattern.compile("/img/(\\d+)x(\\d+)/[\\w-]+\\.(png|gif)");
    private static final Pattern NUM = Pattern.compile("/(\\d+)(?=/|$)");
    private static ApiServer sRunning;

    private final Gson mGson = new Gson();
    private final String mBase;
    private List<Feed> mFeeds;
    private List<Group> mGroups;
    private List<User> mUsers;
    private Map<String, User> mSessions;
    private Map<String, byte[]> mAvatars;
    private JsonElement mParams;
    private Map<String, List<String>> mFeedback;
    private int mNextId;
    private boolean mOffline;

    public static synchronized ApiServer start(int port) {
        if (sRunning == null) {
            try {
                sRunning = new ApiServer(port);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sRunning;
    }

    private ApiServer(int port) throws IOException {
        mBase = "http://127.0.0.1:" + port;
        reset();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this);
        // Started from a daemon thread, so its dispatcher thread is one too and never keeps the
        // JVM alive.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The online parameters `GET /params` answers, as a JSON object. */
    public synchronized void setParams(String json) {
        mParams = JsonParser.parseString(json);
    }

    /** While on, each request's connection is closed with no reply, as when the network is down. */
    public synchronized void setOffline(boolean offline) {
        mOffline = offline;
    }

    /** The fields of the last `POST /feedback` (it is not stored otherwise), or null. */
    public synchronized Map<String, List<String>> getLastFeedback() {
        return mFeedback;
    }

    /** Reseeds the data, drops sessions, users, uploads, parameters and feedback, and goes online. */
    public synchronized void reset() {
        Seed s;
        try (InputStream in = ApiServer.class.getResourceAsStream("/seed.json")) {
            s = mGson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        mFeeds = new ArrayList<>();
        mGroups = new ArrayList<>();
        mUsers = new ArrayList<>();
        mSessions = new HashMap<>();
        mAvatars = new HashMap<>();
        mParams = new JsonObject();
        mFeedback = null;
        mNextId = 1;
        mOffline = false;
        List<User> authors = new ArrayList<>();
        for (String name : s.users) {
            authors.add(new User(name, mBase + "/img/96x96/u" + authors.size() + ".png"));
        }
        List<String> tags = new ArrayList<>();
        for (FeedSeed fs : s.feeds) {
            Feed f = new Feed();
            f.id = mFeeds.size() + 1;
            f.type = fs.img.isEmpty() ? 1 : 2;
            f.user = authors.get(fs.u);
            f.content = fs.t;
            f.createdAt = 1470000000000L - f.id * 3600000L;
            f.likes = f.id * 37 % 200;
            f.shares = f.id * 13 % 50;
            f.favorites = f.id * 7 % 40;
            for (String t : fs.tags) {
                if (!tags.contains(t)) {
                    tags.add(t);
                }
                f.tags.add(new Tag(tags.indexOf(t) + 1, t));
            }
            for (String spec : fs.img) {
                f.images.add(suit(spec, "f" + f.id + "-" + f.images.size()));
            }
            for (int k = 0; k < fs.c; k++) {
                Comment c = new Comment(mNextId++, authors.get((f.id + k) % authors.size()),
                        s.comments.get((f.id * 3 + k) % s.comments.size()));
                c.hot = k < fs.hot;
                c.likes = c.hot ? 90 - k * 7 : (f.id + k) % 20;
                f.all.add(c);
                if (k < fs.sticky) {
                    f.stickyComments.add(c);
                }
            }
            f.comments = fs.c;
            mFeeds.add(f);
        }
        for (String title : s.groups) {
            Group g = new Group();
            g.id = mGroups.size() + 1;
            g.title = title;
            for (int k = 0, n = 2 + g.id * 5 % 9; k < n; k++) {
                Emotion e = new Emotion();
                e.gif = (g.id + k) % 4 == 0;
                e.url = mBase + "/img/120x120/e" + g.id + "-" + k + (e.gif ? ".gif" : ".png");
                g.images.add(e);
            }
            mGroups.add(g);
        }
    }

    /** A suit from "WxH" or "WxH.gif": the big image at that size, the small one within 200. */
    private Suit suit(String spec, String name) {
        Suit s = new Suit();
        s.gif = spec.endsWith(".gif");
        String[] wh = spec.replace(".gif", "").split("x");
        int w = Integer.parseInt(wh[0]);
        int h = Integer.parseInt(wh[1]);
        double k = Math.min(1.0, 200.0 / Math.max(w, h));
        s.b = new Img(w, h, mBase + "/img/" + w + "x" + h + "/" + name + (s.gif ? ".gif" : ".png"));
        w = (int) (w * k);
        h = (int) (h * k);
        s.s = new Img(w, h, mBase + "/img/" + w + "x" + h + "/" + name + (s.gif ? ".gif" : ".png"));
        return s;
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (mOffline) {
                return;
            }
            if (path.startsWith("/img/") || path.startsWith("/avatars/")) {
                image(ex, path);
                return;
            }
            Req r = new Req();
            parse(ex.getRequestURI().getRawQuery(), r);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("multipart/") && b.find()) {
                multipart(body, b.group(1), r);
            } else {
                parse(new String(body, StandardCharsets.UTF_8), r);
            }
            r.token = ex.getRequestHeaders().getFirst("X-Token");
            r.me = r.token == null ? null : mSessions.get(r.token);
            int code = 0;
            String message = "ok";
            Object data;
            try {
                data = route(ex.getRequestMethod(), path, r);
            } catch (Fail f) {
                code = f.code;
                message = f.getMessage();
                data = null;
            } catch (RuntimeException e) {
                code = 500;
                message = "服务器错误：" + e;
                data = null;
            }
            JsonObject env = new JsonObject();
            env.addProperty("code", code);
            env.addProperty("message", message);
            env.add("data", data == null ? JsonNull.INSTANCE : mGson.toJsonTree(data));
            if (r.newToken != null) {
                ex.getResponseHeaders().set("X-Token", r.newToken);
            }
            send(ex, "application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object route(String method, String path, Req r) {
        String key = method + " " + NUM.matcher(path).replaceAll("/#");
        List<Integer> ids = new ArrayList<>();
        for (Matcher m = NUM.matcher(path); m.find(); ) {
            ids.add(Integer.valueOf(m.group(1)));
        }
        boolean needLogin = key.contains(" /user")
                ? !key.matches("POST /user/(auth_phone|verify|logout)")
                : key.matches("POST /feeds/#/(like|unlike|favorite|unfavorite|comment)");
        User me = r.me;
        if (needLogin && me == null) {
            throw new Fail(401, "请先登录");
        }
        Feed f = key.startsWith(method + " /feeds/#") ? feed(ids.get(0)) : null;
        switch (key) {
            case "GET /params":
                return mParams;
            case "GET /feeds":
                return page(mFeeds, r, "feeds");
            case "GET /feeds/text":
            case "GET /feeds/image":
                List<Feed> typed = new ArrayList<>();
                for (Feed each : mFeeds) {
                    if (each.type == (key.endsWith("text") ? 1 : 2)) {
                        typed.add(each);
                    }
                }
                return page(typed, r, "feeds");
            case "GET /user/liked_feeds":
            case "GET /user/favorite_feeds":
                List<Feed> mine = new ArrayList<>();
                for (int id : key.contains("liked") ? me.liked : me.faved) {
                    mine.add(feed(id));
                }
                return page(mine, r, "feeds");
            case "POST /feeds/#/like":
                if (!me.liked.contains(f.id)) {
                    me.liked.add(0, f.id);
                    f.likes++;
                }
                return null;
            case "POST /feeds/#/unlike":
                if (me.liked.remove(Integer.valueOf(f.id))) {
                    f.likes--;
                }
                return null;
            case "POST /feeds/#/favorite":
                if (!me.faved.contains(f.id)) {
                    me.faved.add(0, f.id);
                    f.favorites++;
                }
                return null;
            case "POST /feeds/#/unfavorite":
                if (me.faved.remove(Integer.valueOf(f.id))) {
                    f.favorites--;
                }
                return null;
            case "POST /feeds/#/share":
                f.shares++;
                return null;
            case "GET /user/feeds_state":
                List<JsonObject> states = new ArrayList<>();
                for (String id : r.all("ids[]")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", Integer.valueOf(id));
                    o.addProperty("liked", me.liked.contains(Integer.valueOf(id)));
                    o.addProperty("favorite", me.faved.contains(Integer.valueOf(id)));
                    states.add(o);
                }
                return states;
            case "GET /feeds/#/comments":
                return page(f.all, r, "comments");
            case "GET /feeds/#/hot_comments":
                List<Comment> hot = new ArrayList<>();
                for (Comment c : f.all) {
                    if (c.hot) {
                        hot.add(c);
                    }
                }
                return hot;
            case "POST /feeds/#/comment":
                Comment added = new Comment(mNextId++, me, r.get("content"));
                added.author = me;
                f.all.add(0, added);
                f.comments++;
                return added;
            case "POST /feeds/#/comments/#/like":
                for (Comment c : f.all) {
                    if (c.id == ids.get(1)) {
                        c.likes++;
                        return null;
                    }
                }
                throw new Fail(404, "评论不存在");
            case "GET /user/comments":
                List<JsonElement> own = new ArrayList<>();
                for (Feed each : mFeeds) {
                    for (Comment c : each.all) {
                        if (c.author == me) {
                            JsonObject o = mGson.toJsonTree(c).getAsJsonObject();
                            o.add("feed", mGson.toJsonTree(each));
                            own.add(o);
                        }
                    }
                }
                Collections.sort(own, (a, b) -> b.getAsJsonObject().get("id").getAsInt()
                        - a.getAsJsonObject().get("id").getAsInt());
                return page(own, r, "comments");
            case "GET /images/catalogs":
                return page(mGroups, r, "catalogs");
            case "GET /images/catalogs/#":
                if (ids.get(0) < 1 || ids.get(0) > mGroups.size()) {
                    throw new Fail(404, "表情组不存在");
                }
                return mGroups.get(ids.get(0) - 1).images;
            case "GET /images/catalogs/s":
                List<Group> found = new ArrayList<>();
                for (Group g : mGroups) {
                    if (g.title.contains(r.get("q"))) {
                        found.add(g);
                    }
                }
                return found;
            case "POST /user/auth_phone":
                checkCode(r);
                for (User u : mUsers) {
                    if (r.get("phone").equals(u.phone)) {
                        return login(u, r);
                    }
                }
                User created = newUser("用户" + r.get("phone").replaceAll(".*(.{4})$", "$1"),
                        mBase + "/img/96x96/avatar.png");
                created.phone = r.get("phone");
                return login(created, r);
            case "POST /user/phone":
                checkCode(r);
                me.phone = r.get("phone");
                return null;
            case "POST /user/verify":
                Account a = account(r);
                User owner = null;
                for (User u : mUsers) {
                    for (Account each : u.accounts) {
                        if (each.platform == a.platform && each.uid.equals(a.uid)) {
                            owner = u;
                        }
                    }
                }
                JsonObject verified = mGson.toJsonTree(a).getAsJsonObject();
                verified.addProperty("created", owner == null);
                if (owner == null) {
                    owner = newUser(a.nickname, a.avatar);
                    owner.accounts.add(a);
                }
                login(owner, r);
                return verified;
            case "POST /user/accounts/bind":
                Account bound = account(r);
                for (Account each : new ArrayList<>(me.accounts)) {
                    if (each.platform == bound.platform) {
                        me.accounts.remove(each);
                    }
                }
                me.accounts.add(bound);
                return bound;
            case "GET /user":
                return me;
            case "GET /user/accounts":
                JsonObject accounts = new JsonObject();
                if (me.phone != null) {
                    accounts.addProperty("phone", me.phone);
                }
                accounts.add("accounts", mGson.toJsonTree(me.accounts));
                return accounts;
            case "POST /user/nickname":
                me.nickname = r.get("nickname");
                return null;
            case "POST /user/avatar":
                if (r.file == null) {
                    throw new Fail(1002, "没有收到头像");
                }
                String avatar = "/avatars/" + mNextId++ + ".jpg";
                mAvatars.put(avatar, r.file);
                me.avatar = mBase + avatar;
                return me.avatar;
            case "POST /user/logout":
                if (r.token != null) {
                    mSessions.remove(r.token);
                }
                r.newToken = "";
                return null;
            case "POST /feedback":
                mFeedback = r.fields;
                return null;
            default:
                throw new Fail(404, "接口不存在");
        }
    }

    private Feed feed(int id) {
        if (id < 1 || id > mFeeds.size()) {
            throw new Fail(404, "内容不存在");
        }
        return mFeeds.get(id - 1);
    }

    /** A page of 10 from the offset `cursor`; `next` is the offset after it (kept past the end). */
    private JsonObject page(List<?> all, Req r, String name) {
        int cursor = r.get("cursor") == null ? 0 : Integer.parseInt(r.get("cursor"));
        int end = Math.min(all.size(), cursor + PAGE);
        JsonObject o = new JsonObject();
        o.addProperty("next", Math.max(cursor, end));
        o.add(name, mGson.toJsonTree(cursor < end ? all.subList(cursor, end) : new ArrayList<>()));
        return o;
    }

    /** Stands for the SMS provider's check: any four digits pass. */
    private static void checkCode(Req r) {
        if (r.get("code") == null || !r.get("code").matches("\\d{4}")) {
            throw new Fail(1001, "验证码错误");
        }
    }

    private Account account(Req r) {
        Account a = new Account();
        a.platform = Integer.parseInt(r.get("platform"));
        a.uid = r.get("uid");
        a.accessToken = r.get("accessToken");
        a.nickname = r.get("nickname");
        a.avatar = r.get("avatar");
        a.gender = r.get("gender") == null ? null : Integer.valueOf(r.get("gender"));
        return a;
    }

    private User newUser(String nickname, String avatar) {
        User u = new User(nickname, avatar);
        mUsers.add(u);
        return u;
    }

    private User login(User u, Req r) {
        r.newToken = UUID.randomUUID().toString();
        mSessions.put(r.newToken, u);
        return u;
    }

    /** Serves an uploaded avatar, or a solid picture of the size in the path (at most 160). */
    private void image(HttpExchange ex, String path) throws IOException {
        byte[] bytes = mAvatars.get(path);
        Matcher m = IMG.matcher(path);
        if (bytes == null && m.matches()) {
            int w = Integer.parseInt(m.group(1));
            int h = Integer.parseInt(m.group(2));
            double k = Math.min(1.0, 160.0 / Math.max(1, Math.max(w, h)));
            BufferedImage img = new BufferedImage(Math.max(1, (int) (w * k)),
                    Math.max(1, (int) (h * k)), BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            g.setColor(new Color(path.hashCode() & 0xffffff));
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, m.group(3), out);
            bytes = out.toByteArray();
        }
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        send(ex, m.matches() ? "image/" + m.group(3) : "image/jpeg", bytes);
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parse(String s, Req r) {
        if (s == null || s.isEmpty()) {
            return;
        }
        try {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                r.add(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Text parts become fields; a part with a filename becomes the uploaded file. */
    private static void multipart(byte[] body, String boundary, Req r) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String sep = "--" + boundary;
        for (int i = all.indexOf(sep), next; i >= 0 && !all.startsWith("--", i + sep.length()); i = next) {
            int start = i + sep.length() + 2;
            next = all.indexOf(sep, start);
            int head = all.indexOf("\r\n\r\n", start);
            if (next < 0 || head < 0) {
                return;
            }
            String headers = all.substring(start, head);
            byte[] value = Arrays.copyOfRange(body, head + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (headers.contains("filename=")) {
                r.file = value;
            } else if (name.find()) {
                r.add(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
    }

    private static class Req {
        Map<String, List<String>> fields = new HashMap<>();
        byte[] file;
        String token;
        String newToken;
        User me;

        void add(String key, String value) {
            if (!fields.containsKey(key)) {
                fields.put(key, new ArrayList<String>());
            }
            fields.get(key).add(value);
        }

        String get(String key) {
            return fields.containsKey(key) ? fields.get(key).get(0) : null;
        }

        List<String> all(String key) {
            return fields.containsKey(key) ? fields.get(key) : new ArrayList<String>();
        }
    }

    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    // Reply beans, named as the app's DTOs; transient fields stay on the server.

    private static class User {
        String nickname;
        String avatar;
        transient String phone;
        transient List<Account> accounts = new ArrayList<>();
        transient List<Integer> liked = new ArrayList<>();
        transient List<Integer> faved = new ArrayList<>();

        User(String nickname, String avatar) {
            this.nickname = nickname;
            this.avatar = avatar;
        }
    }

    private static class Account {
        int platform;
        String uid;
        String accessToken;
        String nickname;
        String avatar;
        Integer gender;
    }

    private static class Feed {
        int id;
        int type;
        User user;
        String content;
        long createdAt;
        int likes;
        int shares;
        int comments;
        int favorites;
        List<Tag> tags = new ArrayList<>();
        List<Suit> images = new ArrayList<>();
        List<Comment> stickyComments = new ArrayList<>();
        transient List<Comment> all = new ArrayList<>();
    }

    private static class Comment {
        int id;
        User user;
        String content;
        int likes;
        transient User author;
        transient boolean hot;

        Comment(int id, User user, String content) {
            this.id = id;
            this.user = user;
            this.content = content;
        }
    }

    private static class Tag {
        int id;
        String title;

        Tag(int id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    private static class Suit {
        Img b;
        Img s;
        boolean gif;
    }

    private static class Img {
        int width;
        int height;
        String url;

        Img(int width, int height, String url) {
            this.width = width;
            this.height = height;
            this.url = url;
        }
    }

    private static class Group {
        int id;
        String title;
        List<Emotion> images = new ArrayList<>();
    }

    private static class Emotion {
        String url;
        boolean gif;
    }

    private static class Seed {
        List<String> users;
        List<String> comments;
        List<FeedSeed> feeds;
        List<String> groups;
    }

    private static class FeedSeed {
        int u;
        String t;
        List<String> tags = new ArrayList<>();
        List<String> img = new ArrayList<>();
        int c;
        int hot;
        int sticky;
    }
}
