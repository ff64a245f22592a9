// Stands in for the app's REST backend: balance, fund log, deposit, membership, currency, withdrawals; outside payments stay unpaid.
package com.garronor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.garronor.server.GarroNorServer.AUTH;
import static com.garronor.server.GarroNorServer.ok;
import static com.garronor.server.Store.dec;
import static com.garronor.server.Store.money;

final class Wallet {
    private Wallet() { }

    static void register(GarroNorServer s) {
        Store st = s.store;
        s.route("api/Users/GetUserAccountOutput", AUTH, r -> {
            Store.User u = st.info(r.user);
            String today = Store.now().substring(0, 10);
            BigDecimal todayIncome = st.fundLogs.stream().filter(f -> f.userId == u.id && f.type == 1 && f.createdDate.startsWith(today))
                    .map(f -> dec(f.amount)).reduce(BigDecimal.ZERO, BigDecimal::add);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("amount", u.amount);
            m.put("rechargeAmount", u.rechargeAmount);
            m.put("freezeAmount", u.freezeAmount);
            m.put("todayIncome", money(todayIncome));
            m.put("totalIncome", u.totalIncome);
            m.put("cashApplyTotal", u.cashApplyTotal);
            m.put("titleName", u.titleName);
            m.put("titleImg", u.titleImg);
            m.put("memberNumber", String.valueOf(100000 + u.id));
            return ok(m);
        });
        s.route("api/Users/GetUserFundLog", AUTH, r -> {
            String from = r.s("begintime"), to = r.s("endtime");
            List<Store.FundLog> out = new ArrayList<>();
            for (Store.FundLog f : st.fundLogs) {
                String day = f.createdDate.substring(0, 10);
                if (f.userId == r.user.id && (r.i("type") == 0 || f.type == r.i("type"))
                        && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) out.add(0, f);
            }
            return ok(Store.page(out, r.i("pageindex"), r.i("pagesize")));
        });

        // ---- paid outside (WeChat / Alipay): an order is made, it is never paid here ----
        s.route("api/Users/UserRecharge", AUTH, r -> orderInfo(payment(st, r, 0, r.s("amount"))));
        s.route("api/Users/UserBuyMember", AUTH, r -> orderInfo(payment(st, r, 0, r.s("amount"))));
        s.route("api/Users/AddGlOrder", AUTH, r -> {
            JsonObject pkg = glPackage(st, r.i("id"));
            Store.Payment p = payment(st, r, 1, pkg.get("money").getAsString());
            p.packageId = r.i("id");
            return ok(Map.of("id", p.id, "orderno", p.orderNo));
        });
        s.route("api/Users/GetCouponPrepay", AUTH, r -> prepay(st, r, 0));
        s.route("api/Users/GetGlCurrencyPrepay", AUTH, r -> prepay(st, r, 1));
        s.route("api/Users/GetRechargeLog/{id}", AUTH, r -> ok(Map.of("status", myPayment(st, r, r.id(), r.i("type")).status)));

        // ---- paid from the balance ----
        s.route("api/Users/UserBuyMemberToAmount", AUTH, r -> {
            BigDecimal price = dec(st.config("buymember"));
            if (dec(r.s("amount")).compareTo(price) != 0) throw new GarroNorServer.Fail("金额有误");
            Store.User u = st.info(r.user);
            st.pay(u, price, r.s("remark").isEmpty() ? "会员购买" : r.s("remark"));
            // A renewal runs from the day after the current end, as BuyMemberActivity shows it.
            LocalDateTime from = u.ismember == 1 ? LocalDateTime.parse(u.memberEndTime, Store.TIME).plusDays(1) : LocalDateTime.now();
            u.memberEndTime = from.plusDays(Long.parseLong(st.config("MemberEffectiveDays"))).format(Store.TIME);
            u.ismember = 1;
            return ok();
        });
        s.route("api/Users/UserRechargeSecurityDeposit", AUTH, r -> {
            Store.User u = r.user;
            BigDecimal diff = dec(r.s("amount")), target = tierAmount(st, u.securityDepositId).add(diff);
            JsonObject tier = null;
            for (JsonElement e : st.list("deposits")) if (diff.signum() > 0 && dec(e.getAsJsonObject().get("amount").getAsString()).compareTo(target) == 0) tier = e.getAsJsonObject();
            if (tier == null) throw new GarroNorServer.Fail("保证金金额有误");
            st.pay(u, diff, r.s("remark").isEmpty() ? "购买保证金" : r.s("remark"));
            u.securityDepositId = tier.get("id").getAsInt();
            return ok();
        });
        s.route("api/Users/UserRefundSecurity", AUTH, r -> {
            Store.User u = r.user;
            BigDecimal held = tierAmount(st, u.securityDepositId);
            if (held.signum() <= 0) throw new GarroNorServer.Fail("您没有可退的保证金");
            if (st.orders.values().stream().anyMatch(o -> o.status == 2 && o.chosen(st).stream().anyMatch(j -> j.userId == u.id)))
                throw new GarroNorServer.Fail("您有进行中的订单，暂不能退还保证金");
            u.securityDepositId = st.list("deposits").get(0).getAsJsonObject().get("id").getAsInt();
            st.fund(u, 1, held, "保证金退还");
            return ok();
        });
        s.route("api/Users/ExchangeGlcurrency/{id}", AUTH, r -> {
            JsonObject pkg = glPackage(st, r.id());
            st.pay(r.user, dec(pkg.get("money").getAsString()), "兑换旮旯币");
            r.user.glCurrency += pkg.get("glbNumber").getAsInt();
            return ok();
        });
        s.route("api/Users/AddCashApply", AUTH, r -> {
            BigDecimal amount = dec(r.s("amount"));
            if (amount.signum() <= 0) throw new GarroNorServer.Fail("请输入提现金额");
            if (r.s("userName").isEmpty() || r.s("accountNumber").isEmpty()) throw new GarroNorServer.Fail("请填写支付宝姓名和账号");
            if (dec(r.user.amount).compareTo(amount) < 0) throw new GarroNorServer.Fail("可提现余额不足");
            st.fund(r.user, 3, amount.negate(), "提现申请");
            r.user.freezeAmount = Store.plus(r.user.freezeAmount, amount);
            r.user.cashApplyTotal = Store.plus(r.user.cashApplyTotal, amount);
            Map<String, String> apply = new LinkedHashMap<>(r.p);
            apply.put("userId", String.valueOf(r.user.id));
            apply.put("status", "0");
            st.cashApplies.add(apply);
            return ok();
        });
    }

    private static Store.Payment payment(Store st, GarroNorServer.Req r, int kind, String amount) {
        if (dec(amount).signum() <= 0) throw new GarroNorServer.Fail("金额有误");
        Store.Payment p = new Store.Payment();
        p.id = st.id();
        p.userId = r.user.id;
        p.kind = kind;
        p.type = r.i("type");
        p.payType = r.i("payType");
        p.amount = money(dec(amount));
        p.remark = r.s("remark");
        p.createdDate = Store.now();
        p.orderNo = "GN" + Store.now().replaceAll("\\D", "") + p.id;
        st.payments.put(p.id, p);
        return p;
    }

    private static Map<String, Object> orderInfo(Store.Payment p) { return ok(Map.of("orderId", p.id, "orderNo", p.orderNo)); }

    private static Store.Payment myPayment(Store st, GarroNorServer.Req r, int id, int kind) {
        Store.Payment p = st.payments.get(id);
        if (p == null || p.userId != r.user.id || p.kind != kind) throw new GarroNorServer.Fail("订单不存在");
        return p;
    }

    /** The WeChat prepay order the app hands to the WeChat SDK; nothing here ever marks it paid. */
    private static Map<String, Object> prepay(Store st, GarroNorServer.Req r, int kind) {
        Store.Payment p = myPayment(st, r, r.i("oid"), kind);
        if (p.status != 0) throw new GarroNorServer.Fail("订单已支付");
        Map<String, Object> m = new LinkedHashMap<>();
        // WeChat Pay expects a real merchant partnerId and a signature made with the merchant key
        // over the sorted key=value pairs. This stub leaves partnerId empty and signs with an MD5
        // of the map's toString(), so the WeChat SDK will not treat the result as a valid payment.
        m.put("partnerId", "");
        m.put("prepayId", "prepay_" + p.orderNo);
        m.put("nonceStr", Store.token());
        m.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        m.put("package", "Sign=WXPay");
        m.put("sign", Store.md5(m.toString()).toUpperCase());
        return ok(m);
    }

    private static JsonObject glPackage(Store st, int id) {
        JsonObject o = st.seedItem("glPackages", id);
        if (o == null) throw new GarroNorServer.Fail("套餐不存在");
        return o;
    }

    private static BigDecimal tierAmount(Store st, int id) {
        JsonObject t = st.seedItem("deposits", id);
        return t == null ? BigDecimal.ZERO : dec(t.get("amount").getAsString());
    }
}
