/*
 * Part of a small working replacement for the app's backend (stubs/server), not its source: everything the
 * replacement holds, in memory, for as long as it runs. Handlers lock on the Store while they read or change it.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Store {

    static final int ROLE_MEMBER = 0;
    static final int ROLE_ADMIN = 1;
    static final int ROLE_OWNER = 2;

    private static final SecureRandom RANDOM = new SecureRandom();

    long nextUid = 100001;
    long nextGid = 500001;
    long nextRoomId = 700001;
    long nextResId = 900001;
    long nextNodeId = 300001;
    /** the msgId of every private, group and room message and every notice: one rising sequence. */
    long nextMsgId = 1;
    long nextCommentId = 1;

    /** app id -> app key of the apps the sign-in service knows. */
    final Map<String, String> apps = new HashMap<>();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> accounts = new HashMap<>();
    /** as_tgt -> sign-in session of the login service. */
    final Map<String, AsSession> asSessions = new HashMap<>();
    /** service ticket (s_t) -> uid. */
    final Map<String, Long> serviceTickets = new HashMap<>();
    /** busi token -> uid. */
    final Map<String, Long> busiTokens = new HashMap<>();
    /** mobile -> last SMS code sent to it; authcode ticket -> mobile. */
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, String> smsTickets = new HashMap<>();
    final List<String> smsLog = new ArrayList<>();

    /** friendships, kept both ways; pending friend requests: asker -> asked -> message. */
    final Map<Long, Set<Long>> friends = new HashMap<>();
    final Map<Long, Map<Long, String>> friendRequests = new HashMap<>();

    final Map<Long, Group> groups = new LinkedHashMap<>();
    final List<Msg> privateMsgs = new ArrayList<>();
    final Map<Long, Room> rooms = new LinkedHashMap<>();

    final Map<Long, Resource> resources = new LinkedHashMap<>();
    final Map<Long, Folder> folders = new LinkedHashMap<>();
    /** bucket + "/" + name -> bytes stored in the storage service. */
    final Map<String, byte[]> objects = new HashMap<>();
    /** multipart upload id -> parts. */
    final Map<String, Multipart> multiparts = new HashMap<>();
    /** bs2 token -> bucket + "/" + name it allows. */
    final Map<String, String> bs2Tokens = new HashMap<>();

    /** uid -> system notices not yet acknowledged. */
    final Map<Long, List<JSONObject>> notices = new HashMap<>();
    /** uid -> resId -> {last view time, position}, oldest first. */
    final Map<Long, LinkedHashMap<Long, long[]>> history = new HashMap<>();
    /** uid -> favourites: {targetId, type} -> favourite. */
    final Map<Long, LinkedHashMap<String, Favor>> favors = new HashMap<>();
    long nextFavorId = 1;
    /** uid -> ui setting of the feed (ab). */
    final Map<Long, String> abSettings = new HashMap<>();
    /** uid -> last time the feed comments were read. */
    final Map<Long, Long> commentsReadAt = new HashMap<>();
    /** config key -> value (red packet and other switches). */
    final Map<String, String> config = new LinkedHashMap<>();
    final List<JSONObject> feedback = new ArrayList<>();
    final List<JSONObject> reports = new ArrayList<>();
    /** word -> times searched. */
    final Map<String, Integer> searches = new HashMap<>();
    /** app package versions the update service offers: version name -> apk bytes + description. */
    final TreeMap<String, Release> releases = new TreeMap<>(Store::compareVersions);

    static final class User {
        long uid;
        String account;
        String pwdHash;
        String name = "";
        String nick = "";
        String avatar = "";
        String gender = "";
        String birthday = "";
        String location = "";
        String moodText = "";
        String region = "";
        long createTime;
        double lng, lat;
        String imei = "";
        final Set<String> pushIds = new LinkedHashSet<>();

        JSONObject json() {
            JSONObject o = new JSONObject();
            put(o, "uid", uid);
            put(o, "imid", uid);
            put(o, "name", name);
            put(o, "nick", nick);
            put(o, "age", age());
            put(o, "avatar", avatar);
            put(o, "gender", gender);
            put(o, "birthday", birthday);
            put(o, "createTime", createTime);
            put(o, "location", location);
            put(o, "moodText", moodText);
            return o;
        }

        int age() {
            if (birthday == null || birthday.length() < 4) {
                return 0;
            }
            try {
                int year = Integer.parseInt(birthday.substring(0, 4));
                return Math.max(0, java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - year);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    static final class AsSession {
        long uid;
        String account;
        String asSessionKey;
        long createTime;
    }

    static final class Member {
        long uid;
        int role;
        int block;
        int top;
        long timeTop;
        String grpNick = "";
        long joinTime;
    }

    static final class Group {
        long gid;
        long owner;
        String name = "";
        String logo = "";
        String desc = "";
        String location = "";
        int privilege;
        String password = "";
        int inviteType;
        int joinType = 1;
        long createTime;
        double lng, lat;
        final LinkedHashMap<Long, Member> members = new LinkedHashMap<>();
        final List<Msg> msgs = new ArrayList<>();
        long lastMsgId;
        /** uid asking to join -> inviter (0 when the user asked); uid -> time a request was refused. */
        final Map<Long, Long> joinRequests = new LinkedHashMap<>();
        final Map<Long, Long> refused = new HashMap<>();
        /** the group's "listen together" list: resIds of music; the one playing. */
        final List<Long> musicList = new ArrayList<>();
        long playingResId;
        /** uid -> newest msgId the user's client reported it holds. */
        final Map<Long, Long> readUpTo = new HashMap<>();

        JSONObject info(long forUid) {
            Member m = members.get(forUid);
            JSONObject o = new JSONObject();
            put(o, "gid", gid);
            put(o, "uid", owner);
            put(o, "grp_name", name);
            put(o, "logo", logo);
            put(o, "desc", desc);
            put(o, "location", location);
            put(o, "privilege", privilege);
            put(o, "password", m != null && m.role > 0 ? password : "");
            put(o, "invite_type", inviteType);
            put(o, "join_type", joinType);
            put(o, "role", m == null ? 0 : m.role);
            put(o, "block", m == null ? 0 : m.block);
            put(o, "isTop", m == null ? 0 : m.top);
            put(o, "memberCount", members.size());
            put(o, "createTime", createTime);
            return o;
        }

        JSONObject member(Member m) {
            JSONObject o = new JSONObject();
            put(o, "gid", gid);
            put(o, "uid", m.uid);
            put(o, "role", m.role);
            put(o, "block", m.block);
            put(o, "top", m.top);
            put(o, "time_top", m.timeTop);
            put(o, "grp_nick", m.grpNick);
            return o;
        }
    }

    /** A group, room or private message. */
    static final class Msg {
        long msgId;
        String seqId = "";
        long groupId;
        long roomId;
        long fromUid;
        long toUid;
        int msgType;
        String msgBody = "";
        long time;

        JSONObject json(Store store, long forUid) {
            JSONObject o = new JSONObject();
            User sender = store.users.get(fromUid);
            put(o, "msgId", msgId);
            put(o, "seqId", seqId);
            put(o, "uid", fromUid);
            put(o, "msgType", msgType);
            put(o, "msgBody", msgBody);
            put(o, "time", time);
            put(o, "lastModify", dateTime(time));
            put(o, "senderNick", sender == null ? "" : sender.nick);
            put(o, "senderAvatar", sender == null ? "" : sender.avatar);
            put(o, "fromOrTo", fromUid == forUid ? 1 : 0);
            if (groupId > 0) {
                put(o, "groupId", groupId);
                put(o, "chatType", 2);
            } else if (roomId > 0) {
                put(o, "roomId", roomId);
                put(o, "chatType", 3);
            } else {
                put(o, "fromUid", fromUid);
                put(o, "toUid", toUid);
                put(o, "chatType", 1);
            }
            return o;
        }
    }

    static final class Room {
        long roomId;
        long owner;
        String name = "";
        String logo = "";
        String desc = "";
        long createTime;
        long lastModify;
        long groupId;
        final LinkedHashSet<Long> members = new LinkedHashSet<>();
        final List<Msg> msgs = new ArrayList<>();
        long lastMsgId;
        final List<JSONObject> reports = new ArrayList<>();

        JSONObject json() {
            JSONObject o = new JSONObject();
            put(o, "roomId", roomId);
            put(o, "name", name);
            put(o, "logo", logo);
            put(o, "desc", desc);
            put(o, "owner", owner);
            put(o, "memberCount", members.size());
            put(o, "lastModify", dateTime(lastModify));
            put(o, "chatType", 3);
            return o;
        }
    }

    static final class Resource {
        long resId;
        long groupId;
        long nodeId;
        String resName = "";
        long targetUid;
        long ownerId;
        int fileType;
        int viewType;
        String bucket = "";
        String bs2Name = "";
        /** 0 announced, 1 bytes stored and upload finished. */
        int uploadStatus;
        int btTaskStatus;
        Integer btType;
        String md5 = "";
        String extendInfo = "";
        String bgExtendInfo = "";
        String magnetic;
        long size;
        long duration;
        long createTime;
        long updateTime;
        long viewCount;
        long shareCount;
        boolean temporary;
        final Set<Long> favorers = new LinkedHashSet<>();
        final Set<Long> thumbers = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
        /** the "feed" order key: creation time in ms, as a string. */
        String rank() {
            return String.valueOf(createTime) + String.format("%06d", resId % 1000000);
        }
    }

    static final class Favor {
        long id;
        long targetId;
        int type;
        String name = "";
        long createTime;
    }

    static final class Comment {
        long id;
        long resId;
        long uid;
        String text = "";
        long toUid;
        boolean inGroup;
        String inGroupName = "";
        long time;
    }

    static final class Folder {
        long nodeId;
        long groupId;
        long parentId;
        String nodeName = "";
        long createTime;
    }

    static final class Multipart {
        String bucket;
        String name;
        final TreeMap<Integer, byte[]> parts = new TreeMap<>();
    }

    static final class Release {
        String version;
        String desc = "";
        byte[] apk = new byte[0];
    }

    // ---------------------------------------------------------------- helpers

    static void put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v == null ? JSONObject.NULL : JSONObject.wrap(v));
        } catch (Exception e) {
            throw new IllegalArgumentException(k, e);
        }
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** The app's date-time text, "yyyy-MM-dd HH:mm:ss" (message and room lastModify). */
    static String dateTime(long millis) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date(millis));
    }

    static JSONArray arr(Iterable<?> items) {
        JSONArray a = new JSONArray();
        for (Object item : items) {
            a.put(JSONObject.wrap(item));
        }
        return a;
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static String sha256Hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : 0, q = i < y.length ? parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    User user(long uid) {
        User u = users.get(uid);
        if (u == null) {
            throw new ApiError(-404, "用户不存在");
        }
        return u;
    }

    Group group(long gid) {
        Group g = groups.get(gid);
        if (g == null) {
            throw new ApiError(-101, "群不存在");
        }
        return g;
    }

    Room room(long roomId) {
        Room r = rooms.get(roomId);
        if (r == null) {
            throw new ApiError(-201, "房间不存在");
        }
        return r;
    }

    Resource resource(long resId) {
        Resource r = resources.get(resId);
        if (r == null) {
            throw new ApiError(-301, "资源不存在");
        }
        return r;
    }

    /** Makes an account of the sign-in service with its password (plain or already hashed twice). */
    User addUser(String account, String password, String nick) {
        return addUser(nextUid, account, password, nick);
    }

    /** The same, under the given uid (e.g. the secretary's, 10086). */
    User addUser(long uid, String account, String password, String nick) {
        if (accounts.containsKey(account) || users.containsKey(uid)) {
            throw new ApiError(-1, "account exists: " + account + " / " + uid);
        }
        User u = new User();
        u.uid = uid;
        nextUid = Math.max(nextUid, uid + 1);
        u.account = account;
        u.pwdHash = hashPassword(password);
        u.nick = nick == null || nick.isEmpty() ? "用户" + u.uid : nick;
        u.createTime = System.currentTimeMillis();
        users.put(u.uid, u);
        accounts.put(account, u.uid);
        return u;
    }

    static String hashPassword(String password) {
        boolean hashed = password != null && password.length() > 25 && password.matches("[0-9a-fA-F]+");
        return hashed ? password : sha256Hex(sha256Hex(password == null ? "" : password));
    }

    boolean areFriends(long a, long b) {
        Set<Long> s = friends.get(a);
        return s != null && s.contains(b);
    }

    void befriend(long a, long b) {
        friendsOf(a).add(b);
        friendsOf(b).add(a);
        Map<Long, String> ra = friendRequests.get(a), rb = friendRequests.get(b);
        if (ra != null) {
            ra.remove(b);
        }
        if (rb != null) {
            rb.remove(a);
        }
    }

    Set<Long> friendsOf(long uid) {
        Set<Long> s = friends.get(uid);
        if (s == null) {
            s = new LinkedHashSet<>();
            friends.put(uid, s);
        }
        return s;
    }

    /** A system notice for uid: kept until the client acknowledges it and pushed to its connected clients. */
    JSONObject notice(long uid, String uri, Object data) {
        long id = nextMsgId++;
        long now = System.currentTimeMillis();
        JSONObject n = obj("uri", uri, "data", data, "msgId", id, "last_modify", now / 1000, "uid", uid,
                "uuid", randomHex(8));
        List<JSONObject> list = notices.get(uid);
        if (list == null) {
            list = new ArrayList<>();
            notices.put(uid, list);
        }
        list.add(n);
        return n;
    }
}
