// A small stand-in for the app's backend, written from the app's callers: one JDK-only program
// that serves every call the app makes over HTTPS on 127.0.0.1:443, keeps its data in memory
// (seeded from stubs/server/seed.json) and computes each answer from that data and the request.
// Run from the repo root: java stubs/server/StubServer.java [keystore.p12]
// (default target/stub-server.p12, made by stubs/server/make-keys.sh). Runs until killed.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    static final String BASE = "https://www.rebate-app.example";
    // Order states; list_orders groups them: state 1 = the first three, 2 = the next two, 3 = the rest
    static final List<String> STATES = List.of("order_created", "order_confirmed", "return_req",
            "receipt_uploaded", "order_verified", "finished", "return_denied", "return_confirmed", "canceled");
    static final Object LOCK = new Object();

    static Obj mSeed;
    static final Map<String, Integer> mKeys = new HashMap<>();     // token -> client user id
    static final Map<String, byte[]> mImages = new HashMap<>();    // image name -> PNG or uploaded bytes

    public static void main(String[] args) throws Exception {
        mSeed = (Obj) new Json(Files.readString(Path.of("stubs/server/seed.json"), UTF_8)).read();
        for (Obj c : list("clients")) for (Object k : c.l("keys")) mKeys.put((String) k, c.i("user"));
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "target/stub-server.p12")) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("stub server ready");
    }

    // ---- HTTP plumbing ----

    record Reply(int code, String type, byte[] body) {}

    static class Fail extends RuntimeException {
        final int mCode;
        final Object mBody;

        Fail(int code, Object body) {
            super(null, null, false, false);
            mCode = code;
            mBody = body;
        }
    }

    // DRF-style errors: "detail" holds a string, any other field a list of messages
    static Fail fail(int code, String field, String msg) {
        return new Fail(code, obj(field, "detail".equals(field) ? msg : List.of(msg)));
    }

    static void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (LOCK) {
                r = route(new Req(ex, body));
            }
        } catch (Fail f) {
            r = json(f.mCode, f.mBody);
        } catch (Exception e) {
            e.printStackTrace();
            r = json(500, obj("detail", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body());
        }
    }

    static Reply json(int code, Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return new Reply(code, "application/json; charset=utf-8", sb.toString().getBytes(UTF_8));
    }

    static class Req {
        String mMethod, mLang;
        String[] mPath;
        Map<String, String> mQuery, mForm = new HashMap<>();
        Map<String, byte[]> mFiles = new HashMap<>();
        Obj mClient;    // the client of a valid token, else null

        Req(HttpExchange ex, byte[] body) {
            mMethod = ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            String p = uri.getPath().replaceAll("^/+|/+$", "");
            mPath = p.isEmpty() ? new String[0] : p.split("/");
            mQuery = form(uri.getRawQuery());
            mLang = ex.getRequestHeaders().getFirst("Accept-Language");
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            // An unknown or malformed token leaves mClient null and the request goes on as a
            // guest's, so any route that never calls me still answers normally; DRF's
            // TokenAuthentication instead rejects any request whose Token key it cannot find with
            // 401 "Invalid token.".
            if (auth != null && auth.startsWith("Token ")) {
                Integer id = mKeys.get(auth.substring(6).trim());
                if (id != null) mClient = find("clients", "user", id);
            }
            String type = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("multipart/") && b.find()) multipart(new String(body, ISO_8859_1), b.group(1));
            else mForm = form(new String(body, UTF_8));
        }

        // multipart/form-data: text parts go to mForm, file parts to mFiles
        void multipart(String body, String boundary) {
            for (String part : body.split(Pattern.quote("--" + boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), data = part.substring(h + 4);
                if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
                Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
                if (!n.find()) continue;
                if (head.contains("filename=")) mFiles.put(n.group(1), data.getBytes(ISO_8859_1));
                else mForm.put(n.group(1), new String(data.getBytes(ISO_8859_1), UTF_8));
            }
        }

        // the value of a required form field, else 400
        String need(String field) {
            String v = mForm.get(field);
            if (v == null || v.isBlank()) throw fail(400, field, "This field is required.");
            return v.trim();
        }

        Double num(String name) {
            try {
                return Double.valueOf(mQuery.get(name));
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            m.put(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
        }
        return m;
    }

    // OkHttp's addEncoded sends some values unencoded: keep those as they are
    static String dec(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    // ---- routes ----

    static Reply route(Req q) {
        String[] p = q.mPath;
        if (p.length == 2 && p[0].equals("img")) return image(p[1].replaceAll("\\.png$", ""));
        // numeric segments (ids) become "*"
        String key = q.mMethod + " " + String.join("/", Arrays.stream(p)
                .map(s -> s.matches("\\d+") ? "*" : s).toArray(String[]::new));
        int id = p.length > 1 && p[1].matches("\\d+") ? Integer.parseInt(p[1]) : -1;
        switch (key) {
            case "POST login/client": return login(q);
            case "GET login/user_agreement": return agreement(q);
            case "POST rest-auth/registration": return register(q);
            case "POST rest-auth/password/reset": return resetPassword(q);
            case "POST rest-auth/password/change": return changePassword(q);
            // the app asks for client 1 whatever client is logged in: the token decides
            case "GET clients/*": return json(200, account(me(q)));
            case "PATCH clients/*": return setNickname(q, me(q));
            // no mail leaves the stand-in: the link in the sent mail counts as followed
            case "GET resend-email": me(q).put("is_verified", true);
                return json(200, obj("detail", "Verification e-mail sent."));
            case "GET orders/list_orders_count": return orderCounts(me(q));
            case "GET orders/list_orders": return listOrders(q, me(q));
            case "POST orders/*/change_state":
            case "POST orders/*/upload_image": return moveOrder(q, me(q), p[1], p[2].equals("upload_image"));
            case "GET shops/list_recommended": return json(200, shops(q, s -> s.b("recommend"), false).stream()
                    .map(s -> pick(s, "user", "get_name", "image", "number_of_brand", "number_of_category", "distance"))
                    .collect(Collectors.toList()));
            case "GET shops/list_location": return json(200, shops(q, s -> true, true));
            case "GET shops/list_watch": return json(200, shops(q, s -> me(q).l("watch_shops").contains(s.i("user")), true));
            case "GET shops/*": me(q);
                return json(200, shop(need("shops", "user", id), q));
            case "GET shops/*/list_promotions": return json(200, need("shops", "user", id).l("promotions").stream()
                    .map(o -> (Obj) o).map(o -> obj("promotion", o.s("promotion"), "image", img(o.s("image")),
                            "is_primary", o.b("is_primary"))).collect(Collectors.toList()));
            case "GET shops/*/list_brands": return json(200, need("shops", "user", id).l("brands").stream()
                    .map(b -> brand(find("brands", "id", b), q)).collect(Collectors.toList()));
            case "GET shops/*/list_orders": need("shops", "user", id);
                return json(200, orders(o -> o.i("shop") == id).stream().map(o -> obj("client",
                        clientName(find("clients", "user", o.i("client"))), "rebate", o.s("rebate"), "time", o.s("time")))
                        .collect(Collectors.toList()));
            case "PUT shops/*/add_shop_watch": need("shops", "user", id);
                return toggle(me(q).l("watch_shops"), id);
            case "GET brands": return json(200, brandsByName(b -> true));
            case "GET brands/list_recommended": return json(200, list("brands").stream().filter(b -> b.b("recommend"))
                    .map(b -> brand(b, q)).collect(Collectors.toList()));
            case "GET brands/list_watch_id": return json(200, me(q).l("watch_brands"));
            case "GET brands/list_watch": return json(200, brandsByName(b -> me(q).l("watch_brands").contains(b.i("id"))));
            case "GET brands/list_category": return brandCategories(me(q));
            case "GET brands/*": me(q);
                return json(200, brand(need("brands", "id", id), q));
            case "GET brands/*/list_shops": need("brands", "id", id);
                return json(200, shops(q, s -> s.l("brands").contains(id), true));
            case "PUT brands/*/add_brand_watch": need("brands", "id", id);
                return toggle(me(q).l("watch_brands"), id);
            case "GET categories": return json(200, mSeed.l("categories"));
            case "GET appStatus": return appStatus();
            case "GET posters": return json(200, list("posters").stream().map(o -> obj("image", img(o.s("image")),
                    "type", o.s("type"), "link", o.s("link"))).collect(Collectors.toList()));
            case "GET banks/list_type": return json(200, mSeed.l("bank_types"));
            case "GET banks": Obj c = me(q);
                return json(200, all("banks", b -> b.i("client") == c.i("user")).stream().map(StubServer::bank)
                        .collect(Collectors.toList()));
            case "POST banks": return addBank(q, me(q));
            case "PATCH banks/*": return updateBank(q, myBank(me(q), id));
            case "DELETE banks/*": list("banks").remove(myBank(me(q), id));
                return new Reply(204, "application/json", new byte[0]);
            case "GET withdraws": return listWithdraws(me(q));
            case "POST withdraws": return withdraw(q, me(q));
            default: throw fail(404, "detail", "Not found.");
        }
    }

    // ---- accounts ----

    static Obj me(Req q) {
        // A request with no Authorization header at all gets this same "Invalid token." reply
        // here, where DRF's token authentication reports "Authentication credentials were not
        // provided." instead.
        if (q.mClient == null) throw fail(401, "detail", "Invalid token.");
        return q.mClient;
    }

    /**
     * Each call adds a fresh 32-hex-digit key and leaves the client's older keys valid, so every
     * login gives a new token; DRF's authtoken keeps a single 40-character key per user.
     */
    static String newKey(Obj c) {
        String key = UUID.randomUUID().toString().replace("-", "");
        c.l("keys").add(key);
        mKeys.put(key, c.i("user"));
        return key;
    }

    static Obj byEmail(String email) {
        return email == null ? null : first(all("clients", c -> c.s("email").equalsIgnoreCase(email.trim())));
    }

    static Reply login(Req q) {
        Obj c = byEmail(q.mForm.get("email"));
        if (c == null || !c.s("password").equals(q.mForm.get("password")))
            throw fail(400, "non_field_errors", "Unable to log in with provided credentials.");
        return json(200, obj("key", newKey(c)));
    }

    static Reply register(Req q) {
        String email = q.need("email"), pass = q.need("password1");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail(400, "email", "Enter a valid email address.");
        if (byEmail(email) != null) throw fail(400, "email", "A user is already registered with this e-mail address.");
        if (!pass.equals(q.mForm.get("password2"))) throw fail(400, "email", "The two password fields didn't match.");
        int user = 1 + Stream.concat(list("clients").stream().map(c -> c.i("user")),
                list("shops").stream().map(s -> s.i("user"))).max(Integer::compare).orElse(0);
        Obj c = obj("user", user, "email", email, "password", pass, "username", q.mForm.get("username"),
                "nickname", "", "is_verified", false);
        list("clients").add(c);
        return json(201, obj("key", newKey(c)));
    }

    static Reply resetPassword(Req q) {
        if (byEmail(q.mForm.get("email")) == null)
            throw fail(400, "email", "No account uses this e-mail address.");
        return json(200, obj("success", "Password reset e-mail has been sent."));
    }

    static Reply changePassword(Req q) {
        Obj c = me(q);
        if (!c.s("password").equals(q.mForm.get("old_password")))
            throw fail(400, "old_password", "Your old password was entered incorrectly.");
        String pass = q.need("new_password1");
        if (!pass.equals(q.mForm.get("new_password2"))) throw fail(400, "new_password2", "The two password fields didn't match.");
        if (pass.length() < 8) throw fail(400, "new_password2", "This password is too short.");
        c.put("password", pass);
        return json(200, obj("detail", "New password has been saved."));
    }

    static Reply agreement(Req q) {
        boolean zh = q.mLang != null && q.mLang.toLowerCase().startsWith("zh");
        String title = zh ? "\u7528\u6237\u534f\u8bae" : "User Agreement";
        String text = zh ? "\u4f7f\u7528\u672c\u5e94\u7528\u5373\u8868\u793a\u60a8\u540c\u610f\u4ee5\u4e0b\u6761\u6b3e\uff1a"
                + "\u8ba2\u5355\u6838\u5b9e\u540e\u53d1\u653e\u8fd4\u5229\uff1b\u63d0\u73b0\u8f6c\u5165\u60a8\u6dfb\u52a0\u7684"
                + "\u94f6\u884c\u8d26\u6237\uff1b\u60a8\u7684\u6570\u636e\u4ec5\u7528\u4e8e\u63d0\u4f9b\u672c\u670d\u52a1\u3002"
                : "By using this app you agree to these terms: rebates are paid once an order is verified; "
                + "withdrawals go to the bank account you add; your data is used only to run the service.";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(UTF_8));
    }

    static Obj account(Obj c) {
        return obj("user", c.i("user"), "nickname", c.s("nickname"), "email", c.s("email"),
                "is_verified", c.b("is_verified"), "is_completed", !c.s("nickname").isBlank(),
                "number_of_watch_brand", c.l("watch_brands").size(), "number_of_watch_shop", c.l("watch_shops").size(),
                "balance", balances(c));
    }

    static Reply setNickname(Req q, Obj c) {
        c.put("nickname", q.need("nickname"));
        return json(200, account(c));
    }

    static String clientName(Obj c) {
        return c.s("nickname").isBlank() ? c.s("email").replaceAll("@.*", "") : c.s("nickname");
    }

    // balance per unit: total = finished orders' rebates, withdrawing = Processing, withdrawn = Completed
    static List<Obj> balances(Obj c) {
        Map<String, double[]> units = new LinkedHashMap<>();
        units.put("GBP", new double[3]);
        for (Obj o : orders(o -> o.i("client") == c.i("user") && o.s("state").equals("finished")))
            units.computeIfAbsent(unit(o), u -> new double[3])[0] += o.d("rebate");
        for (Obj w : all("withdraws", w -> w.i("client") == c.i("user"))) {
            double[] t = units.computeIfAbsent(w.s("unit"), u -> new double[3]);
            if (w.s("state").equals("Processing")) t[1] += w.d("amount");
            if (w.s("state").equals("Completed")) t[2] += w.d("amount");
        }
        List<Obj> out = new ArrayList<>();
        units.forEach((u, t) -> out.add(obj("available", r2(t[0] - t[1] - t[2]), "total", r2(t[0]),
                "withdrawing", r2(t[1]), "withdrawn", r2(t[2]), "unit", u)));
        return out;
    }

    static String unit(Obj order) {
        return Objects.toString(order.get("unit"), "GBP");
    }

    // ---- orders ----

    // matching orders, newest first
    static List<Obj> orders(Predicate<Obj> p) {
        List<Obj> out = all("orders", p);
        out.sort(Comparator.comparing((Obj o) -> o.s("time")).reversed());
        return out;
    }

    static int group(String state) {
        int i = STATES.indexOf(state);
        return i < 3 ? 1 : i < 5 ? 2 : 3;
    }

    static Obj order(Obj o) {
        return obj("orderId", o.s("orderId"), "time", o.s("time"), "shop", find("shops", "user", o.i("shop")).s("get_name"),
                "amount", o.s("amount"), "promotion", o.s("promotion"), "rebate", o.s("rebate"),
                "finish_time", o.s("finish_time"), "remark", o.s("remark"), "state", o.s("state"),
                "receipt", o.get("receipt") == null ? null : img(o.s("receipt")));
    }

    static Reply orderCounts(Obj c) {
        Obj counts = new Obj();
        for (String s : STATES) counts.put(s, all("orders", o -> o.i("client") == c.i("user") && o.s("state").equals(s)).size());
        return json(200, counts);
    }

    static Reply listOrders(Req q, Obj c) {
        Double state = q.num("state"), limit = q.num("limit"), page = q.num("page");
        List<Obj> mine = orders(o -> o.i("client") == c.i("user") && (state == null || group(o.s("state")) == state));
        if (limit != null && limit > 0) {
            int from = (int) ((page == null || page < 1 ? 0 : page - 1) * limit);
            mine = mine.subList(Math.min(from, mine.size()), (int) Math.min(from + limit, mine.size()));
        }
        return json(200, mine.stream().map(StubServer::order).collect(Collectors.toList()));
    }

    // change_state / upload_image: only from ?current=, to ?next=; an upload stores the receipt,
    // and an order already in ?next= takes a new one in place of the old
    static Reply moveOrder(Req q, Obj c, String orderId, boolean upload) {
        Obj o = first(all("orders", x -> x.s("orderId").equals(orderId) && x.i("client") == c.i("user")));
        if (o == null) throw fail(404, "detail", "Not found.");
        String next = q.mQuery.get("next");
        if (!o.s("state").equals(q.mQuery.get("current")) && !(upload && o.s("state").equals(next)))
            throw fail(400, "detail", "The order is " + o.s("state") + ", not " + q.mQuery.get("current") + ".");
        if (!STATES.contains(next)) throw fail(400, "detail", "Unknown state: " + next);
        if (upload) {
            byte[] file = q.mFiles.get("receipt");
            if (file == null || file.length == 0) throw fail(400, "receipt", "No file was submitted.");
            String name = "receipt-" + orderId + "-" + UUID.randomUUID().toString().substring(0, 8);
            mImages.put(name, file);
            o.put("receipt", name);
        }
        o.put("state", next);
        if (group(next) == 3) o.put("finish_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        return json(200, order(o));
    }

    // ---- shops and brands ----

    // km from ?lat=&long= (haversine); 0 when the request gives no position
    static double distance(Obj s, Req q) {
        Double lat = q.num("lat"), lon = q.num("long");
        if (lat == null || lon == null) return 0;
        double dLat = Math.toRadians(s.d("lat") - lat), dLon = Math.toRadians(s.d("long") - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(s.d("lat"))) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static List<Obj> shops(Req q, Predicate<Obj> p, boolean nearestFirst) {
        List<Obj> out = all("shops", p).stream().map(s -> shop(s, q)).collect(Collectors.toList());
        if (nearestFirst) out.sort(Comparator.comparingDouble(s -> s.d("distance")));
        return out;
    }

    static int watchers(String list, int id) {
        return all("clients", c -> c.l(list).contains(id)).size();
    }

    static int watched(Req q, String list, int id) {
        return q.mClient != null && q.mClient.l(list).contains(id) ? 1 : 0;
    }

    static Obj shop(Obj s, Req q) {
        int id = s.i("user");
        List<Obj> os = orders(o -> o.i("shop") == id);
        TreeSet<Object> cats = new TreeSet<>();
        for (Object b : s.l("brands")) cats.addAll(find("brands", "id", b).l("categories"));
        double amount = 0, rebate = 0;
        for (Obj o : os) {
            amount += o.d("amount");
            if (o.s("state").equals("finished")) rebate += o.d("rebate");
        }
        return obj("user", id, "get_name", s.s("get_name"), "get_detail", s.s("get_detail"), "address", s.s("address"),
                "country", s.s("country"), "state", s.s("state"), "open_time", s.s("open_time"), "phone", s.s("phone"),
                "image", img(s.s("image")), "image_list", imgs(s.l("image_list")),
                "location", obj("type", "Point", "coordinates", List.of(s.d("long"), s.d("lat"))),
                "distance", distance(s, q), "number_of_brand", s.l("brands").size(), "number_of_category", cats.size(),
                "number_of_order", os.size(), "number_of_watch", watchers("watch_shops", id),
                "is_watched", watched(q, "watch_shops", id), "recommend", s.b("recommend"),
                "total_amount", (int) Math.round(amount), "total_rebate", r2(rebate), "total_score", s.d("total_score"));
    }

    static Obj brand(Obj b, Req q) {
        int id = b.i("id");
        List<Integer> watches = all("clients", c -> c.l("watch_brands").contains(id)).stream().map(c -> c.i("user"))
                .collect(Collectors.toList());
        return obj("id", id, "get_name", b.s("name"), "full_name", b.s("name"), "get_detail", b.s("detail"),
                "country", b.s("country"), "time", b.s("time"), "originator", b.s("originator"),
                "get_category", b.l("categories"), "image", img(b.s("image")), "image_list", imgs(b.l("image_list")),
                "is_watched", watched(q, "watch_brands", id), "number_of_watch", watches.size(),
                "official_site", b.s("official_site"), "online_store", b.s("online_store"), "recommend", b.b("recommend"),
                "shops", all("shops", s -> s.l("brands").contains(id)).stream().map(s -> s.i("user")).collect(Collectors.toList()),
                "watches", watches);
    }

    static List<Obj> brandsByName(Predicate<Obj> p) {
        return all("brands", p).stream().sorted(Comparator.comparing((Obj b) -> b.s("name").toLowerCase()))
                .map(b -> obj("id", b.i("id"), "full_name", b.s("name"), "image", img(b.s("image"))))
                .collect(Collectors.toList());
    }

    static Reply brandCategories(Obj c) {
        Obj out = new Obj();
        for (Object cat : mSeed.l("categories"))
            out.put((String) cat, all("brands", b -> b.l("categories").contains(cat)).stream()
                    .map(b -> obj("id", b.i("id"), "name", b.s("name"), "image", img(b.s("image")),
                            "is_watched", c.l("watch_brands").contains(b.i("id")))).collect(Collectors.toList()));
        return json(200, out);
    }

    // adds or removes id in a client's watch list
    static Reply toggle(List<Object> watches, int id) {
        boolean on = !watches.remove(Integer.valueOf(id));
        if (on) watches.add(id);
        return json(202, obj("is_watched", on ? 1 : 0));
    }

    static Reply appStatus() {
        double paid = orders(o -> o.s("state").equals("finished")).stream().mapToDouble(o -> o.d("rebate")).sum();
        return json(200, List.of(obj("content", String.valueOf(list("clients").size())),
                obj("content", String.format(Locale.ROOT, "%.2f", paid))));
    }

    // ---- banks and withdrawals ----

    static Obj bank(Obj b) {
        return pick(b, "id", "type", "name", "card_number", "client");
    }

    static Obj myBank(Obj c, int id) {
        Obj b = find("banks", "id", id);
        if (b == null || b.i("client") != c.i("user")) throw fail(404, "detail", "Not found.");
        return b;
    }

    // a known type; a UK account's number is "<digits>,<six-digit sort code>"
    static void checkBank(Obj b) {
        String type = b.s("type");
        if (!mSeed.l("bank_types").contains(type)) throw fail(400, "type", "\"" + type + "\" is not a valid choice.");
        if (type.equals("UK Bank Account") && !b.s("card_number").matches("\\d+,\\d{6}"))
            throw fail(400, "card_number", "Enter the account number and the six-digit sort code.");
    }

    static Reply addBank(Req q, Obj c) {
        Obj b = obj("id", 1 + list("banks").stream().mapToInt(x -> x.i("id")).max().orElse(0), "client", c.i("user"),
                "type", q.need("type"), "name", q.need("name"), "card_number", q.need("card_number"));
        q.need("client");
        checkBank(b);
        list("banks").add(b);
        return json(201, bank(b));
    }

    static Reply updateBank(Req q, Obj b) {
        Obj changed = pick(b, "type", "name", "card_number");
        for (String f : List.of("type", "name", "card_number")) if (q.mForm.containsKey(f)) changed.put(f, q.need(f));
        checkBank(changed);
        b.putAll(changed);
        return json(200, bank(b));
    }

    static Reply listWithdraws(Obj c) {
        List<Obj> mine = all("withdraws", w -> w.i("client") == c.i("user"));
        mine.sort(Comparator.comparingLong((Obj w) -> Long.parseLong(w.s("time"))).reversed());
        return json(200, mine.stream().map(StubServer::withdrawal).collect(Collectors.toList()));
    }

    static Obj withdrawal(Obj w) {
        return pick(w, "withdrawID", "unit", "state", "card", "time", "finish_time", "amount", "remark_staff", "bankInfo", "client");
    }

    // a new Processing withdrawal: its amount leaves the unit's available balance for withdrawing
    static Reply withdraw(Req q, Obj c) {
        Obj b = find("banks", "id", q.need("bankInfo"));
        if (b == null || b.i("client") != c.i("user")) throw fail(400, "bankInfo", "Invalid bank account.");
        if (!c.s("password").equals(q.mForm.get("password"))) throw fail(400, "password", "Wrong password.");
        String unit = q.need("unit");
        double amount;
        try {
            amount = Double.parseDouble(q.need("amount"));
        } catch (NumberFormatException e) {
            throw fail(400, "amount", "A valid number is required.");
        }
        Obj bal = first(balances(c).stream().filter(x -> x.s("unit").equals(unit)).collect(Collectors.toList()));
        if (amount <= 0 || bal == null || amount > bal.d("available") + 1e-9)
            throw fail(400, "amount", "The amount exceeds the available balance.");
        Obj w = obj("withdrawID", String.valueOf(1 + list("withdraws").stream().mapToInt(x -> x.i("withdrawID")).max().orElse(0)),
                "client", c.i("user"), "bankInfo", b.i("id"), "card", b.s("card_number"), "unit", unit, "amount", r2(amount),
                "state", "Processing", "time", String.valueOf(System.currentTimeMillis() / 1000), "finish_time", null,
                "remark_staff", "");
        list("withdraws").add(w);
        return json(201, withdrawal(w));
    }

    // ---- images: a solid-colour PNG per name, or the uploaded bytes ----

    static String img(String name) {
        return BASE + "/img/" + name + ".png";
    }

    static List<String> imgs(List<Object> names) {
        return names.stream().map(n -> img((String) n)).collect(Collectors.toList());
    }

    static Reply image(String name) {
        byte[] png = mImages.computeIfAbsent(name, n -> {
            BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = java.awt.Color.HSBtoRGB((n.hashCode() & 0xffff) / 65536f, 0.5f, 0.85f);
            for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) im.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(im, "png", out);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return out.toByteArray();
        });
        return new Reply(200, png[0] == (byte) 0xFF ? "image/jpeg" : "image/png", png);
    }

    // ---- data helpers ----

    static class Obj extends LinkedHashMap<String, Object> {
        String s(String k) {
            Object v = get(k);
            return v == null ? null : v.toString();
        }

        int i(String k) {
            Object v = get(k);
            return v instanceof Number n ? n.intValue() : Integer.parseInt(v.toString());
        }

        double d(String k) {
            Object v = get(k);
            return v instanceof Number n ? n.doubleValue() : Double.parseDouble(v.toString());
        }

        boolean b(String k) {
            return Boolean.TRUE.equals(get(k));
        }

        @SuppressWarnings("unchecked")
        List<Object> l(String k) {
            return (List<Object>) computeIfAbsent(k, x -> new ArrayList<>());
        }
    }

    static Obj obj(Object... kv) {
        Obj o = new Obj();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static Obj pick(Obj from, String... keys) {
        Obj o = new Obj();
        for (String k : keys) o.put(k, from.get(k));
        return o;
    }

    @SuppressWarnings("unchecked")
    static List<Obj> list(String name) {
        return (List<Obj>) (List<?>) mSeed.l(name);
    }

    static List<Obj> all(String name, Predicate<Obj> p) {
        return list(name).stream().filter(p).collect(Collectors.toList());
    }

    static Obj first(List<Obj> l) {
        return l.isEmpty() ? null : l.get(0);
    }

    // the item whose key equals value (compared as text), or null
    static Obj find(String name, String key, Object value) {
        return first(all(name, o -> String.valueOf(o.get(key)).equals(String.valueOf(value))));
    }

    static Obj need(String name, String key, Object value) {
        Obj o = find(name, key, value);
        if (o == null) throw fail(404, "detail", "Not found.");
        return o;
    }

    static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    // ---- JSON ----

    static void write(StringBuilder sb, Object v) {
        if (v instanceof String s) {
            sb.append('"');
            for (char ch : s.toCharArray()) {
                if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
                else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
                else sb.append(ch);
            }
            sb.append('"');
        } else if (v instanceof Map<?, ?> m) {
            sb.append('{');
            int n = 0;
            for (Map.Entry<?, ?> e : m.entrySet()) {
                if (n++ > 0) sb.append(',');
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof Collection<?> c) {
            sb.append('[');
            int n = 0;
            for (Object o : c) {
                if (n++ > 0) sb.append(',');
                write(sb, o);
            }
            sb.append(']');
        } else {
            sb.append(v);    // numbers, booleans, null
        }
    }

    // reads objects as Obj, arrays as ArrayList, whole numbers as Integer, others as Double
    static class Json {
        final String mText;
        int mPos;

        Json(String text) {
            mText = text;
        }

        Object read() {
            skip();
            char ch = mText.charAt(mPos);
            if (ch == '{') {
                Obj o = new Obj();
                mPos++;
                while (!next('}')) {
                    String key = (String) read();
                    next(':');
                    o.put(key, read());
                    next(',');
                }
                return o;
            }
            if (ch == '[') {
                List<Object> l = new ArrayList<>();
                mPos++;
                while (!next(']')) {
                    l.add(read());
                    next(',');
                }
                return l;
            }
            if (ch == '"') {
                StringBuilder sb = new StringBuilder();
                for (mPos++; (ch = mText.charAt(mPos++)) != '"'; ) {
                    if (ch == '\\') {
                        ch = mText.charAt(mPos++);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(mText.substring(mPos, mPos + 4), 16);
                            mPos += 4;
                        } else if (ch == 'n') ch = '\n';
                        else if (ch == 't') ch = '\t';
                    }
                    sb.append(ch);
                }
                return sb.toString();
            }
            for (String word : new String[] {"true", "false", "null"}) {
                if (mText.startsWith(word, mPos)) {
                    mPos += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = mPos;
            while (mPos < mText.length() && "+-0123456789.eE".indexOf(mText.charAt(mPos)) >= 0) mPos++;
            String num = mText.substring(start, mPos);
            return num.matches("-?\\d+") ? (Object) Integer.valueOf(num) : (Object) Double.valueOf(num);
        }

        // skips blanks, then consumes ch if it comes next
        boolean next(char ch) {
            skip();
            if (mPos < mText.length() && mText.charAt(mPos) == ch) {
                mPos++;
                return true;
            }
            return false;
        }

        void skip() {
            while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos))) mPos++;
        }
    }
}
