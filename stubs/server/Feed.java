/*
 * Part of a small working replacement for the app's backend (stubs/server), not its source: the feed
 * (/app2/service/dynamic/...): the finished uploads of the user's groups, newest first by their order key
 * (dynamicOrderRank), each with its likes, comments and shares; the comments on a user's uploads and those
 * answering the user, and how many came since the user last looked.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class Feed {

    private Feed() {
    }

    static Store s() {
        return BackendServer.store;
    }

    static long me(Req r) {
        return BackendServer.me(r);
    }

    static void route(String path, BackendServer.Api api) {
        BackendServer.route("/app2/service/dynamic/" + path, api);
    }

    static void register() {
        route("listByDynamicOrderRank", Feed::feed);
        route("listOwnerComments", Feed::ownerComments);
        route("listComments", r -> detail(s().resource(r.num("resId")), BackendServer.meOr(r, "uid"), r.num("pageNo", 1)));
        route("addComment", Feed::addComment);
        route("incrThumbNum", r -> {
            long me = me(r);
            Store.Resource res = s().resource(r.num("resId"));
            if (r.bool("isIncr")) {
                res.thumbers.add(me);
            } else {
                res.thumbers.remove(me);
            }
            return Store.obj("resId", res.resId, "thumbNum", res.thumbers.size(), "lastIsIncr", res.thumbers.contains(me));
        });
        route("incrShareNum", r -> {
            Store.Resource res = s().resource(r.num("resId"));
            res.shareCount++;
            return Store.obj("resId", res.resId, "shareNum", res.shareCount);
        });
        route("hasNewComment", r -> {
            long me = me(r);
            Long since = s().commentsReadAt.get(me);
            int n = 0;
            for (Store.Comment c : commentsFor(me)) {
                if (since == null || c.time > since) {
                    n++;
                }
            }
            return n;
        });
        BackendServer.pattern("/app2/service/resource(\\d+)", (r, m) ->
                detail(s().resource(Long.parseLong(m.group(1))), BackendServer.meOr(r, "uid"), 1));
    }

    static String timeBefore(long time) {
        long s = Math.max(0, (System.currentTimeMillis() - time) / 1000);
        if (s < 60) {
            return "刚刚";
        } else if (s < 3600) {
            return s / 60 + "分钟前";
        } else if (s < 86400) {
            return s / 3600 + "小时前";
        }
        return s / 86400 + "天前";
    }

    static JSONObject comment(Store.Comment c) {
        Store.Resource res = s().resources.get(c.resId);
        return Store.obj("comment", c.text, "commentToUid", c.toUid, "commentToNick", WebApi.nick(c.toUid),
                "commentToUrl", WebApi.avatar(c.toUid), "commentByNick", WebApi.nick(c.uid), "commentByUid", c.uid,
                "commentByUrl", WebApi.avatar(c.uid), "inGroup", c.inGroup, "inGroupName", c.inGroupName,
                "commentTime", c.time, "resId", c.resId, "itemId", c.id, "ownerUid", res == null ? 0 : res.ownerId,
                "picUrl", res == null ? "" : WebApi.picUrl(res), "duration", res == null ? 0 : res.duration,
                "timeBeforeStr", timeBefore(c.time), "thumb", false);
    }

    static JSONObject commentInfo(Store.Resource res, long me) {
        Store.Group g = s().groups.get(res.groupId);
        Store.Comment last = res.comments.isEmpty() ? null : res.comments.get(res.comments.size() - 1);
        return Store.obj("resId", res.resId, "thumbNum", res.thumbers.size(), "commentNum", res.comments.size(),
                "groupId", res.groupId, "groupName", g == null ? "" : g.name, "timeBeforeStr", timeBefore(res.updateTime),
                "lastIsIncr", res.thumbers.contains(me), "ownerUrl", WebApi.avatar(res.ownerId),
                "firstCommentJson", last == null ? null : comment(last));
    }

    static Object feed(Req r) {
        long me = me(r);
        String rank = r.str("dynamicOrderRank");
        boolean newer = r.num("direction") == 1;
        List<Store.Resource> all = new ArrayList<>();
        for (Store.Resource res : s().resources.values()) {
            Store.Group g = s().groups.get(res.groupId);
            if (g == null || !g.members.containsKey(me) || res.uploadStatus != 1 || res.temporary) {
                continue;
            }
            if (!rank.isEmpty() && (newer ? res.rank().compareTo(rank) <= 0 : res.rank().compareTo(rank) >= 0)) {
                continue;
            }
            all.add(res);
        }
        all.sort((a, b) -> b.rank().compareTo(a.rank()));
        JSONArray out = new JSONArray();
        for (Store.Resource res : WebApi.page(all, 1, WebApi.PAGE_SIZE)) {
            out.put(Store.obj("logicResource", WebApi.logicResource(res), "comment", commentInfo(res, me)));
        }
        return out;
    }

    /** Comments on the user's uploads by others, and comments answering the user, newest first. */
    static List<Store.Comment> commentsFor(long uid) {
        List<Store.Comment> out = new ArrayList<>();
        for (Store.Resource res : s().resources.values()) {
            for (Store.Comment c : res.comments) {
                if (c.uid != uid && (res.ownerId == uid || c.toUid == uid)) {
                    out.add(c);
                }
            }
        }
        out.sort((a, b) -> Long.compare(b.time, a.time));
        return out;
    }

    static Object ownerComments(Req r) {
        long me = me(r);
        boolean paged = r.has("updateTime");
        long time = r.num("updateTime");
        boolean newer = r.num("direction") == 1;
        JSONArray out = new JSONArray();
        for (Store.Comment c : commentsFor(me)) {
            if ((paged && (newer ? c.time <= time : c.time >= time)) || out.length() >= WebApi.PAGE_SIZE) {
                continue;
            }
            out.put(comment(c));
        }
        if (!paged || newer) {
            s().commentsReadAt.put(me, System.currentTimeMillis());
        }
        return out;
    }

    static Object detail(Store.Resource res, long me, long pageNo) {
        Store.Group g = s().groups.get(res.groupId);
        List<Store.Comment> newestFirst = new ArrayList<>(res.comments);
        java.util.Collections.reverse(newestFirst);
        JSONArray items = new JSONArray();
        for (Store.Comment c : WebApi.page(newestFirst, pageNo, WebApi.PAGE_SIZE)) {
            items.put(comment(c));
        }
        JSONObject owner = Store.obj("groupId", res.groupId, "groupName", g == null ? "" : g.name, "ownerId", res.ownerId,
                "ownerNick", WebApi.nick(res.ownerId), "ownerUrl", WebApi.avatar(res.ownerId),
                "thumbNum", res.thumbers.size(), "shareNum", res.shareCount, "commentNum", res.comments.size(),
                "lastIsIncr", res.thumbers.contains(me));
        return Store.obj("logicResource", WebApi.logicResource(res), "itemList", items, "extend", owner,
                "timeBeforeStr", timeBefore(res.updateTime));
    }

    static Object addComment(Req r) {
        long me = me(r);
        Store.Resource res = s().resource(r.num("resId"));
        String text = r.str("comment").trim();
        if (text.isEmpty()) {
            throw new ApiError(-1, "评论不能为空");
        }
        Store.Comment c = new Store.Comment();
        c.id = s().nextCommentId++;
        c.resId = res.resId;
        c.uid = me;
        c.text = text;
        c.toUid = r.num("commentToUid");
        c.inGroup = r.bool("isInGroup");
        c.inGroupName = r.str("inGroupName");
        c.time = System.currentTimeMillis();
        res.comments.add(c);
        return comment(c);
    }
}
