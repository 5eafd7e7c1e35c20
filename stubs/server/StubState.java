// Stand-in for the app's backend server (the real one cannot be had here): the in-memory state of
// StubServer, seeded from stubs/server/data.txt, with the rules the endpoints share (run state,
// coupon and card validity, prices, ticket expiry). JDK 17 only.

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;

class StubState {
    static final ZoneId ZONE = ZoneId.systemDefault();
    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final DateTimeFormatter DOT = DateTimeFormatter.ofPattern("yyyy.MM.dd");

    String hotline = "4000000000", demoPhone;
    int pageSize = 5, seq = 100;
    LocalDate seedDay;
    final Random rnd = new Random(20151217);
    final Map<String, Trip> trips = new LinkedHashMap<>();
    final Map<String, Run> runs = new LinkedHashMap<>();
    final Map<String, Plan> plans = new LinkedHashMap<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final List<Coupon> coupons = new ArrayList<>();
    final Map<String, Offer> offers = new LinkedHashMap<>();
    final List<Card> cards = new ArrayList<>();
    final Map<String, Ticket> tickets = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Bill> bills = new ArrayList<>();
    final List<Place> places = new ArrayList<>();
    final List<String[]> ads = new ArrayList<>();
    final List<String[]> feedback = new ArrayList<>();
    String[] version;

    static LocalDate today() { return LocalDate.now(ZONE); }
    static long now() { return System.currentTimeMillis() / 1000; }
    static long epoch(LocalDate d) { return d.atStartOfDay(ZONE).toEpochSecond(); }

    static int fen(String yuan) { return new BigDecimal(yuan.trim()).movePointRight(2).intValue(); }
    static String yuan(int fen) { return String.format(Locale.ROOT, "%.2f", fen / 100.0); }
    /** Face value without trailing zeros: 500 -> "5", 550 -> "5.50". */
    static String yuanShort(int fen) { return fen % 100 == 0 ? String.valueOf(fen / 100) : yuan(fen); }

    static double[] lnglat(String s) {
        if (s == null) return null;
        String[] p = s.split(",");
        if (p.length != 2) return null;
        try {
            double[] d = {Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
            return d[0] == 0 || d[1] == 0 ? null : d;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in metres (good enough for GCJ-02 points a few km apart). */
    static double dist(double[] a, double[] b) {
        double r = 6371000, la1 = Math.toRadians(a[1]), la2 = Math.toRadians(b[1]);
        double dla = la2 - la1, dlo = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    Account account(String phone) {
        Account a = accounts.get(phone);
        if (a == null) {
            a = new Account();
            a.phone = phone;
            a.uid = "U" + (20000 + accounts.size() + 1);
            accounts.put(phone, a);
        }
        return a;
    }

    String nextNumber(String prefix) { return prefix + (++seq); }

    Run run(Trip t, LocalDate d, boolean create) {
        String id = t.id + "-" + YMD.format(d);
        Run r = runs.get(id);
        if (r == null && create) {
            r = new Run();
            r.busid = id;
            r.trip = t;
            r.date = d;
            r.seats = t.seats;
            runs.put(id, r);
        }
        return r;
    }

    boolean bookable(Run r) { return r.trip.onSale() && !r.date.isBefore(today()) && r.seats > 0; }

    /** Unused tickets whose day has passed become expired (status 2). */
    void sweep() {
        LocalDate today = today();
        for (Ticket t : tickets.values()) {
            if (t.status == 0 && t.run.date.isBefore(today)) {
                t.status = 2;
                t.statusTime = epoch(t.run.date.plusDays(1)) - 1;
            }
        }
    }

    List<Ticket> ticketsOf(String phone) {
        sweep();
        List<Ticket> l = new ArrayList<>();
        for (Ticket t : tickets.values()) if (t.owner.equals(phone)) l.add(t);
        return l;
    }

    /** Coupon status as the client reads it: 0 unused, 1 used, 2 expired, 3 unused but ending within 3 days. */
    static int couponStatus(Coupon c) {
        LocalDate today = today();
        if (c.used) return 1;
        if (c.end.isBefore(today)) return 2;
        return c.end.isAfter(today.plusDays(3)) ? 0 : 3;
    }

    static boolean couponUsable(Coupon c, int total) {
        int s = couponStatus(c);
        return (s == 0 || s == 3) && !c.start.isAfter(today()) && total > 0 && total >= c.min;
    }

    List<Coupon> couponsOf(String phone) {
        List<Coupon> l = new ArrayList<>();
        for (Coupon c : coupons) if (c.owner.equals(phone)) l.add(c);
        return l;
    }

    /** Card status: 0 unused, 1 used, 2 expired. */
    static int cardStatus(Card c) {
        if (c.used) return 1;
        return c.end.isBefore(today()) ? 2 : 0;
    }

    List<Card> cardsOf(String phone) {
        List<Card> l = new ArrayList<>();
        for (Card c : cards) if (c.owner.equals(phone)) l.add(c);
        return l;
    }

    /** The user's unused cards for the trip. */
    List<Card> usableCards(String phone, Trip t) {
        List<Card> l = new ArrayList<>();
        for (Card c : cardsOf(phone)) {
            Offer o = offers.get(c.offerId);
            if (o != null && o.tripId.equals(t.id) && cardStatus(c) == 0) l.add(c);
        }
        l.sort(Comparator.comparing((Card c) -> c.end));
        return l;
    }

    /** Gives each run (by date) an unused card valid on that day, soonest-ending first, up to limit. */
    Map<Run, Card> matchCards(String phone, Trip t, List<Run> runList, int limit) {
        Map<Run, Card> m = new LinkedHashMap<>();
        List<Card> free = usableCards(phone, t);
        for (Run r : runList) {
            if (m.size() >= limit) break;
            for (Iterator<Card> it = free.iterator(); it.hasNext(); ) {
                Card c = it.next();
                if (!c.start.isAfter(r.date) && !c.end.isBefore(r.date)) {
                    m.put(r, c);
                    it.remove();
                    break;
                }
            }
        }
        return m;
    }

    int bought(String phone, String offerId) {
        int n = 0;
        for (Card c : cardsOf(phone)) if (c.offerId.equals(offerId)) n++;
        return n;
    }

    void bill(String phone, String title, String desc, int fen, boolean in) {
        Bill b = new Bill();
        b.owner = phone;
        b.title = title;
        b.desc = desc;
        b.fen = fen;
        b.in = in;
        b.time = now();
        bills.add(b);
    }

    Order order(String phone, String kind, int pay, boolean paid, String detail) {
        Order o = new Order();
        o.number = "O" + YMD.format(today()) + String.format("%05d", ++seq);
        o.owner = phone;
        o.kind = kind;
        o.pay = pay;
        o.paid = paid;
        o.detail = detail;
        o.created = now();
        orders.put(o.number, o);
        return o;
    }

    String code6() { return String.format("%06d", rnd.nextInt(1000000)); }

    // ---------------------------------------------------------------- seed loading

    static LocalDate day(String offset) { return today().plusDays(Integer.parseInt(offset.trim())); }

    static String lines(String s) { return s.replace(';', '|'); }

    static List<Integer> offsets(String s) {
        List<Integer> l = new ArrayList<>();
        for (String p : s.split(";")) {
            p = p.trim();
            if (p.isEmpty()) continue;
            int dash = p.indexOf('-', 1);
            if (dash > 0) {
                for (int i = Integer.parseInt(p.substring(0, dash)); i <= Integer.parseInt(p.substring(dash + 1)); i++) l.add(i);
            } else {
                l.add(Integer.parseInt(p));
            }
        }
        return l;
    }

    static StubState load(Path file) throws IOException {
        StubState s = new StubState();
        s.seedDay = today();
        int n = 0;
        for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            n++;
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] x = line.split("\\|", -1);
            for (int i = 0; i < x.length; i++) x[i] = x[i].trim();
            try {
                s.record(x);
            } catch (RuntimeException e) {
                throw new IOException(file + ":" + n + ": " + e, e);
            }
        }
        return s;
    }

    private void record(String[] x) {
        switch (x[0]) {
            case "hotline": hotline = x[1]; break;
            case "pagesize": pageSize = Integer.parseInt(x[1]); break;
            case "account": {
                Account a = account(x[1]);
                a.uid = x[2];
                a.balance = Integer.parseInt(x[3]);
                if (demoPhone == null) demoPhone = a.phone;
                break;
            }
            case "trip": {
                Trip t = new Trip();
                t.id = x[1]; t.lineid = x[2]; t.name = x[3]; t.type = Integer.parseInt(x[4]);
                t.price = fen(x[5]); t.origPrice = fen(x[6]); t.startTime = x[7]; t.endTime = x[8];
                t.runtimes = Integer.parseInt(x[9]); t.saleCard = "1".equals(x[10]); t.testRun = x[11];
                t.tripStatus = x[12]; t.plate = x[13]; t.seats = Integer.parseInt(x[14]);
                t.notes = lines(x[15]); t.tel400 = x[16]; t.image = lines(x[17]);
                trips.put(t.id, t);
                break;
            }
            case "station": {
                Station st = new Station();
                st.no = Integer.parseInt(x[2]); st.name = x[3]; st.type = Integer.parseInt(x[4]);
                st.time = x[5]; st.lnglat = x[6]; st.address = x[7]; st.images = lines(x[8]);
                trips.get(x[1]).stations.add(st);
                break;
            }
            case "runs": {
                Trip t = trips.get(x[1]);
                List<Integer> soldOut = offsets(x.length > 3 ? x[3] : "");
                for (int off : offsets(x[2])) {
                    Run r = run(t, today().plusDays(off), true);
                    if (soldOut.contains(off)) r.seats = 0;
                }
                break;
            }
            case "plan": {
                Plan p = new Plan();
                p.id = x[1]; p.name = x[2]; p.type = Integer.parseInt(x[3]); p.start = x[4]; p.end = x[5];
                p.startTime = x[6]; p.runtimes = Integer.parseInt(x[7]); p.signCount = Integer.parseInt(x[8]);
                p.stationNames = lines(x[9]); p.startLnglat = x[10]; p.endLnglat = x[11]; p.tel400 = x[12];
                plans.put(p.id, p);
                break;
            }
            case "coupon": {
                Coupon c = new Coupon();
                c.owner = x[1]; c.number = x[2]; c.name = x[3]; c.amount = fen(x[4]); c.min = fen(x[5]);
                c.start = day(x[6]); c.end = day(x[7]); c.used = "1".equals(x[8]);
                coupons.add(c);
                break;
            }
            case "cardoffer": {
                Offer o = new Offer();
                o.id = x[1]; o.tripId = x[2]; o.name = x[3]; o.price = Integer.parseInt(x[4]);
                o.maxCount = Integer.parseInt(x[5]); o.validDays = Integer.parseInt(x[6]);
                o.strategyid = x[7]; o.strategy = x[8];
                offers.put(o.id, o);
                break;
            }
            case "card": {
                Card c = new Card();
                c.owner = x[1]; c.id = x[2]; c.offerId = x[3]; c.used = "1".equals(x[4]);
                c.start = day(x[5]); c.end = day(x[6]);
                if (c.used) c.useTime = epoch(c.start.plusDays(1)) + 8 * 3600;
                cards.add(c);
                account(c.owner);
                break;
            }
            case "ticket": {
                Ticket t = new Ticket();
                Trip trip = trips.get(x[3]);
                t.owner = x[1]; t.number = x[2]; t.run = run(trip, day(x[4]), true);
                t.up = trip.station(Integer.parseInt(x[5])); t.down = trip.station(Integer.parseInt(x[6]));
                t.status = Integer.parseInt(x[7]); t.paidBalance = Integer.parseInt(x[8]); t.captcha = x[9];
                t.created = t.departTime() - 86400;
                if (t.status == 1) t.statusTime = t.departTime() + 120;
                if (t.status == 3) t.statusTime = t.departTime() - 3600 * 10;
                if (t.status != 3) t.run.seats = Math.max(0, t.run.seats - 1);
                tickets.put(t.number, t);
                account(t.owner);
                break;
            }
            case "bill": {
                Bill b = new Bill();
                b.owner = x[1]; b.title = x[2]; b.desc = x[3]; b.fen = Integer.parseInt(x[4]);
                b.in = "1".equals(x[5]); b.time = epoch(day(x[6])) + 9 * 3600;
                bills.add(b);
                break;
            }
            case "ad": ads.add(new String[]{x[1], x[2]}); break;
            case "version": version = Arrays.copyOfRange(x, 1, x.length); break;
            case "place": {
                Place p = new Place();
                p.name = x[1]; p.address = x[2]; p.city = x[3]; p.region = x[4]; p.lnglat = x[5];
                places.add(p);
                break;
            }
            case "bus": {
                for (Trip t : trips.values()) if (t.lineid.equals(x[1])) t.busLnglat = x[2];
                break;
            }
            default: throw new IllegalArgumentException("unknown record " + x[0]);
        }
    }
}

// ---------------------------------------------------------------- model

class Station { int no, type; String name, time, lnglat, address, images; }

class Trip {
    String id, lineid, name, startTime, endTime, testRun, tripStatus, plate, notes, tel400, image, busLnglat;
    int type, price, origPrice, runtimes, seats;
    boolean saleCard;
    List<Station> stations = new ArrayList<>();
    Station station(int no) {
        for (Station s : stations) if (s.no == no) return s;
        return null;
    }
    String stationNames() {
        StringJoiner j = new StringJoiner("|");
        for (Station s : stations) j.add(s.name);
        return j.toString();
    }
    boolean onSale() { return "0".equals(tripStatus); }
}

class Run { String busid; Trip trip; LocalDate date; int seats; }

class Plan {
    String id, name, start, end, startTime, stationNames, startLnglat, endLnglat, tel400;
    int type, runtimes, signCount;
    Set<String> signed = new HashSet<>(); // phones
}

class Account { String uid, phone; int balance; }

class Coupon { String number, owner, name; int amount, min; LocalDate start, end; boolean used; }

class Offer { String id, tripId, name, strategyid, strategy; int price, maxCount, validDays; }

class Card { String id, owner, offerId; boolean used; LocalDate start, end; long useTime; }

class Ticket {
    String number, owner, captcha, cardId, couponNumber, orderNumber, reason;
    Run run;
    Station up, down;
    int status, paidBalance, paidCash;
    long statusTime, created;
    long departTime() {
        return run.date.atTime(LocalTime.parse(up.time)).atZone(StubState.ZONE).toEpochSecond();
    }
}

class Order { String number, owner, kind, detail; boolean paid; int pay; long created; }

class Bill { String owner, title, desc; int fen; boolean in; long time; }

class Place { String name, address, city, region, lnglat; }
