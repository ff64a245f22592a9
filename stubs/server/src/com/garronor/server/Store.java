// Stands in for the app's REST backend: its in-memory state (accounts, tokens, orders, circle, wallet) and the seed data it starts from.
package com.garronor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.garronor.server.GarroNorServer.GSON;

final class Store {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final long TOKEN_TTL = Long.getLong("garronor.tokenTtl", 7200L) * 1000;
    private static final SecureRandom RND = new SecureRandom();

    /** A user; the non-transient fields are the UserInfoVO JSON. */
    static final class User {
        int id;
        String userName = "", phone = "", nickname = "", face = "", code = "", userType = "0";
        int cityId;
        String cityName = "";
        int sex, age, height, weight, profession;
        String professionName = "", signature = "", videoUrl = "";
        int isIdCardAuthen, authenVideoStatus, ismember;
        String memberEndTime = "";
        String amount = "0.00", rechargeAmount = "0.00", freezeAmount = "0.00", totalIncome = "0.00", cashApplyTotal = "0.00";
        int securityDepositId = 1;
        String securityDepositImg = "", securityDepositName = "";
        int points = 60, glCurrency, systemMsgNoReadNumber, isPrivacy, isMessage, isOnlineDating = 1, isVideoChat = 1;
        String setTypes = "";
        int goodNumber, inNumber, badNumber;
        float commentSkill, commentService;
        String titleName = "", titleImg = "";
        transient String password = "", qqId = "", weixinId = "", sig = "", lat = "", lng = "";
        transient int promoterId;
        transient Set<Integer> collections = new HashSet<>(), blacklist = new HashSet<>(), givenUp = new HashSet<>();
    }

    static final class Order {
        int id, userId, typeId, status, orderDuration, minute, peoples = 1, sex, isAnonymous, cityId;
        String typeCoding = "", agreementTime = "", createdDate = "", shopName = "", address = "", addressLocation = "", addressId = "", remarks = "";
        BigDecimal price = BigDecimal.ZERO, escrow = BigDecimal.ZERO;
        long videoStart;

        /** The chosen providers still on the order. */
        List<Join> chosen(Store st) { return st.joins.values().stream().filter(j -> j.orderId == id && j.isWinning == 1 && j.isCancel == 0).toList(); }
    }

    static final class Join {
        int id, orderId, userId, isWinning, isCancel, isFinish, commentStatus, serverIsSignin, status = 1;
        float commentSkill, commentService;
    }

    static final class Ring {
        int id, userId;
        String content = "", createdDate = "";
        List<String[]> images = new ArrayList<>(); // {url, ringImgType}
        List<Integer> likes = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
    }

    static final class Comment { int id, ringid, userId, toUserId; String content, createdDate; }
    static final class Message { int id, userId, isRead; String title, introduction, createdDate; }
    static final class FundLog { int id, userId, type; String amount, remark, createdDate; }
    /** An order paid outside (WeChat/Alipay): stays unpaid. kind 0 = recharge/member/deposit, 1 = currency package. */
    static final class Payment { int id, userId, kind, type, payType, packageId, status; String orderNo, amount, remark, createdDate; }
    static final class Code { String code, type; long expires; }
    record Token(int userId, long expires) { }

    final String host;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final Map<Integer, Join> joins = new LinkedHashMap<>();
    final Map<Integer, Ring> rings = new LinkedHashMap<>();
    final Map<Integer, Message> messages = new LinkedHashMap<>();
    final List<FundLog> fundLogs = new ArrayList<>();
    final Map<Integer, Payment> payments = new LinkedHashMap<>();
    final List<Map<String, String>> reports = new ArrayList<>(), feedbacks = new ArrayList<>(), cashApplies = new ArrayList<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, Token> accessTokens = new HashMap<>();
    final Map<String, Integer> refreshTokens = new HashMap<>();
    final Map<String, Long> uploadTokens = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final JsonObject seed;
    private int nextId = 1000;

    Store(String host) {
        this.host = host;
        seed = JsonParser.parseString(Seed.JSON.replace("{host}", host)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = GSON.fromJson(o, User.class);
            u.password = md5(o.get("pwd").getAsString());
            u.userName = u.phone;
            u.sig = token();
            users.put(u.id, u);
        }
        for (JsonElement e : seed.getAsJsonArray("rings")) {
            JsonObject o = e.getAsJsonObject();
            Ring g = new Ring();
            g.id = id();
            g.userId = o.get("userId").getAsInt();
            g.content = o.get("content").getAsString();
            g.createdDate = now();
            for (JsonElement img : o.getAsJsonArray("images")) g.images.add(new String[]{img.getAsString(), "0"});
            rings.put(g.id, g);
        }
        for (User u : users.values()) message(u.id, "欢迎来到旮旯", "欢迎使用旮旯，完善资料后即可发布订单、结识新朋友。");
    }

    // ---- ids, time, crypto ----
    int id() { return ++nextId; }
    static String now() { return LocalDateTime.now().format(TIME); }
    static String token() { byte[] b = new byte[16]; RND.nextBytes(b); return hex(b); }
    static String hex(byte[] b) { StringBuilder s = new StringBuilder(); for (byte x : b) s.append(String.format("%02x", x)); return s.toString(); }
    static String b64(String s) { return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8)); }

    static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- money as the app shows it: strings with two decimals ----
    static BigDecimal dec(String s) {
        try { return new BigDecimal(s.trim()); } catch (Exception e) { return BigDecimal.ZERO; }
    }
    static String money(BigDecimal d) { return d.setScale(2, RoundingMode.HALF_UP).toPlainString(); }
    static String plus(String a, BigDecimal b) { return money(dec(a).add(b)); }

    // ---- tokens ----
    Map<String, Object> issueToken(User u) {
        String access = token(), refresh = token();
        accessTokens.put(access, new Token(u.id, System.currentTimeMillis() + TOKEN_TTL));
        refreshTokens.put(refresh, u.id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("access_token", access);
        m.put("token_type", "bearer");
        m.put("expires_in", TOKEN_TTL / 1000);
        m.put("refresh_token", refresh);
        m.put("userId", String.valueOf(u.id));
        return m;
    }

    User userForToken(String header) {
        if (header == null) return null;
        Token t = accessTokens.get(header.replaceFirst("(?i)^bearer\\s+", "").trim());
        if (t == null || t.expires() < System.currentTimeMillis()) return null;
        return users.get(t.userId());
    }

    // ---- lookups ----
    User user(int id) {
        User u = users.get(id);
        if (u == null) throw new GarroNorServer.Fail("用户不存在");
        return u;
    }

    User byPhone(String phone) { return find(u -> !phone.isEmpty() && phone.equals(u.phone)); }
    User byOpenId(String qq, String wx) { return find(u -> !qq.isEmpty() && qq.equals(u.qqId) || !wx.isEmpty() && wx.equals(u.weixinId)); }
    User find(Predicate<User> p) { return users.values().stream().filter(p).findFirst().orElse(null); }

    JsonObject seedItem(String list, int id) {
        for (JsonElement e : seed.getAsJsonArray(list)) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }
    String seedName(String list, int id, String field) {
        JsonObject o = seedItem(list, id);
        return o == null ? "" : o.get(field).getAsString();
    }
    JsonObject type(int id) {
        JsonObject t = seedItem("types", id);
        if (t == null) throw new GarroNorServer.Fail("服务类型不存在");
        return t;
    }
    JsonObject typeByCoding(String coding) {
        for (JsonElement e : seed.getAsJsonArray("types")) if (e.getAsJsonObject().get("typeCoding").getAsString().equals(coding)) return e.getAsJsonObject();
        throw new GarroNorServer.Fail("服务类型不存在");
    }
    String config(String key) {
        JsonElement v = seed.getAsJsonObject("config").get(key);
        return v == null ? null : v.getAsString();
    }

    /** Fills the fields the server derives, then returns the user as UserInfoVO. */
    User info(User u) {
        u.systemMsgNoReadNumber = (int) messages.values().stream().filter(m -> m.userId == u.id && m.isRead == 0).count();
        // Without the "市" suffix: OrderAddressActivity compares it with the located city, which it strips the same way.
        u.cityName = u.cityId == 0 ? "" : seedName("cities", u.cityId, "areaName").replace("市", "");
        JsonObject tier = seedItem("deposits", u.securityDepositId);
        u.securityDepositName = tier == null ? "" : tier.get("name").getAsString();
        u.securityDepositImg = tier == null ? "" : tier.get("image").getAsString();
        u.professionName = u.profession == 0 ? u.professionName : seedName("professions", u.profession, "name");
        if (u.ismember == 1 && !u.memberEndTime.isEmpty() && u.memberEndTime.compareTo(now()) < 0) u.ismember = 0;
        u.titleName = "";
        u.titleImg = "";
        for (JsonElement e : seed.getAsJsonArray("privileges")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("points").getAsInt() <= u.points) {
                u.titleName = p.get("name").getAsString();
                u.titleImg = p.get("img").getAsString();
            }
        }
        return u;
    }

    // ---- records ----
    void message(int userId, String title, String text) {
        Message m = new Message();
        m.id = id();
        m.userId = userId;
        m.title = title;
        m.introduction = text;
        m.createdDate = now();
        messages.put(m.id, m);
    }

    /** Moves money on a user's balance and logs it: type 1 income, 2 expense, 3 withdrawal, 4 recharge. */
    void fund(User u, int type, BigDecimal delta, String remark) {
        u.amount = plus(u.amount, delta);
        if (type == 1) u.totalIncome = plus(u.totalIncome, delta);
        FundLog f = new FundLog();
        f.id = id();
        f.userId = u.id;
        f.type = type;
        f.amount = money(delta);
        f.remark = remark;
        f.createdDate = now();
        fundLogs.add(f);
    }

    void pay(User u, BigDecimal cost, String remark) {
        if (dec(u.amount).compareTo(cost) < 0) throw new GarroNorServer.Fail("余额不足");
        fund(u, 2, cost.negate(), remark);
    }

    void saveCode(String phone, String type) {
        Code c = new Code();
        c.code = String.format("%06d", RND.nextInt(1_000_000));
        c.type = type;
        c.expires = System.currentTimeMillis() + 10 * 60_000;
        codes.put(phone, c);
        // A real backend sends the verification code to the phone by SMS. This stub only writes
        // the code to the server log, so anyone testing the login or registration flows has to
        // read it from there.
        GarroNorServer.log("SMS to " + phone + ": 验证码 " + c.code + " (type " + type + ")");
    }

    void checkCode(String phone, String code, boolean consume) {
        Code c = codes.get(phone);
        if (c == null || c.expires < System.currentTimeMillis() || !c.code.equals(code)) throw new GarroNorServer.Fail("验证码错误或已过期");
        if (consume) codes.remove(phone);
    }

    static <T> List<T> page(List<T> all, int pageindex, int pagesize) {
        int size = pagesize <= 0 ? 10 : pagesize, from = (Math.max(pageindex, 1) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static Set<String> csv(String s) {
        return java.util.Arrays.stream(s.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toCollection(java.util.LinkedHashSet::new));
    }

    JsonArray list(String name) { return seed.getAsJsonArray(name); }
}
