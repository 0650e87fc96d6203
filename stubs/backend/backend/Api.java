// Stand-in for the app's backend (not the real service): the answer of each c/m call, worked out over State.
package backend;

import backend.State.Card;
import backend.State.Order;
import backend.State.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers are {"code":1,"msg":..,"data":..}; refusals carry another code and a message and no data.
 * Every c=show and c=user call needs a known "token" header, else code -1.
 */
final class Api {
    private Api() {
    }

    static Map<String, Object> handle(State s, String c, String m, Map<String, String> p, String token) {
        User u = null;
        if ("show".equals(c) || "user".equals(c)) {
            u = s.byToken(token);
            if (u == null) {
                return fail(-1, "登录已失效，请重新登录");
            }
        }
        State.Settings set = s.settings;
        switch (c + "/" + m) {
            // ---- login ----
            case "jwtbase/send_msg":
                return sendMsg(s, p.get("phone"));
            case "jwtbase/login_auth":
                return loginAuth(s, p.get("phone"), p.get("verify_code"));
            case "jwtbase/login_auth_sy":
                return fail(0, "一键登录不可用，请使用验证码登录");
            case "jwtbase/h5":
                return ok(obj("url", s.data.get("h5")));
            // ---- switches ----
            case "api/android_kg":
            case "show/androidSwitch":
                return ok(obj("home", set.home, "allSwitch", obj("Switch", set.Switch, "url", set.url)));
            case "show/listSwitch":
                return ok(obj("home", set.home, "tab_kg", set.tab_kg, "Switch", set.Switch, "url", set.url, "switch", set.download));
            case "cron/downloadControl":
                return ok(obj("switch", set.download));
            // ---- listings ----
            case "show/tab_list":
                return ok(obj("tab_kg", set.tab_kg, "data", s.products("tabList")));
            case "show/tab_lists":
                return ok(obj("tab_kg", set.tab_kg, "data", s.products("tabLists")));
            case "show/topDcList":
                return ok(obj("topList", s.products("topList"), "top", s.product(s.data.get("top").getAsString())));
            case "show/GetProductList":
                return empty(p.get("type")) ? fail(0, "参数错误") : ok(s.productsWhere("type", p.get("type")));
            case "list_/category_show":
                return empty(p.get("catid")) ? fail(0, "参数错误") : ok(s.productsWhere("catid", p.get("catid")));
            case "list_/get_list":
                return ok(obj("lunbotu", s.data.get("banners"), "xrzs", s.products("newUser")));
            case "home/topShow":
                return topShow(s);
            case "home/nzdc":
                return ok(s.products("nzdc"));
            case "home/HomeContent":
                return ok(s.data.get("home"));
            case "home/popup":
                return ok(s.data.get("popup"));
            case "cat/officialAnnouncement":
                return ok(s.data.get("notices"));
            case "show/detail":
                return detail(s, p.get("show_id"));
            case "show/BannerHitDetail":
                return hit(s, p.get(""));
            // ---- account ----
            case "show/user":
                return ok(obj("phone", u.phone));
            case "show/logOffUser":
                s.remove(u.phone);
                return ok("注销成功", obj());
            case "user/userComplaints":
                if (empty(p.get("content"))) {
                    return fail(0, "请输入投诉内容");
                }
                u.info.put("complaint" + (u.info.size() + 1), p.get("type") + ":" + p.get("content"));
                return ok("提交成功", obj());
            // ---- identity check (home tab) ----
            case "user/getUserStatus":
                return ok(obj("userStatus", u.userStatus));
            case "user/getStatus":
                return ok(obj("status", u.status));
            case "show/saveRealNameCardId":
                return saveRealName(u, p.get("real_name"), p.get("id_number"));
            case "show/saveMemberData":
                return saveMember(s, u, p);
            case "user/jointCommApi":
                if (empty(u.memberId) || !u.memberId.equals(p.get(""))) {
                    return fail(0, "会员记录不存在");
                }
                u.userStatus = 6;
                u.status = 1;
                return ok("申请成功", obj());
            case "list_/baiRong":
                return baiRong(s, p);
            case "list_/hmd_userinfo": {
                User v = s.user(p.get("phone"));
                return v == null ? fail(0, "用户不存在") : ok(obj("hmd", v.hmd, "hmd_kg", v.hmd_kg));
            }
            case "home/get_xyxs": {
                User v = s.user(p.get("phone"));
                if (v == null) {
                    return fail(0, "用户不存在");
                }
                v.moreCount++;
                return ok(obj("count", v.moreCount));
            }
            case "user/admittance":
                return ok(obj("admittance", "1".equals(u.hmd) ? 0 : 1));
            // ---- verification steps ----
            case "user/basicState":
                return ok(basicState(s, u));
            case "user/getBasicAuthResult":
                return ok(steps(u));
            case "user/realName":
                return realName(u, p);
            case "user/personInfo":
                return personInfo(u, p);
            case "user/BankCardIdent":
                return bindCard(s, u, p.get("number"));
            case "user/bankCard":
                return cardCode(s, u, p.get("phone"));
            case "user/bankCardMsg":
                if (u.card == null || empty(u.card.code)) {
                    return fail(0, "请先获取验证码");
                }
                if (!u.card.code.equals(p.get("verifyCode"))) {
                    return fail(0, "验证码错误");
                }
                u.card.verified = true;
                u.card.code = "";
                return ok("验证成功", obj());
            case "user/getBankInfo":
                return u.card == null ? fail(0, "未绑定银行卡")
                        : ok(obj("number", u.card.number, "banknamestring", u.card.bank));
            case "user/jddRegister":
                return jddRegister(s, u, p);
            case "user/sheng":
                return ok(areas(s.regions));
            case "user/shiqu":
                return shiqu(s, p.get("area_id"));
            case "user/addressCode": {
                String code = empty(p.get("addressName")) ? null : s.regionCode(p.get("addressName"));
                return code == null ? fail(0, "未找到该地区") : ok(code);
            }
            case "user/queryAccountByChannelUid":
                return ok(obj("limit", u.limit, "used", u.limit - s.remaining(u)));
            // ---- loan and orders ----
            case "user/bigTrial":
                return bigTrial(s, p.get("itemPrice"));
            case "user/submitLoanOrder":
                return submitLoan(s, u, p);
            case "user/queryOrder": {
                Order o = s.order(u, p.get("orderno"));
                return o == null ? fail(0, "订单不存在") : ok(obj("orderNo", o.jddorderno, "status", o.status, "applyamount", str(o.amount), "period", str(o.periods)));
            }
            case "user/queryRepayPlansInfo": {
                Order o = s.order(u, p.get("orderNo"));
                return o == null ? fail(0, "订单不存在") : ok(obj("orderNo", o.orderno, "repayPlanList", s.plan(o.amount, o.periods, o.created, o.paid, o.orderno)));
            }
            case "user/getRepaymentAddress":
                return repayAddress(s, u, p.get("orderNo"), p.get("periodList"));
            default:
                return fail(0, "接口不存在: c=" + c + "&m=" + m);
        }
    }

    private static Map<String, Object> sendMsg(State s, String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail(0, "请输入正确的手机号");
        }
        String code = s.newCode();
        s.smsCodes.put(phone, code);
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return ok("验证码已发送", obj());
    }

    private static Map<String, Object> loginAuth(State s, String phone, String code) {
        if (empty(phone)) {
            return fail(0, "请输入手机号");
        }
        if (empty(code)) {
            return fail(0, "请输入验证码");
        }
        if (!code.equals(s.smsCodes.get(phone))) {
            return fail(0, "验证码错误");
        }
        s.smsCodes.remove(phone);
        String token = s.login(phone);
        return ok("登录成功", obj("token", token, "phone", phone));
    }

    private static Map<String, Object> topShow(State s) {
        Map<String, Object> out = obj();
        for (Map.Entry<String, JsonElement> e : s.data.getAsJsonObject("topShow").entrySet()) {
            out.put(e.getKey(), s.product(e.getValue().getAsString()));
        }
        return ok(out);
    }

    private static Map<String, Object> detail(State s, String id) {
        JsonObject p = s.product(id);
        return p == null ? fail(0, "产品不存在") : ok(obj("url", p.get("url")));
    }

    /** Counts a hit for the id; answers the page of the HomeContent banner or welfare item of that id. */
    private static Map<String, Object> hit(State s, String id) {
        if (empty(id)) {
            return fail(0, "参数错误");
        }
        s.hits.merge(id, 1, Integer::sum);
        String url = "";
        for (String list : new String[]{"bnlist", "jkfl"}) {
            for (JsonElement item : s.data.getAsJsonObject("home").getAsJsonArray(list)) {
                if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                    url = item.getAsJsonObject().get("url").getAsString();
                }
            }
        }
        return ok(obj("url", url));
    }

    private static boolean validId(String id) {
        return id != null && id.matches("\\d{17}[\\dXx]");
    }

    private static Map<String, Object> saveRealName(User u, String name, String id) {
        if (empty(name) || empty(id)) {
            return fail(0, "请输入姓名和身份证号");
        }
        u.realName = name;
        u.idNumber = id;
        u.userStatus = validId(id) ? 2 : 1;
        return ok(obj("renstatus", u.userStatus == 2 ? 2 : 1));
    }

    /** Points: answer 1 gives 2, answer 2 gives 1; members whose minScore is reached match. */
    private static Map<String, Object> saveMember(State s, User u, Map<String, String> p) {
        if (empty(p.get("residence_city"))) {
            return fail(0, "请选择您的居住城市");
        }
        int score = 0;
        for (String k : new String[]{"occupation_info", "property_status", "vehicle_status", "social_security", "provident_fund"}) {
            String v = p.get(k);
            score += "1".equals(v) ? 2 : "2".equals(v) ? 1 : 0;
            u.info.put(k, v);
        }
        u.info.put("residence_city", p.get("residence_city"));
        JsonArray matched = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("members")) {
            if (e.getAsJsonObject().get("minScore").getAsInt() <= score) {
                matched.add(e);
            }
        }
        if (matched.size() == 0) {
            u.userStatus = 3;
            u.status = 0;
            u.memberId = "";
        } else {
            u.userStatus = 4;
            u.memberId = "M" + u.uid + "-" + score;
        }
        return ok(obj("id", u.memberId, "productInfo", matched));
    }

    /** hmd_kg 1 (blacklisted user) answers the blacklist page, otherwise the product list. */
    private static Map<String, Object> baiRong(State s, Map<String, String> p) {
        if (empty(p.get("name")) || empty(p.get(""))) {
            return fail(0, "请输入姓名和身份证号");
        }
        if (!validId(p.get(""))) {
            return fail(-1, "身份证号不正确");
        }
        User v = s.user(p.get("phone"));
        if (v != null && "1".equals(v.hmd)) {
            return ok(obj("hmd_kg", 1, "url", s.data.getAsJsonObject("home").getAsJsonObject("hmdjc").get("url")));
        }
        return ok(obj("hmd_kg", 2, "url", "", "data", s.products("nzdc")));
    }

    private static Map<String, Object> basicState(State s, User u) {
        List<Object> orders = new ArrayList<>();
        for (Order o : u.orders) {
            orders.add(obj("orderno", o.orderno, "jddorderno", o.jddorderno, "statusinfo", o.status,
                    "applyamount", str(o.amount), "period", str(o.periods)));
        }
        Map<String, Object> out = steps(u);
        out.putAll(obj("uid", u.uid, "name", u.realName, "idcardno", u.idNumber, "hmd_kg", u.hmd_kg, "ed", str(s.remaining(u)),
                "jid", "", "orderinfo", orders));
        return out;
    }

    /** The verification flags both state answers carry. */
    private static Map<String, Object> steps(User u) {
        return obj("renstatus", u.renstatus, "is_ocr", str(u.is_ocr), "complete", str(u.complete), "is_auth", str(u.is_auth),
                "is_company", str(u.is_company), "is_face", str(u.is_face), "is_yhk", str(u.is_yhk), "msg", u.msg);
    }

    private static Map<String, Object> realName(User u, Map<String, String> p) {
        for (String k : new String[]{"latitude", "longitude", "accurate", "cityname"}) {
            u.info.put(k, p.getOrDefault(k, ""));
        }
        if (u.is_ocr == 1 && empty(p.get("name"))) {
            return ok("提交成功", obj()); // identity held already: the screen resubmits with its location only
        }
        if (empty(p.get("name")) || empty(p.get("card"))) {
            return fail(0, "请先完成身份证识别");
        }
        if (!validId(p.get("card"))) {
            return fail(0, "身份证号不正确");
        }
        u.realName = p.get("name");
        u.idNumber = p.get("card");
        u.is_ocr = 1;
        if ("0".equals(u.renstatus)) {
            u.renstatus = "4";
        }
        return ok("提交成功", obj());
    }

    private static Map<String, Object> personInfo(User u, Map<String, String> p) {
        String type = p.getOrDefault("type", "");
        String[] need;
        switch (type) {
            case "complete":
                need = new String[]{"livep", "livec", "livea", "liveaddress"};
                break;
            case "is_company":
                need = new String[]{"companyaddress"};
                break;
            case "is_auth":
                need = new String[]{"contacts_name1", "contacts_phone1", "contacts_name2", "contacts_phone2", "contacts_name3", "contacts_phone3"};
                break;
            case "is_face":
                need = new String[]{"liveimage1"};
                break;
            default:
                return fail(0, "参数错误");
        }
        for (String k : need) {
            if (empty(p.get(k))) {
                return fail(0, "请填写完整信息");
            }
        }
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().isEmpty() && !"c".equals(e.getKey()) && !"m".equals(e.getKey())) {
                u.info.put(e.getKey(), e.getValue());
            }
        }
        switch (type) {
            case "complete":
                u.complete = 1;
                break;
            case "is_company":
                u.is_company = 1;
                break;
            case "is_auth":
                u.is_auth = 1;
                break;
            default:
                u.is_face = 1;
        }
        return ok("提交成功", obj());
    }

    /** A 16-19 digit number whose prefix belongs to a bank of data.json. */
    private static Map<String, Object> bindCard(State s, User u, String number) {
        if (number == null || !number.matches("\\d{16,19}")) {
            return fail(0, "银行卡号格式不正确");
        }
        for (JsonElement b : s.data.getAsJsonArray("banks")) {
            for (JsonElement bin : b.getAsJsonObject().getAsJsonArray("bin")) {
                if (number.startsWith(bin.getAsString())) {
                    u.card = new Card();
                    u.card.number = number;
                    u.card.bank = State.name(b);
                    u.is_yhk = 1;
                    return ok("绑定成功", obj("number", number, "banknamestring", u.card.bank));
                }
            }
        }
        return fail(0, "暂不支持该银行卡");
    }

    private static Map<String, Object> cardCode(State s, User u, String phone) {
        if (u.card == null) {
            return fail(0, "请先绑定银行卡");
        }
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail(0, "请输入正确的手机号");
        }
        u.card.phone = phone;
        u.card.code = s.newCode();
        System.out.println("[backend] bank card SMS code for " + phone + ": " + u.card.code);
        return ok("验证码已发送", obj());
    }

    /**
     * Records the location. A user not yet approved needs identity and the four steps; then it is
     * approved with the settings' limit, or refused (renstatus 3) when blacklisted (hmd 1).
     */
    private static Map<String, Object> jddRegister(State s, User u, Map<String, String> p) {
        for (String k : new String[]{"gpsLng", "gpsLat", "gpsAddress", "gpsProvince", "gpsCity", "gpsDistrict"}) {
            u.info.put(k, p.getOrDefault(k, ""));
        }
        if (u.is_ocr != 1) {
            return fail(0, "请先完成实名认证");
        }
        if (!"1".equals(u.renstatus)) {
            if (u.is_auth != 1 || u.is_company != 1 || u.is_face != 1 || u.is_yhk != 1) {
                return fail(0, "请先完成所有认证");
            }
            if ("1".equals(u.hmd)) {
                u.renstatus = "3";
                u.msg = "因综合评分不足，您所提交的申请未能通过";
                return fail(0, u.msg);
            }
            u.renstatus = "1";
            u.limit = s.settings.creditLimit;
        }
        Card card = u.card;
        String bank = card == null ? "" : card.bank;
        return ok("提交成功", obj("ed", str(s.remaining(u)), "renstatus", u.renstatus, "is_yhk_code", card != null && card.verified ? 1 : 0,
                "number", card == null ? "" : card.number, "banknamestring", bank, "name", bank));
    }

    private static List<Object> areas(JsonArray list) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : list) {
            out.add(obj("area_id", State.code(e), "name", State.name(e)));
        }
        return out;
    }

    /** Cities of a province code, or districts of a city code. */
    private static Map<String, Object> shiqu(State s, String id) {
        for (JsonElement prov : s.regions) {
            JsonArray cities = prov.getAsJsonObject().getAsJsonArray("city");
            if (State.code(prov).equals(id)) {
                return ok(areas(cities));
            }
            for (JsonElement city : cities) {
                if (State.code(city).equals(id)) {
                    return ok(areas(city.getAsJsonObject().getAsJsonArray("area")));
                }
            }
        }
        return fail(0, "地区不存在");
    }

    /** The whole number of the text; 0 when missing or not a number. */
    private static int amount(String text) {
        try {
            return (int) Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Map<String, Object> bigTrial(State s, String itemPrice) {
        int amount = amount(itemPrice);
        if (amount <= 0) {
            return fail(0, "请输入借款金额");
        }
        List<Object> trial = new ArrayList<>();
        for (int n : s.settings.terms) {
            trial.add(obj("actualPeriod", n, "amount", amount, "repayPlanList", s.plan(amount, n, LocalDate.now(), null, "")));
        }
        return ok(obj("trialInfo", trial));
    }

    /** The app sends the chosen term (qx) in the "devicetype" parameter. */
    private static Map<String, Object> submitLoan(State s, User u, Map<String, String> p) {
        int amount = amount(p.get("applyamount"));
        if (amount <= 0) {
            return fail(0, "请输入借款金额");
        }
        int periods = amount(p.get("devicetype"));
        boolean offered = false;
        for (int n : s.settings.terms) {
            offered |= n == periods;
        }
        if (!offered) {
            return fail(0, "请选择借款期数");
        }
        if (amount > s.remaining(u)) {
            return fail(0, "借款金额超过可借额度");
        }
        Order o = s.createOrder(u, amount, periods);
        o.purpose = p.getOrDefault("loanPurpose", "");
        return ok("借款申请已提交", obj("orderno", o.orderno, "jddorderno", o.jddorderno));
    }

    private static Map<String, Object> repayAddress(State s, User u, String orderNo, String periodList) {
        Order o = s.order(u, orderNo);
        if (o == null) {
            return fail(0, "订单不存在");
        }
        if (!"11".equals(o.status)) {
            return fail(0, "订单未放款");
        }
        if (empty(periodList)) {
            return fail(0, "请选择还款期数");
        }
        String[] parts = periodList.split(",");
        int[] periods = new int[parts.length];
        double sum = 0;
        List<Map<String, Object>> plan = s.plan(o.amount, o.periods, o.created, o.paid, o.orderno);
        for (int i = 0; i < parts.length; i++) {
            periods[i] = amount(parts[i]);
            if (periods[i] < 1 || periods[i] > o.periods || o.paid[periods[i] - 1]) {
                return fail(0, "还款期数错误");
            }
            sum += (Double) plan.get(periods[i] - 1).get("repayMoney");
        }
        String serial = s.newPayment(o, periods);
        return ok(obj("repaymentAddress", State.PAY_URL + serial, "serialNumber", serial, "amount", Math.round(sum * 100) / 100.0));
    }

    // ---- answer helpers ----

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return ok("成功", data);
    }

    static Map<String, Object> ok(String msg, Object data) {
        return obj("code", 1, "msg", msg, "data", data);
    }

    static Map<String, Object> fail(int code, String msg) {
        return obj("code", code, "msg", msg);
    }

    private static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static String str(int v) {
        return String.valueOf(v);
    }
}
