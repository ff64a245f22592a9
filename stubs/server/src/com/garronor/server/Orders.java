// Stands in for the app's REST backend: offline and video-chat orders, grabbing, choosing, completing, rating.
package com.garronor.server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.garronor.server.GarroNorServer.AUTH;
import static com.garronor.server.GarroNorServer.ok;
import static com.garronor.server.Store.money;

/** Order status: 0 unpaid (video, before the call), 1 paid/open, 2 in progress, 3 to rate, 4 rated, 5 cancelled.
 *  Join-row status (the provider's view): 1 grabbed, 2 chosen, 3 finished, 4 rated, 5 cancelled/not chosen. */
final class Orders {
    static final String VIDEO = "10001";
    private static final DateTimeFormatter IN = DateTimeFormatter.ofPattern("yyyy-M-d H:m[:s]");

    private Orders() { }

    static void register(GarroNorServer s) {
        Store st = s.store;
        s.route("api/Home/AddOrder", AUTH, r -> addOrder(st, r));
        s.route("api/Home/AddVideoOrder", AUTH, r -> {
            Store.User p = st.user(r.i("uid"));
            if (!"1".equals(p.userType) || p.isVideoChat != 0) throw new GarroNorServer.Fail("对方暂不接受视频聊天");
            if (p.id == r.user.id) throw new GarroNorServer.Fail("不能和自己视频");
            Store.Order o = newOrder(st, r.user, st.typeByCoding(VIDEO));
            o.status = 0;
            o.agreementTime = Store.now();
            win(newJoin(st, o, p));
            return ok(Map.of("oid", o.id));
        });
        s.route("api/Home/GetOrderList", AUTH, r -> {
            Set<String> filter = Store.csv(r.s("status"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Order o : desc(st.orders.values().stream().filter(o -> o.userId == r.user.id && (filter.isEmpty() || filter.contains("" + o.status))).toList())) {
                Map<String, Object> m = orderHead(st, o);
                m.put("typeImage", st.type(o.typeId).get("images").getAsString());
                m.put("skillColor", st.type(o.typeId).get("skillColor").getAsString());
                m.put("userJoinList", shown(st, o).stream().map(j -> joinHead(st, j)).toList());
                out.add(m);
            }
            return ok(Store.page(out, r.i("pageindex"), r.i("pagesize")));
        });
        s.route("api/Home/GetOrderInfo", AUTH, r -> {
            Store.Order o = myOrder(st, r, r.i("oid"));
            JsonObject t = st.type(o.typeId);
            Map<String, Object> m = orderHead(st, o);
            m.put("typeBigImage", t.get("bigImages").getAsString());
            m.put("typeSummary", t.get("summary").getAsString());
            m.put("peoples", o.peoples);
            m.put("sex", String.valueOf(o.sex));
            m.put("address", o.address);
            m.put("addressLocation", o.addressLocation);
            m.put("remarks", o.remarks);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Join j : shown(st, o)) {
                Store.User p = st.user(j.userId);
                Map<String, Object> jm = joinHead(st, j);
                jm.put("age", p.age);
                jm.put("sex", p.sex);
                jm.put("isCollocation", r.user.collections.contains(p.id) ? 1 : 0);
                jm.put("isCancel", j.isCancel);
                jm.put("commentStatus", j.commentStatus);
                jm.put("isWinning", j.isWinning);
                jm.put("isFinish", j.isFinish);
                list.add(jm);
            }
            m.put("userJoinList", list);
            return ok(m);
        });
        s.route("api/Home/CancelOrder", AUTH, r -> {
            Store.Order o = myOrder(st, r, r.i("oid"));
            if (o.status > 2) throw new GarroNorServer.Fail("订单当前状态不能取消");
            cancel(st, o, "用户已取消订单");
            return ok();
        });
        s.route("api/Home/CancelVideoOrder", AUTH, r -> {
            Store.Order o = myOrder(st, r, r.i("oid"));
            if (o.status != 0) throw new GarroNorServer.Fail("订单当前状态不能取消");
            cancel(st, o, "用户已取消视频订单");
            return ok();
        });

        // ---- provider side: grabbing ----
        s.route("api/Home/GetSingleOrders", AUTH, r -> {
            Store.User u = Accounts.provider(r.user);
            Set<String> types = Store.csv(u.setTypes);
            List<Map<String, Object>> out = new ArrayList<>();
            if (u.isOnlineDating == 0) for (Store.Order o : desc(st.orders.values().stream().filter(o -> o.status == 1 && !VIDEO.equals(o.typeCoding)
                    && o.userId != u.id && !u.givenUp.contains(o.id) && myJoin(st, o.id, u.id) == null
                    && (types.isEmpty() || types.contains("" + o.typeId)) && (o.sex == 0 || o.sex == u.sex)
                    && o.agreementTime.compareTo(Store.now()) > 0 && !blocked(st, u, st.user(o.userId))).toList())) {
                Store.User c = st.user(o.userId);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("orderId", String.valueOf(o.id));
                m.put("userId", c.id);
                m.put("face", o.isAnonymous == 1 ? "" : c.face);
                m.put("nickName", o.isAnonymous == 1 ? "匿名用户" : c.nickname);
                m.put("sex", String.valueOf(c.sex));
                m.put("age", c.age);
                m.put("typeName", st.type(o.typeId).get("name").getAsString());
                m.put("shopName", o.shopName);
                m.put("address", o.address);
                m.put("peoples", o.peoples);
                m.put("agreementTime", o.agreementTime);
                m.put("orderDuration", o.orderDuration);
                m.put("price", money(o.price));
                out.add(m);
            }
            return ok(Store.page(out, r.i("pageindex"), r.i("pagesize")));
        });
        s.route("api/Home/UserJoin", AUTH, r -> {
            Store.User u = Accounts.provider(r.user);
            Store.Order o = order(st, r.i("oid"));
            if (o.status != 1 || VIDEO.equals(o.typeCoding)) throw new GarroNorServer.Fail("该订单已被抢完或已取消");
            if (o.userId == u.id) throw new GarroNorServer.Fail("不能抢自己的订单");
            if (myJoin(st, o.id, u.id) != null) throw new GarroNorServer.Fail("您已抢过该订单");
            newJoin(st, o, u);
            st.message(o.userId, "有服务者抢单", u.nickname + " 抢了您的订单，快去选择服务者吧。");
            return ok();
        });
        s.route("api/Home/GiveUpOrders", AUTH, r -> {
            order(st, r.i("oid"));
            r.user.givenUp.add(r.i("oid"));
            return ok();
        });

        // ---- customer side: choosing, completing, rating ----
        s.route("api/Home/UserChooseServer", AUTH, r -> {
            Store.Order o = myOrder(st, r, r.i("oid"));
            if (VIDEO.equals(o.typeCoding)) {
                if (o.status != 0 || !o.chosen(st).isEmpty()) throw new GarroNorServer.Fail("订单状态已变更");
                Store.User p = st.user(r.i("ids"));
                if (!"1".equals(p.userType) || p.isVideoChat != 0) throw new GarroNorServer.Fail("对方暂不接受视频聊天");
                win(newJoin(st, o, p));
                return ok();
            }
            if (o.status != 1) throw new GarroNorServer.Fail("订单状态已变更");
            Set<String> ids = Store.csv(r.s("ids"));
            if (ids.isEmpty()) throw new GarroNorServer.Fail("您还未选择服务者!");
            if (ids.size() > o.peoples) throw new GarroNorServer.Fail("最多只能选择" + o.peoples + "位服务者");
            for (String id : ids) {
                Store.Join j = st.joins.get(Integer.parseInt(id));
                if (j == null || j.orderId != o.id || j.isCancel == 1) throw new GarroNorServer.Fail("服务者已取消抢单，请重新选择");
            }
            for (Store.Join j : joins(st, o)) {
                if (j.isCancel == 1) continue;
                if (ids.contains("" + j.id)) {
                    win(j);
                    st.message(j.userId, "您已被选中", "您抢的订单已被用户选中，请按时到达。");
                } else {
                    j.status = 5;
                    st.message(j.userId, "未被选中", "很遗憾，您抢的订单未被用户选中。");
                }
            }
            o.status = 2;
            refund(st, o, o.price.multiply(BigDecimal.valueOf(o.peoples - ids.size())), "订单退款（未选满）");
            return ok();
        });
        s.route("api/Home/UpdateOrderStatus", AUTH, r -> {
            Store.Order o = myOrder(st, r, r.i("oid"));
            if (o.status != 2 || VIDEO.equals(o.typeCoding)) throw new GarroNorServer.Fail("订单状态已变更");
            Set<String> ids = Store.csv(r.s("ids"));
            for (String id : ids) {
                Store.Join j = st.joins.get(Integer.parseInt(id));
                if (j == null || j.orderId != o.id || j.isWinning != 1 || j.isCancel == 1) throw new GarroNorServer.Fail("服务者不在该订单中");
            }
            for (String id : ids) {
                Store.Join j = st.joins.get(Integer.parseInt(id));
                if (j.isFinish == 1) continue;
                j.isFinish = 1;
                j.status = 3;
                o.escrow = o.escrow.subtract(o.price);
                st.fund(st.user(j.userId), 1, o.price, "订单收入");
                st.message(j.userId, "订单已完成", "用户已确认完成服务，酬金 " + money(o.price) + " 元已到账。");
            }
            if (o.chosen(st).stream().allMatch(j -> j.isFinish == 1)) {
                o.status = 3;
                refund(st, o, o.escrow, "订单退款");
            }
            return ok();
        });
        s.route("api/Home/AddUserJoinComment", AUTH, r -> {
            Store.Join j = st.joins.get(r.i("id"));
            Store.Order o = j == null ? null : st.orders.get(j.orderId);
            if (o == null || o.userId != r.user.id) throw new GarroNorServer.Fail("订单不存在");
            if (j.isFinish != 1 || j.commentStatus != 0) throw new GarroNorServer.Fail("该服务不能评价");
            int cs = r.i("commentStatus");
            if (cs < 1 || cs > 3) throw new GarroNorServer.Fail("请选择评价");
            j.commentStatus = cs;
            j.commentSkill = (float) Math.min(5, Math.max(0, r.d("commentSkill")));
            j.commentService = (float) Math.min(5, Math.max(0, r.d("commentService")));
            j.status = 4;
            Store.User p = st.user(j.userId);
            List<Store.Join> rated = st.joins.values().stream().filter(x -> x.userId == p.id && x.commentStatus > 0).toList();
            p.goodNumber = (int) rated.stream().filter(x -> x.commentStatus == 3).count();
            p.inNumber = (int) rated.stream().filter(x -> x.commentStatus == 2).count();
            p.badNumber = (int) rated.stream().filter(x -> x.commentStatus == 1).count();
            p.commentSkill = (float) rated.stream().mapToDouble(x -> x.commentSkill).average().orElse(0);
            p.commentService = (float) rated.stream().mapToDouble(x -> x.commentService).average().orElse(0);
            p.points += cs == 3 ? 2 : cs == 1 ? -2 : 0;
            if (o.chosen(st).stream().allMatch(x -> x.commentStatus > 0)) o.status = 4;
            return ok();
        });
        s.route("api/Home/GetServerLocation", AUTH, r -> {
            Store.Order o = myOrder(st, r, r.i("oid"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Join j : o.chosen(st)) {
                Store.User p = st.user(j.userId);
                if (p.lat.isEmpty()) continue;
                out.add(Map.of("userId", p.id, "nickName", p.nickname, "face", p.face, "lat", p.lat, "lng", p.lng));
            }
            return ok(out);
        });

        // ---- provider side: own orders ----
        s.route("api/Home/GetServerOrder", AUTH, r -> {
            Set<String> filter = Store.csv(r.s("status"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Join j : desc2(st.joins.values().stream().filter(j -> j.userId == r.user.id && (filter.isEmpty() || filter.contains("" + j.status))).toList())) {
                Store.Order o = st.orders.get(j.orderId);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", j.id);
                m.put("orderId", o.id);
                m.put("userId", o.userId);
                m.put("typeName", st.type(o.typeId).get("name").getAsString());
                m.put("typeCoding", o.typeCoding);
                m.put("shopName", o.shopName);
                m.put("face", o.isAnonymous == 1 ? "" : st.user(o.userId).face);
                m.put("agreementTime", o.agreementTime);
                m.put("minute", o.minute);
                m.put("orderDuration", String.valueOf(o.orderDuration));
                m.put("price", money(o.price));
                m.put("status", String.valueOf(j.status));
                m.put("skillColor", st.type(o.typeId).get("skillColor").getAsString());
                out.add(m);
            }
            return ok(Store.page(out, r.i("pageindex"), r.i("pagesize")));
        });
        s.route("api/Home/GetServerOrderInfo", AUTH, r -> {
            Store.Join j = myJoin(st, r.i("oid"), r.user.id);
            if (j == null) j = st.joins.values().stream().filter(x -> x.orderId == r.i("oid") && x.userId == r.user.id).reduce((a, b) -> b).orElse(null);
            if (j == null) throw new GarroNorServer.Fail("订单不存在");
            Store.Order o = st.orders.get(j.orderId);
            Store.User c = st.user(o.userId);
            JsonObject t = st.type(o.typeId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", j.id);
            m.put("orderId", o.id);
            m.put("userId", c.id);
            m.put("typeBigImage", t.get("bigImages").getAsString());
            m.put("typeName", t.get("name").getAsString());
            m.put("typeSummary", t.get("summary").getAsString());
            m.put("typeCoding", o.typeCoding);
            m.put("face", o.isAnonymous == 1 ? "" : c.face);
            m.put("nickName", o.isAnonymous == 1 ? "匿名用户" : c.nickname);
            m.put("sex", o.sex);
            m.put("age", String.valueOf(c.age));
            m.put("shopName", o.shopName);
            m.put("price", money(o.price));
            m.put("address", o.address);
            m.put("addressLocation", o.addressLocation);
            m.put("agreementTime", o.agreementTime);
            m.put("minute", o.minute);
            m.put("orderDuration", o.orderDuration);
            m.put("peoples", o.peoples);
            m.put("status", j.status);
            m.put("isWinning", j.isWinning);
            m.put("commentStatus", j.commentStatus);
            m.put("serverIsSignin", j.serverIsSignin);
            return ok(m);
        });
        s.route("api/Home/ServerUserSetSignin/{id}", AUTH, r -> {
            Store.Join j = ownJoin(st, r);
            Store.Order o = st.orders.get(j.orderId);
            if (j.isWinning != 1 || j.isCancel == 1 || o.status != 2) throw new GarroNorServer.Fail("订单当前状态不能签到");
            if (j.serverIsSignin == 1) throw new GarroNorServer.Fail("您已签到");
            j.serverIsSignin = 1;
            st.message(o.userId, "服务者已签到", r.user.nickname + " 已到达约定地点并签到。");
            return ok();
        });
        s.route("api/Home/CancalUserJoinOrder/{id}", AUTH, r -> {
            Store.Join j = ownJoin(st, r);
            Store.Order o = st.orders.get(j.orderId);
            if (j.isCancel == 1 || j.isFinish == 1 || o.status > 2) throw new GarroNorServer.Fail("订单当前状态不能取消");
            j.isCancel = 1;
            j.status = 5;
            if (j.isWinning == 1) {
                refund(st, o, o.price, "订单退款（服务者取消）");
                st.message(o.userId, "服务者已取消", r.user.nickname + " 取消了您的订单服务，酬金已退回。");
                if (o.chosen(st).isEmpty()) cancel(st, o, "服务者均已取消，订单已取消");
            }
            return ok();
        });

        // ---- video chat ----
        s.route("api/VideoLink/BeginVideo", AUTH, r -> {
            Store.Order o = myOrder(st, r, r.i("oid"));
            if (!VIDEO.equals(o.typeCoding) || o.chosen(st).isEmpty() || o.status > 2) throw new GarroNorServer.Fail("订单状态已变更");
            o.status = 2;
            o.videoStart = System.currentTimeMillis();
            return ok(Map.of("amount", (double) r.user.glCurrency));
        });
        s.route("api/VideoLink/Videolink/{id}", AUTH, r -> {
            Store.Order o = order(st, r.id());
            Store.Join j = myJoin(st, o.id, r.user.id);
            if (j == null || !VIDEO.equals(o.typeCoding)) throw new GarroNorServer.Fail("订单不存在");
            if (r.i("val") == 0 && o.status == 0) cancel(st, o, "对方拒绝了视频聊天");
            return ok();
        });
        s.route("api/VideoLink/VideoSettlementOrder", AUTH, r -> {
            Store.Order o = order(st, r.i("oid"));
            List<Store.Join> chosen = o.chosen(st);
            if (o.userId != r.user.id && chosen.stream().noneMatch(j -> j.userId == r.user.id)) throw new GarroNorServer.Fail("订单不存在");
            if (!VIDEO.equals(o.typeCoding) || o.status != 2 || chosen.isEmpty()) throw new GarroNorServer.Fail("订单状态已变更");
            Store.User c = st.user(o.userId), p = st.user(chosen.get(0).userId);
            int minutes = (int) Math.max(3, Math.ceil((System.currentTimeMillis() - o.videoStart) / 60000.0));
            int cost = Math.min(minutes * videoRate(st), c.glCurrency);
            c.glCurrency -= cost;
            p.glCurrency += cost;
            o.minute = minutes;
            o.price = BigDecimal.valueOf(cost);
            o.status = 3;
            chosen.get(0).isFinish = 1;
            chosen.get(0).status = 3;
            st.message(p.id, "视频聊天已结算", "本次视频聊天 " + minutes + " 分钟，获得 " + cost + " 旮旯币。");
            return ok();
        });
        s.route("api/Home/GetAddressList", AUTH, r -> Places.search(st, r.s("location"), r.s("keyword"), r.s("city"), r.i("pageindex"), r.i("pagesize")));
    }

    private static Object addOrder(Store st, GarroNorServer.Req r) {
        Store.User u = r.user;
        JsonObject t = st.type(r.i("type"));
        if (VIDEO.equals(t.get("typeCoding").getAsString())) {
            if (u.glCurrency < videoRate(st) * 3) return returncode("1000001", "旮旯币不足，请先充值");
            Store.Order o = newOrder(st, u, t);
            o.cityId = r.i("city");
            o.sex = r.i("sex");
            o.status = 0;
            o.agreementTime = Store.now();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.User p : st.users.values()) {
                if (!"1".equals(p.userType) || p.isVideoChat != 0 || p.id == u.id || blocked(st, u, p)) continue;
                if (o.sex != 0 && p.sex != o.sex || o.cityId != 0 && p.cityId != o.cityId) continue;
                list.add(Map.of("id", p.id, "face", p.face, "nickName", p.nickname, "age", p.age, "sex", p.sex, "height", p.height, "weight", p.weight));
            }
            return ok(Map.of("oid", o.id, "userList", list));
        }
        if (u.isIdCardAuthen != 2) return returncode("1000002", "您还未实名认证");
        LocalDateTime when;
        try {
            when = LocalDateTime.parse(r.s("orderTime"), IN);
        } catch (Exception e) {
            throw new GarroNorServer.Fail("请选择时间");
        }
        if (when.isBefore(LocalDateTime.now())) throw new GarroNorServer.Fail("预约时间已过，请重新选择");
        if (r.i("time") <= 0) throw new GarroNorServer.Fail("请选择时长");
        if (r.s("shopName").isEmpty()) throw new GarroNorServer.Fail("请选择地点");
        BigDecimal price = Store.dec(r.s("price"));
        if (price.signum() <= 0) throw new GarroNorServer.Fail("请设置酬金");
        int peoples = Math.max(1, r.i("peoples"));
        BigDecimal total = price.multiply(BigDecimal.valueOf(peoples));
        if (Store.dec(u.amount).compareTo(total) < 0) return returncode("1000001", "余额不足，请先充值");
        Store.Order o = newOrder(st, u, t);
        o.agreementTime = when.format(Store.TIME);
        o.orderDuration = r.i("time");
        o.cityId = r.i("city");
        o.sex = r.i("sex");
        o.peoples = peoples;
        o.isAnonymous = r.i("isAnonymous");
        o.price = price;
        o.shopName = r.s("shopName");
        o.address = r.s("address");
        o.addressLocation = r.s("addressLocation");
        o.addressId = r.s("addressId");
        o.remarks = r.s("remarks");
        st.fund(u, 2, total.negate(), "发布订单：" + t.get("name").getAsString());
        o.escrow = total;
        o.status = 1;
        return ok(Map.of("oid", o.id, "userList", List.of()));
    }

    private static Map<String, Object> returncode(String code, String msg) {
        Map<String, Object> m = GarroNorServer.fail(msg);
        m.put("returncode", code);
        return m;
    }

    static int videoRate(Store st) { return Integer.parseInt(st.config("VideoPayGlCurrency")); }

    private static Store.Order newOrder(Store st, Store.User u, JsonObject type) {
        Store.Order o = new Store.Order();
        o.id = st.id();
        o.userId = u.id;
        o.typeId = type.get("id").getAsInt();
        o.typeCoding = type.get("typeCoding").getAsString();
        o.createdDate = Store.now();
        st.orders.put(o.id, o);
        return o;
    }

    private static Store.Join newJoin(Store st, Store.Order o, Store.User p) {
        Store.Join j = new Store.Join();
        j.id = st.id();
        j.orderId = o.id;
        j.userId = p.id;
        st.joins.put(j.id, j);
        return j;
    }

    private static void win(Store.Join j) {
        j.isWinning = 1;
        j.status = 2;
    }

    private static void refund(Store st, Store.Order o, BigDecimal amount, String remark) {
        amount = amount.min(o.escrow);
        if (amount.signum() <= 0) return;
        o.escrow = o.escrow.subtract(amount);
        st.fund(st.user(o.userId), 1, amount, remark);
    }

    private static void cancel(Store st, Store.Order o, String why) {
        o.status = 5;
        refund(st, o, o.escrow, "订单退款");
        for (Store.Join j : joins(st, o)) {
            if (j.status == 5) continue;
            j.status = 5;
            if (j.userId != 0 && o.userId != j.userId) st.message(j.userId, "订单已取消", why);
        }
    }

    private static Store.Order order(Store st, int oid) {
        Store.Order o = st.orders.get(oid);
        if (o == null) throw new GarroNorServer.Fail("订单不存在");
        return o;
    }

    private static Store.Order myOrder(Store st, GarroNorServer.Req r, int oid) {
        Store.Order o = order(st, oid);
        if (o.userId != r.user.id) throw new GarroNorServer.Fail("订单不存在");
        return o;
    }

    private static Store.Join ownJoin(Store st, GarroNorServer.Req r) {
        Store.Join j = st.joins.get(r.id());
        if (j == null || j.userId != r.user.id) throw new GarroNorServer.Fail("订单不存在");
        return j;
    }

    /** The user's live (not cancelled) join row on an order. */
    private static Store.Join myJoin(Store st, int oid, int userId) {
        return st.joins.values().stream().filter(j -> j.orderId == oid && j.userId == userId && j.isCancel == 0 && j.status != 5).findFirst().orElse(null);
    }

    private static List<Store.Join> joins(Store st, Store.Order o) {
        return st.joins.values().stream().filter(j -> j.orderId == o.id).toList();
    }

    /** The join rows the customer sees: every live grab while open, the chosen ones after. */
    private static List<Store.Join> shown(Store st, Store.Order o) {
        return joins(st, o).stream().filter(j -> j.isCancel == 0 && (o.status <= 1 ? j.status != 5 : j.isWinning == 1)).toList();
    }

    static boolean blocked(Store st, Store.User a, Store.User b) { return a.blacklist.contains(b.id) || b.blacklist.contains(a.id); }

    private static Map<String, Object> orderHead(Store st, Store.Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", o.id);
        m.put("status", String.valueOf(o.status));
        m.put("typeName", st.type(o.typeId).get("name").getAsString());
        m.put("typeCoding", o.typeCoding);
        m.put("shopName", o.shopName);
        m.put("agreementTime", o.agreementTime);
        m.put("minute", o.minute);
        m.put("orderDuration", o.orderDuration);
        m.put("price", money(o.price));
        return m;
    }

    private static Map<String, Object> joinHead(Store st, Store.Join j) {
        Store.User p = st.user(j.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", j.id);
        m.put("userId", p.id);
        m.put("face", p.face);
        m.put("nickName", p.nickname);
        return m;
    }

    private static List<Store.Order> desc(List<Store.Order> l) { return l.stream().sorted(Comparator.comparingInt((Store.Order o) -> o.id).reversed()).toList(); }
    private static List<Store.Join> desc2(List<Store.Join> l) { return l.stream().sorted(Comparator.comparingInt((Store.Join j) -> j.id).reversed()).toList(); }
}
