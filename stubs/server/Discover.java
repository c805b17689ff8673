/*
 * Part of a small working replacement for the app's backend (stubs/server), not its source: search over what the
 * replacement holds (/search_server/...), recommendations and hot groups made from the stored groups
 * (/recommend_server/..., /app2/service/recommendedgroup/...). A group's activity is the time of its newest
 * message or finished upload; hot groups are the most active with the most members first.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Discover {

    private Discover() {
    }

    static Store s() {
        return BackendServer.store;
    }

    static void register() {
        BackendServer.route("/search_server/search_all", r -> search(r, null, 0, 3));
        BackendServer.route("/search_server/search_more", r -> search(r, r.str("search_type"), (int) r.num("begNum"),
                (int) r.num("size", 20)));
        BackendServer.route("/search_server/get_hot_words", r -> hotWords(10));
        BackendServer.route("/recommend_server/getRecommendInfoByType", Discover::recommend);
        BackendServer.route("/app2/service/recommendedgroup/getAllRecommendedGroup", r -> {
            JSONArray groups = new JSONArray();
            for (Store.Group g : hotGroups()) {
                JSONObject info = Store.obj("gid", g.gid, "grp_name", g.name, "logo", g.logo, "desc", g.desc,
                        "location", g.location, "privilege", g.privilege, "password", "", "invite_type", g.inviteType);
                // no joinGrp: the screen's check state, which starts as the layout's (checked)
                groups.put(Store.obj("groupInfo", info));
                if (groups.length() >= 20) {
                    break;
                }
            }
            return Store.obj("groups", groups);
        });
    }

    static boolean matches(String text, String word) {
        return text != null && !word.isEmpty() && text.toLowerCase(Locale.ROOT).contains(word);
    }

    static JSONObject page(List<JSONObject> all, int begin, int size) {
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, begin); i < all.size() && out.length() < size; i++) {
            out.put(all.get(i));
        }
        return Store.obj("total_size", all.size(), "begNum", begin, "size", out.length(), "result", out);
    }

    static Object search(Req r, String type, int begin, int size) {
        String word = r.str("kword").trim().toLowerCase(Locale.ROOT);
        if (!word.isEmpty() && type == null) {
            Integer n = s().searches.get(word);
            s().searches.put(word, n == null ? 1 : n + 1);
        }
        JSONObject out = new JSONObject();
        if (type == null || type.equals("usernum")) {
            List<JSONObject> users = new ArrayList<>();
            for (Store.User u : s().users.values()) {
                if (String.valueOf(u.uid).equals(word) || matches(u.nick, word) || matches(u.name, word)) {
                    JSONObject o = u.json();
                    Store.put(o, "colorNick", u.nick);
                    users.add(o);
                }
            }
            Store.put(out, "usernum", page(users, begin, size));
        }
        if (type == null || type.equals("grpnum")) {
            for (Store.Group g : s().groups.values()) {
                if (String.valueOf(g.gid).equals(word)) {
                    Store.put(out, "grpnum", Store.obj("account_id", g.gid, "name", g.name, "logo", g.logo, "desc", g.desc));
                }
            }
        }
        if (type == null || type.equals("grp")) {
            List<JSONObject> groups = new ArrayList<>();
            for (Store.Group g : s().groups.values()) {
                if (matches(g.name, word) || matches(g.desc, word)) {
                    groups.add(groupItem(g));
                }
            }
            Store.put(out, "grp", page(groups, begin, size));
        }
        if (type == null || type.equals("resrc")) {
            List<JSONObject> found = new ArrayList<>();
            for (Store.Resource res : s().resources.values()) {
                Store.Group g = s().groups.get(res.groupId);
                if (g != null && res.uploadStatus == 1 && !res.temporary && matches(res.resName, word)) {
                    found.add(Store.obj("id", res.resId, "name", res.resName, "img", WebApi.picUrl(res), "desc", g.name,
                            "online_count", res.viewCount, "ext_id", g.gid, "ext_name", g.name, "ext_json", counts(g)));
                }
            }
            Store.put(out, "resrc", page(found, begin, size));
        }
        if (type == null || type.equals("room")) {
            List<JSONObject> rooms = new ArrayList<>();
            for (Store.Room room : s().rooms.values()) {
                if (matches(room.name, word) || matches(room.desc, word) || String.valueOf(room.roomId).equals(word)) {
                    rooms.add(Store.obj("id", room.roomId, "name", room.name, "img", room.logo, "desc", room.desc,
                            "online_count", room.members.size(), "ext_id", room.owner, "ext_name", ""));
                }
            }
            Store.put(out, "room", page(rooms, begin, size));
        }
        return out;
    }

    static JSONObject groupItem(Store.Group g) {
        return Store.obj("id", g.gid, "name", g.name, "img", g.logo, "desc", g.desc, "online_count", g.members.size(),
                "ext_id", g.owner, "ext_name", ownerNick(g), "ext_json", counts(g));
    }

    static String ownerNick(Store.Group g) {
        Store.User u = s().users.get(g.owner);
        return u == null ? "" : u.nick;
    }

    /** ExtJsonInfo: how many finished resources of each kind the group holds. */
    static JSONObject counts(Store.Group g) {
        int video = 0, novel = 0, pic = 0, music = 0, total = 0;
        for (Store.Resource res : s().resources.values()) {
            if (res.groupId != g.gid || res.uploadStatus != 1 || res.temporary) {
                continue;
            }
            total++;
            if (res.fileType == 1 || res.fileType == 2) {
                video++;
            } else if (res.fileType == 3) {
                novel++;
            } else if (res.fileType == 4) {
                pic++;
            } else if (res.fileType == 5) {
                music++;
            }
        }
        return Store.obj("video_num", video, "novel_num", novel, "pic_num", pic, "bgmusic_num", music, "total_num", total);
    }

    static List<String> hotWords(int n) {
        List<Map.Entry<String, Integer>> words = new ArrayList<>(s().searches.entrySet());
        words.sort((a, b) -> b.getValue() - a.getValue());
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : words) {
            if (out.size() < n) {
                out.add(e.getKey());
            }
        }
        for (Store.Group g : hotGroups()) {
            if (out.size() < n && !out.contains(g.name)) {
                out.add(g.name);
            }
        }
        return out;
    }

    static long activity(Store.Group g) {
        long t = g.createTime;
        if (!g.msgs.isEmpty()) {
            t = Math.max(t, g.msgs.get(g.msgs.size() - 1).time);
        }
        Store.Resource latest = latestResource(g);
        return latest == null ? t : Math.max(t, latest.updateTime);
    }

    static Store.Resource latestResource(Store.Group g) {
        Store.Resource latest = null;
        for (Store.Resource res : s().resources.values()) {
            if (res.groupId == g.gid && res.uploadStatus == 1 && !res.temporary
                    && (latest == null || res.updateTime > latest.updateTime)) {
                latest = res;
            }
        }
        return latest;
    }

    /** Public groups (privilege 0), most members first, then the most lately active. */
    static List<Store.Group> hotGroups() {
        List<Store.Group> out = new ArrayList<>();
        for (Store.Group g : s().groups.values()) {
            if (g.privilege == 0) {
                out.add(g);
            }
        }
        out.sort(Comparator.comparingInt((Store.Group g) -> -g.members.size()).thenComparingLong(g -> -activity(g)));
        return out;
    }

    /** type 4: the groups of the uid; any other type: hot groups with their newest resource. */
    static Object recommend(Req r) {
        int type = (int) r.num("type", 1);
        List<Store.Group> groups;
        if (type == 4) {
            groups = new ArrayList<>();
            long uid = r.num("uid");
            for (Store.Group g : s().groups.values()) {
                if (g.members.containsKey(uid)) {
                    groups.add(g);
                }
            }
        } else {
            groups = hotGroups();
        }
        List<JSONObject> items = new ArrayList<>();
        for (Store.Group g : groups) {
            Store.Resource latest = latestResource(g);
            JSONArray logos = new JSONArray();
            for (long uid : g.members.keySet()) {
                Store.User u = s().users.get(uid);
                if (u != null && logos.length() < 5) {
                    logos.put(u.avatar);
                }
            }
            JSONObject item = groupItem(g);
            Store.put(item, "ext_type", latest == null ? 0 : latest.fileType);
            Store.put(item, "ext_id", latest == null ? 0 : latest.resId);
            Store.put(item, "ext_str", latest == null ? "" : latest.resName);
            Store.put(item, "ext_img", latest == null ? "" : WebApi.picUrl(latest));
            Store.put(item, "logo_list", logos);
            items.add(item);
        }
        JSONObject page = page(items, (int) r.num("begNum"), (int) r.num("size", 10));
        return Store.obj("type", type, "result", page.opt("result"));
    }
}
