/*
 * Part of a small working replacement for the app's backend (stubs/server), not its source: a group's resource
 * library under /app2/service/resource/... Folders (node ids; 0 is a group's top), resources announced by a
 * pre-upload (resource id, storage bucket and name), finished when their bytes are in storage, listed, searched,
 * moved and deleted; bs2 tokens for the storage; download URLs; favourites and the user's view history.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Resources {

    private Resources() {
    }

    static Store s() {
        return BackendServer.store;
    }

    static long me(Req r) {
        return BackendServer.me(r);
    }

    static void route(String path, BackendServer.Api api) {
        BackendServer.route("/app2/service/resource/" + path, api);
    }

    static void register() {
        route("list", r -> listFolder(r, me(r)));
        route("listLatest", r -> {
            long me = me(r);
            memberGroup(r.num("groupId"), me);
            List<Store.Resource> all = WebApi.groupResources(r.num("groupId"), me, (int) r.num("fileType"), null, null);
            return Store.obj("totalCount", all.size(), "logicResources",
                    WebApi.resources(WebApi.page(all, r.num("pageNo", 1), WebApi.PAGE_SIZE)), "folders", new JSONArray());
        });
        route("resSearch", r -> {
            long me = me(r);
            memberGroup(r.num("groupId"), me);
            List<Store.Resource> all = ordered(WebApi.groupResources(r.num("groupId"), me, (int) r.num("fileType"), null,
                    r.str("keyword")), (int) r.num("orderType"));
            return Store.obj("number", all.size(), "searchResult",
                    WebApi.resources(WebApi.page(all, r.num("pageNo", 1), WebApi.PAGE_SIZE)));
        });
        route("newFolder", r -> {
            long me = me(r);
            Store.Group g = memberGroup(r.num("groupId"), me);
            String name = r.str("nodeName").trim();
            if (name.isEmpty()) {
                throw new ApiError(-1, "文件夹名称不能为空");
            }
            long parent = r.num("nodeId");
            for (Store.Folder f : s().folders.values()) {
                if (f.groupId == g.gid && f.parentId == parent && f.nodeName.equals(name)) {
                    throw new ApiError(-2, "文件夹已存在");
                }
            }
            Store.Folder f = new Store.Folder();
            f.nodeId = s().nextNodeId++;
            f.groupId = g.gid;
            f.parentId = parent;
            f.nodeName = name;
            f.createTime = System.currentTimeMillis();
            s().folders.put(f.nodeId, f);
            return WebApi.folder(f);
        });
        route("updateFolder", r -> {
            Store.Folder f = folder(r.num("nodeId"));
            memberGroup(f.groupId, me(r));
            f.nodeName = r.str("nodeName", f.nodeName);
            return WebApi.folder(f);
        });
        route("delete", r -> {
            long me = me(r);
            long target = r.num("targetId");
            if (r.bool("isDirectory")) {
                Store.Folder f = folder(target);
                requireManager(memberGroup(f.groupId, me), me, 0);
                deleteFolder(f);
                return parentOf(f.groupId, f.parentId);
            }
            Store.Resource res = s().resource(target);
            requireManager(memberGroup(res.groupId, me), me, res.ownerId);
            s().resources.remove(target);
            Store.Group g = s().groups.get(res.groupId);
            if (g != null && g.musicList.remove(res.resId)) {
                WebApi.musicPush(g, res, 2, me);
            }
            return parentOf(res.groupId, res.nodeId);
        });
        route("move", r -> {
            long me = me(r);
            long target = r.num("targetId");
            long parent = r.num("parentId");
            if (r.bool("isDirectory")) {
                Store.Folder f = folder(target);
                memberGroup(f.groupId, me);
                for (long p = parent; p != 0; p = folder(p).parentId) {
                    if (p == f.nodeId) {
                        throw new ApiError(-3, "不能移动到自身的子文件夹");
                    }
                }
                f.parentId = parent;
                return parentOf(f.groupId, parent);
            }
            Store.Resource res = s().resource(target);
            memberGroup(res.groupId, me);
            if (parent != 0 && folder(parent).groupId != res.groupId) {
                throw new ApiError(-3, "目标文件夹不在同一个群");
            }
            res.nodeId = parent;
            return parentOf(res.groupId, parent);
        });
        route("getResourceInfo", r -> {
            Store.Resource res = s().resource(r.num("resId"));
            WebApi.viewed(BackendServer.meOr(r, "uid"), res, -1);
            return WebApi.logicResource(res);
        });
        route("getDownloadUrl", Resources::downloadUrl);
        route("preUpload", Resources::preUpload);
        route("tmpFilePreUpload", r -> {
            Store.Resource res = announce(me(r), 0, 0, r.str("fileName"), (int) r.num("fileType"), 0, 0);
            res.temporary = true;
            res.duration = r.num("duration");
            res.size = r.num("fileSize");
            return Store.obj("resId", res.resId, "bucketName", res.bucket, "bs2Name", res.bs2Name);
        });
        route("uploadBtMagnetic", Resources::magnet);
        route("getBs2Token", r -> {
            long me = me(r);
            String bucket = r.str("bucket"), name = r.str("bs2Name");
            boolean mine = false;
            for (Store.Resource res : s().resources.values()) {
                mine |= res.ownerId == me && res.bucket.equals(bucket) && res.bs2Name.equals(name);
            }
            if (!mine) {
                throw new ApiError(-303, "没有该文件的上传权限");
            }
            String token = Store.randomHex(16);
            s().bs2Tokens.put(token, Storage.key(bucket, name));
            return Store.obj("bs2Token", token);
        });
        route("finishUpload", Resources::finish);
        route("listGroupResources", r -> {
            long me = me(r);
            long gid = r.num("groupId");
            memberGroup(gid, me);
            List<Store.Resource> all = ordered(WebApi.groupResources(gid, me, (int) r.num("fileType"), null, null),
                    (int) r.num("orderType"));
            if (r.has("updateTime")) {
                long t = r.num("updateTime");
                boolean newer = r.num("direction") == 1;
                List<Store.Resource> kept = new ArrayList<>();
                for (Store.Resource res : all) {
                    if (newer ? res.updateTime > t : res.updateTime < t) {
                        kept.add(res);
                    }
                }
                all = kept;
            }
            return Store.obj("number", all.size(),
                    "searchResult", WebApi.resources(WebApi.page(all, r.has("updateTime") ? 1 : r.num("pageNo", 1),
                            WebApi.PAGE_SIZE)), "extendInfo", WebApi.typeCounts(gid));
        });
        route("listGroupResourcesHotTopN", r -> {
            long gid = r.num("groupId");
            List<Store.Resource> all = ordered(WebApi.groupResources(gid, 0, (int) r.num("fileType"), null, null), 1);
            return Store.obj("number", all.size(), "searchResult",
                    WebApi.resources(WebApi.page(all, 1, (int) Math.max(1, r.num("number", 10)))),
                    "extendInfo", WebApi.typeCounts(gid));
        });

        // view history
        route("listMyViewHistory", Resources::history);
        route("triggerViewPrivate", r -> {
            Store.Resource res = s().resources.get(r.num("resId"));
            if (res != null) {
                WebApi.viewed(BackendServer.meOr(r, "uid"), res, r.num("pos", -1));
            }
            return null;
        });
        route("deleteMyViewHistory", r -> {
            LinkedHashMap<Long, long[]> h = s().history.get(me(r));
            List<Long> resIds = r.ids("resIds");
            if (h != null && resIds.isEmpty()) { // none named: all of it (BrowseHistoryActivity's "clear all")
                h.clear();
            }
            for (long resId : resIds) {
                if (h != null) {
                    h.remove(resId);
                }
            }
            return null;
        });

        // favourites
        route("triggerFavor", Resources::triggerFavor);
        route("listFavorList", r -> {
            List<Store.Favor> all = new ArrayList<>(favorsOf(me(r)).values());
            java.util.Collections.reverse(all);
            JSONArray out = new JSONArray();
            for (Store.Favor f : WebApi.page(all, r.num("pageNo", 1), WebApi.PAGE_SIZE)) {
                out.put(favorJson(f, true));
            }
            return Store.obj("favorList", out);
        });
        route("cancelFavors", r -> {
            Map<String, Store.Favor> mine = favorsOf(me(r));
            JSONArray list = r.arr().length() > 0 ? r.arr() : new JSONArray(r.str("targetIds", "[]"));
            int removed = 0;
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item != null && mine.remove(item.optLong("targetId") + "/" + item.optInt("type")) != null) {
                    removed++;
                }
            }
            return Store.obj("removed", removed);
        });
    }

    static Store.Group memberGroup(long gid, long uid) {
        Store.Group g = s().group(gid);
        ImApi.requireMember(g, uid);
        return g;
    }

    /** The uploader of the thing (owner > 0), or a group admin or owner. */
    static void requireManager(Store.Group g, long uid, long owner) {
        if (uid != owner && g.members.get(uid).role == Store.ROLE_MEMBER) {
            throw new ApiError(-103, "没有权限");
        }
    }

    static Store.Folder folder(long nodeId) {
        Store.Folder f = s().folders.get(nodeId);
        if (f == null) {
            throw new ApiError(-304, "文件夹不存在");
        }
        return f;
    }

    static JSONObject parentOf(long gid, long nodeId) {
        Store.Folder f = s().folders.get(nodeId);
        return f != null ? WebApi.folder(f)
                : Store.obj("nodeId", 0, "groupId", gid, "nodeName", "", "createTime", 0, "resourceCount", 0);
    }

    static void deleteFolder(Store.Folder f) {
        for (Store.Folder child : new ArrayList<>(s().folders.values())) {
            if (child.parentId == f.nodeId && child.groupId == f.groupId) {
                deleteFolder(child);
            }
        }
        s().resources.values().removeIf(res -> res.nodeId == f.nodeId);
        s().folders.remove(f.nodeId);
    }

    /** orderType 1: most viewed first; else newest first (as listed). */
    static List<Store.Resource> ordered(List<Store.Resource> list, int orderType) {
        if (orderType == 1) {
            list.sort(Comparator.comparingLong((Store.Resource x) -> -x.viewCount).thenComparingLong(x -> -x.updateTime));
        }
        return list;
    }

    static Object listFolder(Req r, long me) {
        long gid = r.num("groupId");
        long node = r.num("nodeId");
        if (node == -1) { // the group's top level, which GroupResourceReviewActivity shows also before joining
            s().group(gid);
            node = 0;
        } else {
            memberGroup(gid, me);
        }
        List<Store.Resource> all = WebApi.groupResources(gid, me, (int) r.num("fileType"), node, null);
        JSONArray folders = new JSONArray();
        if (r.num("pageNo", 1) <= 1) {
            for (Store.Folder f : s().folders.values()) {
                if (f.groupId == gid && f.parentId == node) {
                    folders.put(WebApi.folder(f));
                }
            }
        }
        return Store.obj("totalCount", all.size(), "logicResources",
                WebApi.resources(WebApi.page(all, r.num("pageNo", 1), WebApi.PAGE_SIZE)), "folders", folders);
    }

    // ---------------------------------------------------------------- uploads

    static String extension(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
    }

    static Store.Resource announce(long owner, long gid, long targetUid, String fileName, int fileType, int viewType, long nodeId) {
        Store.Resource res = new Store.Resource();
        res.resId = s().nextResId++;
        res.ownerId = owner;
        res.groupId = gid;
        res.targetUid = targetUid;
        res.resName = fileName == null ? "" : fileName;
        res.fileType = fileType;
        res.viewType = viewType;
        res.nodeId = nodeId;
        res.bucket = WebApi.BUCKET;
        res.bs2Name = Store.randomHex(16) + extension(fileName);
        res.createTime = res.updateTime = System.currentTimeMillis();
        s().resources.put(res.resId, res);
        return res;
    }

    static Object preUpload(Req r) {
        long me = me(r);
        long gid = r.num("groupId");
        if (gid > 0) {
            memberGroup(gid, me);
        }
        long node = r.num("nodeId");
        if (node > 0 && folder(node).groupId != gid) {
            throw new ApiError(-304, "文件夹不存在");
        }
        Store.Resource res = announce(me, gid, r.num("targetUid"), r.str("fileName"), (int) r.num("fileType"),
                (int) r.num("viewType"), node);
        res.md5 = r.str("hash");
        res.duration = r.num("duration");
        res.size = r.num("size");
        res.extendInfo = r.str("extendInfo");
        res.bgExtendInfo = r.str("bgExtendInfo");
        return Store.obj("resId", res.resId, "bucketName", res.bucket, "bs2Name", res.bs2Name);
    }

    /** A magnet link: the replacement can't fetch torrents, so the owner hears that fetching it failed. */
    static Object magnet(Req r) {
        long me = me(r);
        long gid = r.num("groupId");
        memberGroup(gid, me);
        String magnet = r.str("magnetic");
        Store.Resource res = announce(me, gid, r.num("targetUid"), magnet, 2, (int) r.num("viewType"), r.num("nodeId"));
        res.magnetic = magnet;
        res.btType = 1;
        res.btTaskStatus = 3;
        JSONObject msg = Store.obj("msgSubType", 3, "msgTopType", 5, "resId", res.resId, "groupId", gid,
                "fileName", magnet, "btHash", magnet, "msgTime", System.currentTimeMillis());
        JSONObject info = Store.obj("toId", me, "toIdType", 3, "extra", Store.obj("msgTopType", 5, "msg", msg));
        BackendServer.push.toUser(me, Store.obj("uri", "1003", "data", info, "msgId", res.resId, "uid", me));
        return Store.obj("resId", res.resId, "bucketName", res.bucket, "bs2Name", res.bs2Name);
    }

    static Object finish(Req r) {
        long me = me(r);
        Store.Resource res = s().resource(r.num("resId"));
        if (res.ownerId != me || !res.bs2Name.equals(r.str("bs2Name"))) {
            throw new ApiError(-303, "没有该文件的上传权限");
        }
        byte[] bytes = s().objects.get(Storage.key(res.bucket, res.bs2Name));
        if (bytes == null) {
            throw new ApiError(-302, "文件还没有上传完成");
        }
        res.size = bytes.length;
        if (r.num("duration") > 0) {
            res.duration = r.num("duration");
        }
        res.uploadStatus = 1;
        res.updateTime = System.currentTimeMillis();
        Store.Group g = s().groups.get(res.groupId);
        if (g != null) {
            JSONObject msg = Store.obj("msgSubType", 1, "msgTopType", 3, "uid", me, "nick", WebApi.nick(me),
                    "avatar", WebApi.avatar(me), "updateTime", res.updateTime, "fileType", res.fileType,
                    "resId", res.resId, "resName", res.resName, "picUrl", WebApi.picUrl(res));
            JSONObject info = Store.obj("broastType", 1, "gid", g.gid, "extra", Store.obj("msgTopType", 3, "msg", msg));
            BackendServer.push.toTopic(Push.groupTopic(g.gid), Store.obj("uri", "1001", "data", info,
                    "msgId", res.resId, "uid", me));
            if (res.fileType == 5) {
                g.musicList.add(res.resId);
                if (g.playingResId == 0) {
                    g.playingResId = res.resId;
                }
                WebApi.musicPush(g, res, 1, me);
            }
        }
        return null;
    }

    static Object downloadUrl(Req r) {
        Store.Resource res = s().resource(r.num("resId"));
        if (res.uploadStatus != 1) {
            throw new ApiError(-302, "文件还没有上传完成");
        }
        long me = BackendServer.meOr(r, "uid");
        WebApi.viewed(me, res, -1);
        String token = Store.randomHex(16);
        s().bs2Tokens.put(token, Storage.key(res.bucket, res.bs2Name));
        return Store.obj("token", token, "bs2Name", res.bs2Name, "bucketName", res.bucket, "resName", res.resName,
                "bs2Url", WebApi.bs2Url(res), "fileType", res.fileType, "resId", res.resId);
    }

    // ---------------------------------------------------------------- history

    static Object history(Req r) {
        LinkedHashMap<Long, long[]> h = s().history.get(me(r));
        List<Map.Entry<Long, long[]>> all = new ArrayList<>();
        if (h != null) {
            all.addAll(h.entrySet());
        }
        all.sort((a, b) -> Long.compare(b.getValue()[0], a.getValue()[0]));
        boolean paged = r.has("time");
        long time = r.num("time");
        boolean newer = r.num("direction") == 1;
        JSONArray out = new JSONArray();
        for (Map.Entry<Long, long[]> e : all) {
            long t = e.getValue()[0];
            if ((paged && (newer ? t <= time : t >= time)) || out.length() >= WebApi.PAGE_SIZE) {
                continue;
            }
            Store.Resource res = s().resources.get(e.getKey());
            Store.Group g = res == null ? null : s().groups.get(res.groupId);
            out.put(Store.obj("resId", e.getKey(), "resName", res == null ? "" : res.resName,
                    "fileType", res == null ? 0 : res.fileType, "picUrl", res == null ? "" : WebApi.picUrl(res),
                    "fileSize", res == null ? 0 : res.size, "duration", res == null ? 0 : res.duration,
                    "pos", e.getValue()[1], "fromGroupName", g == null ? "" : g.name,
                    "fromUserName", res == null ? "" : WebApi.nick(res.ownerId), "valid", res != null, "viewDate", t));
        }
        return out;
    }

    // ---------------------------------------------------------------- favourites

    static LinkedHashMap<String, Store.Favor> favorsOf(long uid) {
        LinkedHashMap<String, Store.Favor> m = s().favors.get(uid);
        if (m == null) {
            m = new LinkedHashMap<>();
            s().favors.put(uid, m);
        }
        return m;
    }

    static JSONObject favorJson(Store.Favor f, boolean withTarget) {
        JSONObject o = Store.obj("id", f.id, "targetId", f.targetId, "type", f.type, "favor", 1, "name", f.name,
                "createTime", f.createTime, "removed", false);
        if (withTarget) {
            Store.Resource res = s().resources.get(f.targetId);
            Store.Folder folder = s().folders.get(f.targetId);
            JSONObject target = null;
            if (res != null) {
                target = WebApi.logicResource(res);
                Store.put(target, "id", res.resId);
                Store.put(target, "parentNodeId", res.nodeId);
            } else if (folder != null) {
                target = WebApi.folder(folder);
                Store.put(target, "id", folder.nodeId);
                Store.put(target, "parentNodeId", folder.parentId);
            }
            Store.put(o, "removed", target == null);
            Store.put(o, "targetInfo", target);
        }
        return o;
    }

    static Object triggerFavor(Req r) {
        Map<String, Store.Favor> mine = favorsOf(me(r));
        long target = r.num("targetId");
        int type = (int) r.num("type", 1);
        String key = target + "/" + type;
        if (r.num("favor", 1) == 0) {
            Store.Favor f = mine.remove(key);
            if (f == null) {
                throw new ApiError(-1, "没有收藏");
            }
            JSONObject o = favorJson(f, false);
            Store.put(o, "favor", 0);
            return o;
        }
        if (!s().resources.containsKey(target) && !s().folders.containsKey(target)) {
            throw new ApiError(-301, "资源不存在");
        }
        Store.Favor f = mine.get(key);
        if (f == null) {
            f = new Store.Favor();
            f.id = s().nextFavorId++;
            f.targetId = target;
            f.type = type;
            f.createTime = System.currentTimeMillis();
            mine.put(key, f);
        }
        Store.Resource res = s().resources.get(target);
        f.name = r.has("name") ? r.str("name") : res != null ? res.resName : "";
        return favorJson(f, false);
    }
}
