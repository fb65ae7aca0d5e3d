// Stands in for the app's HTTP backend (the server behind PortUtils, see shared/api.md): a small server on
// 127.0.0.1 that keeps users, posts, images, likes, comments, reports, blocks and feedback in memory and
// computes every answer from what the app sent it. System notices come from stubs/backend/notices.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class BackendServer implements HttpHandler {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    // 列表接口 → sta ("" = 全部)
    private static final Map<String, String> LISTS = Map.of("Jingxuan/showlist", "", "Mengbao/showlist", "1",
            "Qinson/showlist", "2", "Fashion/fashionshowlist", "4", "Funny/funnyshowlist", "5",
            "Travel/travelshowlist", "6", "Skill/skillshowlist", "7", "Eatshow/eatshowshowlist", "8",
            "Coquetry/coquetryshowlist", "9");
    private static final Set<String> COMMENTS = Set.of("Mengbao/mengbaocmt", "Qinson/soncmt", "Fashion/fashioncmt",
            "Funny/funnycmt", "Travel/travelcmt", "Skill/skillcmt", "Eatshow/eatshowcmt", "Coquetry/coquetrycmt");

    static class User { String id, phone, password, nickname, pic; }
    static class Post { String id, user, sta, content, pic, time; int width, height, views; }
    static class Comment { String id, post, user, text, time; }
    static class Like { String id, post, user, time; }
    static class Part { String name, filename; byte[] data; }
    static class Req {
        final Map<String, String> f = new HashMap<>();
        final List<Part> files = new ArrayList<>();
        String get(String k) { return f.get(k); }
        Part file(String name) { return files.stream().filter(p -> p.name.equals(name)).findFirst().orElse(null); }
    }

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String base;
    private final Random random = new Random();
    private final JsonArray notices;
    private int next = 1;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> social = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Post> posts = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Like> likes = new ArrayList<>();
    private final Map<String, Set<String>> blocks = new HashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // 默认头像: 生成的小图
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, 0xF4A7B9);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        files.put("avatar.png", png.toByteArray());
        try (InputStreamReader r = new InputStreamReader(BackendServer.class.getResourceAsStream("notices.json"),
                StandardCharsets.UTF_8)) {
            notices = JsonParser.parseReader(r).getAsJsonArray();
        }
        for (JsonElement n : notices) {
            JsonObject o = n.getAsJsonObject();
            if (o.has("remind_pic") && !o.get("remind_pic").getAsString().startsWith("http"))
                o.addProperty("remind_pic", base + o.get("remind_pic").getAsString());
        }
        server.createContext("/", this);
        server.setExecutor(pool);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() { return base; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    // 测试用: 短信验证码、举报、反馈、屏蔽名单
    public synchronized String lastCode(String phone) { return codes.get(phone); }
    public synchronized List<Map<String, String>> reports() { return new ArrayList<>(reports); }
    public synchronized List<Map<String, Object>> feedback() { return new ArrayList<>(feedback); }
    public synchronized Set<String> blocked(String userId) { return new HashSet<>(blocks.getOrDefault(userId, Set.of())); }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            List<String> segs = Arrays.stream(ex.getRequestURI().getPath().split("/"))
                    .filter(s -> !s.isEmpty()).collect(Collectors.toList());
            byte[] body = ex.getRequestBody().readAllBytes();
            byte[] out = null;
            String type = "application/json; charset=utf-8";
            if (segs.size() == 2 && segs.get(0).equals("Uploads")) {
                synchronized (this) { out = files.get(segs.get(1)); }
                if (out != null) {
                    type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(out));
                    if (type == null) type = "application/octet-stream";
                }
            }
            if (out == null) {
                Req q = new Req();
                String route = "";
                if (segs.size() >= 4 && segs.get(0).equals("index.php") && segs.get(1).equals("Home")) {
                    route = segs.get(2) + "/" + segs.get(3);
                    for (int i = 4; i + 1 < segs.size(); i += 2) q.f.put(segs.get(i), segs.get(i + 1));
                }
                parseBody(ex.getRequestHeaders().getFirst("Content-Type"), body, q);
                Object a;
                synchronized (this) { a = answer(route, q, ex.getRequestURI().getPath()); }
                out = GSON.toJson(a).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    private Object answer(String route, Req q, String path) {
        if (LISTS.containsKey(route)) return homeList(q, LISTS.get(route));
        if (COMMENTS.contains(route)) return addComment(q);
        switch (route) {
            case "Login/code": return code(q);
            case "Login/user_register": return register(q);
            case "Login/user_login": return login(q);
            case "Login/qqLogin": return socialLogin("qq", q.get("openid"), "QQ用户");
            case "Login/wxLogin": return socialLogin("wx", q.get("openid"), "微信用户");
            case "Login/wbLogin": return socialLogin("wb", q.get("uid"), "微博用户");
            case "Login/forget_pwd": return byPhone(q.get("phone")) != null ? ok("请设置新密码", List.of()) : fail("该手机号未注册");
            case "Login/reset_pwd": return resetPassword(q);
            case "Person/changephoto": return changePhoto(q);
            case "Person/changename": return changeName(q);
            case "Jingxuan/addmessage": return addPost(q);
            case "Mengbao/showmengbao": case "Qinson/showqinson": return detail(q);
            case "Mengbao/zanlist": return like(q);
            case "Homepage/delwords": return deleteComment(q);
            case "Homepage/showlist": return userHome(q);
            case "Photo/photoshowlist": return timeRecord(q);
            case "Photo/photodelete": return deletePost(q);
            case "Photo/photoupdate": return updatePost(q);
            case "Newinfo/zanshowlist": return likesToMe(q);
            case "Newinfo/pageshowlist": return commentsToMe(q);
            case "Newinfo/xt_remind": return ok("ok", notices);
            case "Homepage/report": return report(q);
            case "Homepage/addblackname": case "Homepage/cancelblacklist": return block(q, route.endsWith("addblackname"));
            case "Feedback/addfeedback": return addFeedback(q);
            default:
                Map<String, Object> m = ok("没有这个接口: " + path, List.of());
                m.put("code", 404);
                return m;
        }
    }

    // ---------- 用户 ----------

    private Object code(Req q) {
        String phone = q.get("phone");
        if (empty(phone)) return fail("手机号为空");
        String c = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, c);
        System.out.println("SMS code for " + phone + ": " + c);
        return ok("验证码已发送", List.of());
    }

    private Object register(Req q) {
        String phone = q.get("phone"), pw = q.get("password");
        if (empty(phone)) return fail("手机号为空");
        if (q.get("code") == null || !q.get("code").equals(codes.get(phone))) return fail("验证码错误");
        if (empty(pw) || !pw.equals(q.get("repassword"))) return fail("两次密码不一致或为空");
        if (byPhone(phone) != null) return fail("该手机号已注册");
        User u = newUser(phone.length() >= 7 ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) : phone);
        u.phone = phone;
        u.password = pw;
        return ok("注册成功", List.of(userJson(u)));
    }

    private Object login(Req q) {
        String name = q.get("user_zhanghao"), pw = q.get("user_password");
        if (empty(name) || empty(pw)) return fail("账号或密码为空");
        User u = byPhone(name);
        if (u == null) return fail("账号不存在");
        if (!pw.equals(u.password)) return result(401, "密码错误", List.of());
        return ok("登录成功", List.of(userJson(u)));
    }

    private Object socialLogin(String platform, String account, String nickname) {
        if (empty(account)) return fail("第三方登录失败: 缺少账号标识");
        User u = social.get(platform + ":" + account);
        if (u == null) {
            u = newUser(null);
            u.nickname = nickname + u.id;
            u.phone = platform + "_" + account;
            social.put(platform + ":" + account, u);
        }
        return ok("登录成功", List.of(userJson(u)));
    }

    private Object resetPassword(Req q) {
        String pw = q.get("password");
        User u = byPhone(q.get("phone"));
        if (u == null) return fail("该手机号未注册");
        if (empty(pw) || !pw.equals(q.get("repassword"))) return fail("两次密码不一致或为空");
        u.password = pw;
        return ok("密码已修改", List.of());
    }

    private Object changePhoto(Req q) {
        User u = users.get(q.get("userid"));
        Part p = q.file("photourl");
        if (u == null || p == null) return fail("头像修改失败");
        u.pic = store(p);
        return ok("头像已修改", List.of(userJson(u)));
    }

    private Object changeName(Req q) {
        User u = users.get(q.get("userid"));
        String name = q.get("username");
        if (u == null || empty(name)) return fail("昵称修改失败");
        u.nickname = name.trim();
        return ok("昵称已修改", List.of(userJson(u)));
    }

    private User newUser(String nickname) {
        User u = new User();
        u.id = String.valueOf(next++);
        u.nickname = nickname;
        u.pic = base + "Uploads/avatar.png";
        users.put(u.id, u);
        return u;
    }

    private User byPhone(String phone) {
        return users.values().stream().filter(u -> u.phone != null && u.phone.equals(phone)).findFirst().orElse(null);
    }

    private Map<String, Object> userJson(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", u.id);
        m.put("user_Id", u.id);
        m.put("user_nickname", u.nickname);
        m.put("user_pic", u.pic);
        m.put("user_Pic", u.pic);
        m.put("user_zhanghao", u.phone);
        return m;
    }

    // ---------- 发布、列表、详情 ----------

    private Object addPost(Req q) {
        User u = users.get(q.get("user_Id"));
        Part pic = q.file("picture");
        if (u == null || empty(q.get("sta")) || pic == null) return fail("上传失败: 缺少用户、分类或图片");
        Post p = new Post();
        p.id = String.valueOf(next++);
        p.user = u.id;
        p.sta = q.get("sta");
        p.content = q.get("content") == null ? "" : q.get("content");
        p.pic = store(pic);
        p.time = now();
        p.width = p.height = 400;
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(pic.data));
            if (img != null) {
                p.width = img.getWidth();
                p.height = img.getHeight();
            }
        } catch (IOException | RuntimeException ignored) {
        }
        posts.put(p.id, p);
        return ok("上传成功", List.of());
    }

    private Object homeList(Req q, String sta) {
        Set<String> hidden = blocks.getOrDefault(q.get("user_Id"), Set.of());
        return ok("ok", page(newest(new ArrayList<>(posts.values())), q,
                p -> (sta.isEmpty() || sta.equals(p.sta)) && !hidden.contains(p.user), p -> {
                    Map<String, Object> m = postJson(p, "id", "sta", "content", "pic", "user_id",
                            "addmeng_user_nickname", "addmeng_user_pic");
                    m.put("width", p.width);
                    m.put("height", p.height);
                    m.put("url", base + "index.php/Home/Mengbao/showmengbao/id/" + p.id + "/Sta/" + p.sta);
                    m.put("otherinfourl", "");
                    return m;
                }));
    }

    private Object detail(Req q) {
        Post p = posts.get(q.get("id"));
        if (p == null) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", 404);
            m.put("message", "内容不存在或已删除");
            return m;
        }
        p.views++;
        Map<String, Object> m = postJson(p, "id", "sta", "user_id", "content", "pic", "time",
                "addmeng_user_nickname", "addmeng_user_pic", "zan", "liulan", "wordsnum");
        m.put("back_info", comments.stream().filter(c -> c.post.equals(p.id)).map(c -> {
            User w = users.get(c.user);
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("word_id", c.id);
            b.put("meng_id", c.post);
            b.put("word_user_id", w.id);
            b.put("word_user_nickname", w.nickname);
            b.put("word_user_pic", w.pic);
            b.put("word_content", c.text);
            b.put("add_time", c.time);
            return b;
        }).collect(Collectors.toList()));
        return ok("ok", List.of(m));
    }

    private Object like(Req q) {
        User u = users.get(q.get("user_Id"));
        Post p = posts.get(q.get("Id"));
        if (u == null || p == null) return fail("点赞失败: 用户或内容不存在");
        if (likes.stream().noneMatch(l -> l.post.equals(p.id) && l.user.equals(u.id))) {
            Like l = new Like();
            l.id = String.valueOf(next++);
            l.post = p.id;
            l.user = u.id;
            l.time = now();
            likes.add(l);
        }
        return ok("点赞成功", List.of());
    }

    private Object addComment(Req q) {
        User u = users.get(q.get("user_Id"));
        Post p = posts.get(q.get("meng_Id"));
        String text = q.get("word_Content");
        if (u == null || p == null || empty(text)) return fail("评论失败: 用户、内容或评论为空");
        Comment c = new Comment();
        c.id = String.valueOf(next++);
        c.post = p.id;
        c.user = u.id;
        c.text = text.trim();
        c.time = now();
        comments.add(c);
        return ok("评论成功", List.of());
    }

    private Object deleteComment(Req q) {
        Comment c = comments.stream().filter(x -> x.id.equals(q.get("word_Id"))).findFirst().orElse(null);
        if (c == null) return fail("评论不存在");
        if (!c.user.equals(q.get("user_Id"))) return fail("只能删除自己的评论");
        comments.remove(c);
        return ok("删除成功", List.of());
    }

    private Object userHome(Req q) {
        String owner = q.get("user_Id");
        return ok("ok", page(newest(new ArrayList<>(posts.values())), q, p -> p.user.equals(owner),
                p -> postJson(p, "id", "sta", "content", "pic", "time", "addmeng_user_nickname", "addmeng_user_pic")));
    }

    private Object timeRecord(Req q) {
        String owner = q.get("user_Id");
        return ok("ok", page(newest(new ArrayList<>(posts.values())), q, p -> p.user.equals(owner), p -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("photos_id", p.id);
            m.put("pid", p.id);
            m.put("sta", p.sta);
            m.put("user_id", p.user);
            m.put("photos_photo", p.pic);
            m.put("photos_describe", p.content);
            m.put("photos_time", p.time);
            m.put("photos_look", String.valueOf(p.views));
            m.put("photos_zan", String.valueOf(count(likes, l -> l.post.equals(p.id))));
            m.put("width", p.width);
            m.put("height", p.height);
            return m;
        }));
    }

    private Object deletePost(Req q) {
        Post p = posts.remove(q.get("photos_Id"));
        if (p == null) return fail("删除失败: 内容不存在");
        comments.removeIf(c -> c.post.equals(p.id));
        likes.removeIf(l -> l.post.equals(p.id));
        return ok("删除成功", List.of());
    }

    private Object updatePost(Req q) {
        Post p = posts.get(q.get("photos_Id"));
        if (p == null || q.get("content") == null) return fail("修改失败: 内容不存在");
        p.content = q.get("content");
        return ok("修改成功", List.of());
    }

    private Map<String, Object> postJson(Post p, String... keys) {
        User u = users.get(p.user);
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) {
            switch (k) {
                case "id": m.put(k, p.id); break;
                case "sta": m.put(k, p.sta); break;
                case "user_id": m.put(k, p.user); break;
                case "content": m.put(k, p.content); break;
                case "pic": m.put(k, p.pic); break;
                case "time": m.put(k, p.time); break;
                case "addmeng_user_nickname": m.put(k, u.nickname); break;
                case "addmeng_user_pic": m.put(k, u.pic); break;
                case "zan": m.put(k, String.valueOf(count(likes, l -> l.post.equals(p.id)))); break;
                case "liulan": m.put(k, String.valueOf(p.views)); break;
                case "wordsnum": m.put(k, String.valueOf(count(comments, c -> c.post.equals(p.id)))); break;
            }
        }
        return m;
    }

    // ---------- 与我相关 ----------

    private Object likesToMe(Req q) {
        String me = q.get("user_Id");
        return ok("ok", page(newest(likes), q, l -> posts.get(l.post).user.equals(me) && !l.user.equals(me), l -> {
            Post p = posts.get(l.post);
            User u = users.get(l.user);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("zan_id", l.id);
            m.put("id", p.id);
            m.put("pid", p.id);
            m.put("sta", p.sta);
            m.put("user_id", u.id);
            m.put("add_user_nickname", u.nickname);
            m.put("add_user_pic", u.pic);
            m.put("add_time", l.time);
            m.put("is_show", "1");
            return m;
        }));
    }

    private Object commentsToMe(Req q) {
        String me = q.get("user_Id");
        return ok("ok", page(newest(comments), q, c -> posts.get(c.post).user.equals(me) && !c.user.equals(me), c -> {
            Post p = posts.get(c.post);
            User u = users.get(c.user);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", p.id);
            m.put("sta", p.sta);
            m.put("content", p.content);
            m.put("pic", p.pic);
            m.put("width", p.width);
            m.put("height", p.height);
            m.put("user_id", u.id);
            m.put("addmeng_user_nickname", u.nickname);
            m.put("addmeng_user_pic", u.pic);
            m.put("word_user_nickname", u.nickname);
            m.put("word_user_pic", u.pic);
            return m;
        }));
    }

    // ---------- 举报、屏蔽、反馈 ----------

    private Object report(Req q) {
        if (empty(q.get("content"))) return fail("举报内容为空");
        Map<String, String> r = new LinkedHashMap<>();
        for (String k : List.of("user_Id", "content", "bad_Id", "email")) r.put(k, q.get(k));
        reports.add(r);
        return ok("举报成功", List.of());
    }

    private Object block(Req q, boolean add) {
        String me = q.get("user_Id"), other = q.get("black_Id");
        if (!users.containsKey(me) || empty(other) || me.equals(other)) return fail("屏蔽失败: 请先登录");
        if (add) blocks.computeIfAbsent(me, k -> new LinkedHashSet<>()).add(other);
        else blocks.getOrDefault(me, new HashSet<>()).remove(other);
        return ok(add ? "屏蔽成功" : "取消屏蔽成功", List.of());
    }

    private Object addFeedback(Req q) {
        if (empty(q.get("content"))) return fail("反馈内容为空");
        Map<String, Object> f = new LinkedHashMap<>();
        for (String k : List.of("userid", "content", "email")) f.put(k, q.get(k));
        f.put("img", q.files.stream().filter(p -> p.name.startsWith("img")).map(this::store).collect(Collectors.toList()));
        feedback.add(f);
        return ok("反馈成功", List.of());
    }

    // ---------- 工具 ----------

    private String store(Part p) {
        int dot = p.filename == null ? -1 : p.filename.lastIndexOf('.');
        String ext = dot < 0 ? "" : p.filename.substring(dot + 1).replaceAll("[^A-Za-z0-9]", "");
        String name = (next++) + "." + (ext.isEmpty() ? "png" : ext);
        files.put(name, p.data);
        return base + "Uploads/" + name;
    }

    private static <T> List<T> newest(List<T> l) {
        return IntStream.range(0, l.size()).mapToObj(i -> l.get(l.size() - 1 - i)).collect(Collectors.toList());
    }

    private static <T> List<Object> page(List<T> l, Req q, Predicate<T> keep, Function<T, Object> json) {
        int page = Math.max(1, num(q.get("page"), 1)), size = Math.max(1, num(q.get("pageSize"), 20));
        return l.stream().filter(keep).skip((long) (page - 1) * size).limit(size).map(json).collect(Collectors.toList());
    }

    private static <T> long count(List<T> l, Predicate<T> p) { return l.stream().filter(p).count(); }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

    private static String now() { return LocalDateTime.now().format(TIME); }

    private static Map<String, Object> ok(String message, Object data) { return result(200, message, data); }

    private static Map<String, Object> fail(String message) { return result(400, message, List.of()); }

    private static Map<String, Object> result(int code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    // JSON (不看 Content-Type)、表单或 multipart/form-data
    private static void parseBody(String type, byte[] body, Req q) {
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (b.find()) multipart(body, b.group(1), q);
            return;
        }
        String s = new String(body, StandardCharsets.UTF_8);
        JsonElement e = null;
        try {
            e = JsonParser.parseString(s);
        } catch (JsonParseException ignored) {
        }
        if (e != null && e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) {
                JsonElement v = kv.getValue();
                q.f.put(kv.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            for (String kv : s.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) q.f.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    private static void multipart(byte[] body, String boundary, Req q) {
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        // 第一个分隔符前面没有 CRLF
        int i = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
        while (i >= 0) {
            int start = i + delim.length - 2;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int end = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (end < 0 || headEnd < 0 || headEnd > end) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher n = NAME.matcher(head), fn = FILENAME.matcher(head);
            if (n.find()) {
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
                if (fn.find()) {
                    Part p = new Part();
                    p.name = n.group(1);
                    p.filename = fn.group(1);
                    p.data = data;
                    q.files.add(p);
                } else {
                    q.f.put(n.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            i = end + 2;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
