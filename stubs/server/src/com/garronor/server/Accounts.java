// Stands in for the app's REST backend: accounts, sign-in (token), SMS codes, profile, settings and catalogue endpoints.
package com.garronor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.garronor.server.GarroNorServer.AUTH;
import static com.garronor.server.GarroNorServer.OPEN;
import static com.garronor.server.GarroNorServer.ok;

final class Accounts {
    private Accounts() { }

    static void register(GarroNorServer s) {
        Store st = s.store;
        s.route("token", OPEN, r -> token(st, r));

        // ---- registration, SMS codes, third-party accounts ----
        s.route("api/System/GetCode", OPEN, r -> {
            String phone = r.s("mobile"), type = r.s("type");
            if (!phone.matches("1\\d{10}")) throw new GarroNorServer.Fail("手机号格式不正确");
            boolean known = st.byPhone(phone) != null;
            if (type.equals("0") && known) throw new GarroNorServer.Fail("该手机号已注册");
            if (!type.equals("0") && !known) throw new GarroNorServer.Fail("该手机号未注册");
            st.saveCode(phone, type);
            return ok();
        });
        s.route("api/Users/TestPhone", OPEN, r -> {
            Store.User u = st.byPhone(r.s("phone"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("status", u != null);
            m.put("isBindQQId", u != null && !u.qqId.isEmpty());
            m.put("isBindWeiXinId", u != null && !u.weixinId.isEmpty());
            return ok(m);
        });
        s.route("api/Users/TestPhontCode", OPEN, r -> {
            st.checkCode(r.s("phone"), r.s("code"), false);
            return ok();
        });
        s.route("api/Users/Register", OPEN, r -> {
            String phone = r.s("mobile");
            if (st.byPhone(phone) != null) throw new GarroNorServer.Fail("该手机号已注册");
            if (r.s("password").isEmpty()) throw new GarroNorServer.Fail("请输入密码");
            st.checkCode(phone, r.s("code"), true);
            Store.User u = st.users.get(r.i("uid"));
            if (u == null || !u.phone.isEmpty()) u = newUser(st, "用户" + phone.substring(7), "");
            u.phone = phone;
            u.userName = phone;
            u.password = r.s("password");
            return ok(Map.of("id", u.id, "userName", u.userName));
        });
        s.route("api/Users/ForgetPassword", OPEN, r -> {
            Store.User u = st.byPhone(r.s("mobile"));
            if (u == null) throw new GarroNorServer.Fail("该手机号未注册");
            if (r.s("password").isEmpty()) throw new GarroNorServer.Fail("请输入密码");
            st.checkCode(u.phone, r.s("code"), true);
            u.password = r.s("password");
            return ok();
        });
        s.route("api/Users/GetUserByOpenId", OPEN, r -> {
            Store.User u = st.byOpenId(r.s("qqId"), r.s("weixinId"));
            return ok(u == null ? null : st.info(u));
        });
        s.route("api/Users/AddUser", OPEN, r -> {
            String qq = r.s("qqId"), wx = r.s("weixinId");
            if (qq.isEmpty() && wx.isEmpty()) throw new GarroNorServer.Fail("缺少第三方账号");
            Store.User u = st.byOpenId(qq, wx);
            if (u == null) {
                u = newUser(st, r.s("nikeName"), r.s("face"));
                u.qqId = qq;
                u.weixinId = wx;
                u.userName = qq.isEmpty() ? wx : qq;
            }
            return ok(st.info(u));
        });
        s.route("api/Users/MergeAccount", OPEN, r -> {
            Store.User u = st.byPhone(r.s("phone"));
            if (u == null) throw new GarroNorServer.Fail("该手机号未注册");
            st.checkCode(u.phone, r.s("code"), true);
            bind(st, u, r.i("type") == 1, r.s("openId"));
            return ok(Map.of("userId", u.id));
        });
        s.route("api/Users/BindOpenId", AUTH, r -> {
            boolean qq = !r.s("qqId").isEmpty();
            bind(st, r.user, qq, qq ? r.s("qqId") : r.s("weixinId"));
            return ok();
        });

        // ---- profile ----
        s.route("api/Users/GetUserInfo/{id}", OPEN, r -> ok(st.info(st.user(r.id()))));
        s.route("api/Users/GetUserSig/{id}", AUTH, r -> {
            if (r.id() != r.user.id) throw new GarroNorServer.Fail("无权获取该用户签名");
            return ok(Map.of("sig", r.user.sig));
        });
        s.route("api/Users/UpdateUserInfo", AUTH, r -> {
            Store.User u = r.user;
            if (r.p.containsKey("nickName")) {
                if (r.s("nickName").isEmpty()) throw new GarroNorServer.Fail("请输入昵称");
                u.nickname = r.s("nickName");
            }
            if (r.p.containsKey("city")) {
                if (st.seedItem("cities", r.i("city")) == null) throw new GarroNorServer.Fail("请选择城市");
                u.cityId = r.i("city");
            }
            if (r.p.containsKey("face")) u.face = r.s("face");
            if (r.p.containsKey("age")) u.age = r.i("age");
            if (r.p.containsKey("height")) u.height = r.i("height");
            if (r.p.containsKey("weight")) u.weight = r.i("weight");
            if (r.p.containsKey("profession")) u.profession = r.i("profession");
            if (r.p.containsKey("signature")) u.signature = r.s("signature");
            Store.User promoter = r.s("promotioncode").isEmpty() ? null : st.find(x -> x.code.equalsIgnoreCase(r.s("promotioncode")));
            if (promoter != null && promoter != u && u.promoterId == 0) u.promoterId = promoter.id;
            return ok();
        });
        s.route("api/Users/UpdateIsMessage", AUTH, r -> { r.user.isMessage = r.i("key"); return ok(); });
        s.route("api/Users/UpdateIsPrivacy", AUTH, r -> { r.user.isPrivacy = r.i("key"); return ok(); });
        s.route("api/Users/UpdateIsOnlineDating", AUTH, r -> { provider(r.user).isOnlineDating = r.i("key"); return ok(); });
        s.route("api/Users/UpdateIsVideoChat", AUTH, r -> { provider(r.user).isVideoChat = r.i("key"); return ok(); });
        s.route("api/Users/SetTypes", AUTH, r -> {
            for (String t : Store.csv(r.s("types"))) st.type(Integer.parseInt(t));
            provider(r.user).setTypes = String.join(",", Store.csv(r.s("types")));
            return ok();
        });
        s.route("api/Users/AddUserPosition", AUTH, r -> {
            r.user.lng = r.s("lng");
            r.user.lat = r.s("lat");
            return ok();
        });
        s.route("api/Users/GetUsersInfo", AUTH, r -> {
            Store.User u = st.info(st.user(r.i("uid")));
            JsonObject o = GarroNorServer.GSON.toJsonTree(u).getAsJsonObject();
            o.addProperty("sex", String.valueOf(u.sex));
            o.addProperty("typeIds", u.setTypes);
            o.addProperty("collection", r.user.collections.contains(u.id));
            o.addProperty("isBack", r.user.blacklist.contains(u.id));
            for (String k : List.of("userName", "phone", "code", "amount", "rechargeAmount", "freezeAmount", "totalIncome", "cashApplyTotal", "glCurrency")) o.remove(k);
            return ok(o);
        });

        // ---- verification ----
        s.route("api/Users/GetUserIdCardAuthen", AUTH, r -> ok(Map.of("isIdCardAuthen", r.user.isIdCardAuthen)));
        s.route("api/Users/GetAuthen", AUTH, r -> ok(Map.of("isAuthen", r.user.phone.isEmpty() ? 0 : 2, "isBindWeiXin", !r.user.weixinId.isEmpty(),
                "isBindQQ", !r.user.qqId.isEmpty(), "isIdCardAuthen", r.user.isIdCardAuthen)));
        s.route("api/Users/UserAuthen", AUTH, r -> {
            for (String k : new String[]{"idCardPositiveImg", "idCardOppositeImg", "peopleIdCardImg"})
                if (r.s(k).isEmpty()) throw new GarroNorServer.Fail("请上传完整的认证照片");
            if (r.user.isIdCardAuthen == 2) throw new GarroNorServer.Fail("您已通过实名认证");
            r.user.isIdCardAuthen = 1; // 待审核
            return ok();
        });
        s.route("api/Users/UserVideoAuthen", AUTH, r -> {
            if (r.user.isIdCardAuthen != 2) throw new GarroNorServer.Fail("请先完成实名认证");
            if (r.s("videoUrl").isEmpty()) throw new GarroNorServer.Fail("请上传认证视频");
            r.user.videoUrl = r.s("videoUrl");
            r.user.authenVideoStatus = 1; // 待审核
            return ok();
        });

        // ---- promotion, credit ----
        s.route("api/Users/GetUserCodeInfo", AUTH, r -> {
            List<Integer> level = List.of(r.user.id);
            int[] counts = new int[3];
            for (int i = 0; i < 3; i++) {
                List<Integer> from = level;
                level = st.users.values().stream().filter(u -> from.contains(u.promoterId)).map(u -> u.id).toList();
                counts[i] = level.size();
            }
            return ok(Map.of("code", r.user.code, "firstContact", counts[0], "secondContact", counts[1], "thirdContact", counts[2]));
        });
        s.route("api/Users/GetUserPointsInfo", AUTH, r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("points", r.user.points);
            m.put("newTime", Store.now());
            m.put("addPointMethod", st.config("AddPointMethod"));
            m.put("pointRule", st.config("PointRule"));
            m.put("listPrivilege", st.list("privileges"));
            return ok(m);
        });
        s.route("api/Users/GetUserMedal", AUTH, r -> {
            List<JsonElement> earned = new ArrayList<>();
            for (JsonElement e : st.list("privileges")) if (e.getAsJsonObject().get("points").getAsInt() <= r.user.points) earned.add(e);
            return ok(Store.page(earned, r.i("pageindex"), r.i("pagesize")));
        });

        // ---- catalogue ----
        s.route("api/System/GetCityList", OPEN, r -> ok(st.list("cities")));
        s.route("api/Users/GetProfessions", OPEN, r -> ok(st.list("professions")));
        s.route("api/System/GetProblems", OPEN, r -> ok(st.list("problems")));
        s.route("api/System/GetGuide", OPEN, r -> ok(st.list("guides")));
        s.route("api/Home/GetTypeList", OPEN, r -> ok(st.list("types")));
        s.route("api/Home/GetAdvertiseList", OPEN, r -> ok(st.list("ads")));
        s.route("api/Home/GetDynamicList", OPEN, r -> ok(st.list("notices")));
        s.route("api/System/GetSecurityDeposit", AUTH, r -> ok(st.list("deposits")));
        s.route("api/System/GetGlbProportion", AUTH, r -> ok(st.list("glPackages")));
        s.route("api/System/GetConfigList", OPEN, r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (String k : Store.csv(r.s("key"))) {
                String v = st.config(k);
                if (v == null) throw new GarroNorServer.Fail("配置不存在: " + k);
                out.add(Map.of("key", k, "value", Store.b64(v)));
            }
            return ok(out);
        });
        s.route("api/System/GetUpToken", AUTH, r -> {
            String t = r.s("bucket") + ":" + Store.token();
            st.uploadTokens.put(t, System.currentTimeMillis() + 3600_000);
            return ok(t);
        });
        s.route("api/System/AddReport", AUTH, r -> {
            if (r.s("content").isEmpty()) throw new GarroNorServer.Fail("请填写举报内容");
            st.reports.add(withUser(r));
            return ok();
        });
        s.route("api/System/AddFeedBack", AUTH, r -> {
            if (r.s("content").isEmpty()) throw new GarroNorServer.Fail("请填写反馈内容");
            st.feedbacks.add(withUser(r));
            return ok();
        });
    }

    private static Map<String, Object> token(Store st, GarroNorServer.Req r) {
        Store.User u = null;
        switch (r.s("grant_type")) {
            case "password" -> {
                String name = r.s("username");
                Store.User byName = st.find(x -> !name.isEmpty() && (name.equals(x.phone) || name.equals(x.userName)) && !x.password.isEmpty());
                if (byName != null && byName.password.equalsIgnoreCase(r.s("password"))) u = byName;
                Store.User byOpen = st.byOpenId(name, name);
                if (u == null && byOpen != null && Store.md5(name).equalsIgnoreCase(r.s("password"))) u = byOpen;
                if (u == null) throw new TokenError("invalid_grant", "用户名或密码错误");
            }
            case "refresh_token" -> {
                Integer id = st.refreshTokens.remove(r.s("refresh_token"));
                u = id == null ? null : st.users.get(id);
                if (u == null) throw new TokenError("invalid_grant", "登录已失效，请重新登录");
            }
            default -> throw new TokenError("unsupported_grant_type", "不支持的授权方式");
        }
        return st.issueToken(u);
    }

    /** OAuth error: answered 400 {error, error_description}. */
    static final class TokenError extends RuntimeException {
        final String error;
        TokenError(String error, String description) { super(description); this.error = error; }
    }

    static Store.User newUser(Store st, String nickname, String face) {
        Store.User u = new Store.User();
        u.id = st.id();
        u.nickname = nickname;
        u.face = face;
        u.code = "GN" + u.id;
        u.sig = Store.token();
        st.users.put(u.id, u);
        st.message(u.id, "欢迎来到旮旯", "欢迎使用旮旯，完善资料后即可发布订单、结识新朋友。");
        return u;
    }

    /** Binds a QQ (qq) or WeChat openId to u; a phone-less account made for that openId is merged into u. */
    static void bind(Store st, Store.User u, boolean qq, String openId) {
        if (openId.isEmpty()) throw new GarroNorServer.Fail("缺少第三方账号");
        String current = qq ? u.qqId : u.weixinId;
        if (!current.isEmpty() && !current.equals(openId)) throw new GarroNorServer.Fail(qq ? "该账号已绑定其他QQ" : "该账号已绑定其他微信");
        Store.User other = st.byOpenId(qq ? openId : "", qq ? "" : openId);
        if (other != null && other != u) {
            if (!other.phone.isEmpty()) throw new GarroNorServer.Fail(qq ? "该QQ已绑定其他手机号" : "该微信已绑定其他手机号");
            st.users.remove(other.id);
            if (u.face.isEmpty()) u.face = other.face;
        }
        if (qq) u.qqId = openId; else u.weixinId = openId;
    }

    static Store.User provider(Store.User u) {
        if (!"1".equals(u.userType)) throw new GarroNorServer.Fail("您还不是服务者");
        return u;
    }

    private static Map<String, String> withUser(GarroNorServer.Req r) {
        Map<String, String> m = new LinkedHashMap<>(r.p);
        m.put("userId", String.valueOf(r.user.id));
        m.put("createdDate", Store.now());
        return m;
    }
}
