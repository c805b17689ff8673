/*
 * Part of a small working replacement for the app's backend (stubs/server), not its source: rooms (small
 * temporary chats) of the IM server, /room/...: one room a user is in at a time, its members, messages pushed
 * to them (uri 11), and the notices of joins, leaves, invitations, a new owner and the end of a room.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class Rooms {

    static final int MEMBER_LIMIT = 50;

    private Rooms() {
    }

    static Store s() {
        return BackendServer.store;
    }

    static void register() {
        BackendServer.route("/room/create_room", Rooms::create);
        BackendServer.route("/room/get_room_info", r -> {
            Store.Room room = s().rooms.get(r.num("roomId"));
            if (room == null) {
                throw new ApiError(-101, "房间不存在");
            }
            return room.json();
        });
        BackendServer.route("/room/sync_member", r -> {
            Store.Room room = s().room(r.num("roomId"));
            JSONArray members = new JSONArray();
            for (long uid : room.members) {
                members.put(Store.obj("uid", uid));
            }
            return Store.obj("members", members);
        });
        BackendServer.route("/room/set_room_name", r -> {
            Store.Room room = ownRoom(r);
            room.name = r.str("name");
            room.lastModify = System.currentTimeMillis();
            return Store.obj("roomId", room.roomId, "lastModify", Store.dateTime(room.lastModify), "name", room.name);
        });
        BackendServer.route("/room/set_room_desc", r -> {
            Store.Room room = ownRoom(r);
            room.desc = r.str("desc");
            room.lastModify = System.currentTimeMillis();
            return Store.obj("roomId", room.roomId, "lastModify", Store.dateTime(room.lastModify), "desc", room.desc);
        });
        BackendServer.route("/room/disband_room", r -> {
            Store.Room room = ownRoom(r);
            end(room, BackendServer.me(r), "10");
            return base(room);
        });
        BackendServer.route("/room/join_room", Rooms::join);
        BackendServer.route("/room/leave_room", r -> {
            Store.Room room = s().room(r.num("roomId"));
            leave(room, BackendServer.me(r), 0);
            return base(room);
        });
        BackendServer.route("/room/invite_buddy", r -> {
            long me = BackendServer.me(r);
            Store.Room room = memberRoom(r, me);
            List<Long> invited = new ArrayList<>(), joined = new ArrayList<>();
            for (long uid : r.ids("uids")) {
                if (room.members.contains(uid)) {
                    joined.add(uid);
                } else if (s().users.containsKey(uid)) {
                    invited.add(uid);
                    ImApi.notice(uid, "12", Store.obj("roomId", room.roomId, "fromUid", me));
                }
            }
            return base(room).put("inviteUids", Store.arr(invited)).put("uids", Store.arr(r.ids("uids")))
                    .put("joinUids", Store.arr(joined));
        });
        BackendServer.route("/room/kick_room_member", r -> {
            long me = BackendServer.me(r);
            Store.Room room = ownRoom(r);
            for (long uid : r.ids("uids")) {
                if (uid != me && room.members.contains(uid)) {
                    leave(room, uid, 2);
                }
            }
            return base(room);
        });
        BackendServer.route("/room/send_room_msg", Rooms::send);
        BackendServer.route("/room/get_room_by_uid", r -> {
            long uid = r.has("uid") ? r.num("uid") : BackendServer.me(r);
            Store.Room room = roomOf(uid);
            if (room == null) {
                throw new ApiError(-100, "没有房间");
            }
            return room.json();
        });
        BackendServer.route("/room/report_room", r -> {
            Store.Room room = s().room(r.num("roomId"));
            room.reports.add(Store.obj("uid", BackendServer.me(r), "reportType", r.obj().opt("reportType"),
                    "time", System.currentTimeMillis()));
            return base(room);
        });
        BackendServer.route("/room/create_group", Rooms::createGroup);
    }

    static JSONObject base(Store.Room room) {
        return Store.obj("roomId", room.roomId, "lastModify", Store.dateTime(room.lastModify));
    }

    static Store.Room roomOf(long uid) {
        Store.Room found = null;
        for (Store.Room room : s().rooms.values()) {
            if (room.members.contains(uid)) {
                found = room;
            }
        }
        return found;
    }

    static Store.Room memberRoom(Req r, long me) {
        Store.Room room = s().room(r.num("roomId"));
        if (!room.members.contains(me)) {
            throw new ApiError(-102, "不在房间中");
        }
        return room;
    }

    static Store.Room ownRoom(Req r) {
        Store.Room room = s().room(r.num("roomId"));
        if (room.owner != BackendServer.me(r)) {
            throw new ApiError(-103, "只有房主可以操作");
        }
        return room;
    }

    /** create_room: a new room owned by the user; -2 with the room the user is already in. */
    static Object create(Req r) {
        long me = BackendServer.me(r);
        Store.Room current = roomOf(me);
        if (current != null) {
            return Raw.json(Store.obj("code", -2, "msg", "已在房间中", "data", current.json()));
        }
        Store.Room room = new Store.Room();
        room.roomId = s().nextRoomId++;
        room.owner = me;
        room.name = r.str("name");
        room.logo = r.str("logo");
        room.desc = r.str("desc");
        room.createTime = room.lastModify = System.currentTimeMillis();
        room.members.add(me);
        s().rooms.put(room.roomId, room);
        ImApi.notice(me, "33", Store.obj("roomId", room.roomId, "fromUid", me, "name", room.name, "logo", room.logo));
        return room.json();
    }

    static Object join(Req r) {
        long me = BackendServer.me(r);
        Store.Room room = s().rooms.get(r.num("roomId"));
        if (room == null) {
            throw new ApiError(-101, "房间不存在");
        }
        if (!room.members.contains(me)) {
            if (room.members.size() >= MEMBER_LIMIT) {
                throw new ApiError(-2, "房间已满");
            }
            Store.Room old = roomOf(me);
            if (old != null) {
                leave(old, me, 0);
            }
            room.members.add(me);
            room.lastModify = System.currentTimeMillis();
            for (long uid : new ArrayList<>(room.members)) {
                if (uid != me) {
                    ImApi.notice(uid, "9", Store.obj("roomId", room.roomId, "fromUid", me, "uid", me, "op", 1));
                }
            }
            ImApi.notice(me, "21", Store.obj("roomId", room.roomId, "fromUid", me));
        }
        return Store.obj("msgId", room.lastMsgId, "lastModify", Store.dateTime(room.lastModify));
    }

    /** uid leaves (op 0) or is kicked (op 2); an owner leaving hands the room on, the last one ends it. */
    static void leave(Store.Room room, long uid, int op) {
        if (!room.members.remove(uid)) {
            return;
        }
        room.lastModify = System.currentTimeMillis();
        if (room.members.isEmpty()) {
            s().rooms.remove(room.roomId);
            return;
        }
        JSONObject change = Store.obj("roomId", room.roomId, "fromUid", op == 2 ? room.owner : uid, "uid", uid, "op", op);
        ImApi.notice(uid, "9", change);
        for (long x : new ArrayList<>(room.members)) {
            ImApi.notice(x, "9", change);
        }
        if (room.owner == uid) {
            room.owner = room.members.iterator().next();
            ImApi.notice(room.owner, "20", Store.obj("roomId", room.roomId, "fromUid", uid, "name", room.name,
                    "logo", room.logo));
        }
    }

    static void end(Store.Room room, long by, String uri) {
        s().rooms.remove(room.roomId);
        JSONObject info = Store.obj("roomId", room.roomId, "fromUid", by, "uid", by, "name", room.name, "logo", room.logo);
        for (long uid : room.members) {
            ImApi.notice(uid, uri, info);
        }
    }

    static Object send(Req r) {
        long me = BackendServer.me(r);
        Store.Room room = memberRoom(r, me);
        Store.Msg old = ImApi.resent(room.msgs, me, r.str("seqId"));
        if (old != null) {
            return old.json(s(), me);
        }
        Store.Msg m = new Store.Msg();
        m.msgId = room.lastMsgId = s().nextMsgId++;
        m.seqId = r.str("seqId");
        m.roomId = room.roomId;
        m.fromUid = me;
        m.msgType = (int) r.num("msgType");
        m.msgBody = r.str("msgBody");
        m.time = System.currentTimeMillis();
        room.msgs.add(m);
        room.lastModify = m.time;
        for (long uid : room.members) {
            BackendServer.push.toUser(uid, ImApi.pushOf("11", m.json(s(), uid), m.msgId, me, m.time));
        }
        return m.json(s(), me);
    }

    /** create_group: the room's members become a new group the caller owns. */
    static Object createGroup(Req r) {
        long me = BackendServer.me(r);
        Store.Room room = memberRoom(r, me);
        String name = room.name.isEmpty() ? "群聊" + room.roomId : room.name;
        Store.Group g = ImApi.newGroup(me, name, room.logo, room.desc, r.str("location"), 0, "", 1, 1);
        room.groupId = g.gid;
        for (long uid : room.members) {
            if (uid != me) {
                ImApi.addMember(g, uid, Store.ROLE_MEMBER);
                ImApi.notice(uid, "29", Store.obj("roomId", room.roomId, "fromUid", me, "gid", g.gid));
            }
        }
        ImApi.notice(me, "32", ImApi.groupTip(g, me, "创建了群聊").json(s(), me));
        return g.info(me);
    }
}
