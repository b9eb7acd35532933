/*
 * Stand-in for the game's account, pay and report server, which can't be had here. One loopback HTTP server plays
 * both hosts the SDK talks to: the Bee host (com.zalnorex.beesdk.net.Constants.BASE_URL: json.php?_c=User|Pay&_f=..,
 * pay_google.php, p.php) and the UniSdk host (UniSdkStaticContent.BaseHost: json.php login check, pay order,
 * account cancel / un-cancel, and the rpt reports of ReportManager). Requests are form posts (the query string's
 * params count too); replies are JSON with an int "ret" and usually "data", as the SDK's reply handlers read them.
 * Accounts, sessions, codes and orders live in memory; error rets are the ones BeeCommonUtils.showErrorTip names.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StubServer {
    private static final long CODE_LIFE_MS = 10 * 60 * 1000L;
    private static final long CALM_SECONDS = 7 * 24 * 3600L;
    private static final int PAGE_SIZE = 10;
    private static final String[] ORDER_FIELDS = {"order_id", "game_id", "game_role_id", "server_id", "amount",
            "product_id", "product_name", "pay_status", "currency_code"};

    static class Account {
        String name, uid, uniUserId, pass = "", phone = "", email = "", google = "", facebook = "";
        int type; // 1 mail, 2 phone, 3 guest, 4 google, 5 facebook
        long calmDate; // epoch seconds when the cancel's calm period ends; 0 = not cancelled
    }

    static class Session {
        final Account account;
        final int loginType;

        Session(Account account, int loginType) {
            this.account = account;
            this.loginType = loginType;
        }
    }

    private final HttpServer http;
    private final Random random = new Random();
    private final Map<String, List<Map<String, String>>> requests = new HashMap<>();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Account> tickets = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>(); // target -> {code, expiry ms}
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, Map<String, String>> beeOrders = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> uniOrders = new LinkedHashMap<>();
    private volatile boolean webPay;
    private int next = 10000;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", ex -> {
            try {
                serve(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e));
            }
        });
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized List<Map<String, String>> requests(String endpoint) {
        return new ArrayList<>(requests.getOrDefault(endpoint, new ArrayList<>()));
    }

    public synchronized String lastCode(String target) {
        return sentCodes.get(target);
    }

    public void setWebPay(boolean webPay) {
        this.webPay = webPay;
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.setWebPay(args.length > 1 && "web".equals(args[1]));
        System.out.println("Stub server listening at " + server.url());
    }

    private void serve(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        String file = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
        Map<String, String> p = new LinkedHashMap<>(query);
        p.remove("_c");
        p.remove("_f");
        p.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String endpoint = "json.php".equals(file) ? query.get("_c") + "/" + query.get("_f") : file;
        String reply;
        synchronized (this) {
            requests.computeIfAbsent(endpoint, k -> new ArrayList<>()).add(p);
            reply = "p.php".equals(file) ? payPage(p) : toText(answer(endpoint, p));
        }
        if (reply == null) {
            send(ex, 404, "text/plain", "no such page: " + endpoint);
        } else {
            send(ex, 200, "p.php".equals(file) ? "text/html; charset=utf-8" : "application/json; charset=utf-8", reply);
        }
    }

    private static String toText(JSONObject json) {
        return json == null ? null : json.toString();
    }

    private JSONObject answer(String endpoint, Map<String, String> p) throws Exception {
        Session s = sessions.get(get(p, "sid"));
        switch (endpoint) {
            case "User/reg": return register(p);
            case "User/login": return login(p);
            case "User/guest": return guest(p);
            case "User/refresh": return s == null ? ret(4) : loginReply(s.account, s.loginType, p, get(p, "sid"));
            case "User/logout": return ret(sessions.remove(get(p, "sid")) == null ? 4 : 0);
            case "User/randcode": return randcode(p);
            case "User/pass": return changePassword(p);
            case "User/update": return s == null ? ret(4) : update(s.account, p);
            case "User/guestbind": return s == null ? ret(4) : guestBind(s.account, p);
            case "Pay/order": return s == null ? ret(4) : beeOrder(s.account, p);
            case "Pay/plist": return s == null ? ret(4) : orderList(s.account, p);
            case "pay_google.php": return verifyGooglePurchase(p);
            case "login/check": {
                Session t = sessions.get(get(p, "token"));
                boolean ok = t != null && t.account.uid.equals(get(p, "uid"));
                return ok ? ret(0).put("data", new JSONObject().put("uni_user_id", t.account.uniUserId)) : ret(1);
            }
            case "pay/order": return uniOrder(p);
            case "User/cancelAccount":
            case "User/unCancelAccount": {
                Account a = tickets.get(get(p, "uniu_ticket"));
                if (a == null) {
                    return ret(1);
                }
                a.calmDate = endpoint.endsWith("unCancelAccount") ? 0 : System.currentTimeMillis() / 1000 + CALM_SECONDS;
                return ret(0).put("data", new JSONObject().put("calm_date", a.calmDate));
            }
            default:
                return endpoint.startsWith("rpt/") ? ret(get(p, "device_id").isEmpty() ? 1 : 0) : null;
        }
    }

    // ---- accounts ----

    private JSONObject register(Map<String, String> p) throws Exception {
        String who = get(p, "account");
        boolean mail = "1".equals(p.get("account_type"));
        if (who.isEmpty() || get(p, "pass").isEmpty()) {
            return ret(1);
        }
        if (find(who) != null) {
            return ret(mail ? 20 : 26);
        }
        int check = useCode(who, get(p, "code"));
        if (check != 0) {
            return ret(check);
        }
        Account a = newAccount(who, mail ? 1 : 2);
        a.pass = p.get("pass");
        if (mail) {
            a.email = who;
        } else {
            a.phone = who;
        }
        return ret(0).put("data", accountData(a));
    }

    private JSONObject login(Map<String, String> p) throws Exception {
        String plat = p.get("plat");
        if (plat != null) {
            String token = get(p, "token");
            if (token.isEmpty() || !("google".equals(plat) || "facebook".equals(plat))) {
                return ret(1);
            }
            String id = socialId(token);
            Account a = findSocial(plat, id);
            int type = "google".equals(plat) ? 4 : 5;
            if (a == null) {
                a = newAccount(plat, type);
                a.name = plat + a.uid;
                setSocial(a, plat, id);
            }
            return loginReply(a, type, p, null);
        }
        String who = get(p, "account");
        Account a = find(who);
        if (a == null) {
            return ret(10);
        }
        if (a.pass.isEmpty() || !a.pass.equals(p.get("pass"))) {
            return ret(21);
        }
        int type = who.equals(a.email) ? 1 : who.equals(a.phone) ? 2 : a.phone.isEmpty() ? 1 : 2;
        return loginReply(a, type, p, null);
    }

    private JSONObject guest(Map<String, String> p) throws Exception {
        String name = get(p, "guest");
        Account a = null;
        for (Account x : accounts) {
            if (x.type == 3 && x.name.equals(name)) {
                a = x;
            }
        }
        if (a == null) {
            a = newAccount("guest", 3);
            a.name = "guest" + a.uid;
        }
        return loginReply(a, 3, p, null);
    }

    /** Starts a session (or keeps sid) and answers with data and, for a uni login (uni_tag 1), uni_data. */
    private JSONObject loginReply(Account a, int loginType, Map<String, String> p, String sid) throws Exception {
        if (sid == null) {
            sid = token();
            sessions.put(sid, new Session(a, loginType));
        }
        JSONObject reply = ret(0).put("data", accountData(a).put("sid", sid).put("login_type", loginType));
        if ("1".equals(p.get("uni_tag"))) {
            String ticket = token();
            tickets.put(ticket, a);
            boolean calm = a.calmDate > 0;
            reply.put("uni_data", new JSONObject().put("uni_user_id", a.uniUserId).put("uniu_ticket", ticket)
                    .put("user_id", a.uid).put("ticket", ticket).put("in_calm_date", calm ? 1 : 0)
                    .put("calm_date", a.calmDate));
        }
        return reply;
    }

    private JSONObject randcode(Map<String, String> p) throws Exception {
        String target = p.containsKey("account") ? get(p, "account") : get(p, "phone");
        boolean mail = "1".equals(p.get("account_type")) || target.contains("@");
        if (target.isEmpty()) {
            return ret(1);
        }
        if (!mail && !target.matches("\\d+")) {
            return ret(12);
        }
        boolean known = find(target) != null;
        if ("pass".equals(p.get("todo")) && !known) {
            return ret(mail ? 10 : 27);
        }
        if (!"pass".equals(p.get("todo")) && known) {
            return ret(mail ? 20 : 26);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(target, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFE_MS)});
        sentCodes.put(target, code);
        System.out.println("StubServer randcode for " + target + ": " + code);
        return ret(0);
    }

    private JSONObject changePassword(Map<String, String> p) throws Exception {
        String who = get(p, "account");
        Account a = find(who);
        if (a == null) {
            return ret("1".equals(p.get("account_type")) ? 10 : 27);
        }
        int check = useCode(who, get(p, "code"));
        if (check != 0 || get(p, "pass").isEmpty()) {
            return ret(check != 0 ? check : 1);
        }
        a.pass = p.get("pass");
        return ret(0).put("data", new JSONObject().put("account", who).put("pass", a.pass));
    }

    /** Binds a phone (account_type 2) or mail (1) to the session's account, with a password when one is sent. */
    private JSONObject update(Account a, Map<String, String> p) throws Exception {
        String who = get(p, "account");
        boolean mail = "1".equals(p.get("account_type"));
        if (who.isEmpty()) {
            return ret(1);
        }
        Account other = find(who);
        if (other != null && other != a) {
            return ret(mail ? 20 : 26);
        }
        int check = useCode(who, get(p, "code"));
        if (check != 0) {
            return ret(check);
        }
        if (mail) {
            a.email = who;
        } else {
            a.phone = who;
        }
        if (!get(p, "pass").isEmpty()) {
            a.pass = p.get("pass");
        }
        return ret(0).put("data", accountData(a));
    }

    private JSONObject guestBind(Account a, Map<String, String> p) throws Exception {
        String plat = get(p, "plat");
        String token = get(p, "token");
        if (token.isEmpty() || !("google".equals(plat) || "facebook".equals(plat))) {
            return ret(1);
        }
        String id = socialId(token);
        Account other = findSocial(plat, id);
        if (other != null && other != a) {
            return ret(29);
        }
        setSocial(a, plat, id);
        return ret(0).put("data", accountData(a));
    }

    // ---- orders ----

    private JSONObject beeOrder(Account a, Map<String, String> p) throws Exception {
        if (get(p, "product_id").isEmpty() || !isNumber(get(p, "amount"))) {
            return ret(1);
        }
        Map<String, String> o = new LinkedHashMap<>();
        for (String k : ORDER_FIELDS) {
            o.put(k, get(p, k));
        }
        o.put("order_id", "B" + (++next));
        o.put("pay_status", "0");
        o.put("uid", a.uid);
        o.put("cp_order_id", get(p, "cp_order_id"));
        o.put("pay_time", "0");
        o.put("plat", "");
        beeOrders.put(o.get("order_id"), o);
        JSONObject data = new JSONObject();
        for (String k : ORDER_FIELDS) {
            data.put(k, o.get(k));
        }
        return ret(0).put("data", data);
    }

    private JSONObject orderList(Account a, Map<String, String> p) throws Exception {
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> o : beeOrders.values()) {
            if (a.uid.equals(o.get("uid")) && (get(p, "game_id").isEmpty() || get(p, "game_id").equals(o.get("game_id")))) {
                mine.add(o);
            }
        }
        int page = isNumber(get(p, "pageNum")) ? Math.max(1, (int) Double.parseDouble(get(p, "pageNum"))) : 1;
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
            Map<String, String> o = mine.get(i);
            list.put(new JSONObject().put("order_id", o.get("order_id")).put("amount", o.get("amount"))
                    .put("pay_time", Long.parseLong(o.get("pay_time"))).put("rcg_status", Long.parseLong(o.get("pay_status")))
                    .put("plat", o.get("plat")));
        }
        return ret(0).put("total", mine.size()).put("data", list);
    }

    /** A token "gp.<beeOrderId>.<random>" pays that Bee order once, if it is unpaid and matches the request. */
    private JSONObject verifyGooglePurchase(Map<String, String> p) throws Exception {
        String[] t = get(p, "token").split("\\.");
        Map<String, String> o = t.length == 3 && "gp".equals(t[0]) ? beeOrders.get(t[1]) : null;
        if (o == null || !"0".equals(o.get("pay_status"))
                || !(get(p, "order_id").isEmpty() || get(p, "order_id").equals(t[1]))
                || !(get(p, "product_id").isEmpty() || get(p, "product_id").equals(o.get("product_id")))) {
            return ret(1);
        }
        o.put("pay_status", "1");
        o.put("pay_time", String.valueOf(System.currentTimeMillis() / 1000));
        o.put("plat", "google");
        return ret(0).put("data", new JSONObject().put("order_id", t[1]).put("product_id", o.get("product_id"))
                .put("amount", o.get("amount")));
    }

    private JSONObject uniOrder(Map<String, String> p) throws Exception {
        Account a = null;
        for (Account x : accounts) {
            if (x.uniUserId.equals(get(p, "uni_user_id"))) {
                a = x;
            }
        }
        if (a == null) {
            return ret(5);
        }
        if (!isNumber(get(p, "amount"))) {
            return ret(1);
        }
        String id = "U" + (++next);
        uniOrders.put(id, new LinkedHashMap<>(p));
        return ret(0).put("data", new JSONObject().put("order_id", id).put("amount", get(p, "amount"))
                .put("ext5", webPay ? 1 : 0));
    }

    /** The web pay page: names the order and its pay channel (plat f, r or c). */
    private String payPage(Map<String, String> p) {
        Map<String, String> o = beeOrders.get(get(p, "order_id"));
        String channel = "f".equals(p.get("plat")) ? "fly" : "r".equals(p.get("plat")) ? "razer"
                : "c".equals(p.get("plat")) ? "coda card" : null;
        if (o == null || channel == null) {
            return null;
        }
        return "<html><body><h1>Order " + o.get("order_id") + "</h1><p>Pay channel: " + channel + "</p><p>"
                + o.get("product_name") + " (" + o.get("product_id") + "): " + o.get("amount") + " "
                + o.get("currency_code") + "</p><p>Status: " + ("1".equals(o.get("pay_status")) ? "paid" : "unpaid")
                + "</p></body></html>";
    }

    // ---- helpers ----

    private Account newAccount(String name, int type) {
        Account a = new Account();
        a.uid = String.valueOf(++next);
        a.uniUserId = String.valueOf(500000 + next);
        a.name = name;
        a.type = type;
        accounts.add(a);
        return a;
    }

    /** The account whose name, mail or phone is who. */
    private Account find(String who) {
        for (Account a : accounts) {
            if (!who.isEmpty() && (who.equals(a.name) || who.equals(a.email) || who.equals(a.phone))) {
                return a;
            }
        }
        return null;
    }

    private Account findSocial(String plat, String id) {
        for (Account a : accounts) {
            if (id.equals("google".equals(plat) ? a.google : a.facebook)) {
                return a;
            }
        }
        return null;
    }

    private static void setSocial(Account a, String plat, String id) {
        if ("google".equals(plat)) {
            a.google = id;
        } else {
            a.facebook = id;
        }
    }

    private static String socialId(String token) {
        return Integer.toUnsignedString(token.hashCode());
    }

    /** 0 when code is the unexpired code last sent to target (it is used up), else 13 wrong or 14 expired. */
    private int useCode(String target, String code) {
        String[] c = codes.get(target);
        if (c == null || !c[0].equals(code)) {
            return 13;
        }
        if (System.currentTimeMillis() > Long.parseLong(c[1])) {
            return 14;
        }
        codes.remove(target);
        return 0;
    }

    private static JSONObject accountData(Account a) throws Exception {
        return new JSONObject().put("account", a.name).put("uid", a.uid).put("phone", a.phone).put("email", a.email)
                .put("google", a.google).put("facebook", a.facebook).put("type", a.type);
    }

    private static JSONObject ret(int code) throws Exception {
        return new JSONObject().put("ret", code);
    }

    private String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private static String get(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static boolean isNumber(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> m = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return m;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
