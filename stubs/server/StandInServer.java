// Stand-in for every server the app calls: the app API (Urls.HOST, the pay paths, /uploads), the statistics site
// (post_order, download_statistics), Baidu's token and body_seg, and the velrinex backend (statistics, user info,
// goods, alipay order). JDK only. Run: java stubs/server/StandInServer.java <port>  (binds 127.0.0.1).
// Sign-in and billing are plain stand-ins: get_device_vip always answers code -1 "not vip"; body_seg answers the
// posted image as the foreground (no real segmentation).
// For tests: GET /stand-in/requests (every request, newest last), GET /stand-in/sms (mobile -> last code sent),
// POST /stand-in/reset (clears all state), POST /stand-in/fail?appId=X (the next active report of X answers 500).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    static final String JSON = "application/json; charset=utf-8";
    static final Random RND = new Random();
    static final List<Map<String, Object>> BROADCASTS = List.of(
            m("id", 1, "title", "调色入门", "content", "白平衡、曝光与对比度的基本调整"),
            m("id", 2, "title", "人像修图", "content", "肤色、光影与背景的处理"),
            m("id", 3, "title", "风光后期", "content", "天空、色彩与细节的增强"));
    static final List<Map<String, Object>> GOODS = List.of(
            m("id", 52, "name", "永久会员", "price", "98.00"),
            m("id", 53, "name", "年度会员", "price", "68.00"),
            m("id", 54, "name", "季度会员", "price", "30.00"));

    static class User { int id; String mobile, password, nickname, avatar = "", vip = "0"; }

    static class Req {
        String method, path, host, json;
        Map<String, String> query = new LinkedHashMap<>(), form = new LinkedHashMap<>(), fileNames = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();

        Map<String, String> params() { Map<String, String> p = new HashMap<>(query); p.putAll(form); return p; }
    }

    record Resp(int status, String type, byte[] body) {}

    static List<Object> requests;
    static Map<String, User> users;          // by mobile
    static Map<String, User> tokens;         // login tokens
    static Map<String, String> codes;        // mobile -> last sms code
    static Map<Object, List<Object>> comments;
    static Map<String, byte[]> uploads;
    static Set<String> bdTokens;
    static Set<String> failing;              // appIds whose next active report fails
    static User current;                     // the app sends no token: the last user logged in
    static int seq;

    static void reset() {
        requests = new ArrayList<>(); users = new HashMap<>(); tokens = new HashMap<>(); codes = new LinkedHashMap<>();
        comments = new HashMap<>(); uploads = new HashMap<>(); bdTokens = new HashSet<>(); failing = new HashSet<>(); current = null; seq = 0;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        reset();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
        System.out.println("stand-in server on " + port);
    }

    static void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req r = read(ex);
            if (!r.path.startsWith("/stand-in/")) requests.add(m("method", r.method, "path", r.path, "query", r.query,
                    "form", r.form, "json", r.json == null ? null : new P(r.json).value(), "files", r.fileNames));
            resp = route(r);
        } catch (Exception e) {
            resp = json(500, m("code", 0, "msg", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", resp.type());
        ex.sendResponseHeaders(resp.status(), resp.body().length == 0 ? -1 : resp.body().length);
        ex.getResponseBody().write(resp.body());
        ex.close();
    }

    static Resp route(Req r) throws IOException {
        Map<String, String> f = r.params();
        String p = r.path;
        switch (p) {
            case "/stand-in/requests": return json(200, requests);
            case "/stand-in/sms": return json(200, codes);
            case "/stand-in/reset": reset(); return ok(null);
            case "/stand-in/fail": failing.add(f.get("appId")); return ok(null);
            case "/index/Pay/wx_pay": case "/index/Pay/ali_pay": case "/post_order": case "/download_statistics":
                return ok(null);
            // Baidu's token endpoint checks the client id and secret before it issues a token.
            // Here any request gets a fresh "24."-prefixed token, which body_seg then accepts
            // until the next reset.
            case "/oauth/2.0/token": {
                String t = "24." + token();
                bdTokens.add(t);
                return json(200, m("access_token", t, "expires_in", 2592000, "refresh_token", "25." + token(),
                        "scope", "public brain_body_seg", "session_key", token(), "session_secret", token()));
            }
            case "/rest/2.0/image-classify/v1/body_seg": return bodySeg(f);
            case "/statistics/active":
                if (failing.remove(String.valueOf(((Map<?, ?>) new P(r.json).value()).get("appId")))) return json(500, m("msg", "failed"));
            case "/statistics/action": return backend(true, "ok", null);
            case "/user/info": {
                User u = tokens.get(f.get("token"));
                return u == null ? backend(false, "token无效", null)
                        : backend(true, "ok", m("avatar", u.avatar, "name", u.nickname));
            }
            case "/goods/list": return backend(true, "ok", GOODS);
            case "/order/alipay/create": {
                Map<?, ?> body = (Map<?, ?>) new P(r.json).value();
                Map<String, Object> g = find(GOODS, body.get("goodsId"));
                if (g == null) return backend(false, "商品不存在", null);
                // The sign part is a random hex token rather than an RSA signature, so this string
                // is not a signed order that Alipay's SDK would accept.
                String sign = "out_trade_no=" + enc(body.get("orderId")) + "&subject=" + enc(g.get("name"))
                        + "&total_amount=" + g.get("price") + "&sign=" + token();
                return backend(true, "ok", m("sign", sign));
            }
        }
        if (p.startsWith("/index/Api/")) return api(p.substring("/index/Api/".length()), f, r);
        byte[] file = p.startsWith("/uploads/") ? uploads.get(p.substring("/uploads/".length())) : null;
        if (file != null) {
            String type = URLConnection.guessContentTypeFromName(p);
            return new Resp(200, type == null ? "application/octet-stream" : type, file);
        }
        return json(404, m("code", 0, "msg", "not found"));
    }

    static Resp api(String name, Map<String, String> f, Req r) {
        String mobile = f.get("mobile");
        User u = users.get(mobile);
        switch (name) {
            case "send_sms_code":
                // No text message is sent. The six-digit code is only stored under the mobile
                // number, and register or find_password_step1 takes it out again on a match.
                codes.put(mobile, String.format("%06d", RND.nextInt(1000000)));
                return ok(null);
            case "register":
                if (u != null) return fail(0, "用户已存在");
                if (!checkCode(mobile, f.get("code"))) return fail(0, "验证码错误");
                u = new User();
                u.id = ++seq;
                u.mobile = mobile;
                u.password = f.get("password");
                u.nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
                users.put(mobile, u);
                return ok(null);
            case "login_by_password": {
                if (u == null) return fail(0, "用户不存在");
                if (!u.password.equals(f.get("password"))) return fail(0, "密码错误");
                String t = token();
                tokens.put(t, u);
                current = u;
                return ok(m("token", t));
            }
            case "find_password_step1":
                if (u == null) return fail(0, "用户不存在");
                if (!checkCode(mobile, f.get("code"))) return fail(0, "验证码错误");
                return ok(m("user_id", String.valueOf(u.id)));
            case "find_password_step2":
                for (User each : users.values()) {
                    if (String.valueOf(each.id).equals(f.get("user_id"))) {
                        each.password = f.get("password");
                        return ok(null);
                    }
                }
                return fail(0, "用户不存在");
            case "get_user_info":
                if (current == null) return fail(0, "请先登录");
                return ok(m("nickname", current.nickname, "mobile", current.mobile, "avatar", current.avatar));
            case "edit_user_info":
                if (current == null) return fail(0, "请先登录");
                if (f.containsKey("nickname")) current.nickname = f.get("nickname");
                if (f.containsKey("avatar")) current.avatar = f.get("avatar");
                return ok(null);
            case "set_vip":
                if (current == null) return fail(0, "请先登录");
                current.vip = f.get("is_vip");
                return ok(null);
            case "get_device_vip": return fail(-1, "not vip");
            case "get_param_value": return ok(m("value", "1"));
            case "broatcast_list": case "get_collect_broatcasts": {
                List<Map<String, Object>> list = name.equals("broatcast_list") ? BROADCASTS : BROADCASTS.subList(0, 1);
                return ok(m("total", list.size(), "data", page(list, f)));
            }
            case "broatcast_info": {
                Map<String, Object> b = find(BROADCASTS, f.get("broatcast_id"));
                return b == null ? fail(0, "转播不存在") : ok(b);
            }
            case "comment_list": case "comments": {
                Map<String, Object> b = find(BROADCASTS, f.get("broatcast_id"));
                if (b == null) return fail(0, "转播不存在");
                List<Object> list = comments.computeIfAbsent(b.get("id"), k -> new ArrayList<>());
                if (name.equals("comment_list")) return ok(m("data", page(list, f)));
                String content = f.getOrDefault("content", "");
                if (content.isEmpty()) return fail(0, "评论内容不能为空");
                list.add(m("id", ++seq, "nickname", current == null ? "游客" : current.nickname, "content", content,
                        "create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
                return ok(null);
            }
            case "app/tool/uploadImage": {
                if (r.files.isEmpty()) return fail(0, "请选择图片");
                List<String> urls = new ArrayList<>();
                r.files.forEach((field, bytes) -> {
                    String stored = (++seq) + "_" + r.fileNames.get(field).replaceAll("[^A-Za-z0-9._-]", "_");
                    uploads.put(stored, bytes);
                    urls.add("http://" + r.host + "/uploads/" + stored);
                });
                return ok(urls);
            }
        }
        return json(404, m("code", 0, "msg", "not found"));
    }

    static Resp bodySeg(Map<String, String> f) {
        if (!bdTokens.contains(f.get("access_token")))
            return json(200, m("error_code", 110, "error_msg", "Access token invalid or no longer valid"));
        String image = f.get("image");
        if (image == null || image.isEmpty()) return json(200, m("error_code", 216101, "error_msg", "not enough param"));
        BufferedImage img;
        try {
            img = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(image)));
        } catch (IllegalArgumentException | IOException e) {
            img = null;
        }
        if (img == null) return json(200, m("error_code", 216201, "error_msg", "image format error"));
        // Baidu's body_seg returns base64 labelmap and scoremap images and lets a type parameter
        // choose which results to return. This answer ignores type, returns empty labelmap and
        // scoremap strings, and reports one person whose box covers the whole image with score 1.
        return json(200, m("foreground", image, "labelmap", "", "scoremap", "", "log_id", Math.abs(RND.nextLong()),
                "person_num", 1, "person_info", List.of(m("height", (double) img.getHeight(), "left", 0.0,
                        "score", 1.0, "top", 0.0, "width", (double) img.getWidth()))));
    }

    static boolean checkCode(String mobile, String code) {
        if (code == null || !code.equals(codes.get(mobile))) return false;
        codes.remove(mobile);
        return true;
    }

    static <T> List<T> page(List<T> list, Map<String, String> f) {
        int page = Integer.parseInt(f.getOrDefault("page", "1")), size = 10;
        int from = Math.min(list.size(), Math.max(0, (page - 1) * size));
        return list.subList(from, Math.min(list.size(), from + size));
    }

    static Map<String, Object> find(List<Map<String, Object>> list, Object id) {
        if (id == null) return null;
        String key = id instanceof Number n ? String.valueOf(n.longValue()) : id.toString();
        for (Map<String, Object> each : list) if (String.valueOf(each.get("id")).equals(key)) return each;
        return null;
    }

    static String token() { return UUID.randomUUID().toString().replace("-", ""); }

    static String enc(Object s) { return URLEncoder.encode(String.valueOf(s), StandardCharsets.UTF_8); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Resp ok(Object data) { return json(200, m("code", 1, "msg", "ok", "data", data)); }

    static Resp fail(int code, String msg) { return json(200, m("code", code, "msg", msg, "data", null)); }

    static Resp backend(boolean success, String message, Object data) {
        return json(200, m("success", success, "message", message, "data", data));
    }

    static Resp json(int status, Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return new Resp(status, JSON, b.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void write(StringBuilder b, Object o) {
        if (o == null || o instanceof Number || o instanceof Boolean) {
            b.append(o);
        } else if (o instanceof Map<?, ?> map) {
            String sep = "{";
            for (Map.Entry<?, ?> e : map.entrySet()) {
                b.append(sep);
                write(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
                sep = ",";
            }
            b.append(map.isEmpty() ? "{}" : "}");
        } else if (o instanceof Collection<?> list) {
            String sep = "[";
            for (Object e : list) {
                b.append(sep);
                write(b, e);
                sep = ",";
            }
            b.append(list.isEmpty() ? "[]" : "]");
        } else {
            b.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    /** A minimal JSON parser for the request bodies the app sends. */
    static final class P {
        final String s;
        int i;

        P(String s) { this.s = s; }

        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                if (close('}')) return map;
                do {
                    ws();
                    String key = string();
                    ws();
                    i++; // ':'
                    map.put(key, value());
                    ws();
                } while (s.charAt(i++) == ',');
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                if (close(']')) return list;
                do {
                    list.add(value());
                    ws();
                } while (s.charAt(i++) == ',');
                return list;
            }
            if (c == '"') return string();
            int start = i;
            while (i < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String t = s.substring(start, i);
            if (t.equals("null")) return null;
            if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
            return t.matches("-?\\d+") ? (Object) Long.valueOf(t) : Double.valueOf(t);
        }

        boolean close(char end) {
            i++;
            ws();
            if (s.charAt(i) != end) return false;
            i++;
            return true;
        }

        String string() {
            StringBuilder b = new StringBuilder();
            i++;
            char c;
            while ((c = s.charAt(i++)) != '"') {
                if (c == '\\') {
                    c = s.charAt(i++);
                    switch (c) {
                        case 'n' -> c = '\n';
                        case 't' -> c = '\t';
                        case 'r' -> c = '\r';
                        case 'b' -> c = '\b';
                        case 'f' -> c = '\f';
                        case 'u' -> { c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
                        default -> { }
                    }
                }
                b.append(c);
            }
            return b.toString();
        }

        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
    }

    static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        r.host = ex.getRequestHeaders().getFirst("Host");
        form(ex.getRequestURI().getRawQuery(), r.query);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Content-Type"), "");
        if (type.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8), r.form);
        else if (type.startsWith("multipart/form-data")) multipart(body, attr(type, "boundary"), r);
        else if (type.contains("json")) r.json = new String(body, StandardCharsets.UTF_8);
        return r;
    }

    static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static void multipart(byte[] b, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(b, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break; // closing delimiter
            start += 2; // CRLF
            int next = indexOf(b, delim, start), headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(b, headEnd + 4, next - 2);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (fileName == null) {
                r.form.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                r.files.put(name, content);
                r.fileNames.put(name, fileName);
            }
            at = next;
        }
    }

    static String attr(String header, String key) {
        Matcher matcher = Pattern.compile("[; ]" + key + "=(\"([^\"]*)\"|[^;\\s]+)").matcher(header);
        return !matcher.find() ? null : matcher.group(2) != null ? matcher.group(2) : matcher.group(1);
    }

    static int indexOf(byte[] b, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= b.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (b[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
