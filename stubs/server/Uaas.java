/*
 * Part of a small working replacement for the app's backend (stubs/server), not its source: a plain stand-in for
 * the sign-in service (uaas) the login SDK (com.yy.android.independentlogin) talks to, under <uaasUrl> =
 * <base>/uaas/. It signs in the accounts the replacement holds, registers new ones and logs the SMS codes it
 * "sends". Each request carries appId, sign = sha256("data=" + data + "&key=" + appKey) and data (JSON); each
 * answer is {"appId","sign","data":{"result_code":"00000" or an error code,"result_desc",...}}.
 * Sign-in: auth checks "ts" (the time, 3DES-encrypted with the twice-hashed password) and answers as_session =
 * 3DES("ts,lifecycle,as_SessionKey", password hash) with the ticket as_tgt; grant checks as_auth
 * (3DES("account,ts", as_SessionKey)) and answers s_session = 3DES("uid,ts,lifecycle,s_SessionKey",
 * as_SessionKey) with the service ticket s_t, which the app server takes for the busi token.
 */
package server;

import org.json.JSONObject;

import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

final class Uaas {

    /** seconds a sign-in lasts */
    static final long LIFE_CYCLE = 30L * 24 * 3600;

    private Uaas() {
    }

    static Store s() {
        return BackendServer.store;
    }

    static void register() {
        get("sms/send", Uaas::smsSend);
        get("sms/check", Uaas::smsCheck);
        get("sms/checkbind", Uaas::grant);
        get("account/checkregister", d -> uidOf(d.optString("account")) != null
                ? fail("20201", "注册账号已存在") : ok());
        get("account/check", d -> uidOf(d.optString("account")) != null
                ? ok() : fail("20202", "账号不存在"));
        get("account/register", Uaas::registerAccount);
        get("auth", Uaas::auth);
        get("v2/auth", Uaas::auth);
        get("grant", Uaas::grant);
        get("v2/grant", Uaas::grant);
        get("v2/password/update", Uaas::updatePassword);
        get("email/send", d -> fail("20005", "邮箱格式不正确"));
        get("userinfo/update", Uaas::updateUserInfo);
        get("userinfo/query", Uaas::queryUserInfo);
        get("logout", d -> {
            String tgt = d.optString("as_tgt");
            s().asSessions.remove(tgt);
            return ok();
        });
        get("login/checkstate", d -> {
            sessionUser(d);
            return ok();
        });
        get("time", d -> ok().put("serverTime", String.valueOf(System.currentTimeMillis())));
        get("sns/login", d -> fail("10001", "第三方登录不可用"));
        get("sns/bindlogin", d -> fail("10001", "第三方登录不可用"));
        get("sns/refresh", d -> fail("10001", "第三方登录不可用"));
        get("report/fail", d -> ok());
        get("report/success", d -> ok());
    }

    interface Call {
        JSONObject handle(JSONObject data) throws Exception;
    }

    /** A sign-in service endpoint: checks the app and its sign, hands the data on, wraps the answer. */
    private static void get(String path, final Call call) {
        BackendServer.route("/uaas/" + path, r -> {
            String appId = r.str("appId");
            String key = s().apps.get(appId);
            String data = r.str("data", "{}");
            JSONObject answer;
            if (key == null) {
                answer = fail("20003", "appid不正确");
            } else if (!path.equals("time") && !Store.sha256Hex("data=" + data + "&key=" + key).equalsIgnoreCase(r.str("sign"))) {
                answer = fail("20003", "签名不正确");
                BackendServer.log("sign-in service: bad sign for " + path);
            } else {
                try {
                    answer = call.handle(new JSONObject(data));
                } catch (ApiError e) {
                    answer = fail(String.valueOf(e.code), e.getMessage());
                }
            }
            if (!answer.has("result_desc")) {
                answer.put("result_desc", "success");
            }
            return Raw.json(Store.obj("appId", appId, "sign",
                    Store.sha256Hex("data=" + answer + "&key=" + (key == null ? "" : key)), "data", answer));
        });
    }

    static JSONObject ok() {
        return Store.obj("result_code", "00000", "result_desc", "success");
    }

    static JSONObject fail(String code, String desc) {
        return Store.obj("result_code", code, "result_desc", desc);
    }

    // ---------------------------------------------------------------- SMS

    static JSONObject smsSend(JSONObject d) {
        String mobile = d.optString("mobile");
        if (mobile.isEmpty()) {
            return fail("20001", "参数为空");
        }
        String code = String.format("%06d", (long) (Math.random() * 1000000));
        s().smsCodes.put(mobile, code);
        s().smsLog.add(mobile + " " + code);
        BackendServer.log("SMS code for " + mobile + ": " + code);
        return ok();
    }

    static JSONObject smsCheck(JSONObject d) throws Exception {
        String mobile = d.optString("mobile");
        String sent = s().smsCodes.get(mobile);
        if (sent == null) {
            return fail("20101", "短信验证码已过期，请重新获取");
        }
        if (!sent.equals(d.optString("smscode"))) {
            return fail("20102", "验证码错误，请重新输入");
        }
        String ticket = Store.randomHex(16);
        s().smsTickets.put(ticket, mobile);
        return ok().put("authcode", ticket);
    }

    /** true when the code is the SMS code last sent to the mobile number or a ticket of a checked code. */
    static boolean smsAccepted(String mobile, String code) {
        return code != null && !code.isEmpty()
                && (code.equals(s().smsCodes.get(mobile)) || mobile.equals(s().smsTickets.get(code)));
    }

    // ---------------------------------------------------------------- accounts

    /** The uid of a mobile account, held as typed or as "0086" + the number: either form finds it. */
    static Long uidOf(String account) {
        Long uid = s().accounts.get(account);
        return uid != null ? uid : s().accounts.get(account.startsWith("0086") ? account.substring(4) : "0086" + account);
    }

    static JSONObject registerAccount(JSONObject d) throws Exception {
        String account = d.optString("account");
        String password = d.optString("password");
        if (account.isEmpty() || password.isEmpty()) {
            return fail("20001", "参数为空");
        }
        if (uidOf(account) != null) {
            return fail("20201", "注册账号已存在");
        }
        if (!smsAccepted(account, d.optString("authcode"))) {
            return fail("20102", "验证码错误，请重新输入");
        }
        JSONObject info = d.optJSONObject("user_info");
        Store.User u = s().addUser(account, password, info == null ? "" : info.optString("nickname"));
        if (info != null) {
            profile(u, info);
        }
        s().smsCodes.remove(account);
        BackendServer.log("registered " + account + " as uid " + u.uid);
        return ok().put("uuid", encrypt(String.valueOf(u.uid), u.pwdHash));
    }

    private static void profile(Store.User u, JSONObject info) {
        if (!info.optString("nickname").isEmpty()) {
            u.nick = info.optString("nickname");
        }
        if (!info.optString("gender").isEmpty()) {
            u.gender = info.optString("gender");
        }
        if (!info.optString("region").isEmpty()) {
            u.region = info.optString("region");
        }
        if (!info.optString("birthday").isEmpty()) {
            u.birthday = info.optString("birthday");
        }
        if (!info.optString("signature").isEmpty()) {
            u.moodText = info.optString("signature");
        }
    }

    static JSONObject auth(JSONObject d) {
        Long uid = uidOf(d.optString("account"));
        if (uid == null) {
            return fail("20202", "账号不存在");
        }
        Store.User u = s().users.get(uid);
        String ts;
        try {
            ts = decrypt(d.optString("ts"), u.pwdHash);
        } catch (Exception e) {
            return fail("20405", "密码错误，请重新输入");
        }
        Store.AsSession session = new Store.AsSession();
        session.uid = uid;
        session.account = d.optString("account");
        session.asSessionKey = Store.randomHex(16);
        session.createTime = System.currentTimeMillis();
        String tgt = Store.randomHex(16);
        s().asSessions.put(tgt, session);
        try {
            return ok().put("as_session", encrypt(ts + "," + LIFE_CYCLE + "," + session.asSessionKey, u.pwdHash))
                    .put("as_tgt", tgt);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** grant (and the SMS-checked grant): a service session for a signed-in account. */
    static JSONObject grant(JSONObject d) throws Exception {
        if (d.has("smscode") && !smsAccepted(d.optString("mobile"), d.optString("smscode"))) {
            return fail("20102", "验证码错误，请重新输入");
        }
        Store.AsSession session = s().asSessions.get(d.optString("as_tgt"));
        if (session == null) {
            return fail("20402", "票据原始内容无效");
        }
        String who;
        try {
            who = decrypt(d.optString("as_auth"), session.asSessionKey).split(",")[0];
        } catch (Exception e) {
            return fail("20403", "认证符原始内容无效");
        }
        if (!who.equals(session.account) && !who.equals(String.valueOf(session.uid))) {
            return fail("20404", "认证符与票据的账号不一致");
        }
        String sKey = Store.randomHex(16);
        String sSession = encrypt(session.uid + "," + System.currentTimeMillis() + "," + LIFE_CYCLE + "," + sKey,
                session.asSessionKey);
        String ticket = Store.randomHex(16);
        s().serviceTickets.put(ticket, session.uid);
        return ok().put("s_session", sSession).put("s_t", ticket);
    }

    /** The account of a request signed with as_auth/as_tgt (an account sign-in). */
    static Store.User sessionUser(JSONObject d) {
        Store.AsSession session = s().asSessions.get(d.optString("as_tgt"));
        if (session == null) {
            throw new ApiError(20402, "票据原始内容无效");
        }
        try {
            String who = decrypt(d.optString("as_auth"), session.asSessionKey).split(",")[0];
            if (!who.equals(String.valueOf(session.uid)) && !who.equals(session.account)) {
                throw new ApiError(20404, "认证符与票据的账号不一致");
            }
        } catch (ApiError e) {
            throw e;
        } catch (Exception e) {
            throw new ApiError(20403, "认证符原始内容无效");
        }
        return s().user(session.uid);
    }

    static JSONObject updatePassword(JSONObject d) {
        String account = d.optString("account");
        Long uid = uidOf(account);
        if (uid == null) {
            return fail("20202", "账号不存在");
        }
        Store.User u = s().users.get(uid);
        String newHash = d.optString("newpass");
        if (smsAccepted(account, d.optString("authcode"))) {
            s().smsCodes.remove(account);
        } else if (!u.pwdHash.equals(d.optString("oldpass"))) {
            return fail("20302", "旧密码不正确");
        }
        if (u.pwdHash.equals(newHash)) {
            return fail("20301", "新密码和旧密码不允许相同");
        }
        u.pwdHash = newHash;
        return ok();
    }

    static JSONObject updateUserInfo(JSONObject d) {
        Store.User u = sessionUser(d);
        profile(u, d);
        return ok();
    }

    static JSONObject queryUserInfo(JSONObject d) throws Exception {
        Store.User u = sessionUser(d);
        return ok().put("nickname", u.nick).put("gender", u.gender).put("region", u.region)
                .put("birthday", u.birthday).put("signature", u.moodText).put("portrait", u.avatar)
                .put("moreInfo", u.account);
    }

    // ---------------------------------------------------------------- the login SDK's 3DES (DesCipher)

    static String encrypt(String text, String seed) throws Exception {
        return java.util.Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, seed)
                .doFinal(text.getBytes("UTF-8")));
    }

    static String decrypt(String text, String seed) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, seed).doFinal(java.util.Base64.getMimeDecoder().decode(text)),
                "UTF-8");
    }

    private static Cipher cipher(int mode, String seed) throws Exception {
        KeySpec spec = new DESedeKeySpec(seed.getBytes("UTF-8"));
        SecretKey key = SecretKeyFactory.getInstance("desede").generateSecret(spec);
        Cipher c = Cipher.getInstance("desede/CBC/PKCS5Padding");
        c.init(mode, key, new IvParameterSpec("01234567".getBytes("UTF-8")));
        return c;
    }
}
