/*
 * Stand-in for the app's backend web API, which can't be had here. A small HTTP server bound to
 * 127.0.0.1 that keeps its state in memory, seeded from /seed.json, and answers every call of
 * RetrofitService under /api/ in the JSON shapes the app's models read. Uploaded pictures are kept
 * in memory and served back from the root at the path put in Attachments[].attachment.
 */
package mytrip.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BackendServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] USER_KEYS = {"name", "email", "mobile", "address", "city_id", "gender", "type", "dob",
            "device_token", "device_type", "bank_name", "iban_number", "account_number"};
    /** Place texts, stored as sent; the first ten are required on create and update. */
    private static final String[] PLACE_TEXTS = {"name", "price", "city_id", "special_for", "category_id", "address", "lat", "lng",
            "time_in", "time_out", "description", "people_count", "neighborhood", "video_url"};
    /** Place flags and sizes, "0" until sent. */
    private static final String[] PLACE_COUNTS = {"kids_allowed", "Events_allowed", "boards", "boards_primary_size",
            "boards_extra_size", "boards_outer_size", "boards_extension_size", "kitchen_table_size", "kitchen_oven",
            "kitchen_refrigerator", "kitchen_microwave", "kitchen_coffee_machine", "bathrooms", "bedrooms", "bathroom_wipes",
            "bathroom_soap", "bathroom_bath_tub", "bathroom_shampoo", "bathroom_Bathrobe", "bathroom_shower"};
    private static final Pattern PART_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer server;
    private final JsonObject seed;
    private final Random random = new Random();
    private final Map<String, Integer> seq = new HashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<Integer, Place> places = new LinkedHashMap<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final Map<Integer, Picture> pictures = new HashMap<>();
    private final Map<String, Picture> files = new HashMap<>();
    private final List<Note> notes = new ArrayList<>();
    private final List<String[]> contactMessages = new ArrayList<>();

    private static class User {
        int id;
        String password, token, resetCode;
        final Map<String, String> fields = new HashMap<>();
        final Set<Integer> favourites = new LinkedHashSet<>();
    }

    private static class Place {
        int id, owner;
        String created;
        final Map<String, String> fields = new LinkedHashMap<>();
        final List<Picture> pictures = new ArrayList<>();
        Map<Integer, String> features = new LinkedHashMap<>();
        List<Integer> utilities = new ArrayList<>(), payments = new ArrayList<>();
        JsonObject offer;
        final List<JsonObject> rates = new ArrayList<>();
    }

    private static class Order {
        int id, place, user, status;
        LocalDate enter, leave;
        String price, payment, userName, userMobile, rejectReason, created;
        final Map<Integer, String> features = new LinkedHashMap<>();
    }

    private static class Picture {
        int id, place;
        String path, type, created;
        byte[] data;
    }

    private static class Note {
        int id, user;
        String title, message, readAt, created;
    }

    private static class Req {
        String method, token, lang;
        String[] seg;
        final Map<String, String> query = new HashMap<>(), fields = new HashMap<>();
        final List<byte[]> files = new ArrayList<>();

        String get(String k) {
            String v = fields.containsKey(k) ? fields.get(k) : query.get(k);
            return v == null ? null : v.trim();
        }
    }

    /** A refused request: HTTP 200 with status "fail", or the given HTTP code. */
    private static class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static Refusal fail(String message) {
        return new Refusal(200, message);
    }

    public BackendServer(int port) {
        try (InputStreamReader in = new InputStreamReader(BackendServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement c : seed.getAsJsonArray("Categories"))
            for (JsonElement cf : c.getAsJsonObject().getAsJsonArray("CategoryFeatures"))
                drawIcon(cf.getAsJsonObject().get("image").getAsString(), cf.getAsJsonObject().get("id").getAsInt());
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static void main(String[] args) {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        s.start();
        System.out.println("[server] listening at " + s.baseUrl());
    }

    // ---- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("api/")) {
                Req r = read(ex, path.substring(4));
                synchronized (this) {
                    out = GSON.toJson(route(r)).getBytes(StandardCharsets.UTF_8);
                }
            } else {
                Picture p;
                synchronized (this) {
                    p = files.get(path);
                }
                if (p == null || !"GET".equals(ex.getRequestMethod())) throw new Refusal(404, "Not found: " + path);
                out = p.data;
                type = p.type;
            }
        } catch (Refusal e) {
            code = e.code;
            out = GSON.toJson(envelope(false, e.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            code = 500;
            out = GSON.toJson(envelope(false, e.toString())).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static Req read(HttpExchange ex, String path) throws IOException {
        Req r = new Req();
        r.seg = path.split("/");
        r.lang = "ar".equalsIgnoreCase(ex.getRequestHeaders().getFirst("X-localization")) ? "ar" : "en";
        if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery(), r.query);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("multipart/form-data")) {
            multipart(body, ct.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        } else if (ct.startsWith("application/json")) {
            JsonElement j = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (j.isJsonObject())
                for (Map.Entry<String, JsonElement> e : j.getAsJsonObject().entrySet())
                    if (e.getValue().isJsonPrimitive()) r.fields.put(e.getKey(), e.getValue().getAsString());
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r.fields);
        }
        String m = r.fields.get("_method");
        r.method = m != null ? m.trim().toUpperCase(Locale.US) : ex.getRequestMethod();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) r.token = auth.substring(7).trim();
        return r;
    }

    private static void form(String s, Map<String, String> into) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            into.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), StandardCharsets.UTF_8),
                    e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
        }
    }

    /** Text parts go into r.fields by name; parts with a filename are pictures, whatever the part name. */
    private static void multipart(byte[] b, String boundary, Req r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int i = find(b, delimiter, 0);
        while (i >= 0) {
            int h = find(b, headEnd, i);
            int next = h < 0 ? -1 : find(b, delimiter, h + 4);
            if (next < 0) break;
            String head = new String(b, i + delimiter.length, h - i - delimiter.length, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, h + 4, next - 2);
            Matcher name = PART_NAME.matcher(head);
            if (PART_FILE.matcher(head).find()) r.files.add(data);
            else if (name.find()) r.fields.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            i = next;
        }
    }

    private static int find(byte[] a, byte[] p, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- routing

    private JsonObject route(Req r) {
        int id = 0;
        StringBuilder key = new StringBuilder(r.method).append(' ');
        for (int i = 0; i < r.seg.length; i++) {
            String s = r.seg[i];
            if (s.matches("\\d{1,9}")) {
                id = Integer.parseInt(s);
                s = "{id}";
            }
            key.append(i > 0 ? "/" : "").append(s);
        }
        switch (key.toString()) {
            case "POST auth/signup": return signup(r);
            case "POST auth/login": return login(r);
            case "POST auth/forget_password": return forgetPassword(r);
            case "POST auth/reset_password": return resetPassword(r);
            case "GET install": return install(r);
            default:
        }
        User u = r.token == null ? null : tokens.get(r.token);
        if (u == null) throw new Refusal(401, "Unauthenticated.");
        switch (key.toString()) {
            case "GET auth/me": return ok("OK", "User", userJson(u, true, r.lang));
            case "POST auth/update": return updateUser(u, r);
            case "POST auth/change_password": return changePassword(u, r);
            case "GET home": return home(u);
            case "GET orders_dates": return ordersDates(u);
            case "GET places": return placesList(u, r);
            case "POST places": return savePlace(u, null, r);
            case "GET places/{id}": return ok("OK", "Place", placeJson(place(id), u, r.lang));
            case "PUT places/{id}": return savePlace(u, owned(u, id), r);
            case "DELETE places/{id}": return deletePlace(owned(u, id));
            case "DELETE places/{id}/image": return deletePicture(u, id);
            case "POST places/{id}/rate": return rate(u, place(id), r);
            case "GET favourites": return favourites(u, r);
            case "POST favourites": return toggleFavourite(u, r);
            case "GET orders": return ordersList(u, r);
            case "POST orders": return createOrder(u, r);
            case "PUT orders/{id}": return answerOrder(u, id, r);
            case "GET offers": return offersList(u, r);
            case "POST offers": return saveOffer(owned(u, intOf(need(r, "place_id")[0], "place id")), true, r);
            case "PUT offers/{id}": return saveOffer(offerPlace(u, id), false, r);
            case "DELETE offers/{id}": return deleteOffer(offerPlace(u, id));
            case "GET notifications": return paged("Notifications", myNotes(u), r, this::noteJson);
            case "POST notifications/read_all": return readAll(u);
            case "POST contact_us": return contactUs(u, r);
            default: throw new Refusal(404, "Not found: " + key);
        }
    }

    // ---- small helpers

    private static JsonObject envelope(boolean success, String message) {
        JsonObject s = new JsonObject();
        s.addProperty("status", success ? "success" : "fail");
        s.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.add("status", s);
        return o;
    }

    /** A success body with the given message and key/value pairs. */
    private static JsonObject ok(String message, Object... keyValues) {
        JsonObject o = envelope(true, message);
        for (int i = 0; i < keyValues.length; i += 2) o.add((String) keyValues[i], (JsonElement) keyValues[i + 1]);
        return o;
    }

    /** Refuses when any key is missing or blank; returns the values. */
    private static String[] need(Req r, String... keys) {
        String[] v = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            v[i] = r.get(keys[i]);
            if (v[i] == null || v[i].isEmpty()) throw fail("The " + keys[i].replace('_', ' ') + " field is required.");
        }
        return v;
    }

    private static int intOf(String s, String what) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw fail("The " + what + " must be a whole number.");
        }
    }

    private static BigDecimal number(String s, String what) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            throw fail("The " + what + " must be a number.");
        }
    }

    private static LocalDate date(String s, String what) {
        try {
            return LocalDate.parse(s.trim());
        } catch (DateTimeParseException e) {
            throw fail("The " + what + " must be a date like 2024-05-01.");
        }
    }

    private static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    private int next(String kind) {
        return seq.merge(kind, 1, Integer::sum);
    }

    /** Values of the parts name[i] + suffix, by i. */
    private static Map<Integer, String> indexed(Req r, String name, String suffix) {
        Pattern p = Pattern.compile(Pattern.quote(name) + "\\[(\\d+)]" + Pattern.quote(suffix));
        Map<Integer, String> m = new TreeMap<>();
        r.fields.forEach((k, v) -> {
            Matcher x = p.matcher(k);
            if (x.matches()) m.put(Integer.parseInt(x.group(1)), v.trim());
        });
        return m;
    }

    /** The seed item of a list by id, with final_name (and final_description) in the asked language. */
    private JsonObject item(String list, Object id, String lang) {
        if (id != null)
            for (JsonElement e : seed.getAsJsonArray(list))
                if (e.getAsJsonObject().get("id").getAsString().equals(String.valueOf(id).trim()))
                    return local(e, lang).getAsJsonObject();
        return null;
    }

    private JsonObject known(String list, Object id, String what) {
        JsonObject o = item(list, id, "en");
        if (o == null) throw fail("Unknown " + what + ": " + id);
        return o;
    }

    private JsonArray items(String list, List<Integer> ids, String lang) {
        JsonArray a = new JsonArray();
        for (Integer id : ids) a.add(item(list, id, lang));
        return a;
    }

    private static JsonElement local(JsonElement e, String lang) {
        JsonElement c = e.deepCopy();
        addFinal(c, lang);
        return c;
    }

    private static void addFinal(JsonElement e, String lang) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) addFinal(x, lang);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new ArrayList<>(o.keySet())) {
                addFinal(o.get(k), lang);
                if (o.has(k + "_ar")) o.add("final_" + k, o.get("ar".equals(lang) ? k + "_ar" : k));
            }
        }
    }

    private static <T> JsonObject paged(String key, List<T> all, Req r, Function<T, JsonElement> json) {
        int page = Math.max(1, r.query.containsKey("page") ? intOf(r.query.get("page"), "page") : 1);
        int per = Math.max(1, r.query.containsKey("per_page") ? intOf(r.query.get("per_page"), "per page") : 10);
        JsonArray a = new JsonArray();
        for (long i = (long) (page - 1) * per; i < Math.min(all.size(), (long) page * per); i++) a.add(json.apply(all.get((int) i)));
        JsonObject paging = new JsonObject();
        paging.addProperty("total", all.size());
        return ok("OK", key, a, "paging", paging);
    }

    private void notify(int user, String title, String message) {
        Note n = new Note();
        n.id = next("note");
        n.user = user;
        n.title = title;
        n.message = message;
        n.created = now();
        notes.add(n);
    }

    /** Seed feature icons: a plain coloured square each (a PNG made here), so the feature rows have a picture. */
    private void drawIcon(String path, int n) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 48; y++) {
            raw.write(0);
            for (int x = 0; x < 48; x++) raw.writeBytes(new byte[]{(byte) (40 + n * 53 % 180), (byte) (90 + n * 97 % 140), (byte) (60 + n * 31 % 180)});
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        pngChunk(png, "IHDR", ByteBuffer.allocate(13).putInt(48).putInt(48).put(new byte[]{8, 2, 0, 0, 0}).array());
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        pngChunk(png, "IDAT", z.toByteArray());
        pngChunk(png, "IEND", new byte[0]);
        Picture p = new Picture();
        p.path = path;
        p.type = "image/png";
        p.data = png.toByteArray();
        files.put(path, p);
    }

    private static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- install and users

    private JsonObject install(Req r) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"Utilities", "PlaceSpecialFor", "PaymentMethod", "Categories", "Cities", "Setting"})
            d.add(k, local(seed.get(k), r.lang));
        JsonObject s = d.getAsJsonObject("Setting");
        for (String k : new String[]{"about_us", "privacy"}) {
            s.add(k, s.remove("final_" + k));
            s.remove(k + "_ar");
        }
        return ok("OK", "data", d);
    }

    private JsonObject userJson(User u, boolean withToken, String lang) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        for (String k : USER_KEYS) o.addProperty(k, u.fields.get(k));
        o.add("City", item("Cities", u.fields.get("city_id"), lang));
        if (withToken) o.addProperty("access_token", u.token);
        return o;
    }

    /** Checks and copies the profile fields sent; the type is kept once set. */
    private void copyUser(Req r, User u) {
        String city = r.get("city_id"), mobile = r.get("mobile"), email = r.get("email");
        if (city != null && !city.isEmpty()) known("Cities", city, "city");
        for (User o : users.values()) {
            if (o == u) continue;
            if (mobile != null && mobile.equals(o.fields.get("mobile"))) throw fail("This mobile number is already registered.");
            if (email != null && !email.isEmpty() && email.equalsIgnoreCase(o.fields.get("email"))) throw fail("This e-mail is already registered.");
        }
        for (String k : USER_KEYS) if (r.get(k) != null && !(k.equals("type") && u.fields.containsKey(k))) u.fields.put(k, r.get(k));
    }

    private JsonObject signup(Req r) {
        need(r, "name", "mobile", "password");
        User u = new User();
        copyUser(r, u);
        u.fields.putIfAbsent("type", "2");
        u.id = next("user");
        u.password = r.get("password");
        u.token = UUID.randomUUID().toString();
        users.put(u.id, u);
        tokens.put(u.token, u);
        return ok("Your account was created.", "User", userJson(u, true, r.lang));
    }

    private JsonObject login(Req r) {
        String[] v = need(r, "mobile", "password");
        for (User u : users.values()) {
            if (v[0].equals(u.fields.get("mobile")) && v[1].equals(u.password)) {
                for (String k : new String[]{"device_token", "device_type"}) if (r.get(k) != null) u.fields.put(k, r.get(k));
                return ok("Welcome back.", "User", userJson(u, true, r.lang));
            }
        }
        throw fail("Wrong mobile number or password.");
    }

    private JsonObject updateUser(User u, Req r) {
        need(r, "name", "mobile");
        copyUser(r, u);
        return ok("Your profile was saved.", "User", userJson(u, true, r.lang));
    }

    private static void confirmPassword(Req r) {
        if (!r.get("password").equals(r.get("password_confirmation")))
            throw fail("The password confirmation does not match.");
    }

    private JsonObject changePassword(User u, Req r) {
        String[] v = need(r, "old_password", "password", "password_confirmation");
        if (!v[0].equals(u.password)) throw fail("The old password is wrong.");
        confirmPassword(r);
        u.password = v[1];
        return ok("Your password was changed.");
    }

    /** The user whose mobile number or e-mail is the given text. */
    private User byMobileOrEmail(String s) {
        for (User u : users.values()) if (s.equals(u.fields.get("mobile")) || s.equalsIgnoreCase(String.valueOf(u.fields.get("email")))) return u;
        throw fail("No account uses " + s + ".");
    }

    private JsonObject forgetPassword(Req r) {
        String who = need(r, "email")[0];
        User u = byMobileOrEmail(who);
        u.resetCode = String.format(Locale.US, "%04d", random.nextInt(10000));
        System.out.println("[server] reset code for " + who + ": " + u.resetCode);
        return ok("A reset code was sent to " + who + ".");
    }

    private JsonObject resetPassword(Req r) {
        String[] v = need(r, "email", "password", "password_confirmation", "code");
        User u = byMobileOrEmail(v[0]);
        if (!v[3].equals(u.resetCode)) throw fail("The code is wrong.");
        confirmPassword(r);
        u.password = v[1];
        u.resetCode = null;
        return ok("Your password was reset, you can log in now.");
    }

    // ---- places

    private Place place(int id) {
        Place p = places.get(id);
        if (p == null) throw fail("No place with id " + id + ".");
        return p;
    }

    private Place owned(User u, int id) {
        Place p = place(id);
        if (p.owner != u.id) throw fail("This place is not yours.");
        return p;
    }

    private static double rate(Place p) {
        return p.rates.stream().mapToInt(x -> x.get("rate").getAsInt()).average().orElse(0);
    }

    /** Non-rejected, non-cancelled orders: they hold their days. */
    private List<Order> booked(Place p) {
        List<Order> l = new ArrayList<>();
        for (Order o : orders.values()) if (o.place == p.id && o.status <= 1) l.add(o);
        return l;
    }

    private static List<String> days(List<Order> l) {
        List<String> d = new ArrayList<>();
        for (Order o : l) for (LocalDate x = o.enter; !x.isAfter(o.leave); x = x.plusDays(1)) d.add(x.toString());
        Collections.sort(d);
        return d;
    }

    /** The category's features; all of them (available = offered) or only the chosen ones. */
    private JsonArray features(String categoryId, Map<Integer, String> chosen, boolean all, String lang) {
        JsonArray a = new JsonArray();
        for (JsonElement e : item("Categories", categoryId, lang).getAsJsonArray("CategoryFeatures")) {
            JsonObject cf = e.getAsJsonObject();
            int id = cf.get("id").getAsInt();
            if (!all && !chosen.containsKey(id)) continue;
            cf.addProperty("category_feature_id", id);
            cf.addProperty("price", chosen.get(id));
            cf.addProperty("available", chosen.containsKey(id));
            a.add(cf);
        }
        return a;
    }

    private static JsonObject pictureJson(Picture p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("ref_id", String.valueOf(p.place));
        o.addProperty("type", "image");
        o.addProperty("attachment", p.path);
        o.addProperty("created_at", p.created);
        o.addProperty("updated_at", p.created);
        return o;
    }

    private JsonObject placeJson(Place p, User viewer, String lang) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("user_id", String.valueOf(p.owner));
        p.fields.forEach(o::addProperty);
        o.add("City", item("Cities", p.fields.get("city_id"), lang));
        o.addProperty("place_code", "MT-" + (1000 + p.id));
        o.addProperty("created_at", p.created);
        JsonArray pics = new JsonArray();
        p.pictures.forEach(x -> pics.add(pictureJson(x)));
        o.add("Attachments", pics);
        JsonArray rates = new JsonArray();
        p.rates.forEach(rates::add);
        o.add("Rates", rates);
        o.addProperty("rate", String.format(Locale.US, "%.1f", rate(p)));
        o.addProperty("comments_count", String.valueOf(p.rates.size()));
        List<Order> booked = booked(p);
        o.addProperty("orders_count", String.valueOf(booked.size()));
        o.addProperty("offers_count", String.valueOf(p.offer == null ? 0 : 1));
        o.add("Offer", p.offer);
        o.add("CategoryFeatures", features(p.fields.get("category_id"), p.features, true, lang));
        o.add("Utilities", items("Utilities", p.utilities, lang));
        o.add("PaymentMethod", items("PaymentMethod", p.payments, lang));
        o.add("order_reservations", GSON.toJsonTree(days(booked)));
        o.addProperty("is_favourite", viewer.favourites.contains(p.id));
        return o;
    }

    /**
     * With city_id: every place of that city (the map). Otherwise a provider (type "2") gets his
     * own places, anyone else all places. order_by "rate" sorts by rate, anything else newest first.
     */
    private JsonObject placesList(User u, Req r) {
        String city = r.get("city_id");
        boolean provider = "2".equals(u.fields.get("type"));
        List<Place> l = new ArrayList<>();
        for (Place p : places.values())
            if (city != null ? city.equals(p.fields.get("city_id")) : !provider || p.owner == u.id) l.add(p);
        Comparator<Place> newest = Comparator.comparingInt(p -> -p.id);
        l.sort("rate".equals(r.get("order_by")) ? Comparator.comparingDouble((Place p) -> -rate(p)).thenComparing(newest) : newest);
        return paged("Places", l, r, p -> placeJson(p, u, r.lang));
    }

    /** Create (p null) or full update: features, utilities and payment methods are replaced, pictures added. */
    private JsonObject savePlace(User u, Place p, Req r) {
        need(r, Arrays.copyOf(PLACE_TEXTS, 10));
        if (p == null && r.files.isEmpty()) throw fail("Add at least one picture of the place.");
        String category = r.get("category_id");
        known("Cities", r.get("city_id"), "city");
        known("PlaceSpecialFor", r.get("special_for"), "special for");
        JsonObject cat = known("Categories", category, "category");
        number(r.get("price"), "price");
        number(r.get("lat"), "lat");
        number(r.get("lng"), "lng");
        Map<Integer, String> features = new LinkedHashMap<>();
        indexed(r, "place_features", "[category_feature_id]").forEach((i, fid) -> {
            boolean inCategory = false;
            for (JsonElement e : cat.getAsJsonArray("CategoryFeatures")) inCategory |= e.getAsJsonObject().get("id").getAsString().equals(fid);
            if (!inCategory) throw fail("The feature " + fid + " is not one of this category.");
            String price = r.get("place_features[" + i + "][price]");
            if (price != null) number(price, "feature price");
            features.put(Integer.parseInt(fid), price);
        });
        List<Integer> utilities = new ArrayList<>(), payments = new ArrayList<>();
        for (String id : indexed(r, "utilities", "").values()) utilities.add(known("Utilities", id, "utility").get("id").getAsInt());
        for (String id : indexed(r, "place_payment_method", "").values()) payments.add(known("PaymentMethod", id, "payment method").get("id").getAsInt());
        for (byte[] data : r.files) if (imageType(data) == null) throw fail("Only pictures (PNG, JPEG, GIF, WebP) can be uploaded.");

        boolean add = p == null;
        if (add) {
            p = new Place();
            p.id = next("place");
            p.owner = u.id;
            p.created = now();
            for (String k : PLACE_COUNTS) p.fields.put(k, "0");
            places.put(p.id, p);
        }
        for (String k : PLACE_TEXTS) if (r.get(k) != null) p.fields.put(k, r.get(k).isEmpty() ? null : r.get(k));
        for (String k : PLACE_COUNTS) if (r.get(k) != null) p.fields.put(k, r.get(k));
        p.features = features;
        p.utilities = utilities;
        p.payments = payments;
        for (byte[] data : r.files) addPicture(p, data);
        return ok(add ? "The place was added." : "The place was updated.", "Place", placeJson(p, u, r.lang));
    }

    private static String imageType(byte[] d) {
        String head = new String(d, 0, Math.min(d.length, 12), StandardCharsets.ISO_8859_1);
        if (head.startsWith("\u0089PNG")) return "png";
        if (head.startsWith("\u00ff\u00d8")) return "jpg";
        if (head.startsWith("GIF8")) return "gif";
        if (head.startsWith("RIFF") && head.endsWith("WEBP")) return "webp";
        return null;
    }

    private void addPicture(Place place, byte[] data) {
        Picture p = new Picture();
        String ext = imageType(data);
        p.id = next("picture");
        p.place = place.id;
        p.path = "uploads/places/" + p.id + "." + ext;
        p.type = "image/" + (ext.equals("jpg") ? "jpeg" : ext);
        p.data = data;
        p.created = now();
        place.pictures.add(p);
        pictures.put(p.id, p);
        files.put(p.path, p);
    }

    private void dropPicture(Picture p) {
        pictures.remove(p.id);
        files.remove(p.path);
    }

    /** Removes the place with its pictures, orders and favourite marks. */
    private JsonObject deletePlace(Place p) {
        p.pictures.forEach(this::dropPicture);
        orders.values().removeIf(o -> o.place == p.id);
        users.values().forEach(x -> x.favourites.remove(p.id));
        places.remove(p.id);
        return ok("The place was deleted.");
    }

    private JsonObject deletePicture(User u, int pictureId) {
        Picture pic = pictures.get(pictureId);
        if (pic == null) throw fail("No picture with id " + pictureId + ".");
        Place p = owned(u, pic.place);
        if (p.pictures.size() <= 1) throw fail("A place needs at least one picture.");
        p.pictures.remove(pic);
        dropPicture(pic);
        return ok("The picture was deleted.");
    }

    /** One rate per user and place; a new one replaces the old. */
    private JsonObject rate(User u, Place p, Req r) {
        int rate = intOf(need(r, "rate")[0], "rate");
        if (rate < 1 || rate > 5) throw fail("The rate must be from 1 to 5.");
        p.rates.removeIf(x -> x.get("user_id").getAsString().equals(String.valueOf(u.id)));
        JsonObject o = new JsonObject();
        o.addProperty("id", next("rate"));
        o.addProperty("place_id", String.valueOf(p.id));
        o.addProperty("user_id", String.valueOf(u.id));
        o.addProperty("rate", String.valueOf(rate));
        o.addProperty("review", r.get("review") == null ? "" : r.get("review"));
        o.addProperty("created_at", now());
        o.addProperty("updated_at", now());
        p.rates.add(o);
        return ok("Thank you for your rating.");
    }

    private JsonObject favourites(User u, Req r) {
        List<Place> l = new ArrayList<>();
        for (Integer id : u.favourites) l.add(0, places.get(id));
        return paged("Places", l, r, p -> placeJson(p, u, r.lang));
    }

    private JsonObject toggleFavourite(User u, Req r) {
        Place p = place(intOf(need(r, "place_id")[0], "place id"));
        if (u.favourites.remove(p.id)) return ok("The place was removed from your favourites.");
        u.favourites.add(p.id);
        return ok("The place was added to your favourites.");
    }

    // ---- orders

    private JsonObject orderJson(Order o, User viewer, String lang) {
        JsonObject j = new JsonObject();
        Place p = places.get(o.place);
        j.addProperty("id", o.id);
        j.addProperty("status", String.valueOf(o.status));
        j.addProperty("enter_at", o.enter.toString());
        j.addProperty("leave_at", o.leave.toString());
        j.addProperty("price", o.price);
        j.addProperty("payment_method_id", o.payment);
        j.addProperty("reject_reason", o.rejectReason);
        j.addProperty("user_name", o.userName);
        j.addProperty("user_mobile", o.userMobile);
        j.addProperty("place_id", String.valueOf(o.place));
        j.addProperty("user_id", String.valueOf(o.user));
        j.addProperty("created_at", o.created);
        j.add("Place", placeJson(p, viewer, lang));
        j.add("User", userJson(users.get(o.user), false, lang));
        j.add("CategoryFeatures", features(p.fields.get("category_id"), o.features, false, lang));
        j.add("order_reservations", GSON.toJsonTree(days(Collections.singletonList(o))));
        return j;
    }

    /**
     * Price = (offer price if the place has an offer, else its price, plus the chosen features'
     * prices) x days, both ends counted.
     */
    private JsonObject createOrder(User u, Req r) {
        String[] v = need(r, "place_id", "enter_at", "leave_at", "payment_method_id");
        Place p = place(intOf(v[0], "place id"));
        LocalDate enter = date(v[1], "enter at"), leave = date(v[2], "leave at");
        if (leave.isBefore(enter)) throw fail("The leave date is before the enter date.");
        known("PaymentMethod", v[3], "payment method");
        for (Order o : booked(p))
            if (!o.enter.isAfter(leave) && !enter.isAfter(o.leave))
                throw fail("The place is already booked from " + o.enter + " to " + o.leave + ".");
        Order o = new Order();
        BigDecimal perDay = new BigDecimal(p.offer != null ? p.offer.get("price").getAsString() : p.fields.get("price"));
        for (String fid : indexed(r, "place_features", "").values()) {
            int id = intOf(fid, "feature id");
            if (!p.features.containsKey(id)) throw fail("The place does not offer the feature " + id + ".");
            String price = p.features.get(id);
            o.features.put(id, price);
            if (price != null) perDay = perDay.add(new BigDecimal(price));
        }
        o.id = next("order");
        o.place = p.id;
        o.user = u.id;
        o.enter = enter;
        o.leave = leave;
        o.payment = v[3];
        o.userName = r.get("user_name");
        o.userMobile = r.get("user_mobile");
        o.price = perDay.multiply(BigDecimal.valueOf(ChronoUnit.DAYS.between(enter, leave) + 1)).stripTrailingZeros().toPlainString();
        o.created = now();
        orders.put(o.id, o);
        notify(p.owner, "New booking", "A new booking of " + p.fields.get("name") + " from " + enter + " to " + leave + ".");
        return ok("Your booking was sent.", "Order", orderJson(o, u, r.lang));
    }

    /** The provider's orders on his places, newest first. */
    private JsonObject ordersList(User u, Req r) {
        List<Order> l = new ArrayList<>();
        for (Order o : orders.values()) if (places.get(o.place).owner == u.id) l.add(0, o);
        return paged("Orders", l, r, o -> orderJson(o, u, r.lang));
    }

    /** Status 1 accepts, 2 rejects (reject_reason required); only a new order can be answered. */
    private JsonObject answerOrder(User u, int id, Req r) {
        Order o = orders.get(id);
        if (o == null) throw fail("No order with id " + id + ".");
        Place p = places.get(o.place);
        if (p.owner != u.id) throw fail("This order is not on one of your places.");
        int status = intOf(need(r, "status")[0], "status");
        if (status != 1 && status != 2) throw fail("Unknown order status " + status + ".");
        if (o.status != 0) throw fail("This order was already answered.");
        String what = p.fields.get("name") + " from " + o.enter + " to " + o.leave;
        String message;
        if (status == 2) {
            o.rejectReason = need(r, "reject_reason")[0];
            message = "The booking of " + what + " was rejected: " + o.rejectReason;
        } else {
            message = "The booking of " + what + " was accepted.";
        }
        o.status = status;
        String title = status == 1 ? "Booking accepted" : "Booking rejected";
        notify(p.owner, title, message);
        if (o.user != p.owner) notify(o.user, title, message);
        return ok(status == 1 ? "The order was accepted." : "The order was rejected.", "Order", orderJson(o, u, r.lang));
    }

    /** Accepted orders count as finished once their leave day is past. */
    private JsonObject home(User u) {
        int[] c = new int[7];
        LocalDate today = LocalDate.now();
        for (Place p : places.values()) {
            if (p.owner != u.id) continue;
            if ("1".equals(p.fields.get("category_id"))) c[0]++;
            if ("2".equals(p.fields.get("category_id"))) c[1]++;
            if (p.offer != null) c[2]++;
        }
        for (Order o : orders.values()) {
            if (places.get(o.place).owner != u.id) continue;
            if (o.status == 0) c[3]++;
            else if (o.status == 1) c[o.leave.isBefore(today) ? 6 : 4]++;
            else if (o.status == 2) c[5]++;
        }
        JsonObject d = new JsonObject();
        String[] keys = {"Shalet_count", "Resort_count", "Offer_count", "OrderNew", "OrderAccepted", "OrderRejected", "OrderFinished"};
        for (int i = 0; i < keys.length; i++) d.addProperty(keys[i], c[i]);
        return ok("OK", "data", d);
    }

    private JsonObject ordersDates(User u) {
        JsonArray a = new JsonArray();
        for (Place p : places.values()) {
            if (p.owner != u.id) continue;
            JsonObject o = new JsonObject();
            o.addProperty("name", p.fields.get("name"));
            o.add("reservation", GSON.toJsonTree(days(booked(p))));
            a.add(o);
        }
        return ok("OK", "Reservations", a);
    }

    // ---- offers (one per place, in the place's "Offer")

    private JsonObject offersList(User u, Req r) {
        List<Place> l = new ArrayList<>();
        for (Place p : places.values()) if (p.owner == u.id && p.offer != null) l.add(p);
        l.sort(Comparator.comparingInt(p -> -p.offer.get("id").getAsInt()));
        return paged("Places", l, r, p -> placeJson(p, u, r.lang));
    }

    private Place offerPlace(User u, int offerId) {
        for (Place p : places.values())
            if (p.offer != null && p.offer.get("id").getAsInt() == offerId) return owned(u, p.id);
        throw fail("No offer with id " + offerId + ".");
    }

    private JsonObject saveOffer(Place p, boolean add, Req r) {
        String[] v = need(r, "name", "price", "start_at", "expired_at");
        if (add && p.offer != null) throw fail("This place already has an offer.");
        if (number(v[1], "price").compareTo(new BigDecimal(p.fields.get("price"))) >= 0)
            throw fail("The offer price must be lower than the place price.");
        if (date(v[3], "expired at").isBefore(date(v[2], "start at"))) throw fail("The offer ends before it starts.");
        JsonObject o = new JsonObject();
        o.addProperty("id", add ? next("offer") : p.offer.get("id").getAsInt());
        o.addProperty("place_id", String.valueOf(p.id));
        o.addProperty("name", v[0]);
        o.addProperty("price", v[1]);
        o.addProperty("start_at", v[2]);
        o.addProperty("expired_at", v[3]);
        p.offer = o;
        return ok(add ? "The offer was added." : "The offer was updated.", "Offer", o);
    }

    private JsonObject deleteOffer(Place p) {
        p.offer = null;
        return ok("The offer was deleted.");
    }

    // ---- notifications and contact

    private List<Note> myNotes(User u) {
        List<Note> l = new ArrayList<>();
        for (Note n : notes) if (n.user == u.id) l.add(0, n);
        return l;
    }

    private JsonElement noteJson(Note n) {
        JsonObject o = new JsonObject();
        o.addProperty("id", n.id);
        o.addProperty("title", n.title);
        o.addProperty("message", n.message);
        o.addProperty("read_at", n.readAt);
        o.addProperty("created_at", n.created);
        return o;
    }

    private JsonObject readAll(User u) {
        for (Note n : myNotes(u)) if (n.readAt == null) n.readAt = now();
        return ok("All notifications are read.");
    }

    private JsonObject contactUs(User u, Req r) {
        String[] v = need(r, "title", "message");
        contactMessages.add(new String[]{String.valueOf(u.id), v[0], v[1], now()});
        return ok("Your message was sent, thank you.");
    }
}
