/*
 * Part of a small working replacement for the app's backend (stubs/server), not its source: the IM server under
 * UriConfig.imUrl. Groups with members, roles and settings; group, private and room messages with ids; friends;
 * system notices (kept until acknowledged, and pushed); search; recommendations. Group ids, room ids and uids are
 * numbers the replacement hands out; message ids count up per group / room, and over all private messages.
 * Requests are JSON bodies with the busi token in the "token" header; answers are {"code","msg","data"}.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ImApi {

    private ImApi() {
    }

    static Store s() {
        return BackendServer.store;
    }

    static long me(Req r) {
        return BackendServer.me(r);
    }

    static void register() {
        // groups
        BackendServer.route("/group/full_sync", r -> groupList(me(r)));
        BackendServer.route("/group/create_grp", ImApi::createGroup);
        BackendServer.route("/group/grpinfo", r -> s().group(r.num("gid")).info(BackendServer.meOr(r, "uid")));
        BackendServer.route("/group/batchgrpinfo", r -> {
            long me = me(r);
            JSONArray list = new JSONArray();
            for (long gid : r.ids("gids")) {
                Store.Group g = s().groups.get(gid);
                if (g != null) {
                    list.put(g.info(me));
                }
            }
            return Store.obj("version", (int) (System.currentTimeMillis() / 1000), "ginfo", list);
        });
        BackendServer.route("/group/modgrpinfo", ImApi::modifyGroup);
        BackendServer.route("/group/invite", ImApi::invite);
        BackendServer.route("/group/join_grp", r -> join(me(r), r.num("gid"), r.str("password"), 0));
        BackendServer.route("/group/batch_join_grp", ImApi::batchJoin);
        BackendServer.route("/group/check_join_grp", ImApi::checkJoin);
        BackendServer.route("/group/sync_member", r -> members(r, 0, Integer.MAX_VALUE));
        BackendServer.route("/group/batch_sync_member", r -> members(r, (int) r.num("begin"), (int) r.num("rows", 50)));
        BackendServer.route("/group/grpmanagers", r -> {
            Store.Group g = memberGroup(r);
            JSONArray ids = new JSONArray();
            for (Store.Member m : g.members.values()) {
                if (m.role > 0) {
                    ids.put(g.member(m));
                }
            }
            return Store.obj("gid", g.gid, "ids", ids);
        });
        BackendServer.route("/group/add/managers", r -> setManagers(r, "addids", Store.ROLE_ADMIN, "16"));
        BackendServer.route("/group/del/managers", r -> setManagers(r, "delids", Store.ROLE_MEMBER, "17"));
        BackendServer.route("/group/getSpecialUserGrpInfo", r -> {
            Store.Group g = memberGroup(r);
            return g.member(g.members.get(me(r)));
        });
        BackendServer.route("/group/setSpecialUserGrpInfo", ImApi::setOwnSettings);
        BackendServer.route("/group/kickings", ImApi::kick);
        BackendServer.route("/group/report", r -> {
            s().reports.add(Store.obj("gid", r.num("gid"), "uid", me(r), "type", r.num("type"), "desc", r.str("desc"),
                    "time", System.currentTimeMillis()));
            return null;
        });
        BackendServer.route("/group/transfer", ImApi::transfer);
        BackendServer.route("/group/disbanded", ImApi::disband);
        BackendServer.route("/group/grpQuit", r -> {
            quit(s().group(r.num("gid")), me(r));
            return null;
        });
        BackendServer.route("/common_server/groupGeo", r -> {
            Store.Group g = adminGroup(r);
            g.lng = r.dbl("lng");
            g.lat = r.dbl("lat");
            return null;
        });

        // group chat
        BackendServer.route("/group_chat/sendGroupMsg", ImApi::sendGroupMsg);
        BackendServer.route("/group_chat/pullGroupMsg", r -> {
            Store.Group g = s().group(r.num("groupId"));
            requireMember(g, me(r));
            return msgsBetween(g.msgs, r.num("fromMsgId"), r.num("toMsgId"), me(r));
        });
        BackendServer.route("/group_chat/getGrpMsgInterval", r -> {
            long me = me(r);
            JSONArray out = new JSONArray();
            JSONArray in = r.arr();
            for (int i = 0; i < in.length(); i++) {
                JSONObject item = in.optJSONObject(i);
                Store.Group g = item == null ? null : s().groups.get(item.optLong("groupId"));
                if (g != null && g.members.containsKey(me)) {
                    out.put(Store.obj("groupId", g.gid, "from", item.optLong("from"), "to", g.lastMsgId));
                }
            }
            return out;
        });
        BackendServer.route("/group_chat/pullGrpMsg", r -> {
            long me = me(r);
            JSONArray out = new JSONArray();
            JSONArray in = r.arr();
            for (int i = 0; i < in.length(); i++) {
                JSONObject item = in.optJSONObject(i);
                Store.Group g = item == null ? null : s().groups.get(item.optLong("groupId"));
                if (g != null && g.members.containsKey(me)) {
                    out.put(Store.obj("groupId", g.gid,
                            "msgInfos", msgsBetween(g.msgs, item.optLong("from"), item.optLong("to"), me)));
                }
            }
            return out;
        });
        BackendServer.route("/group_chat/syncMsgId", r -> {
            long me = me(r);
            JSONArray in = r.arr();
            for (int i = 0; i < in.length(); i++) {
                JSONObject item = in.optJSONObject(i);
                Store.Group g = item == null ? null : s().groups.get(item.optLong("groupId"));
                if (g != null) {
                    g.readUpTo.put(me, Math.min(g.lastMsgId, item.optLong("msgId")));
                }
            }
            return null;
        });

        // private chat and the push id
        BackendServer.route("/im/sendChatMsg", ImApi::sendChatMsg);
        BackendServer.route("/im/getChatMsg", r -> {
            long me = me(r);
            long after = r.num("msgId");
            JSONArray out = new JSONArray();
            for (Store.Msg m : s().privateMsgs) {
                if (m.msgId > after && (m.fromUid == me || m.toUid == me)) {
                    out.put(m.json(s(), me));
                }
            }
            return out;
        });
        BackendServer.route("/im/bindPushId", r -> {
            long me = me(r);
            String pushId = r.str("PushId", r.str("pushId"));
            if (!pushId.isEmpty()) {
                s().user(me).pushIds.add(pushId);
                BackendServer.push.bindUser(pushId, me);
            }
            return null;
        });
        BackendServer.route("/im/unbindPushId", r -> {
            long uid = r.num("Uid", r.num("uid"));
            String pushId = r.str("PushId", r.str("pushId"));
            Store.User u = s().users.get(uid);
            if (u != null) {
                u.pushIds.remove(pushId);
            }
            BackendServer.push.unbindUser(pushId, uid);
            return null;
        });

        // friends
        BackendServer.route("/buddy/full_sync", r -> {
            long me = me(r);
            List<Long> asked = new ArrayList<>();
            Map<Long, String> mine = s().friendRequests.get(me);
            if (mine != null) {
                asked.addAll(mine.keySet());
            }
            return Store.obj("version", (int) (System.currentTimeMillis() / 1000), "bids", Store.arr(s().friendsOf(me)),
                    "sbids", Store.arr(asked), "black", new JSONArray(), "be_black", new JSONArray());
        });
        BackendServer.route("/buddy/addbuddy", ImApi::addBuddy);
        BackendServer.route("/buddy/addbuddy_answer", ImApi::answerBuddy);
        BackendServer.route("/buddy/batch_del_buddy", r -> {
            long me = me(r);
            List<Long> removed = new ArrayList<>();
            for (long bid : r.ids("bids")) {
                if (s().friendsOf(me).remove(bid)) {
                    s().friendsOf(bid).remove(me);
                    removed.add(bid);
                    notice(bid, "19", Store.obj("uid", me, "bid", bid, "flag", 0));
                }
            }
            return Store.obj("bids", Store.arr(removed));
        });

        // system notices kept for the user
        BackendServer.route("/offlinemsg/synmsg", r -> {
            long me = me(r);
            long after = r.num("msgId");
            JSONArray out = new JSONArray();
            List<JSONObject> list = s().notices.get(me);
            for (int i = 0; list != null && i < list.size(); i++) {
                if (list.get(i).optLong("msgId") > after) {
                    out.put(list.get(i));
                }
            }
            return out;
        });
        BackendServer.route("/offlinemsg/ackmsg", r -> {
            long me = me(r);
            Set<Long> ids = new LinkedHashSet<>(r.ids("msgIds"));
            List<JSONObject> list = s().notices.get(me);
            for (int i = 0; list != null && i < list.size(); ) {
                if (ids.contains(list.get(i).optLong("msgId"))) {
                    list.remove(i);
                } else {
                    i++;
                }
            }
            return null;
        });

        Rooms.register();
        Discover.register();
    }

    // ---------------------------------------------------------------- notices and pushes

    /** A system notice for uid, kept until acknowledged and pushed to the user's clients. */
    static void notice(long uid, String uri, JSONObject data) {
        if (!s().users.containsKey(uid)) {
            return;
        }
        BackendServer.push.toUser(uid, s().notice(uid, uri, data));
    }

    static void noticeAll(Iterable<Long> uids, long except, String uri, JSONObject data) {
        for (long uid : new ArrayList<>(toList(uids))) {
            if (uid != except) {
                notice(uid, uri, data);
            }
        }
    }

    private static List<Long> toList(Iterable<Long> items) {
        List<Long> out = new ArrayList<>();
        for (Long x : items) {
            out.add(x);
        }
        return out;
    }

    static JSONObject pushOf(String uri, JSONObject data, long msgId, long uid, long time) {
        return Store.obj("uri", uri, "code", 0, "msg", "", "data", data, "msgId", msgId, "uid", uid,
                "last_modify", time / 1000);
    }

    // ---------------------------------------------------------------- groups

    static JSONObject groupList(long uid) {
        JSONArray list = new JSONArray();
        for (Store.Group g : s().groups.values()) {
            if (g.members.containsKey(uid)) {
                list.put(g.info(uid));
            }
        }
        return Store.obj("version", (int) (System.currentTimeMillis() / 1000), "ginfo", list);
    }

    static void requireMember(Store.Group g, long uid) {
        if (!g.members.containsKey(uid)) {
            throw new ApiError(-102, "不是群成员");
        }
    }

    static Store.Group memberGroup(Req r) {
        Store.Group g = s().group(r.num("gid"));
        requireMember(g, me(r));
        return g;
    }

    static Store.Group adminGroup(Req r) {
        Store.Group g = memberGroup(r);
        if (g.members.get(me(r)).role == Store.ROLE_MEMBER) {
            throw new ApiError(-103, "没有权限");
        }
        return g;
    }

    static Store.Member addMember(Store.Group g, long uid, int role) {
        Store.Member m = g.members.get(uid);
        if (m == null) {
            m = new Store.Member();
            m.uid = uid;
            m.joinTime = System.currentTimeMillis();
            g.members.put(uid, m);
        }
        m.role = Math.max(m.role, role);
        g.joinRequests.remove(uid);
        return m;
    }

    static Store.Group newGroup(long owner, String name, String logo, String desc, String location, int privilege,
                                String password, int inviteType, int joinType) {
        Store.Group g = new Store.Group();
        g.gid = s().nextGid++;
        g.owner = owner;
        g.name = name;
        g.logo = logo;
        g.desc = desc;
        g.location = location;
        g.privilege = privilege;
        g.password = password;
        g.inviteType = inviteType;
        g.joinType = joinType;
        g.createTime = System.currentTimeMillis();
        s().groups.put(g.gid, g);
        addMember(g, owner, Store.ROLE_OWNER);
        return g;
    }

    static Object createGroup(Req r) {
        long me = me(r);
        String name = r.str("grp_name").trim();
        if (name.isEmpty()) {
            throw new ApiError(-106, "群名称不能为空");
        }
        Store.Group g = newGroup(me, name, r.str("logo"), r.str("desc"), r.str("location"), (int) r.num("privilege"),
                r.str("password"), (int) r.num("invite_type"), (int) r.num("join_type", 1));
        Store.Msg tip = groupTip(g, me, "创建了群聊");
        notice(me, "32", tip.json(s(), me));
        return g.info(me);
    }

    /** A group system message (msgType 65534) kept with the group's messages. */
    static Store.Msg groupTip(Store.Group g, long uid, String text) {
        Store.Msg m = new Store.Msg();
        m.msgId = g.lastMsgId = s().nextMsgId++;
        m.groupId = g.gid;
        m.fromUid = uid;
        m.msgType = 65534;
        m.msgBody = text;
        m.time = System.currentTimeMillis();
        g.msgs.add(m);
        return m;
    }

    static Object modifyGroup(Req r) {
        Store.Group g = adminGroup(r);
        if (r.has("grp_name") && r.sets("grp_name")) {
            g.name = r.str("grp_name");
        }
        if (r.sets("logo")) {
            g.logo = r.str("logo");
        }
        if (r.sets("location")) {
            g.location = r.str("location");
        }
        if (r.sets("desc")) {
            g.desc = r.str("desc");
        }
        if (r.params.containsKey("password")) {
            g.password = r.str("password");
        }
        g.privilege = r.setting("privilege", g.privilege);
        g.joinType = r.setting("join_type", g.joinType);
        g.inviteType = r.setting("invite_type", g.inviteType);
        return g.info(me(r));
    }

    static Object invite(Req r) {
        Store.Group g = memberGroup(r);
        long me = me(r);
        boolean direct = g.members.get(me).role > 0 || g.inviteType == 1;
        for (long to : r.ids("to_uid")) {
            if (!s().users.containsKey(to) || g.members.containsKey(to)) {
                continue;
            }
            JSONObject info = Store.obj("gid", g.gid, "uid", me, "to_uid", to);
            if (direct) {
                joined(g, to, me);
            } else {
                g.joinRequests.put(to, me);
                for (Store.Member m : g.members.values()) {
                    if (m.role > 0) {
                        notice(m.uid, "6", Store.obj("gid", g.gid, "uid", to, "invite_uid", me, "agree_type", 0));
                    }
                }
            }
            notice(to, "5", info);
        }
        return null;
    }

    /** The user is now a member: notices to the group and to the user. */
    static void joined(Store.Group g, long uid, long inviter) {
        addMember(g, uid, Store.ROLE_MEMBER);
        for (Store.Member m : new ArrayList<>(g.members.values())) {
            notice(m.uid, "4", Store.obj("gid", g.gid, "uid", uid, "op", 1));
        }
        notice(uid, "3", Store.obj("gid", g.gid, "uid", uid, "op", 1));
    }

    /** join_grp: 1 joined, 2 already a member, 0 asked the admins, -7 refused lately, -104 full, -105 password. */
    static Object join(long me, long gid, String password, long inviter) {
        Store.Group g = s().group(gid);
        if (g.members.containsKey(me)) {
            return Raw.json(Store.obj("code", 2, "msg", "已经是群成员", "data", g.info(me)));
        }
        Long refused = g.refused.get(me);
        if (refused != null && System.currentTimeMillis() - refused < 24L * 3600 * 1000) {
            throw new ApiError(-7, "入群申请被拒绝，24小时后方可重新申请");
        }
        if (g.members.size() >= 2000) {
            throw new ApiError(-104, "群成员已满");
        }
        if (!g.password.isEmpty() && !g.password.equals(password)) {
            throw new ApiError(-105, "群密码不正确");
        }
        if (g.joinType == 1 || !g.password.isEmpty()) {
            joined(g, me, inviter);
            for (Store.Member m : g.members.values()) {
                if (m.role > 0) {
                    notice(m.uid, "28", Store.obj("gid", gid, "uid", inviter > 0 ? inviter : me, "touid", me, "agree_type", inviter > 0 ? 0 : 1));
                }
            }
            return Raw.json(Store.obj("code", 1, "msg", "入群成功", "data", g.info(me)));
        }
        g.joinRequests.put(me, inviter);
        for (Store.Member m : g.members.values()) {
            if (m.role > 0) {
                notice(m.uid, "6", Store.obj("gid", gid, "uid", me, "invite_uid", inviter, "agree_type", inviter > 0 ? 0 : 1));
            }
        }
        return Raw.json(Store.obj("code", 0, "msg", "已提交入群申请", "data", null));
    }

    static Object batchJoin(Req r) {
        long me = me(r);
        JSONArray infos = new JSONArray();
        for (long gid : r.ids("gids")) {
            boolean ok = false;
            Store.Group g = s().groups.get(gid);
            if (g != null && (g.members.containsKey(me) || (g.joinType == 1 && g.password.isEmpty()))) {
                if (!g.members.containsKey(me)) {
                    joined(g, me, 0);
                }
                ok = true;
            }
            infos.put(Store.obj("gid", gid, "uid", me, "ok", ok));
        }
        return Store.obj("infos", infos);
    }

    static Object checkJoin(Req r) {
        Store.Group g = adminGroup(r);
        long uid = r.num("uid");
        long inviter = r.num("invite_uid");
        if (!g.joinRequests.containsKey(uid) && !g.members.containsKey(uid)) {
            throw new ApiError(-108, "申请已处理");
        }
        JSONObject info = Store.obj("gid", g.gid, "uid", uid, "invite_uid", inviter);
        if (r.num("agree") == 1) {
            if (!g.members.containsKey(uid)) {
                joined(g, uid, inviter);
            }
            notice(uid, "24", info);
            if (inviter > 0) {
                notice(inviter, "22", info);
            }
        } else {
            g.joinRequests.remove(uid);
            g.refused.put(uid, System.currentTimeMillis());
            notice(uid, "25", info);
            if (inviter > 0) {
                notice(inviter, "23", info);
            }
        }
        return info;
    }

    static Object members(Req r, int begin, int rows) {
        Store.Group g = memberGroup(r);
        List<Store.Member> all = new ArrayList<>(g.members.values());
        all.sort(Comparator.comparingInt((Store.Member m) -> -m.role).thenComparingLong(m -> m.joinTime));
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, begin); i < all.size() && out.length() < rows; i++) {
            out.put(g.member(all.get(i)));
        }
        return Store.obj("gid", g.gid, "members", out, "mem_nums", g.members.size());
    }

    static Object setManagers(Req r, String key, int role, String uri) {
        Store.Group g = memberGroup(r);
        if (g.owner != me(r)) {
            throw new ApiError(-103, "只有群主可以设置管理员");
        }
        List<Long> changed = new ArrayList<>();
        for (long uid : r.ids(key)) {
            Store.Member m = g.members.get(uid);
            if (m != null && m.role != Store.ROLE_OWNER) {
                m.role = role;
                changed.add(uid);
            }
        }
        JSONObject info = Store.obj("gid", g.gid, key, Store.arr(changed));
        noticeAll(g.members.keySet(), me(r), uri, info);
        return info;
    }

    static Object setOwnSettings(Req r) {
        Store.Group g = memberGroup(r);
        Store.Member m = g.members.get(me(r));
        int top = r.setting("top", m.top);
        if (top != m.top) {
            m.timeTop = top == 1 ? System.currentTimeMillis() : 0;
        }
        m.top = top;
        m.block = r.setting("block", m.block);
        if (r.sets("grp_nick")) {
            m.grpNick = r.str("grp_nick");
        }
        return g.member(m);
    }

    static Object kick(Req r) {
        Store.Group g = adminGroup(r);
        long me = me(r);
        int myRole = g.members.get(me).role;
        List<Long> kicked = new ArrayList<>();
        for (long uid : r.ids("kickingids")) {
            Store.Member m = g.members.get(uid);
            if (m != null && m.role < myRole) {
                g.members.remove(uid);
                kicked.add(uid);
            }
        }
        JSONObject info = Store.obj("gid", g.gid, "uid", me, "kickingids", Store.arr(kicked));
        for (long uid : kicked) {
            notice(uid, "18", info);
            notice(uid, "3", Store.obj("gid", g.gid, "uid", uid, "op", 0));
        }
        noticeAll(g.members.keySet(), me, "18", info);
        return Store.obj("gid", g.gid, "kickingids", Store.arr(kicked));
    }

    static Object transfer(Req r) {
        Store.Group g = memberGroup(r);
        long me = me(r);
        long to = r.num("touid");
        if (g.owner != me) {
            throw new ApiError(-103, "只有群主可以转让群");
        }
        Store.Member target = g.members.get(to);
        if (target == null) {
            throw new ApiError(-102, "对方不是群成员");
        }
        g.members.get(me).role = Store.ROLE_MEMBER;
        target.role = Store.ROLE_OWNER;
        g.owner = to;
        noticeAll(g.members.keySet(), me, "14", Store.obj("gid", g.gid, "uid", me, "touid", to, "type", 1));
        return null;
    }

    static Object disband(Req r) {
        Store.Group g = memberGroup(r);
        long me = me(r);
        if (g.owner != me) {
            throw new ApiError(-103, "只有群主可以解散群");
        }
        s().groups.remove(g.gid);
        noticeAll(g.members.keySet(), 0, "13", Store.obj("gid", g.gid, "uid", me));
        return null;
    }

    static void quit(Store.Group g, long uid) {
        Store.Member m = g.members.remove(uid);
        if (m == null) {
            throw new ApiError(-102, "不是群成员");
        }
        if (g.members.isEmpty()) {
            s().groups.remove(g.gid);
            return;
        }
        if (m.role == Store.ROLE_OWNER) {
            Store.Member next = null;
            for (Store.Member x : g.members.values()) {
                if (next == null || x.role > next.role) {
                    next = x;
                }
            }
            next.role = Store.ROLE_OWNER;
            g.owner = next.uid;
            noticeAll(g.members.keySet(), 0, "14", Store.obj("gid", g.gid, "uid", uid, "touid", next.uid, "type", 2));
        }
        for (Store.Member x : g.members.values()) {
            notice(x.uid, "4", Store.obj("gid", g.gid, "uid", uid, "op", 0));
            if (x.role > 0) {
                notice(x.uid, "26", Store.obj("gid", g.gid, "quituid", uid));
            }
        }
    }

    // ---------------------------------------------------------------- messages

    static JSONArray msgsBetween(List<Store.Msg> msgs, long afterId, long upToId, long forUid) {
        JSONArray out = new JSONArray();
        for (Store.Msg m : msgs) {
            if (m.msgId > afterId && (upToId <= 0 || m.msgId <= upToId)) {
                out.put(m.json(s(), forUid));
            }
        }
        return out;
    }

    /** The message the sender already sent under this seqId (a resend), else null. */
    static Store.Msg resent(List<Store.Msg> msgs, long from, String seqId) {
        if (seqId == null || seqId.isEmpty()) {
            return null;
        }
        for (int i = msgs.size() - 1; i >= 0 && i >= msgs.size() - 200; i--) {
            Store.Msg m = msgs.get(i);
            if (m.fromUid == from && seqId.equals(m.seqId)) {
                return m;
            }
        }
        return null;
    }

    static JSONArray sent(Store.Msg m) {
        JSONArray a = new JSONArray();
        a.put(Store.obj("msgId", m.msgId, "lastModify", Store.dateTime(m.time)));
        return a;
    }

    static Object sendGroupMsg(Req r) {
        long me = me(r);
        Store.Group g = s().group(r.num("groupId"));
        requireMember(g, me);
        Store.Msg old = resent(g.msgs, me, r.str("seqId"));
        if (old != null) {
            return sent(old);
        }
        Store.Msg m = new Store.Msg();
        m.msgId = g.lastMsgId = s().nextMsgId++;
        m.seqId = r.str("seqId");
        m.groupId = g.gid;
        m.fromUid = me;
        m.msgType = (int) r.num("msgType");
        m.msgBody = r.str("msgBody");
        m.time = System.currentTimeMillis();
        g.msgs.add(m);
        BackendServer.push.toTopic(Push.groupTopic(g.gid), pushOf("8", m.json(s(), 0), m.msgId, me, m.time));
        for (long uid : g.members.keySet()) {
            if (uid != me) {
                BackendServer.push.notifyUser(uid, g.name, s().user(me).nick + ": " + m.msgBody, notifyTarget(2, m, g.gid, g.logo));
            }
        }
        return sent(m);
    }

    static Object sendChatMsg(Req r) {
        long me = me(r);
        long to = r.num("toUid");
        s().user(to);
        if (r.num("fromUid", me) != me) {
            throw new ApiError(-401, "发送者与登录用户不一致");
        }
        Store.Msg old = resent(s().privateMsgs, me, r.str("seqId"));
        if (old != null) {
            return sent(old);
        }
        Store.Msg m = new Store.Msg();
        m.msgId = s().nextMsgId++;
        m.seqId = r.str("seqId");
        m.fromUid = me;
        m.toUid = to;
        m.msgType = (int) r.num("msgType");
        m.msgBody = r.str("msgBody");
        m.time = System.currentTimeMillis();
        s().privateMsgs.add(m);
        BackendServer.push.toUser(to, pushOf("7", m.json(s(), to), m.msgId, to, m.time));
        Store.User sender = s().user(me);
        BackendServer.push.notifyUser(to, sender.nick, m.msgBody, notifyTarget(1, m, me, sender.avatar));
        return sent(m);
    }

    /** The payload of a message's notification, the target (NotifyActionTarget) a tap opens: 1 a chat, 2 a group chat. */
    static JSONObject notifyTarget(int msgType, Store.Msg m, long targetId, String url) {
        return Store.obj("msgType", msgType, "subType", m.msgType, "targetId", targetId, "url", url);
    }

    // ---------------------------------------------------------------- friends

    static Object addBuddy(Req r) {
        long me = me(r);
        long bid = r.num("bid");
        s().user(bid);
        if (bid == me) {
            throw new ApiError(-1, "不能添加自己为好友");
        }
        if (s().areFriends(me, bid)) {
            return Store.obj("uid", me, "bid", bid, "state", 2);
        }
        Map<Long, String> theirs = s().friendRequests.get(bid);
        if (theirs != null && theirs.containsKey(me)) {
            befriend(me, bid);
            return Store.obj("uid", me, "bid", bid, "state", 2);
        }
        Map<Long, String> mine = s().friendRequests.get(me);
        if (mine == null) {
            mine = new java.util.LinkedHashMap<>();
            s().friendRequests.put(me, mine);
        }
        mine.put(bid, r.str("msg"));
        Store.User u = s().user(me);
        notice(bid, "1", Store.obj("uid", me, "bid", bid, "msg", r.str("msg"), "nick", u.nick, "avatar", u.avatar));
        return Store.obj("uid", me, "bid", bid, "state", 1);
    }

    /** answer to a friend request: agree (1) makes the two friends, else the asker hears the refusal. */
    static Object answerBuddy(Req r) {
        long me = me(r);
        long asker = r.num("bid", r.num("uid"));
        Map<Long, String> theirs = s().friendRequests.get(asker);
        if (theirs == null || !theirs.containsKey(me)) {
            throw new ApiError(-1, "没有该好友请求");
        }
        long agree = r.num("agree", r.num("answer", r.num("op", 1)));
        if (agree == 1) {
            befriend(me, asker);
        } else {
            theirs.remove(me);
            notice(asker, "27", Store.obj("uid", me, "bid", asker));
        }
        return null;
    }

    /** accepter agreed: both are friends now; both hear it (flag 2). */
    static void befriend(long accepter, long asker) {
        s().befriend(accepter, asker);
        JSONObject info = Store.obj("flag", 2, "uid", accepter, "bid", asker);
        notice(accepter, "2", info);
        notice(asker, "2", info);
    }

    static List<Long> sortedDesc(Set<Long> ids) {
        List<Long> out = new ArrayList<>(ids);
        Collections.sort(out, Collections.reverseOrder());
        return out;
    }
}
