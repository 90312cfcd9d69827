// Stand-in for the app's backend: the rental-service HTTP API under app/ that the Retrofit
// services in cn.lantano.app.network call, plus the image and APK files its answers name.
// In-memory state seeded from seed.json; JDK HTTP server and Gson only. Every answer is HTTP 200
// with success/errorcode in the body. Tests: StubServer.start(0); alone: main (port from -Dport).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class StubServer implements HttpHandler {
    private static final Map<String, String> SMS = new ConcurrentHashMap<>();
    private static final Map<String, Long> SMS_AT = new ConcurrentHashMap<>();
    private static final String[] LISTING = ("renter_name renter_mobile building unit apartment available_time device_info"
            + " renter_gender:i renter_type:i rooms:i halls:i bathrooms:i direction:i floor_type:i floor:i upper_floor:i"
            + " total_floors:i rent_type:i rental:i deposit_pay:i rental_pay:i least_period:i building_area:f fridge:b tv:b"
            + " washing_machine:b water_heater:b network:b sofa:b dining_table:b microwave_oven:b gas_cooker:b"
            + " smoke_exhauster:b lift:b").split(" ");
    private static final String[] ROOM = ("available_time room_type:i direction:i bed:i rental:i area:f closet:b desk:b"
            + " airconditioner:b tv:b bay_window:b balcony:b private_bathroom:b private_water_heater:b").split(" ");
    private static final String[] FACILITIES = ("network tv fridge heater microwave_oven water_heater washing_machine"
            + " dining_table sofa gas_cooker smoke_exhauster lift").split(" ");
    private static final Pattern FILTER = Pattern.compile("d(\\d+)s(\\d+)m(\\d+)st(\\d+)p(\\d+)rs(\\d+)rt(\\d+)pg(\\d+)");

    private final HttpServer http;
    private final JsonObject cfg, stations;
    private final JsonArray districts, lines, versions;
    private final List<JsonObject> users = new ArrayList<>(), loupans = new ArrayList<>(), listings = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private int nextId = 100;

    static class Err extends RuntimeException {
        final int code;
        Err(int code, String msg) { super(msg); this.code = code; }
    }

    public static StubServer start(int port) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/seed.json");
        try (Reader r = new InputStreamReader(in != null ? in : new FileInputStream("stubs/server/seed.json"),
                StandardCharsets.UTF_8)) {
            return new StubServer(port, new JsonParser().parse(r).getAsJsonObject());
        }
    }

    public static void main(String[] args) throws IOException {
        String port = System.getProperty("port", args.length > 0 ? args[0] : "8080");
        System.out.println("Stub server at " + start(Integer.parseInt(port)).baseUrl());
    }

    /** The latest SMS code "sent" to a mobile (null if none). */
    public static String smsCode(String mobile) { return SMS.get(mobile); }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); }

    private StubServer(int port, JsonObject seed) throws IOException {
        cfg = seed.getAsJsonObject("config");
        stations = seed.getAsJsonObject("stations");
        districts = seed.getAsJsonArray("districts");
        lines = seed.getAsJsonArray("subway_lines");
        versions = seed.getAsJsonArray("versions");
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("images").entrySet()) {
            // Each seed image becomes a 64 by 48 PNG filled with the single colour given in its
            // seed entry, so every photo URL this stub hands out shows a flat colour block, where
            // the real backend serves the actual uploaded or stored photos.
            BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            int rgb = Integer.parseInt(e.getValue().getAsString().substring(1), 16);
            for (int i = 0; i < 64 * 48; i++) img.setRGB(i % 64, i / 64, rgb);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ImageIO.write(img, "png", b);
            images.put(e.getKey() + ".png", b.toByteArray());
        }
        for (JsonElement e : seed.getAsJsonArray("users")) users.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("loupans")) loupans.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("listings")) {
            JsonObject l = merge(cfg.getAsJsonObject("listing_defaults"), e.getAsJsonObject()), u = user(s(l, "owner"));
            l.addProperty("id", s(l, "id"));
            l.addProperty("loupan", s(l, "loupan"));
            if (!l.has("renter_name")) l.addProperty("renter_name", s(u, "name"));
            if (!l.has("renter_mobile")) l.addProperty("renter_mobile", s(u, "mobile"));
            if (!l.has("renter_gender")) l.addProperty("renter_gender", i(u, "gender"));
            for (String part : new String[]{"fangjian:room_number", "spaces:space_number"}) {
                String[] k = part.split(":");
                JsonArray out = new JsonArray();
                for (JsonElement r : l.getAsJsonArray(k[0])) {
                    JsonObject o = k[0].equals("fangjian") ? merge(cfg.getAsJsonObject("room_defaults"), r.getAsJsonObject())
                            : r.getAsJsonObject();
                    o.addProperty("id", id());
                    o.addProperty(k[1], out.size() + 1);
                    JsonArray photos = new JsonArray();
                    for (JsonElement name : o.getAsJsonArray("photos")) {
                        JsonObject ph = new JsonObject();
                        ph.addProperty("id", id());
                        ph.addProperty("photo_number", photos.size() + 1);
                        ph.addProperty("image", name.getAsString() + ".png");
                        ph.addProperty("is_cover", l.has("cover_set") ? 0 : 1);
                        l.addProperty("cover_set", true);
                        photos.add(ph);
                    }
                    o.add("photos", photos);
                    out.add(o);
                }
                l.add(k[0], out);
            }
            l.remove("cover_set");
            listings.add(l);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.start();
    }

    // ---- HTTP plumbing -------------------------------------------------------------------------

    public void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8", path = ex.getRequestURI().getPath();
        byte[] out;
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/")) multipart(buf.toByteArray(), ct, p, files);
            else form(new String(buf.toByteArray(), StandardCharsets.UTF_8), p);
            JsonObject r;
            synchronized (this) {
                out = path.startsWith("/media/") ? images.get(path.substring(7)) : null;
                r = path.startsWith("/app/") ? api(path.substring(5).replaceAll("/$", ""), p, files) : null;
            }
            if (out != null) {
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else if (r != null) {
                out = new Gson().toJson(r).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/static/apk/") && versions.toString().contains("\"" + path.substring(12) + "\"")) {
                type = "application/vnd.android.package-archive";
                // The body is a short text line, not a real Android package archive, so a client
                // that downloads it can check the URL and content type but cannot install it,
                // unlike the file the real backend serves.
                out = ("PK placeholder APK " + path.substring(12)).getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                out = "{\"success\":false,\"errorcode\":404}".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
    }

    /** Text parts go to p (JSON-decoded when sent through Gson); non-empty parts with a filename go to files. */
    private static void multipart(byte[] body, String ct, Map<String, String> p, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : all.split(Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) continue;
            String head = part.substring(0, sep), lower = head.toLowerCase(), data = part.substring(sep + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            if (lower.contains("filename=")) {
                if (!data.isEmpty()) files.put(name.group(1), data.getBytes(StandardCharsets.ISO_8859_1));
                continue;
            }
            String text = new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            if (lower.contains("application/json")) {
                text = new JsonParser().parse(text).getAsString();
            }
            p.put(name.group(1), text);
        }
    }

    // ---- the API ------------------------------------------------------------------------------

    private JsonObject api(String path, Map<String, String> p, Map<String, byte[]> files) {
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        r.addProperty("errorcode", 0);
        r.addProperty("msg", "");
        String[] seg = path.split("/", 2);
        String arg = seg.length > 1 ? seg[1] : "", mobile = p.get("mobile");
        try {
            switch (seg[0]) {
                case "login": {
                    JsonObject u = user(mobile);
                    if (u == null) throw new Err(-1081, "not signed up");
                    if ("0".equals(p.get("login_method"))) {
                        if (!s(u, "password").equals(p.get("password"))) throw new Err(-1079, "wrong password");
                    } else if ("1".equals(p.get("login_method"))) {
                        checkSms(mobile, p.get("msg_code"), -1079);
                        SMS.remove(mobile);
                    } else {
                        throw new Err(-2101, "login_method");
                    }
                    String token = UUID.randomUUID().toString().replace("-", "");
                    tokens.put(token, mobile);
                    r.addProperty("username", mobile);
                    r.addProperty("token", token);
                    for (String k : new String[]{"mobile", "name", "job"}) r.addProperty(k, s(u, k));
                    r.addProperty("gender", i(u, "gender"));
                    r.addProperty("portrait", u.has("portrait") ? url(s(u, "portrait")) : "");
                    break;
                }
                case "register_step1":
                case "msgcode":
                    if (mobile == null || !mobile.matches("1\\d{10}")) throw new Err(-1083, "malformed mobile");
                    if (seg[0].equals("register_step1") && user(mobile) != null) throw new Err(-1082, "already registered");
                    String code = String.format("%06d", (int) (Math.random() * 1000000));
                    SMS.put(mobile, code);
                    SMS_AT.put(mobile, System.currentTimeMillis());
                    // The code is only printed to standard output and kept in SMS, where tests
                    // read it through smsCode, whereas the real backend texts it to the phone
                    // number.
                    System.out.println("SMS to " + mobile + ": " + code);
                    break;
                case "register_step2":
                    checkSms(mobile, p.get("msg_code"), -1080);
                    break;
                case "register_step3": {
                    checkSms(mobile, p.get("msg_code"), -1080);
                    String pw = p.getOrDefault("password1", "");
                    if (!pw.equals(p.get("password2")) || pw.length() < 6 || pw.length() > 20) throw new Err(-1084, "password");
                    if (user(mobile) != null) throw new Err(-1082, "already registered");
                    JsonObject u = new JsonObject();
                    u.addProperty("mobile", mobile);
                    u.addProperty("password", pw);
                    u.addProperty("gender", 0);
                    users.add(u);
                    SMS.remove(mobile);
                    break;
                }
                case "suggest":
                    if (p.getOrDefault("suggestion", "").trim().isEmpty()) throw new Err(-2101, "empty suggestion");
                    feedback.add(LocalDate.now() + " " + p.get("suggestion"));
                    break;
                case "update_userprofile": {
                    JsonObject u = auth(p);
                    String key = p.getOrDefault("key", ""), value = p.getOrDefault("value", "");
                    if (key.equals("name") || key.equals("job")) {
                        u.addProperty(key, value);
                    } else if (key.equals("gender") && value.matches("[12]")) {
                        u.addProperty(key, Integer.parseInt(value));
                    } else if (key.equals("portrait") && files.containsKey("portrait_image")) {
                        u.addProperty(key, image(files.get("portrait_image")));
                    } else {
                        throw new Err(-2101, "bad key or value");
                    }
                    break;
                }
                case "reset_password": {
                    JsonObject u = auth(p);
                    if (p.getOrDefault("password", "").isEmpty()) throw new Err(-2101, "empty password");
                    u.addProperty("password", p.get("password"));
                    break;
                }

                // publishing
                case "similar_loupan": {
                    String q = p.getOrDefault("name", "").trim().toLowerCase();
                    List<String> names = new ArrayList<>();
                    for (JsonObject lp : loupans) if (!q.isEmpty() && s(lp, "name").toLowerCase().contains(q)) names.add(s(lp, "name"));
                    names.sort(null);
                    r.add("similar_list", new Gson().toJsonTree(names.subList(0, Math.min(10, names.size()))));
                    break;
                }
                case "create_or_update_fangyuan": {
                    JsonObject u = auth(p), vals = values(p, LISTING);
                    String name = p.getOrDefault("loupan_name", "").trim(), fyid = p.getOrDefault("fyid", "");
                    if (name.isEmpty()) throw new Err(-2101, "loupan_name");
                    JsonObject l = fyid.isEmpty() ? new JsonObject() : own(u, fyid), lp = find(loupans, "name", name);
                    if (fyid.isEmpty()) {
                        l.addProperty("id", id());
                        l.addProperty("owner", s(u, "mobile"));
                        l.add("fangjian", new JsonArray());
                        l.add("spaces", new JsonArray());
                        listings.add(l);
                    }
                    if (lp == null) {
                        lp = new JsonObject();
                        lp.addProperty("id", id());
                        lp.addProperty("name", name);
                        loupans.add(lp);
                    }
                    apply(l, vals);
                    l.addProperty("loupan", s(lp, "id"));
                    l.addProperty("status", -2);
                    r.addProperty("fyid", s(l, "id"));
                    break;
                }
                case "create_or_update_fangjian": {
                    JsonObject l = own(auth(p), p.get("fyid")), vals = values(p, ROOM);
                    vals.addProperty("room_number", Integer.parseInt(p.get("room_number")));
                    JsonObject o = upsert(l.getAsJsonArray("fangjian"), p.get("fangjian_id"), "room_number", p.get("room_number"));
                    apply(o, vals);
                    r.addProperty("fangjian_id", s(o, "id"));
                    break;
                }
                case "create_or_update_space": {
                    JsonObject l = own(auth(p), p.get("fyid")), vals = values(p, "space_number:i space_type:i".split(" "));
                    JsonObject o = upsert(l.getAsJsonArray("spaces"), p.get("space_id"), "space_number", p.get("space_number"));
                    apply(o, vals);
                    r.addProperty("space_id", s(o, "id"));
                    break;
                }
                case "upload_or_update_fangjian_image":
                case "upload_or_update_space_image": {
                    JsonObject u = auth(p), l = null, holder = null;
                    boolean room = seg[0].contains("fangjian");
                    for (JsonObject x : listings) {
                        if (!s(x, "owner").equals(s(u, "mobile"))) continue;
                        JsonObject h = find(list(x, room ? "fangjian" : "spaces"), "id", p.get(room ? "fangjian_id" : "space_id"));
                        if (h != null) { l = x; holder = h; }
                    }
                    if (holder == null) throw new Err(-2100, "room or space not found");
                    int number = Integer.parseInt(p.get("photo_number"));
                    byte[] img = files.get("image");
                    String photoId = p.getOrDefault("photo_id", "");
                    if (photoId.isEmpty() && img == null) throw new Err(-2101, "image missing");
                    JsonObject ph = upsert(holder.getAsJsonArray("photos"), photoId, "photo_number", "" + number);
                    ph.addProperty("photo_number", number);
                    if (img != null) ph.addProperty("image", image(img));
                    if ("1".equals(p.get("iscover"))) {
                        for (JsonObject o : photos(l)) o.addProperty("is_cover", 0);
                    }
                    ph.addProperty("is_cover", "1".equals(p.get("iscover")) ? 1 : 0);
                    r.addProperty("photo_id", s(ph, "id"));
                    break;
                }
                case "get_uploaded_fangyuan": {
                    JsonObject u = auth(p);
                    JsonArray a = new JsonArray();
                    List<JsonObject> mine = new ArrayList<>();
                    for (JsonObject l : listings) if (s(l, "owner").equals(s(u, "mobile"))) mine.add(l);
                    mine.sort(Comparator.comparing((JsonObject l) -> Integer.parseInt(s(l, "id"))).reversed());
                    for (JsonObject l : mine) {
                        JsonObject o = new JsonObject();
                        o.addProperty("fyid", s(l, "id"));
                        String bua = (s(l, "building").isEmpty() ? "" : s(l, "building") + "栋")
                                + (s(l, "unit").isEmpty() ? "" : s(l, "unit") + "单元")
                                + (s(l, "apartment").isEmpty() ? "" : s(l, "apartment") + "室");
                        o.addProperty("building_unit_apartment", bua);
                        o.addProperty("loupan__name", s(loupan(l), "name"));
                        o.addProperty("rental", rentalText(l));
                        o.addProperty("house_type", i(l, "rooms") + "室" + i(l, "halls") + "厅");
                        o.addProperty("rent_type", text("rent", i(l, "rent_type")));
                        o.addProperty("thumbnail_url", thumbnail(l));
                        o.addProperty("status", i(l, "status"));
                        if (l.has("failed_reason")) o.add("failed_reason", l.get("failed_reason"));
                        a.add(o);
                    }
                    r.add("fangyuan_list", a);
                    break;
                }
                case "get_uploaded_detail": {
                    JsonObject l = own(auth(p), p.get("fyid")), info = copy(l);
                    for (String k : new String[]{"fangjian", "spaces", "owner", "loupan", "tags", "device_info"}) info.remove(k);
                    info.addProperty("loupan__name", s(loupan(l), "name"));
                    info.addProperty("cover", thumbnail(l));
                    r.add("fangyuan_info", info);
                    for (String k : new String[]{"fangjian:room_number", "spaces:space_number"}) {
                        String[] kk = k.split(":");
                        JsonArray a = new JsonArray();
                        for (JsonObject o : sorted(list(l, kk[0]), kk[1])) {
                            JsonObject c = copy(o);
                            c.remove("photos");
                            if (kk[0].equals("spaces")) c.addProperty("type", i(o, "space_type"));
                            JsonArray ps = new JsonArray();
                            for (JsonObject ph : sorted(list(o, "photos"), "photo_number")) {
                                JsonObject pc = copy(ph);
                                pc.addProperty("image_url", url(s(ph, "image")));
                                ps.add(pc);
                            }
                            c.add("photo_list", ps);
                            a.add(c);
                        }
                        r.add(kk[0].equals("spaces") ? "commonspace_list" : "fangjian_list", a);
                    }
                    break;
                }
                case "delete_fangyuan":
                    listings.remove(own(auth(p), p.get("fyid")));
                    break;
                case "open_fangyuan":
                case "close_fangyuan": {
                    JsonObject l = own(auth(p), p.get("fyid"));
                    int from = seg[0].startsWith("open") ? 2 : 1, to = 3 - from;
                    if (i(l, "status") != from && i(l, "status") != to) throw new Err(-2102, "illegal status change");
                    l.addProperty("status", to);
                    break;
                }
                case "publish_finish": {
                    JsonObject l = own(auth(p), p.get("fyid"));
                    if (list(l, "fangjian").isEmpty()) throw new Err(-2101, "no room");
                    l.addProperty("recorded_time", LocalDate.now().toString());
                    l.remove("failed_reason");
                    l.addProperty("status", 0); // submitted for audit
                    break;
                }

                // search and map
                case "get_filters":
                    r.add("location", districts);
                    r.add("metro", lines);
                    r.add("price", cfg.get("price"));
                    break;
                case "search": {
                    Matcher m = FILTER.matcher(arg);
                    if (!m.matches()) throw new Err(-2101, "malformed filter");
                    int[] f = new int[8];
                    for (int k = 0; k < 8; k++) f[k] = Integer.parseInt(m.group(k + 1));
                    String q = p.getOrDefault("q", "").trim().toLowerCase();
                    List<JsonObject> hits = new ArrayList<>();
                    for (JsonObject l : visible()) {
                        if (match(l, f[5], f[4], f[6]) && where(l, f[0], f[1], f[2], f[3]) && keywords(l).contains(q)) hits.add(l);
                    }
                    int size = cfg.get("page_size").getAsInt();
                    r.addProperty("total_number", hits.size());
                    r.addProperty("page_range", (hits.size() + size - 1) / size);
                    JsonArray a = new JsonArray();
                    for (int k = (f[7] - 1) * size; k < Math.min(hits.size(), f[7] * size); k++) a.add(item(hits.get(k), false));
                    r.add("fangyuan_list", a);
                    break;
                }
                case "search_tips": {
                    String q = p.getOrDefault("keyword", "").trim().toLowerCase();
                    List<JsonObject> shown = visible();
                    Map<String, Integer> cand = new LinkedHashMap<>();
                    for (JsonObject lp : loupans) cand.putIfAbsent(s(lp, "name"), 1);
                    for (JsonElement d : districts) {
                        cand.putIfAbsent(s(d.getAsJsonObject(), "district"), 2);
                        for (JsonElement st : d.getAsJsonObject().getAsJsonArray("street")) cand.putIfAbsent(st.getAsString(), 2);
                    }
                    for (Map.Entry<String, JsonElement> st : stations.entrySet()) cand.putIfAbsent(st.getKey(), 3);
                    for (JsonObject l : shown) cand.putIfAbsent(s(l, "renter_name"), 4);
                    JsonArray a = new JsonArray();
                    for (Map.Entry<String, Integer> c : cand.entrySet()) {
                        if (q.isEmpty() || c.getKey().isEmpty() || !c.getKey().toLowerCase().contains(q) || a.size() >= 10) continue;
                        int n = 0;
                        for (JsonObject l : shown) if (keywords(l).contains(c.getKey().toLowerCase())) n++;
                        if (n == 0) continue;
                        String detail = "区域 · " + n + "套";
                        if (c.getValue() == 1) {
                            JsonObject lp = find(loupans, "name", c.getKey());
                            detail = s(lp, "district") + "-" + s(lp, "street") + " · 在租" + n + "套";
                        } else if (c.getValue() == 3) {
                            detail = String.join("/", linesOf(c.getKey())) + " · " + n + "套";
                        } else if (c.getValue() == 4) {
                            detail = "房东 · " + n + "套";
                        }
                        JsonObject o = new JsonObject();
                        o.addProperty("type", c.getValue());
                        o.addProperty("key", c.getKey());
                        o.addProperty("detail", detail);
                        a.add(o);
                    }
                    r.add("similar_list", a);
                    break;
                }
                case "fy": {
                    JsonObject l = find(listings, "id", arg);
                    if (l == null || i(l, "status") < 1) throw new Err(-2100, "no such listing");
                    JsonObject o = new JsonObject(), lp = loupan(l), owner = user(s(l, "owner"));
                    o.addProperty("fyid", s(l, "id"));
                    o.addProperty("renter_name", s(l, "renter_name"));
                    o.addProperty("renter_gender", i(l, "renter_gender"));
                    o.addProperty("renter_type", text("renter_type", i(l, "renter_type")));
                    o.addProperty("house_type", i(l, "rooms") + "室" + i(l, "halls") + "厅" + i(l, "bathrooms") + "卫");
                    o.addProperty("rent_type", i(l, "rent_type"));
                    for (String k : new String[]{"recorded_time", "available_time"}) o.addProperty(k, s(l, k));
                    o.addProperty("loupan__name", s(lp, "name"));
                    o.addProperty("loupan__district", s(lp, "district"));
                    o.addProperty("loupan__street", s(lp, "street"));
                    o.addProperty("area", num(l, "building_area"));
                    o.addProperty("floor", floorText(l));
                    o.addProperty("direction", text("direction", i(l, "direction")));
                    o.addProperty("least_period", text("least_period", i(l, "least_period")));
                    o.addProperty("pay_method", text("deposit_pay", i(l, "deposit_pay")) + text("rental_pay", i(l, "rental_pay")));
                    o.addProperty("rental", rentalText(l));
                    o.addProperty("id_verified", false);
                    o.addProperty("mobile_verified", s(l, "renter_mobile").isEmpty() || s(l, "renter_mobile").equals(s(l, "owner")));
                    o.addProperty("fangyuan_number", String.format("NJ%06d", Integer.parseInt(s(l, "id"))));
                    if (owner != null && owner.has("portrait")) o.addProperty("user_picture", url(s(owner, "portrait")));
                    for (String k : FACILITIES) o.addProperty(k, l.has(k) && l.get(k).getAsBoolean());
                    o.addProperty("tag", tag(l));
                    if (lp.has("lat")) {
                        o.add("lat", lp.get("lat"));
                        o.add("lng", lp.get("lng"));
                    }
                    r.add("fangyuan_info", o);
                    JsonArray rooms = new JsonArray(), spaces = new JsonArray();
                    for (JsonObject room : sorted(list(l, "fangjian"), "room_number")) {
                        JsonObject c = copy(room);
                        c.remove("photos");
                        c.remove("id");
                        for (String k : new String[]{"room_type", "bed", "direction"}) c.addProperty(k, text(k, i(room, k)));
                        c.addProperty("room_number", s(room, "room_number"));
                        c.addProperty("area", num(room, "area"));
                        c.add("photo", urls(room));
                        rooms.add(c);
                    }
                    for (JsonObject sp : sorted(list(l, "spaces"), "space_number")) {
                        JsonObject c = new JsonObject();
                        c.addProperty("space_type", text("space_type", i(sp, "space_type")));
                        c.addProperty("space_number", i(sp, "space_number"));
                        c.add("photo", urls(sp));
                        spaces.add(c);
                    }
                    r.add("fangjian_list", rooms);
                    r.add("commonspace_list", spaces);
                    break;
                }
                case "renter_contact": {
                    auth(p);
                    JsonObject l = find(listings, "id", p.get("fyid"));
                    if (l == null || i(l, "status") != 1) throw new Err(-2100, "no such listing");
                    r.addProperty("mobile", s(l, "renter_mobile").isEmpty() ? s(l, "owner") : s(l, "renter_mobile"));
                    break;
                }
                case "map_district": {
                    JsonArray a = new JsonArray();
                    List<JsonObject> shown = visible();
                    int total = 0;
                    for (JsonObject l : shown) if (mapMatch(l, p)) total++;
                    for (int k = 0; k < districts.size(); k++) {
                        JsonObject d = districts.get(k).getAsJsonObject(), o = new JsonObject();
                        int n = 0;
                        for (JsonObject l : shown) if (mapMatch(l, p) && s(loupan(l), "district").equals(s(d, "district"))) n++;
                        o.addProperty("district", s(d, "district"));
                        o.addProperty("dist_index", String.format("%02d", k + 1));
                        o.add("lat", d.get("lat"));
                        o.add("lng", d.get("lng"));
                        o.addProperty("fy_count", n);
                        a.add(o);
                    }
                    r.add("dist_set", a);
                    r.addProperty("fy_total", total);
                    break;
                }
                case "map_street_square": {
                    JsonArray a = new JsonArray();
                    for (int k = 0; k < districts.size(); k++) {
                        JsonObject d = districts.get(k).getAsJsonObject();
                        JsonArray streets = d.getAsJsonArray("street");
                        for (int j = 0; j < streets.size(); j++) {
                            double lat = 0, lng = 0;
                            int n = 0, count = 0;
                            for (JsonObject lp : loupans) {
                                if (!lp.has("lat") || !s(lp, "district").equals(s(d, "district"))
                                        || !s(lp, "street").equals(streets.get(j).getAsString())) continue;
                                lat += lp.get("lat").getAsDouble();
                                lng += lp.get("lng").getAsDouble();
                                n++;
                                count += count(lp, p);
                            }
                            if (count == 0 || !inside(lat / n, lng / n, p)) continue;
                            JsonObject o = new JsonObject();
                            o.addProperty("street", streets.get(j).getAsString());
                            o.addProperty("dist_index", String.format("%02d", k + 1));
                            o.addProperty("street_index", String.format("%02d", j + 1));
                            o.addProperty("lat", lat / n);
                            o.addProperty("lng", lng / n);
                            o.addProperty("fy_count", count);
                            a.add(o);
                        }
                    }
                    r.add("street_set", a);
                    break;
                }
                case "map_loupan_square": {
                    JsonArray a = new JsonArray();
                    for (JsonObject lp : loupans) {
                        int n = count(lp, p);
                        if (n == 0 || !lp.has("lat") || !inside(lp.get("lat").getAsDouble(), lp.get("lng").getAsDouble(), p)) continue;
                        JsonObject o = copy(lp);
                        o.remove("stations");
                        o.addProperty("id", s(lp, "id"));
                        o.addProperty("fy_count", n);
                        a.add(o);
                    }
                    r.add("loupan_set", a);
                    break;
                }
                case "map_fylist": {
                    JsonArray a = new JsonArray();
                    for (JsonObject l : visible()) if (mapMatch(l, p) && s(l, "loupan").equals(p.get("lp_id"))) a.add(item(l, true));
                    if (a.size() == 0) throw new Err(-3001, "no listing matches");
                    r.addProperty("total_number", a.size());
                    r.add("fangyuan_set", a);
                    break;
                }
                case "map_subway_line": {
                    int idx = Integer.parseInt(p.getOrDefault("line", ""));
                    JsonArray st = lines.get(idx).getAsJsonObject().getAsJsonArray("station"), a = new JsonArray();
                    Set<String> all = new HashSet<>();
                    List<JsonObject> shown = visible();
                    for (int j = 0; j < st.size(); j++) {
                        String name = st.get(j).getAsString();
                        int n = 0;
                        for (JsonObject l : shown) {
                            if (mapMatch(l, p) && loupan(l).has("stations") && loupan(l).getAsJsonArray("stations").contains(st.get(j))) {
                                n++;
                                all.add(s(l, "id"));
                            }
                        }
                        if (!stations.has(name)) continue;
                        JsonObject o = new JsonObject();
                        o.addProperty("line_index", "" + idx);
                        o.addProperty("station", name);
                        o.addProperty("station_index", "" + j);
                        o.add("lat", stations.getAsJsonArray(name).get(0));
                        o.add("lng", stations.getAsJsonArray(name).get(1));
                        o.addProperty("fy_count", n);
                        a.add(o);
                    }
                    r.add("station_set", a);
                    r.addProperty("fy_total", all.size());
                    break;
                }
                case "ard_version_check": {
                    String vc = p.getOrDefault("versionCode", "0");
                    JsonObject best = null;
                    for (JsonElement v : versions) {
                        if (best == null || i(v.getAsJsonObject(), "version_code") > i(best, "version_code")) best = v.getAsJsonObject();
                    }
                    if (best == null || i(best, "version_code") <= (vc.matches("-?\\d+") ? Integer.parseInt(vc) : 0)) {
                        throw new Err(-9001, "no newer version");
                    }
                    r.addProperty("version", s(best, "version_name"));
                    r.addProperty("apkurl", baseUrl() + "static/apk/" + s(best, "apk_file"));
                    break;
                }
                default:
                    return null;
            }
        } catch (RuntimeException e) {
            if (!(e instanceof Err || e instanceof NumberFormatException || e instanceof IndexOutOfBoundsException
                    || e instanceof NullPointerException)) throw e;
            r = new JsonObject();
            r.addProperty("success", false);
            r.addProperty("errorcode", e instanceof Err ? ((Err) e).code : -2101);
            r.addProperty("msg", e instanceof Err ? e.getMessage() : "missing or invalid field: " + e);
        }
        return r;
    }

    // ---- state helpers ------------------------------------------------------------------------

    private String id() { return "" + nextId++; }

    private static String s(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    private static int i(JsonObject o, String k) { return s(o, k).isEmpty() ? 0 : o.get(k).getAsInt(); }

    private static JsonObject copy(JsonObject o) { return merge(new JsonObject(), o); }

    private static JsonObject merge(JsonObject a, JsonObject b) {
        JsonObject m = new JsonObject();
        for (Map.Entry<String, JsonElement> e : a.entrySet()) m.add(e.getKey(), e.getValue());
        for (Map.Entry<String, JsonElement> e : b.entrySet()) m.add(e.getKey(), e.getValue());
        return m;
    }

    private static List<JsonObject> list(JsonObject o, String k) {
        return list(o.has(k) ? o.getAsJsonArray(k) : new JsonArray());
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject find(List<JsonObject> a, String k, String v) {
        for (JsonObject o : a) if (s(o, k).equals(v)) return o;
        return null;
    }

    private static List<JsonObject> sorted(List<JsonObject> a, String k) {
        a.sort(Comparator.comparingInt(o -> i(o, k)));
        return a;
    }

    /** The record with id (which must exist), or else the one with that number, or a new one. */
    private JsonObject upsert(JsonArray a, String id, String numKey, String num) {
        boolean byId = id != null && !id.isEmpty();
        JsonObject o = find(list(a), byId ? "id" : numKey, byId ? id : num);
        if (o == null) {
            if (byId) throw new Err(-2100, "not found: " + id);
            o = new JsonObject();
            o.addProperty("id", id());
            if (!numKey.equals("photo_number")) o.add("photos", new JsonArray());
            a.add(o);
        }
        return o;
    }

    /** Parses the form fields named in spec ("name" text, "name:i" int, ":f" float, ":b" "1"/"0"); empty text is JsonNull. */
    private static JsonObject values(Map<String, String> p, String[] spec) {
        JsonObject o = new JsonObject();
        for (String f : spec) {
            String[] k = f.split(":");
            String v = p.get(k[0]);
            if (v == null) continue;
            String t = k.length > 1 ? k[1] : "";
            if (t.equals("i")) o.addProperty(k[0], Integer.parseInt(v.trim()));
            else if (t.equals("f")) o.addProperty(k[0], Float.parseFloat(v.trim()));
            else if (t.equals("b")) o.addProperty(k[0], v.equals("1") || v.equals("true"));
            else o.add(k[0], v.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(v));
        }
        return o;
    }

    private static void apply(JsonObject o, JsonObject vals) {
        for (Map.Entry<String, JsonElement> e : vals.entrySet()) {
            if (e.getValue().isJsonNull()) o.remove(e.getKey());
            else o.add(e.getKey(), e.getValue());
        }
    }

    private JsonObject user(String mobile) { return find(users, "mobile", mobile); }

    private JsonObject auth(Map<String, String> p) {
        JsonObject u = user(tokens.get(p.get("token")));
        if (u == null) throw new Err(-2001, "token missing or invalid");
        return u;
    }

    private JsonObject own(JsonObject u, String fyid) {
        JsonObject l = find(listings, "id", fyid);
        if (l == null || !s(l, "owner").equals(s(u, "mobile"))) throw new Err(-2100, "no such listing of yours");
        return l;
    }

    /** Throws the given error code when the code is not the one last sent to mobile, or has expired. */
    private void checkSms(String mobile, String code, int error) {
        String sent = mobile == null ? null : SMS.get(mobile);
        if (sent == null || !sent.equals(code)
                || System.currentTimeMillis() - SMS_AT.get(mobile) > cfg.get("sms_ttl_seconds").getAsLong() * 1000) {
            throw new Err(error, "sms code wrong or expired");
        }
    }

    private String image(byte[] bytes) {
        String name = "u" + id() + ".jpg";
        images.put(name, bytes);
        return name;
    }

    private String url(String image) { return baseUrl() + "media/" + image; }

    private JsonObject loupan(JsonObject l) { return find(loupans, "id", s(l, "loupan")); }

    /** Status-1 listings, newest first. */
    private List<JsonObject> visible() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : listings) if (i(l, "status") == 1) out.add(l);
        out.sort(Comparator.comparing((JsonObject l) -> s(l, "recorded_time"))
                .thenComparingInt(l -> Integer.parseInt(s(l, "id"))).reversed());
        return out;
    }

    private List<JsonObject> photos(JsonObject l) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : sorted(list(l, "fangjian"), "room_number")) out.addAll(sorted(list(o, "photos"), "photo_number"));
        for (JsonObject o : sorted(list(l, "spaces"), "space_number")) out.addAll(sorted(list(o, "photos"), "photo_number"));
        return out;
    }

    private JsonArray urls(JsonObject holder) {
        JsonArray a = new JsonArray();
        for (JsonObject ph : sorted(list(holder, "photos"), "photo_number")) a.add(new JsonPrimitive(url(s(ph, "image"))));
        return a;
    }

    /** Cover photo, else the first space photo, else the first room photo, else null. */
    private String thumbnail(JsonObject l) {
        List<JsonObject> all = photos(l), spaces = new ArrayList<>();
        for (JsonObject o : list(l, "spaces")) spaces.addAll(list(o, "photos"));
        JsonObject pick = find(all, "is_cover", "1");
        if (pick == null && !spaces.isEmpty()) pick = spaces.get(0);
        if (pick == null && !all.isEmpty()) pick = all.get(0);
        return pick == null ? null : url(s(pick, "image"));
    }

    private int rent(JsonObject l) {
        if (i(l, "rent_type") == 0) return i(l, "rental");
        int min = Integer.MAX_VALUE;
        for (JsonObject o : list(l, "fangjian")) min = Math.min(min, i(o, "rental"));
        return min == Integer.MAX_VALUE ? 0 : min;
    }

    private String rentalText(JsonObject l) {
        if (i(l, "rent_type") == 0) return "" + i(l, "rental");
        int max = 0;
        for (JsonObject o : list(l, "fangjian")) max = Math.max(max, i(o, "rental"));
        return rent(l) == max ? "" + max : rent(l) + "-" + max;
    }

    private String text(String table, int code) {
        if (table.equals("rent")) return cfg.getAsJsonArray("rent").get(code == 0 ? 0 : 1).getAsString();
        return s(cfg.getAsJsonObject(table), "" + code);
    }

    private static String num(JsonObject o, String k) {
        float f = o.has(k) ? o.get(k).getAsFloat() : 0;
        return f == (int) f ? "" + (int) f : "" + f;
    }

    private static String floorText(JsonObject l) {
        return i(l, "floor") + (i(l, "floor_type") == 1 ? "-" + i(l, "upper_floor") : "") + "/" + i(l, "total_floors") + "层";
    }

    private String tag(JsonObject l) {
        if (l.has("tags")) return s(l, "tags");
        List<String> t = new ArrayList<>();
        JsonObject lp = loupan(l);
        if (lp != null && lp.has("stations") && lp.getAsJsonArray("stations").size() > 0) t.add("近地铁");
        if (l.has("lift") && l.get("lift").getAsBoolean()) t.add("有电梯");
        int n = 0;
        for (String k : FACILITIES) if (l.has(k) && l.get(k).getAsBoolean()) n++;
        if (n >= 6) t.add("拎包入住");
        for (JsonObject o : list(l, "fangjian")) {
            if (o.has("private_bathroom") && o.get("private_bathroom").getAsBoolean() && !t.contains("独卫")) t.add("独卫");
        }
        return t.isEmpty() ? "新上房源" : String.join(",", t);
    }

    /** A row of the keyword search (Fangyuan) or of the map's loupan popup (MapFangyuan). */
    private JsonObject item(JsonObject l, boolean map) {
        JsonObject o = new JsonObject();
        o.addProperty(map ? "url" : "fangyuan_url", "/app/fy/" + s(l, "id"));
        o.addProperty("loupan__name", s(loupan(l), "name"));
        o.addProperty("house_type", i(l, "rooms") + "室" + i(l, "halls") + "厅");
        o.addProperty("rent_type", text("rent", i(l, "rent_type")));
        o.addProperty("recorded_time", s(l, "recorded_time"));
        o.addProperty("rental", rentalText(l));
        o.addProperty("tag", tag(l));
        o.addProperty("thumbnail", thumbnail(l));
        if (map) {
            o.add("building_area", l.get("building_area"));
            o.addProperty("floor", floorText(l));
        } else {
            o.addProperty("renter_name", s(l, "renter_name"));
            o.addProperty("renter_type", text("renter_type", i(l, "renter_type")));
        }
        return o;
    }

    /** rooms, price, rent as 1-based option indexes; 0 means any. */
    private boolean match(JsonObject l, int rooms, int price, int rent) {
        int n = i(l, "rooms"), bucket = 1;
        for (JsonElement b : cfg.getAsJsonArray("price_bounds")) if (rent(l) >= b.getAsInt()) bucket++;
        return (rooms == 0 || (rooms < 5 ? n == rooms : n >= 5)) && (price == 0 || bucket == price)
                && (rent == 0 || i(l, "rent_type") == rent - 1);
    }

    /** The map sends -1 for any and 0-based indexes. */
    private boolean mapMatch(JsonObject l, Map<String, String> p) {
        return match(l, Integer.parseInt(p.getOrDefault("rooms", "-1")) + 1, Integer.parseInt(p.getOrDefault("price", "-1")) + 1,
                Integer.parseInt(p.getOrDefault("rent", "-1")) + 1);
    }

    private int count(JsonObject lp, Map<String, String> p) {
        int n = 0;
        for (JsonObject l : visible()) if (mapMatch(l, p) && s(l, "loupan").equals(s(lp, "id"))) n++;
        return n;
    }

    private static boolean inside(double lat, double lng, Map<String, String> p) {
        return Double.parseDouble(p.get("latBL")) <= lat && lat <= Double.parseDouble(p.get("latTR"))
                && Double.parseDouble(p.get("lngBL")) <= lng && lng <= Double.parseDouble(p.get("lngTR"));
    }

    /** The keyword search's district/street and line/station indexes (1-based, 0 = any). */
    private boolean where(JsonObject l, int d, int st, int m, int station) {
        JsonObject lp = loupan(l);
        if (d > 0) {
            JsonObject dist = districts.get(d - 1).getAsJsonObject();
            if (!s(dist, "district").equals(s(lp, "district"))) return false;
            if (st > 0 && !dist.getAsJsonArray("street").get(st - 1).getAsString().equals(s(lp, "street"))) return false;
        }
        if (m == 0) return true;
        JsonArray names = lines.get(m - 1).getAsJsonObject().getAsJsonArray("station");
        JsonArray mine = lp.has("stations") ? lp.getAsJsonArray("stations") : new JsonArray();
        if (station > 0) return mine.contains(names.get(station - 1));
        for (JsonElement e : mine) if (names.contains(e)) return true;
        return false;
    }

    private List<String> linesOf(String station) {
        List<String> out = new ArrayList<>();
        for (JsonElement ln : lines) {
            if (ln.getAsJsonObject().getAsJsonArray("station").contains(new JsonPrimitive(station))) out.add(s(ln.getAsJsonObject(), "line"));
        }
        return out;
    }

    /** Lower-case text a keyword is looked up in: loupan, district, street, stations, lines, renter, tags. */
    private String keywords(JsonObject l) {
        JsonObject lp = loupan(l);
        StringBuilder b = new StringBuilder(s(lp, "name") + "|" + s(lp, "district") + "|" + s(lp, "street") + "|");
        if (lp != null && lp.has("stations")) {
            for (JsonElement st : lp.getAsJsonArray("stations")) b.append(st.getAsString()).append('|').append(linesOf(st.getAsString())).append('|');
        }
        return b.append(s(l, "renter_name")).append('|').append(tag(l)).toString().toLowerCase();
    }
}
