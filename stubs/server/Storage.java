/*
 * Part of a small working replacement for the app's backend (stubs/server), not its source: the outside hosts the
 * app names, answered by the replacement when requests for them reach it (as an HTTP proxy, or with their own
 * Host header):
 *  - BS2 storage (com.yy.yycloud.bs2): <bucket>.upload.storage.example takes the bytes (PUT /<name> in one go,
 *    or POST /<name>?uploads -> {"zone","uploadid"}, PUT /<name>?uploadid=&partnumber=, GET
 *    /<name>?getlastpart&uploadid= -> {"zone","uploadid","partnumber","currentsize"}, POST /<name>?uploadid=
 *    {"partcount":n}); each request's Authorization is a bs2 token the app server handed out for that bucket and
 *    name. <bucket>.download.storage.example serves the stored bytes, with Range.
 *  - the update server: /update/check (the newest release offered, see BackendServer.addRelease),
 *    /update/download/<version>.apk (with Range), /update/report.
 *  - the feedback server: POST /userFeedback (multipart: "nyy" JSON and the zipped logs "file").
 *  - the DNS servers: /d?host= and /dns_query?dns= know no addresses for outside hosts and say so.
 */
package server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

final class Storage {

    static final String UPLOAD_SUFFIX = ".upload.storage.example";
    static final String DOWNLOAD_SUFFIX = ".download.storage.example";
    static final String ZONE = "zone1" + UPLOAD_SUFFIX;

    private Storage() {
    }

    static Store s() {
        return BackendServer.store;
    }

    static void register() {
        BackendServer.route("/userFeedback", Storage::feedback);
    }

    /** The handler of a request for an outside host, or null for the replacement's own paths. */
    static BackendServer.Api forHost(String host) {
        String h = BackendServer.hostName(host);
        if (h.endsWith(DOWNLOAD_SUFFIX)) {
            return r -> download(r, h.substring(0, h.length() - DOWNLOAD_SUFFIX.length()));
        }
        if (h.endsWith(UPLOAD_SUFFIX)) {
            return r -> upload(r, h.equals(ZONE) ? null : h.substring(0, h.length() - UPLOAD_SUFFIX.length()));
        }
        if (BackendServer.isLocal(host)) {
            return null;
        }
        return r -> {
            if (r.path.startsWith("/update/")) {
                return update(r);
            } else if (r.path.equals("/userFeedback")) {
                return feedback(r);
            } else if (r.path.equals("/d")) {
                return Raw.json(Store.obj("host", r.str("host"), "ips", new org.json.JSONArray(), "ttl", 60));
            } else if (r.path.equals("/dns_query")) {
                return Raw.json(Store.obj("seq_id", 0, "status", 0, "user_ip", "127.0.0.1", "user_isp", "local",
                        "result_set", new JSONObject()));
            }
            return Raw.text(502, "host not served by the replacement: " + r.host);
        };
    }

    // ---------------------------------------------------------------- BS2

    static String key(String bucket, String name) {
        return bucket + "/" + name;
    }

    static String name(Req r) {
        return r.path.substring(1);
    }

    /** The Authorization must be a bs2 token given out for this bucket and name. */
    static void authorize(Req r, String bucket, String name) {
        String allowed = s().bs2Tokens.get(r.header("Authorization"));
        if (allowed == null || !allowed.equals(key(bucket, name))) {
            throw new ApiError(403, "bs2 token not valid for " + key(bucket, name));
        }
    }

    static Object upload(Req r, String bucket) {
        try {
            return uploadStep(r, bucket);
        } catch (ApiError e) {
            return Raw.text(e.code == 403 ? 403 : 400, e.getMessage()).header("error-code", String.valueOf(e.code));
        }
    }

    private static Object uploadStep(Req r, String bucket) {
        String name = name(r);
        String uploadId = r.str("uploadid");
        if (bucket != null && "PUT".equals(r.method) && !r.params.containsKey("uploadid")) {
            authorize(r, bucket, name);
            s().objects.put(key(bucket, name), r.body);
            return Raw.text(200, "").header("ETag", md5(r.body)).header("x-bs2-filename", name);
        }
        if (bucket != null && "POST".equals(r.method) && r.params.containsKey("uploads")) {
            authorize(r, bucket, name);
            Store.Multipart mp = new Store.Multipart();
            mp.bucket = bucket;
            mp.name = name;
            String id = Store.randomHex(12);
            s().multiparts.put(id, mp);
            return Raw.json(Store.obj("zone", ZONE, "uploadid", id));
        }
        Store.Multipart mp = s().multiparts.get(uploadId);
        if (mp == null || !mp.name.equals(name)) {
            throw new ApiError(404, "no such upload: " + uploadId);
        }
        authorize(r, mp.bucket, mp.name);
        if ("GET".equals(r.method) && r.params.containsKey("getlastpart")) {
            long size = 0;
            for (byte[] part : mp.parts.values()) {
                size += part.length;
            }
            int last = mp.parts.isEmpty() ? -1 : mp.parts.lastKey();
            return Raw.json(Store.obj("zone", ZONE, "uploadid", uploadId, "partnumber", last, "currentsize", size));
        }
        if ("PUT".equals(r.method)) {
            mp.parts.put((int) r.num("partnumber"), r.body);
            return Raw.text(200, "").header("ETag", md5(r.body));
        }
        if ("POST".equals(r.method)) {
            int count = r.obj().optInt("partcount", mp.parts.size());
            java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
            for (int i = 0; i < count; i++) {
                byte[] part = mp.parts.get(i);
                if (part == null) {
                    throw new ApiError(400, "part " + i + " missing");
                }
                all.write(part, 0, part.length);
            }
            byte[] bytes = all.toByteArray();
            s().objects.put(key(mp.bucket, mp.name), bytes);
            s().multiparts.remove(uploadId);
            return Raw.text(200, "").header("ETag", md5(bytes));
        }
        throw new ApiError(400, "unknown storage request");
    }

    static Object download(Req r, String bucket) {
        byte[] bytes = s().objects.get(key(bucket, name(r)));
        if (bytes == null) {
            return Raw.text(404, "no such object");
        }
        return ranged(r, bytes, "application/octet-stream");
    }

    /** The bytes, or the part a "Range: bytes=a-b" header asks for (206), with the stored bytes' tag. */
    static Raw ranged(Req r, byte[] bytes, String type) {
        String range = r.header("Range");
        if (range == null || !range.startsWith("bytes=")) {
            return new Raw(200, type, bytes).header("Accept-Ranges", "bytes").header("ETag", md5(bytes));
        }
        String[] p = range.substring(6).split(",")[0].trim().split("-", -1);
        long start, end;
        try {
            if (p[0].isEmpty()) {
                start = Math.max(0, bytes.length - Long.parseLong(p[1]));
                end = bytes.length - 1;
            } else {
                start = Long.parseLong(p[0]);
                end = p.length > 1 && !p[1].isEmpty() ? Math.min(Long.parseLong(p[1]), bytes.length - 1) : bytes.length - 1;
            }
        } catch (NumberFormatException e) {
            return Raw.text(416, "bad range").header("Content-Range", "bytes */" + bytes.length);
        }
        if (start >= bytes.length || start > end) {
            return Raw.text(416, "range not satisfiable").header("Content-Range", "bytes */" + bytes.length);
        }
        return new Raw(206, type, Arrays.copyOfRange(bytes, (int) start, (int) end + 1))
                .header("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length)
                .header("Accept-Ranges", "bytes").header("ETag", md5(bytes));
    }

    static String md5(byte[] bytes) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- update server

    static Object update(Req r) {
        if (r.path.equals("/update/check")) {
            String current = r.str("tv");
            Map.Entry<String, Store.Release> newest = s().releases.lastEntry();
            if (newest == null) {
                return Raw.json(Store.obj("code", 0, "version", current, "desc", "", "url", ""));
            }
            Store.Release rel = newest.getValue();
            String apk = "apk_" + rel.version + ".apk";
            return Raw.json(Store.obj("code", 0, "version", rel.version, "url", "http://update.example/update/download/" + apk,
                    "md5", md5(rel.apk), "desc", rel.desc, "name", apk, "size", String.valueOf(rel.apk.length)));
        }
        if (r.path.startsWith("/update/download/apk_") && r.path.endsWith(".apk")) {
            String version = r.path.substring("/update/download/apk_".length(), r.path.length() - 4);
            Store.Release rel = s().releases.get(version);
            return rel == null ? Raw.text(404, "no such release") : ranged(r, rel.apk, "application/vnd.android.package-archive");
        }
        if (r.path.equals("/update/report")) {
            BackendServer.log("updated: " + r.params);
            return Raw.json(Store.obj("code", 0));
        }
        return Raw.text(404, "no such endpoint: " + r.path);
    }

    // ---------------------------------------------------------------- feedback

    /** The feedback (its "nyy" JSON) is kept with the size of the attached logs. */
    static Object feedback(Req r) {
        String type = r.header("Content-Type");
        JSONObject entry = Store.obj("time", System.currentTimeMillis());
        if (type != null && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
            String body = new String(r.body, StandardCharsets.ISO_8859_1);
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                String field = m.find() ? m.group(1) : "";
                if (head.contains("filename=")) {
                    Store.put(entry, field + "Size", content.length());
                } else {
                    Store.put(entry, field, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            Store.put(entry, "nyy", r.str("nyy", new String(r.body, StandardCharsets.UTF_8)));
        }
        s().feedback.add(entry);
        BackendServer.log("feedback: " + entry);
        return Raw.json(Store.obj("code", 0, "msg", "success"));
    }
}
