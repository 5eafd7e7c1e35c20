// Stand-in for the app's backend server (the real one cannot be had here). It serves the XML API
// (bc|dev.bus-api.example) and the JSON API (bc|dev.custombus.example) that the client calls, as the
// handlers below describe them, over HTTPS on 127.0.0.1:8502, with in-memory state seeded from
// stubs/server/data.txt (see StubState.java). JDK 17 only (com.sun.net.httpserver).
//
// Run: java -cp target/stub-server StubServer [port, default 8502] [data file, default stubs/server/data.txt]
//      [PKCS12 key store with the server's key and certificate for those host names, password
//      "stubpass"; default target/stub-server/stub.p12, which stubs/with-server.sh makes]
// Every answer is HTTP 200; the status is errcode (200 ok, 40002 session unknown/missing, other codes
// with a Chinese errmsg for refusals) and errmsg. The session comes from the "sessionid" header or
// query/form parameter; uid, cid, nonce and token headers are logged and never checked.
// Stand-in-only test hooks: GET /stub/smscode?phone=P (the last SMS code issued to P, plain text),
// GET /stub/reset[?all=1] (state back to the seed; all=1 also forgets sessions and SMS codes);
// GET /stub/feedback (the last feedback received, "phone|content", plain text);
// GET /stub/version?status=S (the version entry's status from now on, e.g. N: no update offered).

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static final PrintStream LOG = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
    static final Random RND = new Random();
    static final String[] TICKET_STATUS = {"未使用", "已使用", "已过期", "已退票"};
    static final String[] CARD_STATUS = {"未使用", "已使用", "已过期"};
    static final int NONE = 0, OPTIONAL = 1, USER = 2;

    static Path dataFile;
    static StubState st;
    static final Map<String, String> sessions = new HashMap<>();    // session id -> phone
    static final Map<String, String[]> smsCodes = new HashMap<>();  // phone -> {code, issued epoch s}
    static final Map<String, Route> routes = new HashMap<>();

    /** A refusal: answered with HTTP 200, errcode = code, errmsg = message. */
    static class Refuse extends RuntimeException {
        final int code;
        Refuse(int code, String msg) { super(msg); this.code = code; }
    }

    interface Handler { Object run(Req r) throws Exception; }

    static class Route {
        final boolean xml; final int auth; final Handler h;
        Route(boolean xml, int auth, Handler h) { this.xml = xml; this.auth = auth; this.h = h; }
    }

    static class Req {
        String path, host, sid, msg = "ok";
        final Map<String, List<String>> params = new LinkedHashMap<>();
        Account user;

        /** Last value of a parameter; missing, empty and "null" all give null. */
        String p(String k) {
            List<String> l = params.get(k);
            if (l == null || l.isEmpty()) return null;
            String v = l.get(l.size() - 1);
            v = v == null ? null : v.trim();
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }
        String s(String k) { String v = p(k); return v == null ? "" : v; }
        int i(String k, int d) {
            try { return Integer.parseInt(p(k)); } catch (RuntimeException e) { return d; }
        }
        String phone() { return user.phone; }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8502;
        dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.txt");
        st = StubState.load(dataFile);
        register();
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 64);
        char[] password = "stubpass".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(args.length > 2 ? args[2] : "target/stub-server/stub.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        LOG.println("StubServer (stand-in backend) listening on 127.0.0.1:" + port + ", data " + dataFile.toAbsolutePath());
    }

    static void register() {
        xml("/app/v1.0.0/version", NONE, StubServer::version);
        xml("/app/captcha/v1.0.0/getsms", NONE, StubServer::getSms);
        xml("/app/captcha/v1.0.0/checksms", NONE, StubServer::checkSms);
        xml("/user/v1.0.0/smslogin", NONE, StubServer::smsLogin);
        xml("/app/adv/bashi/v1.0.4/bigimg", NONE, StubServer::ads);
        xml("/bashi/trip/v1.0.4/detail", OPTIONAL, StubServer::tripDetail);
        xml("/bashi/trip/v1.0.0/calendar", USER, StubServer::calendar);
        xml("/bashi/trip/order/v1.0.3/price", USER, StubServer::price);
        xml("/bashi/trip/order/v1.0.3/submit", USER, StubServer::submit);
        xml("/user/order/v1.0.0/check", USER, StubServer::orderCheck);
        xml("/user/discount/v1.0.2/list", USER, StubServer::couponList);
        xml("/user/discount/v1.0.2/select", USER, StubServer::couponSelect);
        xml("/app/v1.0.1/suggest", OPTIONAL, StubServer::feedback);
        xml("/bashi/trip/v1.0.2/list", NONE, StubServer::legacyTrips);
        xml("/user/ticket/v1.0.1/unuse_list", USER, StubServer::legacyUnused);
        xml("/user/ticket/v1.0.1/list", USER, StubServer::legacyTickets);
        json("/app/v1.0.0/active", NONE, StubServer::active);
        json("/user/account/v1.0.3/info", USER, r -> obj("money", String.valueOf(r.user.balance)));
        json("/user/account/v1.0.4/deposit", USER, StubServer::deposit);
        json("/user/account/v1.0.4/deposit_check", USER, StubServer::depositCheck);
        json("/user/bill/v1.0.3/list", USER, StubServer::bills);
        json("/user/ticket/v1.0.4/list", USER, StubServer::ticketList);
        json("/user/ticket/v1.0.4/detail", USER, r -> obj("ticket", ticketJson(ticket(r))));
        json("/user/ticket/v1.0.4/check", USER, StubServer::check);
        json("/user/ticket/v1.0.4/cancel", USER, StubServer::cancel);
        json("/user/ticket/v1.0.4/unuse_count", USER, r -> obj("total", String.valueOf(unused(r.phone()).size())));
        json("/bashi/trip/v1.0.4/nearby", OPTIONAL, StubServer::nearby);
        json("/bashi/trip/v1.0.4/search", OPTIONAL, StubServer::search);
        json("/bashi/plan/v1.0.4/nearby", OPTIONAL, StubServer::plans);
        json("/bashi/plan/v1.0.4/list", OPTIONAL, StubServer::plans);
        json("/bashi/plan/v1.0.4/sign", USER, StubServer::sign);
        json("/common/place/v1.0.4/suggestion", NONE, StubServer::suggestion);
        json("/bashi/line/v1.0.4/map", NONE, StubServer::map);
        json("/bashi/line/v1.0.4/bus_location", NONE, StubServer::busLocation);
        json("/user/timecard/v1.0.3/list", USER, StubServer::myCards);
        json("/bashi/timecard/v1.0.3/list", USER, StubServer::saleCards);
        json("/bashi/timecard/order/v1.0.3/submit", USER, StubServer::buyCards);
    }

    static void xml(String path, int auth, Handler h) { routes.put(path, new Route(true, auth, h)); }
    static void json(String path, int auth, Handler h) { routes.put(path, new Route(false, auth, h)); }

    // ---------------------------------------------------------------- transport

    static void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            String raw = ex.getRequestURI().toString().replaceFirst("^[a-zA-Z]+://[^/]*", ""); // "//a//b" is not an authority here
            int q = raw.indexOf('?');
            r.path = dec(q < 0 ? raw : raw.substring(0, q)).replaceAll("/{2,}", "/");
            if (r.path.length() > 1 && r.path.endsWith("/")) r.path = r.path.substring(0, r.path.length() - 1);
            Headers h = ex.getRequestHeaders();
            r.host = String.valueOf(h.getFirst("Host"));
            parseForm(q < 0 ? null : raw.substring(q + 1), r.params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = h.getFirst("Content-Type");
            if (body.length > 0 && (ct == null || ct.contains("form-urlencoded")))
                parseForm(new String(body, StandardCharsets.UTF_8), r.params);
            String hsid = h.getFirst("sessionid");
            r.sid = hsid != null && !hsid.trim().isEmpty() && !hsid.trim().equals("null") ? hsid.trim() : r.p("sessionid");
            LOG.println("> " + ex.getRequestMethod() + " " + r.host + r.path + " sessionid=" + r.sid + " uid=" + h.getFirst("uid")
                    + " cid=" + h.getFirst("cid") + " nonce=" + h.getFirst("nonce") + " token=" + h.getFirst("token") + " " + r.params);
            if (r.path.startsWith("/stub/")) {
                send(ex, "text/plain; charset=UTF-8", hook(r));
                return;
            }
            Route rt = routes.get(r.path);
            boolean xml = rt != null ? rt.xml : r.host.contains("bus-api");
            int code = 200;
            Object out = null;
            synchronized (StubServer.class) {
                try {
                    if (rt == null) throw new Refuse(40400, "接口不存在");
                    String phone = r.sid == null ? null : sessions.get(r.sid);
                    if (phone != null) r.user = st.account(phone);
                    if (rt.auth == USER && r.user == null)
                        throw new Refuse(40002, r.sid == null ? "请先登录" : "登录已失效，请重新登录");
                    out = rt.h.run(r);
                } catch (Refuse e) {
                    code = e.code;
                    r.msg = e.getMessage();
                } catch (Exception e) {
                    e.printStackTrace(LOG);
                    code = 50000;
                    r.msg = "服务器繁忙，请稍后再试";
                }
            }
            String text;
            if (xml) {
                text = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>" + leaf("errcode", code) + leaf("errmsg", r.msg)
                        + (code == 200 && out instanceof String ? out : "") + "</root>";
            } else {
                Map<String, Object> m = obj("errcode", code, "errmsg", r.msg);
                if (code == 200 && out instanceof Map) for (Map.Entry<?, ?> e : ((Map<?, ?>) out).entrySet()) m.put((String) e.getKey(), e.getValue());
                StringBuilder sb = new StringBuilder();
                toJson(sb, m);
                text = sb.toString();
            }
            LOG.println("< " + code + " " + r.msg + " " + (text.length() > 600 ? text.substring(0, 600) + "…" : text));
            send(ex, xml ? "text/xml; charset=UTF-8" : "application/json; charset=UTF-8", text);
        } catch (RuntimeException e) {
            e.printStackTrace(LOG);
            send(ex, "text/plain; charset=UTF-8", "error " + e);
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    static void parseForm(String s, Map<String, List<String>> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = dec(eq < 0 ? pair : pair.substring(0, eq)), v = eq < 0 ? "" : dec(pair.substring(eq + 1));
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    static String dec(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    /** Stand-in-only test hooks (not part of the app's API). */
    static String hook(Req r) throws IOException {
        synchronized (StubServer.class) {
            if (r.path.equals("/stub/smscode")) {
                String[] c = r.p("phone") == null ? null : smsCodes.get(r.p("phone"));
                return c == null ? "" : c[0];
            }
            if (r.path.equals("/stub/reset")) {
                st = StubState.load(dataFile);
                if ("1".equals(r.p("all"))) { sessions.clear(); smsCodes.clear(); }
                LOG.println("state reset to seed" + ("1".equals(r.p("all")) ? " (sessions and SMS codes dropped)" : ""));
                return "ok";
            }
            if (r.path.equals("/stub/feedback")) {
                String[] f = st.feedback.isEmpty() ? null : st.feedback.get(st.feedback.size() - 1);
                return f == null ? "" : f[0] + "|" + f[1];
            }
            if (r.path.equals("/stub/version")) {
                st.version[6] = r.p("status");
                return "ok";
            }
            return "unknown stub hook";
        }
    }

    // ---------------------------------------------------------------- output helpers

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static void toJson(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (e.getValue() == null) continue; // absent rather than null
                sb.append(sep);
                sep = ",";
                toJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                toJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof Collection) {
            sb.append('[');
            String sep = "";
            for (Object o : (Collection<?>) v) { sb.append(sep); sep = ","; toJson(sb, o); }
            sb.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else {
            sb.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    static String leaf(String k, Object v) {
        String s = v == null ? "" : v.toString();
        if (s.isEmpty()) return "<" + k + "/>";
        return "<" + k + ">" + s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + k + ">";
    }

    static String el(String k, String... leaves) { return "<" + k + ">" + String.join("", leaves) + "</" + k + ">"; }

    /** An element holding one text leaf per map entry; "" for null. */
    static String xmlOf(String k, Map<String, Object> m) {
        if (m == null) return "";
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : m.entrySet()) sb.append(leaf(e.getKey(), e.getValue()));
        return el(k, sb.toString());
    }

    static <T> List<T> page(List<T> l, int start) {
        int from = Math.max(0, Math.min(start, l.size()));
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + st.pageSize)));
    }

    static Trip trip(String id) {
        Trip t = id == null ? null : st.trips.get(id);
        if (t == null) throw new Refuse(40004, "线路不存在或已下线");
        return t;
    }

    static String ll6(double[] p) { return String.format(Locale.ROOT, "%.6f,%.6f", p[0], p[1]); }

    // ---------------------------------------------------------------- app, login, ads, feedback

    static Object version(Req r) {
        String[] v = st.version; // productid, newest versionid, version, title, description, url, status
        // The client sends no version of its own, so the status alone says whether an update is offered.
        return leaf("productid", v[0]) + leaf("versionid", v[1]) + leaf("status", v[6])
                + el("newest", leaf("versionid", v[1]), leaf("version", v[2]), leaf("title", v[3]),
                    leaf("description", StubState.lines(v[4])), leaf("url", v[5]));
    }

    static String validPhone(Req r) {
        String phone = r.p("phone");
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) throw new Refuse(40001, "请输入正确的手机号码");
        return phone;
    }

    static Object getSms(Req r) {
        String phone = validPhone(r);
        String code = String.valueOf(100000 + RND.nextInt(900000));
        smsCodes.put(phone, new String[]{code, String.valueOf(StubState.now())});
        LOG.println("SMS code for " + phone + ": " + code);
        r.msg = "验证码已发送";
        return "";
    }

    static void checkCode(Req r, String phone) {
        String captcha = r.p("captcha");
        if (captcha == null) throw new Refuse(40001, "请输入验证码");
        String[] c = smsCodes.get(phone);
        if (c == null || !c[0].equals(captcha)) throw new Refuse(40010, "验证码错误");
        if (StubState.now() - Long.parseLong(c[1]) > 30 * 60) throw new Refuse(40011, "验证码已过期，请重新获取");
    }

    static Object checkSms(Req r) {
        checkCode(r, validPhone(r));
        return "";
    }

    static Object smsLogin(Req r) {
        String phone = validPhone(r);
        checkCode(r, phone);
        smsCodes.remove(phone);
        Account a = st.account(phone);
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, phone);
        r.msg = "登录成功";
        return leaf("sessionid", sid) + leaf("uid", a.uid) + leaf("tel400", st.hotline);
    }

    static Object ads(Req r) {
        StringBuilder sb = new StringBuilder("<advs>");
        for (String[] a : st.ads) sb.append(el("adv", leaf("imageurl", a[0]), leaf("link", a[1])));
        return sb.append("</advs>").toString();
    }

    static Object feedback(Req r) {
        String content = r.p("content");
        if (content == null) throw new Refuse(40001, "请填写反馈内容");
        if (content.length() > 500) throw new Refuse(40001, "反馈内容不能超过500字");
        st.feedback.add(new String[]{r.s("phone"), content, r.user == null ? "" : r.user.uid, String.valueOf(StubState.now())});
        LOG.println("feedback #" + st.feedback.size() + " from " + r.s("phone") + ": " + content);
        r.msg = "感谢您的建议";
        return "";
    }

    static Object active(Req r) {
        String secret = Long.toHexString(RND.nextLong()) + Long.toHexString(RND.nextLong());
        return obj("code", secret, "cid", "C" + (++st.seq), "mTime", System.currentTimeMillis());
    }

    // ---------------------------------------------------------------- lines: detail, calendar, search, plans

    static String tripXml(Trip t, Account u, boolean full) {
        StringBuilder sb = new StringBuilder("<trip>");
        sb.append(leaf("id", t.id)).append(leaf("type", t.type)).append(leaf("linename", t.name))
                .append(leaf("price", StubState.yuan(t.price))).append(leaf("originalPrice", StubState.yuan(t.origPrice)))
                .append(leaf("image", t.image)).append(leaf("start", t.stations.get(0).name))
                .append(leaf("end", t.stations.get(t.stations.size() - 1).name)).append(leaf("startTime", t.startTime))
                .append(leaf("endTime", t.endTime)).append(leaf("description", t.notes)).append(leaf("testRun", t.testRun))
                .append(leaf("runtimes", t.runtimes));
        if (full) {
            boolean sells = false;
            for (Offer o : st.offers.values()) sells |= o.tripId.equals(t.id);
            sb.append(leaf("saleCard", t.saleCard && sells ? "1" : "0"))
                    .append(leaf("cardCount", u == null ? 0 : st.usableCards(u.phone, t).size())).append(leaf("tel400", t.tel400));
        }
        for (Station s : t.stations)
            sb.append(el("station", leaf("name", s.name), leaf("departTime", s.time), leaf("type", s.type),
                    leaf("no", s.no), leaf("images", s.images), leaf("address", s.address)));
        return sb.append("</trip>").toString();
    }

    static Object tripDetail(Req r) { return tripXml(trip(r.p("tripid")), r.user, true); }

    static Object legacyTrips(Req r) {
        List<Trip> l = new ArrayList<>();
        for (Trip t : st.trips.values()) if (t.onSale()) l.add(t);
        StringBuilder sb = new StringBuilder(leaf("total", l.size()));
        for (Trip t : page(l, r.i("start", 0))) sb.append(tripXml(t, null, false));
        return sb.toString();
    }

    static Object calendar(Req r) {
        Trip t = trip(r.p("tripid"));
        LocalDate today = StubState.today();
        LocalDate first = today.minusDays(today.getDayOfWeek().getValue() % 7); // the Sunday of this week
        LocalDate last = today.plusDays(13);
        for (Run run : st.runs.values()) if (run.trip == t && run.date.isAfter(last)) last = run.date;
        while (last.getDayOfWeek().getValue() != 6) last = last.plusDays(1); // through Saturday
        Set<String> bought = new HashSet<>();
        for (Ticket tk : st.ticketsOf(r.phone())) if (tk.status == 0 || tk.status == 1) bought.add(tk.run.busid);
        StringBuilder sb = new StringBuilder();
        for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
            Run run = st.run(t, d, false);
            String state = run == null || d.isBefore(today) || !t.onSale() ? "1" : run.seats <= 0 ? "2" : "3";
            sb.append(el("cell", leaf("date", StubState.epoch(d)), leaf("ticketState", state),
                    leaf("userBuyState", run != null && bought.contains(run.busid) ? "1" : "0"),
                    leaf("busid", run != null && !d.isBefore(today) ? run.busid : "")));
        }
        return sb.toString();
    }

    static Map<String, Object> lineJson(Trip t, String dataType, double[] from) {
        String dist = "";
        if (from != null) {
            double best = Double.MAX_VALUE;
            for (Station s : t.stations) {
                double[] p = StubState.lnglat(s.lnglat);
                if (p != null && s.type <= 1) best = Math.min(best, StubState.dist(from, p));
            }
            if (best < Double.MAX_VALUE) dist = String.valueOf(Math.round(best));
        }
        return obj("id", t.id, "linename", t.name, "start", t.stations.get(0).name, "end", t.stations.get(t.stations.size() - 1).name,
                "startTime", t.startTime, "endTime", t.endTime, "originalPrice", StubState.yuan(t.origPrice),
                "price", StubState.yuan(t.price), "testRun", t.testRun, "runtimes", String.valueOf(t.runtimes),
                "dataType", dataType, "signCount", "0", "isSigned", "0", "stationNames", t.stationNames(),
                "distince", dist, "tel400", t.tel400);
    }

    static Map<String, Object> planJson(Plan p, Account u, double[] from) {
        double[] s = StubState.lnglat(p.startLnglat);
        return obj("id", p.id, "linename", p.name, "start", p.start, "end", p.end, "startTime", p.startTime,
                "runtimes", String.valueOf(p.runtimes), "dataType", "3", "signCount", String.valueOf(p.signCount),
                "isSigned", u != null && p.signed.contains(u.phone) ? "1" : "0", "stationNames", p.stationNames,
                "distince", from == null || s == null ? "" : String.valueOf(Math.round(StubState.dist(from, s))), "tel400", p.tel400);
    }

    static int type(Req r) {
        int type = r.i("type", 1);
        if (type != 1 && type != 2) throw new Refuse(40001, "参数错误：type");
        return type;
    }

    static Object nearby(Req r) {
        int type = type(r);
        double[] here = StubState.lnglat(r.p("lnglat"));
        List<Map<String, Object>> l = new ArrayList<>();
        for (Trip t : st.trips.values()) if (t.type == type && t.onSale()) l.add(lineJson(t, "1", here));
        if (here != null) l.sort(Comparator.comparingLong(m -> ((String) m.get("distince")).isEmpty() ? Long.MAX_VALUE : Long.parseLong((String) m.get("distince"))));
        if (l.size() > 10) l = l.subList(0, 10);
        return obj("trip", l, "count", l.size(), "total", String.valueOf(l.size()), "type", String.valueOf(type), "nextDateType", "0");
    }

    /** A searched place: the client's POI name and GCJ-02 position (either may be missing). */
    static class Poi {
        final String name; final double[] at;
        Poi(String name, String lnglat) { this.name = name; this.at = StubState.lnglat(lnglat); }
        boolean near(String stationName, String lnglat) {
            double[] p = StubState.lnglat(lnglat);
            if (at != null && p != null && StubState.dist(at, p) <= 2000) return true;
            return name != null && stationName != null && (name.contains(stationName) || stationName.contains(name));
        }
    }

    /** Station no of the first boarding stop near the place, or -1. */
    static int boardAt(Trip t, Poi from) {
        for (Station s : t.stations) if (s.type <= 1 && from.near(s.name, s.lnglat)) return s.no;
        return -1;
    }

    static int alightAt(Trip t, Poi to, int after) {
        for (Station s : t.stations) if (s.type >= 2 && s.no > after && to.near(s.name, s.lnglat)) return s.no;
        return -1;
    }

    static Object search(Req r) {
        int type = type(r);
        Poi from = r.p("from") == null && r.p("from_lnglat") == null ? null : new Poi(r.p("from"), r.p("from_lnglat"));
        Poi to = r.p("to") == null && r.p("to_lnglat") == null ? null : new Poi(r.p("to"), r.p("to_lnglat"));
        if (from == null && to == null) throw new Refuse(40001, "请输入起点或终点");
        // segments in order: "2" lines going from -> to, "1" other lines touching one end, "3" collect lines
        String[] order = {"2", "1", "3"};
        Map<String, List<Map<String, Object>>> seg = new LinkedHashMap<>();
        for (String k : order) seg.put(k, new ArrayList<>());
        double[] here = from == null ? null : from.at;
        for (Trip t : st.trips.values()) {
            if (t.type != type || !t.onSale()) continue;
            int b = from == null ? 0 : boardAt(t, from);
            boolean exact = (from == null || b > 0) && (to == null || alightAt(t, to, Math.max(b, 0)) > 0);
            boolean touch = (from != null && b > 0) || (to != null && alightAt(t, to, 0) > 0);
            if (exact) seg.get("2").add(lineJson(t, "2", here));
            else if (touch) seg.get("1").add(lineJson(t, "1", here));
        }
        for (Plan p : st.plans.values()) {
            if (p.type != type) continue;
            boolean touch = false;
            for (String name : p.stationNames.split("\\|")) {
                boolean isStart = name.equals(p.start), isEnd = name.equals(p.end);
                touch |= from != null && from.near(name, isStart ? p.startLnglat : isEnd ? p.endLnglat : null);
                touch |= to != null && to.near(name, isEnd ? p.endLnglat : isStart ? p.startLnglat : null);
            }
            if (touch) seg.get("3").add(planJson(p, r.user, here));
        }
        String dt = r.p("datatype");
        int startSeg = Math.max(0, Arrays.asList(order).indexOf(dt == null ? "2" : dt));
        List<Map<String, Object>> rest = new ArrayList<>(), out = new ArrayList<>();
        int total = 0;
        for (int i = 0; i < order.length; i++) {
            List<Map<String, Object>> l = seg.get(order[i]);
            total += l.size();
            if (i == startSeg) rest.addAll(l.subList(Math.min(Math.max(0, r.i("start", 0)), l.size()), l.size()));
            else if (i > startSeg) rest.addAll(l);
        }
        out.addAll(rest.subList(0, Math.min(st.pageSize, rest.size())));
        String next = rest.size() > out.size() ? (String) rest.get(out.size()).get("dataType") : "0";
        return obj("trip", out, "nextDateType", next, "total", String.valueOf(total), "count", total, "type", String.valueOf(type));
    }

    static Object plans(Req r) {
        int type = type(r);
        double[] here = StubState.lnglat(r.p("lnglat"));
        List<Plan> l = new ArrayList<>();
        for (Plan p : st.plans.values()) if (p.type == type) l.add(p);
        if (here != null && r.path.endsWith("/nearby"))
            l.sort(Comparator.comparingDouble(p -> StubState.lnglat(p.startLnglat) == null ? 1e12 : StubState.dist(here, StubState.lnglat(p.startLnglat))));
        int start = Math.max(0, r.i("start", 0));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Plan p : page(l, start)) out.add(planJson(p, r.user, here));
        return obj("plan", out, "hasMore", start + out.size() < l.size() ? "1" : "0", "type", String.valueOf(type), "total", String.valueOf(l.size()));
    }

    static Object sign(Req r) {
        Plan p = r.p("lineid") == null ? null : st.plans.get(r.p("lineid"));
        if (p == null) throw new Refuse(40004, "该线路不存在或已停止报名");
        if (p.signed.contains(r.phone())) throw new Refuse(40003, "您已报名该线路，请勿重复报名");
        p.signed.add(r.phone());
        p.signCount++;
        LOG.println("sign-up " + p.id + " by " + r.phone() + " (contact " + r.s("phone") + "), now " + p.signCount);
        r.msg = "报名成功";
        return obj();
    }

    static Object suggestion(Req r) {
        String kw = r.p("keyword"), city = r.p("city");
        List<Map<String, Object>> out = new ArrayList<>();
        if (kw == null) return obj("place", out);
        String c = city == null ? null : city.replace("市", "");
        Set<String> seen = new HashSet<>();
        for (Place p : st.places) {
            if ((p.name.contains(kw) || p.address.contains(kw)) && (c == null || p.city.contains(c)) && seen.add(p.name))
                out.add(obj("name", p.name, "address", p.address, "city", p.city, "region", p.region, "lnglat", p.lnglat));
        }
        for (Trip t : st.trips.values())
            for (Station s : t.stations)
                if (s.name.contains(kw) && (c == null || c.equals("北京")) && seen.add(s.name))
                    out.add(obj("name", s.name, "address", s.address, "city", "北京市", "region", "", "lnglat", s.lnglat));
        return obj("place", out.size() > 10 ? out.subList(0, 10) : out);
    }

    static Trip tripOfLine(String lineid) {
        for (Trip t : st.trips.values()) if (t.lineid.equals(lineid)) return t;
        throw new Refuse(40004, "线路不存在");
    }

    /** The line path: the stations with a midpoint between each pair. */
    static List<double[]> path(Trip t) {
        List<double[]> l = new ArrayList<>();
        double[] prev = null;
        for (Station s : t.stations) {
            double[] p = StubState.lnglat(s.lnglat);
            if (p == null) continue;
            if (prev != null) l.add(new double[]{(prev[0] + p[0]) / 2, (prev[1] + p[1]) / 2});
            l.add(p);
            prev = p;
        }
        return l;
    }

    static Object map(Req r) {
        Trip t = tripOfLine(r.p("lineid"));
        StringJoiner coord = new StringJoiner(";");
        List<double[]> path = path(t);
        for (double[] p : path) coord.add(ll6(p));
        List<Map<String, Object>> stations = new ArrayList<>();
        for (Station s : t.stations)
            stations.add(obj("name", s.name, "lnglat", s.lnglat, "type", String.valueOf(s.type), "no", String.valueOf(s.no),
                    "departTime", s.time, "isUpStation", s.type <= 1));
        return obj("lineid", t.lineid, "coord", coord.toString(), "station", stations);
    }

    static Object busLocation(Req r) {
        Trip t = tripOfLine(r.p("lineid"));
        Run run = r.p("busid") == null ? null : st.runs.get(r.p("busid"));
        if (run != null && !run.date.equals(StubState.today())) return obj("location", ""); // that bus is not running today
        List<double[]> path = path(t);
        int base = 0;
        double[] seed = StubState.lnglat(t.busLnglat);
        if (seed != null)
            for (int i = 1; i < path.size(); i++) if (StubState.dist(seed, path.get(i)) < StubState.dist(seed, path.get(base))) base = i;
        return obj("location", ll6(path.get((int) ((base + StubState.now() / 8) % path.size()))));
    }

    // ---------------------------------------------------------------- price and ticket orders

    static class Quote {
        List<Run> runs = new ArrayList<>();
        int total, free, bal, cash, canUse, unused, cardCount, cardPay, cardBal, cardCash;
        Coupon coupon;
        Map<Run, Card> cards = new LinkedHashMap<>();
    }

    /** Prices the chosen runs for one user: coupon mode (total, free, bal, cash) and card mode (card*). */
    static Quote quote(Account u, Trip t, String busids, String couponNo, boolean recommend, int cardLimit) {
        Quote q = new Quote();
        if (busids != null)
            for (String id : busids.split(",")) {
                Run run = st.runs.get(id.trim());
                if (id.trim().isEmpty() || q.runs.contains(run)) continue;
                if (run == null || run.trip != t) throw new Refuse(40003, "所选班次不存在，请重新选择日期");
                if (!st.bookable(run)) throw new Refuse(40003, "所选日期已售罄或不可预订，请重新选择");
                q.runs.add(run);
            }
        q.runs.sort(Comparator.comparing(x -> x.date));
        q.total = q.runs.size() * t.price;
        for (Coupon c : st.couponsOf(u.phone)) {
            int s = StubState.couponStatus(c);
            if (s == 0 || s == 3) q.unused++;
            if (!StubState.couponUsable(c, q.total)) continue;
            q.canUse++;
            if (couponNo != null && !recommend && c.number.equals(couponNo)) q.coupon = c;
            if (recommend && (q.coupon == null || Math.min(c.amount, q.total) > Math.min(q.coupon.amount, q.total))) q.coupon = c;
        }
        if (couponNo != null && !recommend && q.coupon == null) throw new Refuse(40003, "该优惠券不可用于本订单");
        q.free = q.coupon == null ? 0 : Math.min(q.coupon.amount, q.total);
        q.bal = Math.min(u.balance, q.total - q.free);
        q.cash = q.total - q.free - q.bal;
        q.cards = st.matchCards(u.phone, t, q.runs, cardLimit);
        q.cardCount = q.cards.size();
        q.cardPay = q.cardCount * t.price;
        q.cardBal = Math.min(u.balance, q.total - q.cardPay);
        q.cardCash = q.total - q.cardPay - q.cardBal;
        return q;
    }

    static Object price(Req r) {
        Trip t = trip(r.p("tripid"));
        Quote q = quote(r.user, t, r.p("busid"), r.p("discount_number"), "1".equals(r.p("recommend_discount")), Integer.MAX_VALUE);
        return leaf("total", StubState.yuan(q.total)) + leaf("free", StubState.yuan(q.free)) + leaf("balance", StubState.yuan(q.bal))
                + leaf("cash", StubState.yuan(q.cash))
                + el("discount", leaf("number", q.coupon == null ? "" : q.coupon.number), leaf("canUseCount", q.canUse),
                leaf("name", q.coupon == null ? "" : q.coupon.name), leaf("total", q.unused))
                + el("byCard", leaf("cardPay", StubState.yuan(q.cardPay)), leaf("cardCount", q.cardCount),
                leaf("balance", StubState.yuan(q.cardBal)), leaf("cash", StubState.yuan(q.cardCash)));
    }

    static Station station(Trip t, Req r, String key, boolean boarding) {
        Station s = t.station(r.i(key, -1));
        if (s == null || (boarding ? s.type > 1 : s.type < 2)) throw new Refuse(40001, boarding ? "请选择上车站点" : "请选择下车站点");
        return s;
    }

    /** WeChat Pay parameters for a third-party payment (payway 1); none otherwise. */
    static Map<String, Object> wxpay(int payway, int pay) {
        if (payway != 1 || pay <= 0) return null;
        return obj("prepay_id", "wx" + Long.toHexString(RND.nextLong()), "nonceStr", Long.toHexString(RND.nextLong()),
                "sign", Long.toHexString(RND.nextLong()).toUpperCase(), "timeStamp", String.valueOf(StubState.now()));
    }

    static int payway(Req r) {
        int payway = r.i("payway", 2);
        if (payway != 1 && payway != 2) throw new Refuse(40001, "请选择支付方式");
        return payway;
    }

    static Object submit(Req r) {
        Trip t = trip(r.p("tripid"));
        if (!t.onSale()) throw new Refuse(40003, "该班车已经下线");
        if (r.p("busid") == null) throw new Refuse(40001, "请选择乘车日期");
        Station up = station(t, r, "up", true), down = station(t, r, "down", false);
        if (down.no <= up.no) throw new Refuse(40001, "下车站点须在上车站点之后");
        int payway = payway(r);
        String freeType = r.s("free_type");
        boolean byCard = freeType.equals("1"), byCoupon = freeType.equals("2");
        int cardCount = byCard ? Math.max(0, r.i("card_count", 0)) : 0;
        Quote q = quote(r.user, t, r.p("busid"), byCoupon ? r.p("discount_number") : null, false, cardCount);
        if (q.cardCount < cardCount) throw new Refuse(40003, "可用次卡数量不足，请重新计算");
        String op = r.p("order_price");
        if (op != null) {
            try {
                if (Math.abs(StubState.fen(op) - q.total) > 1) throw new Refuse(40003, "票价已变化，请重新计算");
            } catch (NumberFormatException e) {
                throw new Refuse(40001, "参数错误：order_price");
            }
        }
        int free = byCard ? q.cardPay : q.free, bal = byCard ? q.cardBal : q.bal, cash = byCard ? q.cardCash : q.cash;
        Order o = st.order(r.phone(), "ticket", cash, cash == 0, t.id + " x" + q.runs.size());
        List<Ticket> made = new ArrayList<>();
        int couponLeft = byCard ? 0 : free, balLeft = bal;
        for (Run run : q.runs) {
            Ticket tk = new Ticket();
            tk.number = "88" + String.format("%08d", ++st.seq);
            tk.owner = r.phone(); tk.run = run; tk.up = up; tk.down = down; tk.captcha = st.code6();
            tk.orderNumber = o.number; tk.created = StubState.now();
            Card card = byCard ? q.cards.get(run) : null;
            if (card != null) {
                tk.cardId = card.id;
            } else {
                int c = Math.min(couponLeft, t.price), rest = t.price - c;
                couponLeft -= c;
                tk.paidBalance = Math.min(balLeft, rest);
                balLeft -= tk.paidBalance;
                tk.paidCash = rest - tk.paidBalance;
                if (c > 0) tk.couponNumber = q.coupon.number;
            }
            made.add(tk);
        }
        if (cash == 0) { // fully covered: spend cards, coupon and balance now and issue the tickets
            for (Ticket tk : made) {
                st.tickets.put(tk.number, tk);
                tk.run.seats--;
                if (tk.cardId != null)
                    for (Card c : st.cards) if (c.id.equals(tk.cardId)) { c.used = true; c.useTime = StubState.now(); }
            }
            if (byCoupon && q.coupon != null) q.coupon.used = true;
            r.user.balance -= bal;
            if (bal > 0) st.bill(r.phone(), "购买车票", t.name + " " + made.size() + "张", bal, false);
            LOG.println("order " + o.number + " paid: " + made.size() + " tickets, card " + (byCard ? q.cardCount : 0) + ", coupon "
                    + (q.coupon != null && byCoupon ? q.coupon.number : "-") + ", balance " + bal);
        } else {
            LOG.println("order " + o.number + " waits for third-party payment of " + cash + " fen (nothing spent, no tickets yet)");
        }
        Ticket first = made.get(0);
        String ticket = el("ticket", leaf("lineName", t.name), leaf("ticketNumber", cash == 0 ? first.number : ""),
                leaf("upStationNo", up.no), leaf("upStation", up.name), leaf("upAddress", up.address), leaf("downStation", down.name),
                leaf("departTimeStamp", first.departTime()), leaf("number", t.plate), leaf("code", cash == 0 ? first.captcha : ""),
                leaf("isToday", first.run.date.equals(StubState.today()) ? "1" : "0"));
        r.msg = cash == 0 ? "购票成功" : "请完成支付";
        return leaf("order_number", o.number) + leaf("ticketCount", made.size()) + leaf("pay", cash) + ticket + xmlOf("wxpay", wxpay(payway, cash));
    }

    static Object orderCheck(Req r) {
        Order o = r.p("order_number") == null ? null : st.orders.get(r.p("order_number"));
        if (o == null || !o.owner.equals(r.phone())) throw new Refuse(40004, "订单不存在");
        if (!o.paid) r.msg = "订单尚未支付";
        return leaf("status", o.paid ? 1 : 0);
    }

    // ---------------------------------------------------------------- coupons

    static String couponXml(Coupon c, boolean canUse) {
        return el("discount", leaf("number", c.number), leaf("name", c.name), leaf("price", StubState.yuanShort(c.amount)),
                leaf("startDay", StubState.DOT.format(c.start)), leaf("endDay", StubState.DOT.format(c.end)),
                leaf("canUse", canUse ? "1" : "0"), leaf("status", StubState.couponStatus(c)),
                leaf("description", (c.min > 0 ? "满" + StubState.yuanShort(c.min) + "元可用" : "无门槛使用") + "，仅限购买车票"));
    }

    static Object couponList(Req r) {
        int type = r.i("type", 0);
        List<Coupon> l = new ArrayList<>();
        for (Coupon c : st.couponsOf(r.phone())) {
            int s = StubState.couponStatus(c);
            if ((s == 3 ? 0 : s) == type) l.add(c);
        }
        l.sort(Comparator.comparing((Coupon c) -> c.end));
        StringBuilder sb = new StringBuilder(leaf("total", l.size()));
        for (Coupon c : page(l, r.i("start", 0)))
            sb.append(couponXml(c, type == 0 && !c.start.isAfter(StubState.today())));
        return sb.toString();
    }

    static Object couponSelect(Req r) {
        int total;
        try {
            total = r.p("price") != null ? StubState.fen(r.p("price")) : 0;
        } catch (NumberFormatException e) {
            throw new Refuse(40001, "参数错误：price");
        }
        List<Coupon> l = new ArrayList<>();
        for (Coupon c : st.couponsOf(r.phone())) {
            int s = StubState.couponStatus(c);
            if (s == 0 || s == 3) l.add(c);
        }
        StringBuilder sb = new StringBuilder(leaf("total", l.size()));
        for (Coupon c : l) sb.append(couponXml(c, StubState.couponUsable(c, total)));
        return sb.toString();
    }

    // ---------------------------------------------------------------- tickets

    static Map<String, Object> ticketJson(Ticket t) {
        Trip trip = t.run.trip;
        return obj("id", t.number, "lineName", trip.name, "ticketNumber", t.number, "budid", t.run.busid, "tripid", trip.id,
                "lineid", trip.lineid, "tripStatus", trip.tripStatus, "upStationNo", String.valueOf(t.up.no), "upStation", t.up.name,
                "upStationImageurl", t.up.images, "upAddress", t.up.address, "downStation", t.down.name,
                "departTime", String.valueOf(t.departTime()), "busNumber", trip.plate, "qrCode", "", "captcha", t.captcha,
                "status", String.valueOf(t.status), "statusText", TICKET_STATUS[t.status],
                "statusTime", t.status == 1 || t.status == 3 ? String.valueOf(t.statusTime) : "",
                "isToday", t.run.date.equals(StubState.today()) ? "1" : "0");
    }

    static Ticket ticket(Req r) {
        Ticket t = r.p("tn") == null ? null : st.tickets.get(r.p("tn"));
        if (t == null || !t.owner.equals(r.phone())) throw new Refuse(40004, "车票不存在");
        st.sweep();
        return t;
    }

    static List<Ticket> unused(String phone) {
        List<Ticket> l = new ArrayList<>();
        for (Ticket t : st.ticketsOf(phone)) if (t.status == 0) l.add(t);
        l.sort(Comparator.comparingLong(Ticket::departTime));
        return l;
    }

    /** Status-segmented page: status 0 = unused[start..] then others; else others[start..]. */
    static List<Ticket> ticketPage(Req r) {
        List<Ticket> others = new ArrayList<>();
        for (Ticket t : st.ticketsOf(r.phone())) if (t.status != 0) others.add(t);
        others.sort(Comparator.comparingLong(Ticket::departTime).reversed());
        int start = Math.max(0, r.i("start", 0));
        List<Ticket> seq = new ArrayList<>();
        if (r.i("status", 0) == 0) {
            List<Ticket> u = unused(r.phone());
            seq.addAll(u.subList(Math.min(start, u.size()), u.size()));
            seq.addAll(others);
        } else {
            seq.addAll(others.subList(Math.min(start, others.size()), others.size()));
        }
        return page(seq, 0);
    }

    static Object ticketList(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Ticket t : ticketPage(r)) out.add(ticketJson(t));
        return obj("ticket", out, "total", String.valueOf(st.ticketsOf(r.phone()).size()));
    }

    static String ticketXml(Ticket t) { return xmlOf("ticket", ticketJson(t)); }

    static Object legacyUnused(Req r) {
        List<Ticket> l = unused(r.phone());
        StringBuilder sb = new StringBuilder(leaf("total", l.size()));
        for (Ticket t : l) sb.append(ticketXml(t));
        return sb.toString();
    }

    static Object legacyTickets(Req r) {
        StringBuilder sb = new StringBuilder(leaf("total", st.ticketsOf(r.phone()).size()));
        for (Ticket t : ticketPage(r)) sb.append(ticketXml(t));
        return sb.toString();
    }

    static String hhmm(long epoch) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").format(Instant.ofEpochSecond(epoch).atZone(StubState.ZONE));
    }

    static Object check(Req r) {
        Ticket t = ticket(r);
        String status, info;
        if (t.status == 0 && t.run.date.equals(StubState.today())) {
            t.status = 1;
            t.statusTime = StubState.now();
            status = "0";
            info = "检票成功|请在" + t.up.name + "上车，车牌" + t.run.trip.plate;
        } else if (t.status == 0) {
            status = "4";
            info = "未到乘车日期|请在乘车当天检票";
        } else if (t.status == 1) {
            status = "1";
            info = "该车票已检票|检票时间 " + hhmm(t.statusTime);
        } else if (t.status == 2) {
            status = "2";
            info = "该车票已过期|无法检票";
        } else {
            status = "3";
            info = "该车票已退票|无法检票";
        }
        return obj("status", status, "info", info);
    }

    static final List<String> REASONS = List.of("时间安排计划有变", "后悔不想买了", "买错了", "对车辆服务不满意", "有其他更好的出行选择", "其他");

    static Object cancel(Req r) {
        Ticket t = ticket(r);
        if (r.p("reason") == null) throw new Refuse(40001, "请选择退票原因");
        if (!REASONS.contains(r.p("reason"))) throw new Refuse(40001, "退票原因无效");
        if (t.status != 0) throw new Refuse(40003, "该车票" + TICKET_STATUS[t.status] + "，不能退票");
        t.status = 3;
        t.statusTime = StubState.now();
        t.reason = r.p("reason") + (r.p("desc") == null ? "" : "：" + r.p("desc"));
        t.run.seats++;
        StringBuilder info = new StringBuilder("退票成功");
        if (t.cardId != null)
            for (Card c : st.cards)
                if (c.id.equals(t.cardId)) { c.used = false; c.useTime = 0; info.append("，次卡已退回"); }
        if (t.paidBalance > 0) {
            Account a = st.account(t.owner);
            a.balance += t.paidBalance;
            st.bill(t.owner, "退票退款", t.run.trip.name + " " + t.number, t.paidBalance, true);
            info.append("，").append(StubState.yuan(t.paidBalance)).append("元已退回账户余额");
        }
        if (t.paidCash > 0) info.append("，").append(StubState.yuan(t.paidCash)).append("元将原路退回");
        LOG.println("refund " + t.number + " (" + t.reason + ")");
        r.msg = "退票成功";
        return obj("info", info.toString());
    }

    // ---------------------------------------------------------------- account, bills, recharge

    static Object bills(Req r) {
        List<Bill> l = new ArrayList<>();
        for (Bill b : st.bills) if (b.owner.equals(r.phone())) l.add(0, b); // newest first, also within a second
        l.sort(Comparator.comparingLong((Bill b) -> b.time).reversed());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Bill b : page(l, r.i("start", 0)))
            out.add(obj("title", b.title, "money", b.fen, "description", b.desc, "addtime", b.time, "inRecord", b.in ? "1" : "0"));
        return obj("bill", out, "total", String.valueOf(l.size()));
    }

    static Object deposit(Req r) {
        int money = r.i("money", 0);
        if (money <= 0) throw new Refuse(40001, "请选择充值金额");
        if (money > 100000000) throw new Refuse(40001, "单次充值金额过大");
        int payway = payway(r);
        Order o = st.order(r.phone(), "deposit", money, false, "recharge " + money);
        LOG.println("recharge order " + o.number + " of " + money + " fen waits for third-party payment");
        return obj("order_number", o.number, "pay", String.valueOf(money), "wxpay", wxpay(payway, money));
    }

    static Object depositCheck(Req r) {
        Order o = r.p("order_number") == null ? null : st.orders.get(r.p("order_number"));
        if (o == null || !o.owner.equals(r.phone()) || !o.kind.equals("deposit")) throw new Refuse(40004, "充值订单不存在");
        if (!o.paid) throw new Refuse(40005, "充值尚未到账，请稍后查询");
        return obj();
    }

    // ---------------------------------------------------------------- count cards

    static Object myCards(Req r) {
        int type = r.i("type", 0);
        List<Card> l = new ArrayList<>();
        for (Card c : st.cardsOf(r.phone())) if (StubState.cardStatus(c) == type) l.add(c);
        l.sort(Comparator.comparing((Card c) -> c.end));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Card c : page(l, r.i("start", 0))) {
            Offer o = st.offers.get(c.offerId);
            Trip t = st.trips.get(o.tripId);
            int s = StubState.cardStatus(c);
            out.add(obj("id", c.id, "name", o.name, "tripid", t.id, "linename", t.name, "price", o.price,
                    "priceText", StubState.yuan(o.price), "period", StubState.DOT.format(c.start) + "-" + StubState.DOT.format(c.end),
                    "startDay", StubState.DOT.format(c.start), "endDay", StubState.DOT.format(c.end), "status", String.valueOf(s),
                    "statusText", CARD_STATUS[s], "useTime", c.useTime == 0 ? "" : String.valueOf(c.useTime)));
        }
        return obj("card", out, "saleCardCount", String.valueOf(st.offers.size()), "total", String.valueOf(l.size()));
    }

    static Object saleCards(Req r) {
        String tripid = r.p("tripid");
        List<Offer> l = new ArrayList<>();
        for (Offer o : st.offers.values()) {
            Trip t = st.trips.get(o.tripId);
            if ((tripid == null || o.tripId.equals(tripid)) && t.onSale() && t.saleCard) l.add(o);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Offer o : page(l, r.i("start", 0)))
            out.add(obj("id", o.id, "name", o.name, "price", o.price, "priceText", StubState.yuan(o.price),
                    "period", o.validDays + "天", "maxCount", o.maxCount, "boughtCount", st.bought(r.phone(), o.id),
                    "strategyid", o.strategyid, "strategy", o.strategy));
        return obj("card", out, "total", String.valueOf(l.size()));
    }

    static final Pattern ITEM = Pattern.compile("\\{([^}]*)\\}"),
            PAIR = Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(-?[\\d.]+))");

    static Object buyCards(Req r) {
        int payway = payway(r);
        Map<Offer, Integer> want = new LinkedHashMap<>();
        Matcher items = ITEM.matcher(r.s("data"));
        while (items.find()) {
            Map<String, String> m = new HashMap<>();
            Matcher p = PAIR.matcher(items.group(1));
            while (p.find()) m.put(p.group(1), p.group(2) != null ? p.group(2) : p.group(3));
            Offer o = st.offers.get(m.get("id"));
            if (o == null) throw new Refuse(40004, "次卡不存在或已下架");
            int cnt, price;
            try {
                cnt = Integer.parseInt(m.getOrDefault("cnt", "0"));
                price = Integer.parseInt(m.getOrDefault("price", "-1"));
            } catch (NumberFormatException e) {
                throw new Refuse(40001, "参数错误：data");
            }
            if (cnt <= 0) continue;
            if (price != o.price) throw new Refuse(40003, "次卡价格已变化，请刷新后重试");
            want.merge(o, cnt, Integer::sum);
        }
        if (want.isEmpty()) throw new Refuse(40001, "请选择要购买的次卡");
        int total = 0, n = 0;
        for (Map.Entry<Offer, Integer> e : want.entrySet()) {
            Offer o = e.getKey();
            if (st.bought(r.phone(), o.id) + e.getValue() > o.maxCount) throw new Refuse(40003, o.name + "超出限购数量");
            total += o.price * e.getValue();
            n += e.getValue();
        }
        int bal = Math.min(r.user.balance, total), pay = total - bal;
        Order o = st.order(r.phone(), "card", pay, pay == 0, n + " cards");
        if (pay == 0) {
            for (Map.Entry<Offer, Integer> e : want.entrySet())
                for (int i = 0; i < e.getValue(); i++) {
                    Card c = new Card();
                    c.id = "K" + (++st.seq);
                    c.owner = r.phone();
                    c.offerId = e.getKey().id;
                    c.start = StubState.today();
                    c.end = c.start.plusDays(e.getKey().validDays - 1);
                    st.cards.add(c);
                }
            r.user.balance -= bal;
            st.bill(r.phone(), "购买次卡", n + "张次卡", bal, false);
            r.msg = "购买成功";
            LOG.println("card order " + o.number + " paid from balance: " + n + " cards, " + bal + " fen");
        } else {
            LOG.println("card order " + o.number + " waits for third-party payment of " + pay + " fen (nothing spent)");
        }
        return obj("order_number", o.number, "pay", String.valueOf(pay), "wxpay", wxpay(payway, pay));
    }
}
