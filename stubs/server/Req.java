/*
 * Part of a small working replacement for the app's backend (stubs/server), not its source: one request as the
 * handlers see it. The parameters are the query string, a form body and the top-level fields of a JSON object
 * body, merged; a JSON body is also kept whole (json()).
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Req {

    final HttpExchange exchange;
    final String method;
    /** Host the client asked for: the request's own host for proxied requests, else the Host header. */
    final String host;
    /** Path with repeated and trailing slashes (and blanks) taken away, e.g. "/app2/service/resource/list". */
    final String path;
    final byte[] body;
    final Map<String, String> params = new LinkedHashMap<>();
    private Object json;

    Req(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase();
        // origin form ("/app2/...", also "//app2/..." from base URLs ending in '/'), or absolute form when the
        // request came through the replacement as a proxy ("http://host/path")
        String raw = exchange.getRequestURI().toString();
        String h = null;
        if (!raw.startsWith("/")) {
            URI uri = URI.create(raw);
            h = uri.getRawAuthority();
            raw = uri.getRawPath() == null ? "/" : uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        }
        if (h == null) {
            h = exchange.getRequestHeaders().getFirst("Host");
        }
        this.host = h == null ? "" : h.toLowerCase();
        int q = raw.indexOf('?');
        this.path = normalize(decode((q < 0 ? raw : raw.substring(0, q)).replace("+", "%2B")));
        this.body = readAll(exchange.getRequestBody());
        parseQuery(q < 0 ? null : raw.substring(q + 1));
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type != null && type.contains("application/x-www-form-urlencoded")) {
            parseForm(text);
        } else if (text.startsWith("{") || text.startsWith("[")) {
            try {
                json = new JSONTokener(text).nextValue();
            } catch (Exception e) {
                json = null;
            }
            if (json instanceof JSONObject) {
                JSONObject o = (JSONObject) json;
                for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
                    String k = it.next();
                    Object v = o.opt(k);
                    params.put(k, v == null || v == JSONObject.NULL ? null : v.toString());
                }
            }
        }
    }

    static String normalize(String p) {
        if (p == null) {
            return "/";
        }
        p = p.trim().replaceAll("/+", "/");
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1).trim();
        }
        return p.startsWith("/") ? p : "/" + p;
    }

    /** A query string: the app's clients send '+' as it is (a blank is %20), so '+' stays '+'. */
    private void parseQuery(String q) {
        if (q != null) {
            parseForm(q.replace("+", "%2B"));
        }
    }

    /** A form body: '+' stands for a blank. */
    private void parseForm(String q) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String part : q.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    boolean has(String k) {
        String v = params.get(k);
        return v != null && !v.isEmpty() && !"null".equals(v);
    }

    String str(String k) {
        return str(k, "");
    }

    String str(String k, String def) {
        String v = params.get(k);
        return v == null || "null".equals(v) ? def : v;
    }

    long num(String k) {
        return num(k, 0);
    }

    long num(String k, long def) {
        String v = params.get(k);
        if (v == null) {
            return def;
        }
        try {
            return (long) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * What the app sends in a string field it leaves unchanged (GroupSettingInfo.getBasicRequestData,
     * SpecialUserGrpChangeInfo); its int fields get -1.
     */
    static final String NOT_SET = "d68d5992e8b1fd3ef2fd67b07dc72705";

    /** Whether string field k is sent with a value other than NOT_SET. */
    boolean sets(String k) {
        return params.containsKey(k) && !NOT_SET.equals(params.get(k));
    }

    /** Int field k, or def when it is not sent or sent as -1 (not set). */
    int setting(String k, int def) {
        long v = num(k, def);
        return v == -1 ? def : (int) v;
    }

    double dbl(String k) {
        try {
            return Double.parseDouble(str(k, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    boolean bool(String k) {
        String v = str(k);
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    /** The JSON body as an object ({} when it is not one). */
    JSONObject obj() {
        return json instanceof JSONObject ? (JSONObject) json : new JSONObject();
    }

    /** The JSON body as an array ([] when it is not one). */
    JSONArray arr() {
        return json instanceof JSONArray ? (JSONArray) json : new JSONArray();
    }

    /** A list of ids given as a JSON array field or as "1,2,3". */
    java.util.List<Long> ids(String k) {
        java.util.List<Long> out = new java.util.ArrayList<>();
        JSONArray a = obj().optJSONArray(k);
        if (a != null) {
            for (int i = 0; i < a.length(); i++) {
                out.add(a.optLong(i));
            }
            return out;
        }
        for (String s : str(k).replaceAll("[\\[\\]\\s]", "").split(",")) {
            if (!s.isEmpty()) {
                try {
                    out.add(Long.parseLong(s));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return out;
    }
}
