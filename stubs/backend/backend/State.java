// Stand-in for the app's backend (not the real service): its in-memory state and the listings read from stubs/backend/data.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Users by phone, tokens, SMS codes, orders, hits and stored objects, plus the settings the
 * answers read. Tests change the public fields directly (inside synchronized(state) if a request
 * may run at the same time) and call reset() between tests.
 */
public class State {
    /** Paths relative to the project root, the working directory of tests and of main. */
    public static final String DATA_FILE = "stubs/backend/data.json";
    public static final String REGION_FILE = "src/main/assets/region.json";
    public static final String PAY_URL = "https://api.example:39756/pay?serialNumber=";

    /** Switches and numbers the answers read. */
    public static class Settings {
        public int home = 1;               // android_kg data.home
        public int Switch = 1;             // android_kg data.allSwitch.Switch, 2 = open url full-screen
        public String url = "http://h5.example/app/";
        public int tab_kg = 1;             // tab_list data.tab_kg
        public int download = 0;           // downloadControl data.switch, 1 = downloads allowed
        public int creditLimit = 20000;    // limit granted when jddRegister approves
        public int[] terms = {3, 6, 12};   // periods bigTrial offers and submitLoanOrder accepts
        public double monthRate = 0.01;    // interest per period on the amount
        public String orderStatus = "1";   // statusinfo of a new order (11 = paid out)
    }

    public static class Card {
        public String number, bank, phone = "", code = "";
        public boolean verified;           // the card's phone passed bankCardMsg
    }

    public static class Order {
        public String orderno, jddorderno, status, purpose = "";
        public int amount, periods;
        public LocalDate created = LocalDate.now();
        public boolean[] paid;
    }

    public static class User {
        public String phone, uid;
        public int userStatus;             // getUserStatus: 0 none, 1 id refused, 2 id ok, 3 no match, 4 matched, 5 failed, 6 joined
        public int status;                 // getStatus: 1 = credit granted
        public String realName = "", idNumber = "";
        public int is_ocr, complete, is_auth, is_company, is_face, is_yhk;
        public String renstatus = "0";     // 0 new, 4 identity done, 1 approved, 3 refused
        public String hmd = "2", hmd_kg = "1", msg = "";
        public int limit;                  // credit limit, 0 until approved
        public String memberId = "";
        public Card card;
        public int moreCount;
        public final List<Order> orders = new ArrayList<>();
        public final Map<String, String> info = new LinkedHashMap<>(); // personInfo, location, complaints
    }

    public Settings settings;
    public JsonObject data;                // stubs/backend/data.json
    public JsonArray regions;              // src/main/assets/region.json
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> tokens = new HashMap<>();     // token -> phone
    public final Map<String, String> smsCodes = new HashMap<>();   // phone -> code
    public final Map<String, Integer> hits = new HashMap<>();      // banner/product id -> hits
    public final Map<String, byte[]> objects = new HashMap<>();    // object store key -> bytes
    public final Map<String, Object[]> payments = new HashMap<>(); // serialNumber -> {Order, int[] periods}
    public final List<String> calls = new ArrayList<>();            // "c/m" of each index.php request, in order
    public final Set<String> failing = new HashSet<>();            // "c/m" answered with HTTP 500, as a server fault
    private int seq;
    private final Random random = new Random();

    State() {
        reset();
    }

    /** Back to defaults: no users, default settings, listings read again from the files. */
    public synchronized void reset() {
        settings = new Settings();
        data = read(DATA_FILE).getAsJsonObject();
        regions = read(REGION_FILE).getAsJsonArray();
        users.clear();
        tokens.clear();
        smsCodes.clear();
        hits.clear();
        objects.clear();
        payments.clear();
        calls.clear();
        failing.clear();
        seq = 0;
    }

    private static JsonElement read(String path) {
        try (Reader r = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot read " + path + " (run from the project root)", e);
        }
    }

    public synchronized User user(String phone) {
        return users.get(phone);
    }

    public synchronized User byToken(String token) {
        return users.get(tokens.get(token));
    }

    /** Creates the user if new and gives it a fresh token (its old one stops working). */
    public synchronized String login(String phone) {
        User u = users.get(phone);
        if (u == null) {
            u = new User();
            u.phone = phone;
            u.uid = String.valueOf(10000 + ++seq);
            users.put(phone, u);
        }
        tokens.values().remove(phone);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, phone);
        return token;
    }

    /** Deletes the user and its token. */
    public synchronized void remove(String phone) {
        users.remove(phone);
        tokens.values().remove(phone);
    }

    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    /** Limit less the amounts of orders not refused, failed or settled. */
    public synchronized int remaining(User u) {
        int used = 0;
        for (Order o : u.orders) {
            if (!"2".equals(o.status) && !"12".equals(o.status) && !"99".equals(o.status)) {
                used += o.amount;
            }
        }
        return Math.max(0, u.limit - used);
    }

    public synchronized Order createOrder(User u, int amount, int periods) {
        Order o = new Order();
        String n = String.format("%s%04d", o.created.toString().replace("-", ""), ++seq);
        o.orderno = "JK" + n;
        o.jddorderno = "JDD" + n;
        o.status = settings.orderStatus;
        o.amount = amount;
        o.periods = periods;
        o.paid = new boolean[periods];
        u.orders.add(o);
        return o;
    }

    public synchronized Order order(User u, String no) {
        for (Order o : u.orders) {
            if (o.orderno.equals(no) || o.jddorderno.equals(no)) {
                return o;
            }
        }
        return null;
    }

    /** Repayment rows: equal principal, interest amount x monthRate each period, monthly days. */
    public synchronized List<Map<String, Object>> plan(int amount, int periods, LocalDate start, boolean[] paid, String orderId) {
        BigDecimal each = BigDecimal.valueOf(amount).divide(BigDecimal.valueOf(periods), 2, RoundingMode.DOWN);
        int interest = (int) Math.round(amount * settings.monthRate);
        double rest = 0;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 1; i <= periods; i++) {
            BigDecimal principal = i < periods ? each : BigDecimal.valueOf(amount).subtract(each.multiply(BigDecimal.valueOf(periods - 1)));
            double money = principal.add(BigDecimal.valueOf(interest)).doubleValue();
            boolean done = paid != null && paid[i - 1];
            if (!done) {
                rest += money;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("period", i);
            row.put("actualPeriod", periods);
            row.put("amount", amount);
            row.put("principal", principal.doubleValue());
            row.put("interest", interest);
            row.put("repayMoney", money);
            row.put("repayDay", start.plusMonths(i).toString());
            row.put("state", done ? 1 : 0);
            row.put("repaidAmount", done ? (int) Math.round(money) : 0);
            row.put("overDueDay", 0);
            row.put("overDueFee", 0);
            row.put("orderId", orderId);
            rows.add(row);
        }
        double allRest = BigDecimal.valueOf(rest).setScale(2, RoundingMode.HALF_UP).doubleValue();
        for (Map<String, Object> row : rows) {
            row.put("allRestRepay", allRest);
        }
        return rows;
    }

    /** Opens a payment for the given periods; the answer's page (/pay) settles it. */
    public synchronized String newPayment(Order o, int[] periods) {
        String serial = "PAY" + o.orderno.substring(2) + (++seq);
        payments.put(serial, new Object[]{o, periods});
        return serial;
    }

    /** Marks the payment's periods repaid; an order with every period repaid is settled ("99"). */
    public synchronized boolean pay(String serial) {
        Object[] p = payments.remove(serial);
        if (p == null) {
            return false;
        }
        Order o = (Order) p[0];
        for (int period : (int[]) p[1]) {
            o.paid[period - 1] = true;
        }
        boolean all = true;
        for (boolean b : o.paid) {
            all &= b;
        }
        if (all) {
            o.status = "99";
        }
        return true;
    }

    /** The products of a list in data.json (an array of product ids), in its order. */
    public synchronized JsonArray products(String list) {
        JsonArray out = new JsonArray();
        for (JsonElement id : data.getAsJsonArray(list)) {
            JsonObject p = product(id.getAsString());
            if (p != null) {
                out.add(p);
            }
        }
        return out;
    }

    public synchronized JsonObject product(String id) {
        for (JsonElement e : data.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Products whose field (catid, type) equals value. */
    public synchronized JsonArray productsWhere(String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(value)) {
                out.add(e);
            }
        }
        return out;
    }

    /** Code of a province, city or district by its exact name, or null. */
    public synchronized String regionCode(String name) {
        for (JsonElement p : regions) {
            if (name(p).equals(name)) {
                return code(p);
            }
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("city")) {
                if (name(c).equals(name)) {
                    return code(c);
                }
                for (JsonElement a : c.getAsJsonObject().getAsJsonArray("area")) {
                    if (name(a).equals(name)) {
                        return code(a);
                    }
                }
            }
        }
        return null;
    }

    static String name(JsonElement e) {
        return e.getAsJsonObject().get("name").getAsString();
    }

    static String code(JsonElement e) {
        return e.getAsJsonObject().get("code").getAsString();
    }
}
