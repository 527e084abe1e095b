/*
 * BoardServer: a stand-in for the app's HTTP server, which can't be had.
 *
 * A small in-memory replacement written from the protocol the app speaks: the app
 * POSTs form fields to /xydd/<name>.jsp and reads back JSON or a bare word.
 * Plain Java 17, JDK com.sun.net.httpserver only; all data lives in memory and is
 * lost when the server stops. Schools and topics come from places.tsv next to this class.
 */
package xydd;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BoardServer {
    public static class Post {
        public int id;
        public String device, place, text, nick, topicId, time;
        public int score;
        public final Map<String, String> votes = new LinkedHashMap<>();
        public final List<Reply> replies = new ArrayList<>();
    }
    public static class Reply { public String device, text, time; }
    public static class Peek { public int id; public String device, place, name; }
    public static class School { public String id, name, place; }
    public static class Topic { public String id, name; }

    public final List<Post> posts = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, Integer> points = Collections.synchronizedMap(new HashMap<>());
    public final Map<String, String> nicknames = Collections.synchronizedMap(new HashMap<>());
    public final List<Peek> peeks = Collections.synchronizedList(new ArrayList<>());
    public final List<School> schools = new ArrayList<>();
    public final List<Topic> topics = new ArrayList<>();
    private final Map<String, String> lastPlace = new HashMap<>(); // device -> place from first_login
    private int nextPost = 1, nextPeek = 1;

    private static final Pattern PATH = Pattern.compile("/xydd/([A-Za-z0-9_]+)\\.jsp");
    private final HttpServer http;

    public BoardServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        try (InputStream in = BoardServer.class.getResourceAsStream("places.tsv")) {
            if (in == null) return; // no data file: no schools, no topics
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = r.readLine()) != null; ) {
                String[] f = line.split("\t");
                if (f.length >= 4 && f[0].equals("school")) {
                    School s = new School(); s.id = f[1]; s.name = f[2]; s.place = f[3].trim(); schools.add(s);
                } else if (f.length >= 3 && f[0].equals("topic")) {
                    Topic t = new Topic(); t.id = f[1]; t.name = f[2].trim(); topics.add(t);
                }
            }
        }
    }

    public BoardServer start() { http.start(); return this; }
    public int port() { return http.getAddress().getPort(); }
    public String url() { return "http://127.0.0.1:" + port(); }
    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        BoardServer s = new BoardServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println(s.url());
    }

    public synchronized Post addPost(String device, String place, String text, String nick, String topicId) {
        Post p = new Post();
        p.id = nextPost++; p.device = device; p.place = place; p.text = text == null ? "" : text;
        p.nick = nick == null ? "" : nick; p.topicId = topicId; p.time = now();
        posts.add(p);
        if (!p.nick.isEmpty()) nicknames.put(device, p.nick);
        return p;
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            Matcher m = PATH.matcher(ex.getRequestURI().getPath());
            String reply;
            if (!m.matches()) reply = null;
            else {
                Map<String, String> f = new HashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), f);
                parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), f);
                synchronized (this) { reply = dispatch(m.group(1), f); }
            }
            byte[] body = (reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            ex.sendResponseHeaders(reply == null ? 404 : 200, body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException ignored) { } // malformed escape: treat field as missing
        }
    }

    /** Returns the reply body, or null for an unknown name (404). Called holding this lock. */
    private String dispatch(String name, Map<String, String> f) {
        switch (name) {
            case "first_login": {
                String dev = nz(f.get("imei"));
                points.putIfAbsent(dev, 0);
                lastPlace.put(dev, f.get("zuobiaos"));
                return "ok";
            }
            case "first": {
                String dev = nz(f.get("imei"));
                List<Post> l = select(p -> near(p.place, f.get("area")), f.get("sort"));
                return l.isEmpty() ? "thisnulls" : "{\"jf\":" + pts(dev) + ",\"topic\":" + rows(l, dev) + "}";
            }
            case "secend": {
                Predicate<Post> which;
                if (f.get("htid") != null) { String t = f.get("htid"); which = p -> t.equals(p.topicId); }
                else if (f.get("schid") != null) {
                    School s = schools.stream().filter(x -> x.id.equals(f.get("schid"))).findFirst().orElse(null);
                    which = p -> s != null && near(p.place, s.place);
                } else which = p -> near(p.place, f.get("area"));
                return topicReply(select(which, f.get("sort")), nz(f.get("imei")));
            }
            case "seventh": {
                String dev = nz(f.get("iname")), me = nz(f.get("TheMe"));
                Predicate<Post> which = switch (me) {
                    case "1" -> p -> dev.equals(p.device);
                    case "2" -> p -> p.replies.stream().anyMatch(r -> dev.equals(r.device));
                    case "3" -> p -> p.votes.containsKey(dev);
                    default -> p -> false;
                };
                return topicReply(select(which, f.get("sort")), dev);
            }
            case "first_cz": {
                Post p = post(f.get("pnid"));
                if (p == null) return "err_no";
                String dev = nz(f.get("iname"));
                if (!p.votes.containsKey(dev)) {
                    boolean up = !"2".equals(f.get("pcz"));
                    p.score += up ? 1 : -1;
                    p.votes.put(dev, up ? "zan" : "cai");
                    points.put(dev, pts(dev) + 1);
                }
                return "ok";
            }
            case "getweizhi": {
                Post p = post(f.get("nid"));
                return p != null && near(f.get("weizhi"), p.place) ? "isin" : "isnotin";
            }
            case "wyy_get_details": {
                Post p = post(f.get("Did"));
                if (p == null) return "err_no";
                StringBuilder rs = new StringBuilder("[");
                for (Reply r : p.replies)
                    rs.append(rs.length() > 1 ? "," : "").append("{\"dneirong\":").append(q(r.text))
                      .append(",\"dday\":").append(q(r.time)).append('}');
                return "{\"fneirong\":" + q(p.text) + ",\"fname\":" + q(p.nick) + ",\"fday\":" + q(p.time)
                        + ",\"fnum\":" + p.replies.size() + ",\"fpcz\":" + p.score
                        + ",\"fclicked\":" + q(jg(p, nz(f.get("Mimei")))) + ",\"fid\":" + p.id
                        + ",\"replies\":" + rs + "]}";
            }
            case "hf_do": {
                Post p = post(f.get("Did"));
                if (p == null) return "err_no";
                Reply r = new Reply();
                r.device = nz(f.get("Mimei")); r.text = nz(f.get("bftxt")); r.time = now();
                p.replies.add(r);
                return "do_ok";
            }
            case "fb_do":
            case "edit_do": {
                String t = name.equals("edit_do") ? f.get("htids") : null;
                addPost(nz(f.get("imeis")), f.get("didian"), f.get("bftxt"), f.get("nich"),
                        t == null || t.isEmpty() ? null : t);
                return "do_ok";
            }
            case "reimei": {
                String n = nicknames.get(nz(f.get("iname")));
                return n == null || n.isEmpty() ? "null_error" : n;
            }
            case "topic2": {
                if (topics.isEmpty()) return "thisnulls";
                StringBuilder sb = new StringBuilder("{\"jifen\":" + pts(nz(f.get("iname"))) + ",\"topic\":[");
                for (Topic t : topics)
                    sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",")
                      .append("{\"name\":").append(q(t.name)).append(",\"id\":").append(q(t.id)).append('}');
                return sb.append("]}").toString();
            }
            case "unives": {
                if (schools.isEmpty()) return "nulls";
                StringBuilder sb = new StringBuilder("{\"school\":[");
                for (School s : schools)
                    sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",")
                      .append("{\"name\":").append(q(s.name)).append(",\"id\":").append(q(s.id)).append('}');
                return sb.append("]}").toString();
            }
            case "mypeek": {
                String dev = nz(f.get("iname"));
                StringBuilder sb = new StringBuilder("{\"mypeeks\":[");
                int n = 0;
                synchronized (peeks) {
                    for (Peek k : peeks) {
                        if (!dev.equals(k.device)) continue;
                        sb.append(n++ > 0 ? "," : "").append("{\"name\":").append(q(k.name))
                          .append(",\"id\":").append(q(k.place)).append(",\"pks\":").append(k.id).append('}');
                    }
                }
                return n == 0 ? "isnull" : sb.append("]}").toString();
            }
            case "peek_do": {
                Peek k = new Peek();
                k.id = nextPeek++; k.device = nz(f.get("imeis")); k.place = nz(f.get("didian")); k.name = nz(f.get("pname"));
                peeks.add(k);
                return "do_ok";
            }
            case "peeks_del": {
                String dev = nz(f.get("Mimei")), id = nz(f.get("Did")).trim();
                peeks.removeIf(k -> dev.equals(k.device) && String.valueOf(k.id).equals(id));
                return "ok";
            }
            case "wyy_me_integral":
                return "{\"integral\":" + pts(nz(f.get("Mimei"))) + "}";
            default:
                return null;
        }
    }

    // ---- helpers ----

    private String topicReply(List<Post> l, String dev) {
        return l.isEmpty() ? "thisnulls" : "{\"topic\":" + rows(l, dev) + "}";
    }

    private List<Post> select(Predicate<Post> which, String sort) {
        List<Post> l = new ArrayList<>();
        synchronized (posts) { for (Post p : posts) if (which.test(p)) l.add(p); }
        Comparator<Post> newest = Comparator.comparingInt((Post p) -> p.id).reversed();
        l.sort("2".equals(sort) ? Comparator.comparingInt((Post p) -> -p.score).thenComparing(newest) : newest);
        return l;
    }

    private String rows(List<Post> l, String dev) {
        StringBuilder sb = new StringBuilder("[");
        for (Post p : l)
            sb.append(sb.length() > 1 ? "," : "").append("{\"ntxt\":").append(q(p.text))
              .append(",\"nname\":").append(q(p.nick)).append(",\"ntim\":").append(q(p.time))
              .append(",\"bnid\":").append(p.replies.size()).append(",\"pcz\":").append(p.score)
              .append(",\"jg\":").append(q(jg(p, dev))).append(",\"nid\":").append(p.id).append('}');
        return sb.append(']').toString();
    }

    private static String jg(Post p, String dev) { String v = p.votes.get(dev); return v == null ? "" : v; }

    private int pts(String dev) { Integer n = points.get(dev); return n == null ? 0 : n; }

    private Post post(String id) {
        try {
            int n = Integer.parseInt(id == null ? "" : id.trim());
            synchronized (posts) { for (Post p : posts) if (p.id == n) return p; }
        } catch (NumberFormatException ignored) { }
        return null;
    }

    private static String nz(String s) { return s == null ? "" : s; }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

    /** "longitude,latitude" -> {lon, lat}, or null when it doesn't parse. */
    private static double[] parsePlace(String s) {
        if (s == null) return null;
        String[] f = s.split(",");
        if (f.length != 2) return null;
        try {
            double lon = Double.parseDouble(f[0].trim()), lat = Double.parseDouble(f[1].trim());
            return Double.isFinite(lon) && Double.isFinite(lat) ? new double[] {lon, lat} : null;
        } catch (NumberFormatException e) { return null; }
    }

    /** Within 5 km great-circle distance (haversine, earth radius 6371 km). */
    static boolean near(String a, String b) {
        double[] x = parsePlace(a), y = parsePlace(b);
        if (x == null || y == null) return false;
        double dLat = Math.toRadians(y[1] - x[1]), dLon = Math.toRadians(y[0] - x[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(x[1])) * Math.cos(Math.toRadians(y[1])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(h))) <= 5;
    }

    /** A JSON string literal with proper escaping. */
    static String q(String s) {
        if (s == null) s = "";
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
