/*
 * Part of a small working replacement for the app's backend (stubs/server), not its source: an answer sent as it
 * is, not wrapped in the {"code","msg","data"} envelope (the sign-in service, storage bytes, the push poll).
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Raw {

    final int status;
    final String contentType;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    Raw(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body == null ? new byte[0] : body;
    }

    static Raw json(JSONObject o) {
        return new Raw(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Raw json(JSONArray a) {
        return new Raw(200, "application/json; charset=utf-8", a.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Raw text(int status, String text) {
        return new Raw(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    Raw header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
