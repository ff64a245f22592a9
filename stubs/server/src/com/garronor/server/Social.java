// Stands in for the app's REST backend: friends circle, collections, blacklist and system messages.
package com.garronor.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.garronor.server.GarroNorServer.AUTH;
import static com.garronor.server.GarroNorServer.ok;

final class Social {
    private Social() { }

    static void register(GarroNorServer s) {
        Store st = s.store;

        // ---- friends circle ----
        s.route("api/FriendsRing/GetFriendsRings", AUTH, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Ring g : newest(st)) {
                Store.User a = st.user(g.userId);
                if (Orders.blocked(st, r.user, a)) continue;
                Map<String, Object> m = ringHead(g);
                m.put("userId", a.id);
                m.put("face", a.face);
                m.put("nickName", a.nickname);
                m.put("like", g.likes.contains(r.user.id));
                m.put("listLikeUser", g.likes.stream().map(id -> Map.of("userId", id, "nickname", st.user(id).nickname)).toList());
                List<Map<String, Object>> comments = new ArrayList<>();
                for (Store.Comment c : g.comments) {
                    Map<String, Object> cm = new LinkedHashMap<>();
                    cm.put("id", c.id);
                    cm.put("ringid", c.ringid);
                    cm.put("nickName", st.user(c.userId).nickname);
                    cm.put("content", c.content);
                    cm.put("createdBy", String.valueOf(c.userId));
                    if (c.toUserId != 0) {
                        cm.put("toUserId", String.valueOf(c.toUserId));
                        cm.put("toNickName", st.user(c.toUserId).nickname);
                    }
                    comments.add(cm);
                }
                m.put("commentList", comments);
                out.add(m);
            }
            return ok(Store.page(out, r.i("pageindex"), r.i("pagesize")));
        });
        s.route("api/FriendsRing/GetUserFriendsRings", AUTH, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Ring g : newest(st)) if (g.userId == r.i("uid")) out.add(ringHead(g));
            return ok(Store.page(out, r.i("pageindex"), r.i("pagesize")));
        });
        s.route("api/FriendsRing/AddFriendsRing", AUTH, r -> {
            if (r.s("content").isEmpty()) throw new GarroNorServer.Fail("请输入内容");
            Store.Ring g = new Store.Ring();
            g.id = st.id();
            g.userId = r.user.id;
            g.content = r.s("content");
            g.createdDate = Store.now();
            List<String> urls = new ArrayList<>(Store.csv(r.s("imgurls"))), typs = List.of(r.s("typs").split(","));
            if (urls.size() > 9) throw new GarroNorServer.Fail("最多上传9张图片");
            for (int i = 0; i < urls.size(); i++) g.images.add(new String[]{urls.get(i), i < typs.size() && typs.get(i).trim().equals("1") ? "1" : "0"});
            st.rings.put(g.id, g);
            return ok();
        });
        s.route("api/FriendsRing/DelFriendsRing/{id}", AUTH, r -> {
            Store.Ring g = ring(st, r.id());
            if (g.userId != r.user.id) throw new GarroNorServer.Fail("只能删除自己的动态");
            st.rings.remove(g.id);
            return ok();
        });
        s.route("api/FriendsRing/AddLike/{id}", AUTH, r -> {
            Store.Ring g = ring(st, r.id());
            if (g.likes.contains(r.user.id)) throw new GarroNorServer.Fail("您已点赞");
            g.likes.add(r.user.id);
            return ok();
        });
        s.route("api/FriendsRing/CancelLike/{id}", AUTH, r -> {
            if (!ring(st, r.id()).likes.remove((Integer) r.user.id)) throw new GarroNorServer.Fail("您还未点赞");
            return ok();
        });
        s.route("api/FriendsRing/AddComment", AUTH, r -> {
            Store.Ring g = ring(st, r.i("id"));
            if (r.s("content").isEmpty()) throw new GarroNorServer.Fail("请输入评论内容");
            Store.Comment c = new Store.Comment();
            c.id = st.id();
            c.ringid = g.id;
            c.userId = r.user.id;
            c.content = r.s("content");
            c.createdDate = Store.now();
            if (!r.s("commentId").isEmpty()) {
                Store.Comment to = g.comments.stream().filter(x -> x.id == r.i("commentId")).findFirst()
                        .orElseThrow(() -> new GarroNorServer.Fail("评论已删除"));
                c.toUserId = to.userId;
            }
            g.comments.add(c);
            return ok(String.valueOf(c.id));
        });
        s.route("api/FriendsRing/DelComment/{id}", AUTH, r -> {
            for (Store.Ring g : st.rings.values())
                for (Store.Comment c : g.comments)
                    if (c.id == r.id()) {
                        if (c.userId != r.user.id && g.userId != r.user.id) throw new GarroNorServer.Fail("只能删除自己的评论");
                        g.comments.remove(c);
                        return ok();
                    }
            throw new GarroNorServer.Fail("评论不存在");
        });

        // ---- collections and blacklist ----
        s.route("api/Users/AddUserCollection", AUTH, r -> {
            Store.User u = other(st, r);
            if (!r.user.collections.add(u.id)) throw new GarroNorServer.Fail("您已关注");
            return ok();
        });
        s.route("api/Users/DeleteUserCollection", AUTH, r -> {
            if (!r.user.collections.remove(r.i("uid"))) throw new GarroNorServer.Fail("您还未关注");
            return ok();
        });
        s.route("api/Users/GetUserCollection", AUTH, r -> ok(people(st, r.user.collections)));
        s.route("api/Users/GetIsCollection", AUTH, r -> ok(r.user.collections.contains(r.i("uid"))));
        s.route("api/Message/GetMyFriends", AUTH, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : people(st, r.user.collections))
                if (st.user((Integer) m.get("toUserId")).collections.contains(r.user.id)) out.add(m);
            return ok(out);
        });
        s.route("api/Message/AddBlackList", AUTH, r -> {
            Store.User u = other(st, r);
            if (!r.user.blacklist.add(u.id)) throw new GarroNorServer.Fail("已在黑名单中");
            r.user.collections.remove(u.id);
            return ok();
        });
        s.route("api/Message/DeleteMyBlackList", AUTH, r -> {
            if (!r.user.blacklist.remove(r.i("uid"))) throw new GarroNorServer.Fail("不在黑名单中");
            return ok();
        });
        s.route("api/Message/GetMyBlackList", AUTH, r -> ok(people(st, r.user.blacklist)));

        // ---- system messages ----
        s.route("api/Message/GetUserMessage", AUTH, r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Message m : st.messages.values())
                if (m.userId == r.user.id) out.add(Map.of("id", m.id, "title", m.title, "introduction", m.introduction, "createdDate", m.createdDate, "isRead", m.isRead));
            Collections.reverse(out);
            return ok(Store.page(out, r.i("pageindex"), r.i("pagesize")));
        });
        s.route("api/Message/ClearUserMessage", AUTH, r -> {
            Set<String> ids = Store.csv(r.s("ids"));
            st.messages.values().removeIf(m -> m.userId == r.user.id && (ids.isEmpty() || ids.contains("" + m.id)));
            return ok();
        });
        s.route("api/Message/GetUserMessageInfo/{id}", AUTH, r -> {
            Store.Message m = st.messages.get(r.id());
            if (m == null || m.userId != r.user.id) throw new GarroNorServer.Fail("消息不存在");
            m.isRead = 1;
            return ok(Map.of("id", m.id, "title", m.title, "introduction", m.introduction, "createdDate", m.createdDate));
        });
    }

    private static List<Store.Ring> newest(Store st) {
        List<Store.Ring> l = new ArrayList<>(st.rings.values());
        Collections.reverse(l);
        return l;
    }

    private static Map<String, Object> ringHead(Store.Ring g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", g.id);
        m.put("createdDate", g.createdDate);
        m.put("content", g.content);
        m.put("imageList", g.images.stream().map(i -> Map.of("imageUrl", i[0], "ringImgType", Integer.parseInt(i[1]), "createdBy", g.userId)).toList());
        return m;
    }

    private static Store.Ring ring(Store st, int id) {
        Store.Ring g = st.rings.get(id);
        if (g == null) throw new GarroNorServer.Fail("动态已删除");
        return g;
    }

    private static Store.User other(Store st, GarroNorServer.Req r) {
        Store.User u = st.user(r.i("uid"));
        if (u.id == r.user.id) throw new GarroNorServer.Fail("不能对自己操作");
        return u;
    }

    private static List<Map<String, Object>> people(Store st, Set<Integer> ids) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int id : ids) {
            Store.User u = st.users.get(id);
            if (u != null) out.add(Map.of("toUserId", u.id, "toUserNickName", u.nickname, "toUserFace", u.face));
        }
        return out;
    }
}
