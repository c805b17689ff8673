/*
 * Part of a small working replacement for the app's backend (stubs/server), not its source: the app server
 * under UriConfig.webUrl (/app2/...). Busi tokens, user information, the group resource library (folders,
 * announced uploads, bs2 tokens, finished uploads, download URLs), favourites, view history, the feed with its
 * comments, likes and shares, the groups' "listen together" music lists, configuration and the feed's ui
 * setting. Requests are forms (or JSON) with the busi token in the "token" header; answers are
 * {"code","msg","data"}.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class WebApi {

    static final int PAGE_SIZE = 20;
    static final String BUCKET = "grouputil";

    private WebApi() {
    }

    static Store s() {
        return BackendServer.store;
    }

    static long me(Req r) {
        return BackendServer.me(r);
    }

    static void route(String path, BackendServer.Api api) {
        BackendServer.route("/app2/" + path, api);
    }

    static void register() {
        route("token/get2", WebApi::busiToken);

        route("service/userInformation/queryUserInfo", r -> s().user(r.has("uid") ? r.num("uid") : me(r)).json());
        route("service/userInformation/displayUserInfoWithGroupList", r -> {
            long me = me(r);
            return Store.obj("user", s().user(me).json(), "groupList", ImApi.groupList(me).opt("ginfo"));
        });
        route("service/userInformation/batchQueryInfo", r -> {
            JSONArray out = new JSONArray();
            for (long uid : r.ids("uids")) {
                Store.User u = s().users.get(uid);
                if (u != null) {
                    out.put(u.json());
                }
            }
            return out;
        });
        route("service/userInformation/updataUserInfo", r -> {
            Store.User u = s().user(me(r));
            if (r.has("name")) {
                u.name = r.str("name");
            }
            if (r.has("nick")) {
                u.nick = r.str("nick");
            }
            if (r.has("avatar")) {
                u.avatar = r.str("avatar");
            }
            if (r.has("birthday")) {
                u.birthday = r.str("birthday");
            }
            if (r.has("gender")) {
                u.gender = r.str("gender");
            }
            if (r.has("location")) {
                u.location = r.str("location");
            }
            if (r.params.containsKey("moodText")) {
                u.moodText = r.str("moodText");
            }
            return u.json();
        });
        route("service/userInformation/updataUserRegistLocation", r -> {
            Store.User u = s().user(me(r));
            u.lng = r.dbl("lng");
            u.lat = r.dbl("lat");
            u.imei = r.str("imei");
            if (r.has("pushId")) {
                u.pushIds.add(r.str("pushId"));
                BackendServer.push.bindUser(r.str("pushId"), u.uid);
            }
            return null;
        });

        Resources.register();

        route("service/config/byKey", r -> {
            String key = r.str("keys");
            String value = s().config.get(key);
            JSONObject json = value == null ? Store.obj("name1", "", "name2", "", "url", "", "hidden", true) : new JSONObject(value);
            return Store.obj("key", key, "valueJson", json);
        });
        route("service/ab/get", r -> {
            String setting = s().abSettings.get(me(r));
            return setting == null ? "A" : setting;
        });
        route("service/ab/set", r -> {
            String setting = r.str("setting");
            if (!setting.equals("A") && !setting.equals("B")) {
                throw new ApiError(-1, "unknown setting " + setting);
            }
            s().abSettings.put(me(r), setting);
            return setting;
        });

        Feed.register();

        // groups' "listen together" lists
        route("service/syncView/queryList2", r -> {
            Store.Group g = s().group(r.num("gid"));
            JSONArray out = new JSONArray();
            for (long resId : g.musicList) {
                Store.Resource res = s().resources.get(resId);
                if (res != null) {
                    out.put(track(g, res, r.num("gidType")));
                }
            }
            return out;
        });
        route("service/syncView/queryInformation2", r -> {
            Store.Group g = s().group(r.num("gid"));
            Store.Resource res = s().resources.get(g.playingResId);
            if (res == null && !g.musicList.isEmpty()) {
                res = s().resources.get(g.musicList.get(0));
            }
            return res == null ? null : track(g, res, r.num("gidType"));
        });
        route("service/syncView/delete", r -> {
            long me = me(r);
            Store.Group g = s().group(r.num("gid"));
            ImApi.requireMember(g, me);
            long resId = r.num("resId");
            Store.Resource res = s().resource(resId);
            if (res.ownerId != me && g.members.get(me).role == Store.ROLE_MEMBER) {
                throw new ApiError(-103, "没有权限");
            }
            g.musicList.remove(resId);
            if (g.playingResId == resId) {
                g.playingResId = g.musicList.isEmpty() ? 0 : g.musicList.get(0);
            }
            musicPush(g, res, 2, me);
            return null;
        });
    }

    // ---------------------------------------------------------------- busi token

    static Object busiToken(Req r) {
        long uid = r.num("uid");
        Long ticketUid = s().serviceTickets.get(r.str("sessionTicket"));
        if (ticketUid == null || ticketUid != uid) {
            throw new ApiError(-401, "票据无效，请重新登录");
        }
        boolean isNew = !s().busiTokens.containsValue(uid);
        String token = Store.randomHex(20);
        s().busiTokens.put(token, uid);
        String pushId = r.str("pushId");
        if (!pushId.isEmpty() && !"null".equals(pushId)) {
            s().user(uid).pushIds.add(pushId);
            BackendServer.push.bindUser(pushId, uid);
        }
        return Store.obj("token", token, "isNew", isNew);
    }

    // ---------------------------------------------------------------- resources as the app reads them

    static String bs2Url(Store.Resource res) {
        return "http://" + res.bucket + Storage.DOWNLOAD_SUFFIX + "/" + res.bs2Name;
    }

    /** The picture of a resource: its thumbnail from the upload's extend info, or the picture itself. */
    static String picUrl(Store.Resource res) {
        try {
            if (res.bgExtendInfo != null && res.bgExtendInfo.startsWith("{")) {
                String thumb = new JSONObject(res.bgExtendInfo).optString("thumbPic");
                if (!thumb.isEmpty()) {
                    return thumb;
                }
            }
        } catch (Exception ignored) {
        }
        return res.fileType == 4 && res.uploadStatus == 1 ? bs2Url(res) : "";
    }

    static String nick(long uid) {
        Store.User u = s().users.get(uid);
        return u == null ? "" : u.nick;
    }

    static String avatar(long uid) {
        Store.User u = s().users.get(uid);
        return u == null ? "" : u.avatar;
    }

    static JSONObject physicalFile(Store.Resource res) {
        return Store.obj("fileName", res.resName, "fileType", res.fileType, "fileSize", res.size,
                "duration", res.duration, "bs2Url", res.uploadStatus == 1 ? bs2Url(res) : "", "picUrl", picUrl(res));
    }

    static JSONObject logicResource(Store.Resource res) {
        JSONArray files = new JSONArray();
        files.put(physicalFile(res));
        Store.Folder parent = s().folders.get(res.nodeId);
        return Store.obj("resId", res.resId, "nodeId", res.nodeId, "resName", res.resName, "groupId", res.groupId,
                "targetUid", res.targetUid, "ownerId", res.ownerId, "fileType", res.fileType, "viewType", res.viewType,
                "bs2Name", res.bs2Name, "bs2BucketName", res.bucket, "uploadStatus", res.uploadStatus,
                "btTaskStatus", res.btTaskStatus, "btType", res.btType, "md5", res.md5, "fileInfo", res.extendInfo,
                "extendInfo", res.extendInfo, "bgExtendInfo", res.bgExtendInfo, "physicalFile", files,
                "updateTime", res.updateTime, "createTime", res.createTime, "ownerName", nick(res.ownerId),
                "dynamicOrderRank", res.rank(), "viewCount", res.viewCount, "resourceCount", 1,
                "parentPath", parent == null ? "/" : "/" + parent.nodeName);
    }

    static JSONObject folder(Store.Folder f) {
        int count = 0;
        for (Store.Resource res : s().resources.values()) {
            if (res.nodeId == f.nodeId && res.uploadStatus == 1) {
                count++;
            }
        }
        return Store.obj("nodeId", f.nodeId, "groupId", f.groupId, "nodeName", f.nodeName, "createTime", f.createTime,
                "resourceCount", count, "parentId", f.parentId);
    }

    /** Finished (or, for the uploader, announced) resources of a group that pass the filter. */
    static List<Store.Resource> groupResources(long gid, long viewer, int fileType, Long nodeId, String word) {
        List<Store.Resource> out = new ArrayList<>();
        for (Store.Resource res : s().resources.values()) {
            if (res.groupId != gid || res.temporary || (res.uploadStatus != 1 && res.ownerId != viewer)) {
                continue;
            }
            // 1001 asks for the videos: video (1) and BT video (2)
            if (fileType > 0 && res.fileType != fileType && !(fileType == 1001 && (res.fileType == 1 || res.fileType == 2))) {
                continue;
            }
            if (nodeId != null && res.nodeId != nodeId) {
                continue;
            }
            if (word != null && !res.resName.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT))) {
                continue;
            }
            out.add(res);
        }
        out.sort(Comparator.comparingLong((Store.Resource x) -> -x.updateTime).thenComparingLong(x -> -x.resId));
        return out;
    }

    static <T> List<T> page(List<T> all, long pageNo, int size) {
        int first = (int) Math.max(0, (Math.max(1, pageNo) - 1) * size);
        return first >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(first, Math.min(all.size(), first + size)));
    }

    static JSONArray resources(List<Store.Resource> list) {
        JSONArray out = new JSONArray();
        for (Store.Resource res : list) {
            out.put(logicResource(res));
        }
        return out;
    }

    /** Per file type counts of a group's finished resources. */
    static JSONArray typeCounts(long gid) {
        Map<Integer, Long> counts = new LinkedHashMap<>();
        for (Store.Resource res : s().resources.values()) {
            if (res.groupId == gid && res.uploadStatus == 1 && !res.temporary) {
                Long n = counts.get(res.fileType);
                counts.put(res.fileType, n == null ? 1 : n + 1);
            }
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<Integer, Long> e : counts.entrySet()) {
            out.put(Store.obj("fileType", e.getKey(), "fcount", e.getValue(), "groupId", gid));
        }
        return out;
    }

    /** A user looked at a resource: its view count and the user's view history. */
    static void viewed(long uid, Store.Resource res, long pos) {
        res.viewCount++;
        if (uid <= 0) {
            return;
        }
        LinkedHashMap<Long, long[]> h = s().history.get(uid);
        if (h == null) {
            h = new LinkedHashMap<>();
            s().history.put(uid, h);
        }
        long[] old = h.remove(res.resId);
        h.put(res.resId, new long[]{System.currentTimeMillis(), pos >= 0 ? pos : old == null ? 0 : old[1]});
    }

    // ---------------------------------------------------------------- music

    static JSONObject track(Store.Group g, Store.Resource res, long gidType) {
        JSONObject extend = new JSONObject();
        try {
            if (res.extendInfo != null && res.extendInfo.startsWith("{")) {
                JSONObject e = new JSONObject(res.extendInfo);
                extend = Store.obj("trackTitle", e.optString("trackTitle", res.resName), "trackArtist", e.optString("trackArtist"));
            } else {
                extend = Store.obj("trackTitle", res.resName, "trackArtist", "");
            }
        } catch (Exception ignored) {
        }
        JSONObject file = Store.obj("fileId", res.resId, "fileName", res.resName, "fileType", res.fileType,
                "bs2Url", bs2Url(res), "picUrl", picUrl(res), "duration", res.duration);
        return Store.obj("id", res.resId, "fileId", res.resId, "startPos", 0, "duration", res.duration, "type", res.fileType,
                "uid", res.ownerId, "gidType", gidType, "gid", g.gid, "resId", res.resId,
                "status", g.playingResId == res.resId ? 1 : 0, "extendInfo", extend, "fileInfo", file, "pos", 0);
    }

    /** "listen together" change (1 added, 2 deleted) pushed to the group. */
    static void musicPush(Store.Group g, Store.Resource res, int subType, long by) {
        JSONObject track = track(g, res, 0);
        JSONObject extendInfo = track.optJSONObject("extendInfo");
        JSONObject msg = Store.obj("msgSubType", subType, "msgTopType", 1, "resId", res.resId, "uid", by,
                "bs2Url", bs2Url(res), "isPlay", g.playingResId == res.resId ? 1 : 0,
                "trackTitle", extendInfo == null ? res.resName : extendInfo.optString("trackTitle"),
                "trackArtist", extendInfo == null ? "" : extendInfo.optString("trackArtist"),
                "msgTime", System.currentTimeMillis());
        JSONObject info = Store.obj("broastType", 2, "gid", g.gid, "extra", Store.obj("msgTopType", 1, "msg", msg));
        BackendServer.push.toTopic(Push.groupTopic(g.gid), Store.obj("uri", "1001", "data", info,
                "msgId", System.currentTimeMillis(), "uid", by));
    }
}
