/*
 * Runs the account flows of the login SDK over HTTP: SMS codes, registration, password login and
 * grant, password change, user info, third-party logins, and upload of timing statistics. Each
 * public request method builds a URL or signed form through LoginUrls, sends it with HttpHelper,
 * parses the reply with ResultParser and usually hands it to dispatchResult, which turns server
 * result codes into a typed success callback or a negative SDK error code posted on the main
 * thread. Password login takes two requests: authorizeAccount gets an encrypted session key, then
 * sendGrant decrypts it and grantAccount exchanges it for a grant whose encrypted session decodes
 * to uid, timestamp, lifecycle and session key. Successful logins are cached in LoginInfo and in
 * SharedPreferences, and requestStartTime, set just before timed requests, feeds the success and
 * failure logs kept through AccountManager.
 */
package com.yy.android.independentlogin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yy.android.independentlogin.callback.AuthCodeCallback;
import com.yy.android.independentlogin.callback.BaseCallback;
import com.yy.android.independentlogin.callback.GrantCallback;
import com.yy.android.independentlogin.callback.SnsLoginCallback;
import com.yy.android.independentlogin.callback.SnsRefreshCallback;
import com.yy.android.independentlogin.callback.StringCallback;
import com.yy.android.independentlogin.callback.UserInfoCallback;
import com.yy.android.independentlogin.callback.UuidCallback;
import com.yy.android.independentlogin.db.AccountManager;
import com.yy.android.independentlogin.entity.AccountInfo;
import com.yy.android.independentlogin.entity.AppCredentials;
import com.yy.android.independentlogin.entity.ErrorMessages;
import com.yy.android.independentlogin.entity.GrantResult;
import com.yy.android.independentlogin.entity.LoginRequest;
import com.yy.android.independentlogin.entity.ServerConfig;
import com.yy.android.independentlogin.entity.ServerEntry;
import com.yy.android.independentlogin.entity.ServiceTicket;
import com.yy.android.independentlogin.entity.SnsAccount;
import com.yy.android.independentlogin.entity.SnsLoginResult;
import com.yy.android.independentlogin.entity.SnsLoginResultSimple;
import com.yy.android.independentlogin.entity.TokenPair;
import com.yy.android.independentlogin.entity.UserInfoResult2;
import com.yy.android.independentlogin.entity.UserProfile;
import com.yy.android.independentlogin.log.LoginLog;
import com.yy.android.independentlogin.report.AccessFailLog;
import com.yy.android.independentlogin.report.AccessSuccessLog;
import com.yy.android.independentlogin.request.DesCipher;
import com.yy.android.independentlogin.request.DeviceUtils;
import com.yy.android.independentlogin.request.LoginUrls;
import com.yy.android.independentlogin.request.NetworkUtils;
import com.yy.android.independentlogin.request.ResultParser;
import com.yy.android.sharesdk.ShareSdk;
import com.yy.android.sharesdk.auth.WeXinSdkController;
import com.yy.android.sharesdk.callback.ShareExtra;
import com.yy.android.sharesdk.callback.ShareListener;
import com.yy.android.sharesdk.callback.SocialAccount;
import com.yy.android.sharesdk.model.TextContent;
import com.yy.androidlib.util.apache.StringUtils;
import com.yy.androidlib.util.http.FormEntry;
import com.yy.androidlib.util.http.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds the Context used for preferences, a main-looper Handler for callbacks, and
 * request state that all calls share; requestStartTime is a single field, so when timed requests
 * overlap, the one that set it last decides every measured interval.
 */
public class LoginModel {

    /**
     * Used here only by getPrefs; statistics code reads its context from LoginConfig instead.
     */
    private Context context;

    /**
     * Bound to the main looper, so notifyError, the success branch of dispatchResult and the final
     * grant in sendGrant deliver callbacks on the UI thread whatever thread HttpHelper answers on.
     */
    private Handler mainHandler;
    /**
     * Maps a country display name to its dialing code as a digit string; filled once by
     * initCountryCodes in the constructor.
     */
    private Map<String, String> countryCodes;

    private Random random;
    /**
     * Milliseconds from LoginUrls.getCurrentTimeMillis, set before register, auth, auth-only and
     * SNS login requests; buildReport and storeLoginDuration subtract it from the current time, so
     * while it is still 0 the computed interval equals the current clock value.
     */
    private long requestStartTime;
    /**
     * Parsed server list, taken from the preference cache at construction or from the last fetch
     * response; it becomes null when a fetched response fails to parse.
     */
    private ServerConfig ipList;
    /**
     * Reset to false when fetchIpLists starts a round and set to true by any response in that
     * round that parses.
     */
    private boolean ipListReady;

    /**
     * Key passed to ServerConfig.findKeywords to choose the server list; it starts as "tel" and is
     * replaced by the type mapped to whichever query URL answered last with a parseable body.
     */
    private String ipType = "tel";

    public LoginModel(Context context) {
        // Seeded with the construction time, so two instances created in the same millisecond
        // produce the same sequence.
        random = new Random(System.currentTimeMillis());
        requestStartTime = 0;
        ipList = null;
        ipListReady = false;

        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());

        // Both steps run synchronously in the constructor, so a previously cached server list is
        // already pushed into LoginConfig before this instance sends its first request.
        initCountryCodes();
        loadIpListFromCache();
    }

    /**
     * Reads the raw JSON last saved by fetchIpLists under "IP_LIST_INFO" and, when present, parses
     * it and hands the matching servers to LoginConfig. At construction ipType is still its
     * initial "tel", so the cached list is filtered by that key even if the fetch that saved it
     * had used another type. With nothing cached, ipList stays null and LoginConfig is not
     * touched.
     */
    private void loadIpListFromCache() {
        String cachedInfo = getString("IP_LIST_INFO");
        if (!TextUtils.isEmpty(cachedInfo)) {
            ipList = parseIpList(cachedInfo);
            LoginConfig.INSTANCE.setIpList(ipList.findKeywords(ipType));
        }

        if (!LoginConfig.INSTANCE.isForeign()) {

        }
    }

    /**
     * Queries every URL in LoginConfig.queryIpUrlMap, whose keys are query URLs and whose values
     * are the server type each one serves. All requests run at once and each parseable response
     * replaces ipList, ipType, the LoginConfig list and the cache, so the response that arrives
     * last wins. Network failures are ignored and leave the previous state in place.
     */
    public void fetchIpLists() {
        final Map<String, String> urlMap = LoginConfig.INSTANCE.queryIpUrlMap;
        // A map with just one entry is treated like a missing one: nothing is fetched and
        // ipListReady keeps its old value.
        if (urlMap == null || urlMap.size() <= 1) {
            return;
        }

        urlMap.size();
        ipListReady = false;

        for (Map.Entry<String, String> entry : urlMap.entrySet()) {
            final String qUrl = entry.getKey();
            HttpHelper.get(qUrl, new HttpHelper.ResponseHandler() {
                @Override
                public void onSuccess(String url, int code, String content) {
                    // Every space is stripped before parsing, and this stripped text is what gets
                    // cached, so loadIpListFromCache later parses exactly the same string.
                    String stream = content.replaceAll(" ", "");
                    ipList = parseIpList(stream);

                    // The field has already been overwritten, so a response that is not valid JSON
                    // clears the in-memory config while the LoginConfig list and the cached text
                    // keep their previous values.
                    if (ipList == null) {
                        return;
                    }
                    // The type is looked up by the URL the handler reports, so it is found only
                    // when that string equals the map key used for the request; otherwise ipType
                    // becomes null.
                    ipType = urlMap.get(url);
                    LoginConfig.INSTANCE.setIpList(ipList.findKeywords(ipType));
                    ipListReady = true;
                    // The cache is written only after a successful parse, so the stored value is
                    // always text that parseIpList accepted.
                    saveString("IP_LIST_INFO", stream);
                }

                @Override
                public void onFailure(String url, int code, int errorType, Throwable
                        error) {
                }
            });
        }
    }

    /**
     * Expects an object like {"lastUpdateTime":123,"addresses":[{"type":"tel","ips":["a","b"]}]}
     * and turns each address entry into a ServerEntry named by "type" with "ips" as its keywords.
     * Returns null for empty input or malformed JSON; a body without "addresses" still yields a
     * config that carries only the update time.
     */
    private ServerConfig parseIpList(String stream) {
        ServerConfig cfg = null;
        if (!TextUtils.isEmpty(stream)) {
            try {
                JSONObject jObj = new JSONObject(stream);
                cfg = new ServerConfig();

                // optLong yields 0 when the field is missing, and that value is stored as the
                // expire time.
                long lastUpdateTime = jObj.optLong("lastUpdateTime");
                JSONArray array = jObj.optJSONArray("addresses");
                cfg.setExpireTime(lastUpdateTime);

                if (array != null) {
                    int length = array.length();
                    List<ServerEntry> entries = new ArrayList<>();

                    for (int i = 0; i < length; i++) {
                        ServerEntry server = new ServerEntry();
                        // getJSONObject throws when an element is not an object, which lands in
                        // the catch below and discards the whole config, not just that entry.
                        JSONObject setting = array.getJSONObject(i);
                        String type = setting.optString("type");
                        server.setName(type);

                        JSONArray ips = setting.optJSONArray("ips");
                        // An entry without "ips" is still added, with its name set and no keyword
                        // list.
                        if (ips != null) {
                            int len = ips.length();
                            List<String> keywords = new ArrayList<>();

                            for (int k = 0; k < len; k++) {
                                String item = ips.optString(k);
                                keywords.add(item);
                            }
                            server.setKeywords(keywords);
                        }
                        entries.add(server);
                    }
                    cfg.setServers(entries);
                }
            } catch (JSONException e) {
                // Any JSON error makes the whole result null, even when some entries were already
                // built.
                e.printStackTrace();
                cfg = null;
            }
        }
        return cfg;
    }

    /**
     * Requests an SMS code for the account; the reply is read only as a base result, so a plain
     * BaseCallback receives onBaseResult on "00000" and any network failure becomes error -10090.
     */
    public void sendSmsCode(String account, int userType, String countryCode,
                            final BaseCallback callback) {
        String url = LoginUrls.buildSmsCodeUrl(account, userType, countryCode);
        HttpHelper.get(url, new HttpHelper.ResponseHandler() {
            @Override
            public void onSuccess(String url, int code, String result) {
                LoginLog.logInfo("LoginModel", " Result = %s ", result);
                AppCredentials report = ResultParser.parseBaseResult(result);
                dispatchResult(report, callback);
            }

            @Override
            public void onFailure(String url, int code, int errorType, Throwable error) {
                notifyError(-10090, callback);
            }
        });
    }

    /**
     * Verifies an SMS code; the reply is parsed as a ServiceTicket, so an AuthCodeCallback passed
     * here receives it through onAuthCode when the code is "00000".
     */
    public void checkSmsCode(String account, int userType, String authCode,
                             final BaseCallback callback) {
        String url = LoginUrls.buildCheckSmsCodeUrl(account, userType, authCode);
        HttpHelper.get(url, new HttpHelper.ResponseHandler() {
            @Override
            public void onSuccess(String url, int code, String result) {
                LoginLog.logInfo("LoginModel", " result = %s ", result);
                ServiceTicket report = ResultParser.parseAuthCodeResult(result);
                dispatchResult(report, callback);
            }

            @Override
            public void onFailure(String url, int code, int errorType, Throwable error) {
                notifyError(-10090, callback);
            }
        });
    }

    /**
     * Checks an SMS code for binding. On "00000" with a cached login, the new grant's session is
     * decrypted with the cached session key and the grant inherits the cached TGT, account and
     * session key before replacing LoginInfo and the "lastlogininfo" preference. With no cached
     * login, or on any other code, the parsed grant is dispatched unchanged.
     */
    public void verifySmsBindCode(String account, int userType, String authCode,
                               final BaseCallback callback) {
        String url = LoginUrls.buildBindPayAccountCheckUrl(account, userType, authCode);
        HttpHelper.get(url, new HttpHelper.ResponseHandler() {
            @Override
            public void onSuccess(String url, int code, String result) {
                LoginLog.logInfo("LoginModel", "checkSmsBindPayAccountCode grant result = %s ,code = %s", result, code);
                GrantResult lastLoginInfo = LoginInfo.getInstance().getInfo();
                GrantResult grant = ResultParser.parseGrantResult(result);

                if (grant.getResultCode().equals("00000") && lastLoginInfo != null) {
                    // The cached session key is the decryption key, so a grant issued after the
                    // cached login was replaced would not decode; decodeAccountInfo then returns
                    // the grant with its decoded fields unset.
                    grant = decodeAccountInfo(grant, lastLoginInfo.getAsSessionKey());
                    grant.setAsTgt(lastLoginInfo.getAsTgt());
                    grant.setAccount(lastLoginInfo.getAccount());
                    grant.setAsSessionKey(lastLoginInfo.getAsSessionKey());

                    LoginInfo.getInstance().setInfo(grant);
                    saveString("lastlogininfo", grant.toJson());
                    dispatchResult(grant, callback);
                } else {
                    dispatchResult(grant, callback);
                }
            }

            @Override
            public void onFailure(String url, int code, int errorType, Throwable error) {
                notifyError(-10090, callback);
            }
        });
    }

    /**
     * 注册接口
     */
    public void registerAccount(final String account, int userType,
                                final String pwd, String countryCode,
                                String authCode, UserProfile profile, final
                                UuidCallback callback) {
        // An empty registration URL from LoginConfig ends the call with -10083 before anything is
        // signed or sent.
        String postUrl = LoginConfig.INSTANCE.getRegisterPostUrl();
        LoginLog.logInfo("LoginModel", " postUrl = %s", postUrl);
        if (TextUtils.isEmpty(postUrl)) {
            notifyError(-10083, callback);
            return;
        }

        String body = LoginUrls.buildRegisterUrl(account, userType, pwd, countryCode, authCode, profile);
        // The signature is the SHA-256 hex of "data=<body>&key=<configured sign key>" over exactly
        // the string sent as the "data" field, so both must be built from the same body or the
        // server check fails.
        String sign = LoginUrls.sha256Hex(String.format("data=%s&key=%s", body,
                LoginConfig.INSTANCE.getSign()));
        String appId = LoginConfig.INSTANCE.getAppId();

        List<FormEntry> entries = new ArrayList<>();
        entries.add(new FormEntry(FormEntry.Type.String, "appId", appId));
        entries.add(new FormEntry(FormEntry.Type.String, "sign", sign));
        entries.add(new FormEntry(FormEntry.Type.String, "data", body));

        // Starts the timer read by storeLoginDuration(0) on success and by the failure logs on
        // error.
        requestStartTime = LoginUrls.getCurrentTimeMillis();

        HttpHelper.postForm(postUrl, entries, new HttpHelper.ResponseHandler() {
            @Override
            public void onSuccess(String url, int code, String result) {
                LoginLog.logInfo("LoginModel", "  registerV2 update result = %s ", result);
                SnsAccount res = ResultParser.parseUuidResult(result, pwd);

                if (res.getResultCode().equals("00000")) {
                    // The password is kept as a double SHA-256 hex unless
                    // LoginUrls.isHashedPassword already accepts it, e.g. plain "abc" becomes
                    // sha256Hex(sha256Hex("abc")); sendGrant, updatePassword and decodeSessionKey
                    // apply the same rule, so the stored secret matches what login uses.
                    String secret = pwd;
                    if (!LoginUrls.isHashedPassword(pwd)) {
                        secret = LoginUrls.sha256Hex(LoginUrls.sha256Hex(pwd));
                    }
                    // The result's openId and accessToken fields carry the hashed password and the
                    // account back to the UuidCallback.
                    res.openId = secret;
                    res.accessToken = account;

                    dispatchResult(res, callback);
                    // dispatchResult only posts the callback, so the success statistic with
                    // interface type 0 is written before the callback actually runs on the main
                    // thread.
                    storeLoginDuration(0);
                } else {
                    // storeReportResult saves a failure log only for codes "99999" and "10001" or
                    // a missing code; other rejections are just dispatched.
                    storeReportResult(res, account, 0, LoginConfig.INSTANCE.getRegisterBody());
                    dispatchResult(res, callback);
                }
            }

            @Override
            public void onFailure(String url, int code, int errorType, Throwable error) {
                notifyError(-10106, callback);
                // The HTTP status code is passed as storeReportNetFail's error type, where its
                // hundreds digit decides whether a log is saved.
                storeReportNetFail(account, 0, LoginConfig.INSTANCE.getRegisterBody(), code, error);
            }
        });
    }

    /**
     * Asks the server whether the account is already registered; an empty URL gives -10083 without
     * a request.
     */
    public void checkRegister(String account, int userType, final BaseCallback callback) {
        String url = LoginUrls.buildCheckRegisterUrl(account, userType);

        if (TextUtils.isEmpty(url)) {
            notifyError(-10083, callback);
            return;
        }
        HttpHelper.get(url, new HttpHelper.ResponseHandler() {
            @Override
            public void onSuccess(String url, int code, String result) {
                LoginLog.logInfo("LoginModel", " result = %s ", result);
                AppCredentials report = ResultParser.parseBaseResult(result);
                dispatchResult(report, callback);
            }

            @Override
            public void onFailure(String url, int code, int errorType, Throwable error) {
                // A network failure dispatches a null result, which dispatchResult reports as
                // -10087 rather than the -10090 the other requests use.
                dispatchResult(null, callback);
            }
        });
    }

    /**
     * First step of password login: sends the credentials and, on "00000", continues with
     * sendGrant instead of calling back, so the caller hears only from the grant step or from an
     * error. Other codes are dispatched and logged as interface type 1.
     */
    public void authorizeAccount(final String name, final String pwd,
                                 Integer userType, String authCode,
                                 final GrantCallback callback) {

        final String url = LoginUrls.buildAuthUrl(name, pwd, userType, authCode, false);
        LoginUrls.buildAuthUrl(name, pwd, userType, authCode, true);

        LoginLog.logInfo("LoginModel", " auth url = %s", url);
        if (TextUtils.isEmpty(url)) {
            LoginLog.logInfo("LoginModel", "auth ,CODE_PARAMS_ERROR ");
            notifyError(-10083, callback);
            return;
        }
        // The timer covers the auth request and the grant request that follows, since grantAccount
        // calls storeLoginDuration(1) without resetting it.
        requestStartTime = LoginUrls.getCurrentTimeMillis();
        HttpHelper.get(url, new HttpHelper.ResponseHandler() {
            @Override
            public void onSuccess(String url, int code, String result) {
                LoginLog.logInfo("LoginModel", " result = %s ,code = %s", result, code);
                TokenPair out = ResultParser.parseAuthSessionResult(result);
                if ("00000".equals(out.getResultCode())) {
                    sendGrant(out, name, pwd, callback);
                } else {
                    dispatchResult(out, callback);
                    storeReportResult(out, name, 1, LoginConfig.INSTANCE.getAuthBody());
                }
            }

            @Override
            public void onFailure(String url, int code, int errorType, Throwable error) {
                notifyError(-10090, callback);
                storeReportNetFail(name, 1, LoginConfig.INSTANCE.getAuthBody(), code, error);
            }
        });
    }

    /**
     * Checks whether a token is still accepted; the answer goes through dispatchResult as a base
     * result and a network error becomes -10090.
     */
    public void checkLoginState(String token, final BaseCallback callback) {
        String url = LoginUrls.buildLoginCheckStateUrl(token);
        LoginLog.logInfo("LoginModel", " loginCheckState url = %s", url);

        if (TextUtils.isEmpty(url)) {
            LoginLog.logInfo("LoginModel", "loginCheckState ,CODE_PARAMS_ERROR ");
            notifyError(-10083, callback);
            return;
        }
        HttpHelper.get(url, new HttpHelper.ResponseHandler() {
            @Override
            public void onSuccess(String url, int code, String content) {
                LoginLog.logInfo("LoginModel", "  userinfo update result = %s ", content);
                AppCredentials result = ResultParser.parseBaseResult(content);
                dispatchResult(result, callback);
            }

            @Override
            public void onFailure(String url, int code, int errorType, Throwable error) {
                notifyError(-10090, callback);
            }
        });
    }

    /**
     * Writes an AccessFailLog only for a null result, a result without a code (both with remark
     * "0" and error "parse result error "), or the codes "99999" and "10001" (with the code as
     * remark). Every other code, "00000" included, leaves no log.
     */
    private void storeReportResult(AppCredentials result, String account, int
            interfaceType, String relativeUrl) {
        if (result != null) {
            String code = result.getResultCode();
            if (!TextUtils.isEmpty(code)) {
                if (code.equals("99999") || code.equals("10001")) {
                    AccessFailLog fail = buildReport(interfaceType, relativeUrl, account, result.getResultCode(), "");
                    AccountManager.saveAccessFailLog(fail);
                }
            } else {
                AccessFailLog fail = buildReport(interfaceType, relativeUrl, account, "0", "parse result error ");
                AccountManager.saveAccessFailLog(fail);
            }
        } else {
            AccessFailLog fail = buildReport(interfaceType, relativeUrl, account, "0", "parse result error ");
            AccountManager.saveAccessFailLog(fail);
        }
    }

    /**
     * Keeps a failure log only when errorType divided by 100 is 2, 3 or 5, e.g. 503 gives 5 and is
     * saved with remark "-1" and error text "503,<exception>", while 404 gives 4 and 0 gives 0 and
     * are only written to the error log.
     */
    private void storeReportNetFail(String account, int interfaceType, String
            url, int errorType, Throwable error) {
        String errorMsg = "";
        if (error != null) {
            errorMsg = error.toString();
        }
        int v = errorType / 100;
        if (v == 5 || v == 3 || v == 2) {
            AccessFailLog fail = buildReport(interfaceType, url, account, "-1",
                    errorType + "," + errorMsg);
            AccountManager.saveAccessFailLog(fail);
        } else {
            LoginLog.logError("LoginModel", " storeReportNetFail , errorCode = %s", errorType);
        }
    }

    /**
     * Sends the same auth request as authorizeAccount but stops there: on "00000" it calls
     * onGrant(null) and records a success with interface type 1. The callback is invoked without
     * mainHandler, so it runs on whatever thread HttpHelper delivers onSuccess on.
     */
    public void authorizeOnly(final String account, final String authCode,
                              Integer userType, String regId,
                              final GrantCallback callback) {
        String url = LoginUrls.buildAuthUrl(account, authCode, userType, regId, false);
        LoginUrls.buildAuthUrl(account, authCode, userType, regId, true);
        LoginLog.logInfo("LoginModel", " auth url = %s", url);

        if (TextUtils.isEmpty(url)) {
            LoginLog.logInfo("LoginModel", "doAuthOnly ,CODE_PARAMS_ERROR ");
            notifyError(-10083, callback);
            return;
        }
        requestStartTime = LoginUrls.getCurrentTimeMillis();
        HttpHelper.get(url, new HttpHelper.ResponseHandler() {
            @Override
            public void onSuccess(String url, int statusCode, String content) {
                LoginLog.logInfo("LoginModel", "doAuthOnly  result = %s ", content);
                TokenPair out = ResultParser.parseAuthSessionResult(content);

                // Success skips the grant step, so no login info, preference or account is stored
                // by this path.
                if ("00000".equals(out.getResultCode())) {
                    callback.onGrant(null);
                    storeLoginDuration(1);
                } else {
                    dispatchResult(out, callback);
                    storeReportResult(out, account, 1, LoginConfig.INSTANCE.getAuthBody());
                }
            }

            @Override
            public void onFailure(String url, int statusCode, int errorType, Throwable error) {
                notifyError(-10090, callback);
                storeReportNetFail(account, 1, LoginConfig.INSTANCE.getAuthBody(), statusCode, error);
            }
        });
    }

    /**
     * Middle step of password login. The session key is recovered from the auth reply with the
     * password; if that fails, -10104 is reported at once, without mainHandler. Otherwise
     * grantAccount runs with a wrapping callback that stores the login before the caller's
     * callback is posted to the main thread.
     */
    private void sendGrant(TokenPair session, final String account, final String
            pwd, final GrantCallback callback) {
        // The auth reply's secret is the TGT that grantAccount sends along and stores in the
        // grant.
        String tgt = session.getSecret();
        final String sId = decodeSessionKey(session,  pwd);
        if (TextUtils.isEmpty(sId)) {
            LoginLog.logInfo("LoginModel", "sendGrant ,CODE_AUTH_AS_SESSION_KEY_FAIL ");
            callback.onError(-10104, ErrorMessages.getErrorMessage(-10104));

        } else {
            grantAccount(account, sId, tgt, new GrantCallback() {
                @Override
                public void onGrant(GrantResult credentials) {
                    LoginInfo.getInstance().setInfo(credentials);

                    String secret = pwd;
                    if (!LoginUrls.isHashedPassword(pwd)) {
                        secret = LoginUrls.sha256Hex(LoginUrls.sha256Hex(pwd));
                    }
                    saveString("lastlogininfo", credentials.toJson());
                    // The account record stores the hashed secret and an empty avatar, with a uid
                    // parsed from the decrypted grant.
                    AccountInfo accountInfo = buildAccountInfo(credentials, secret, account, "");
                    AccountManager.saveAccount(accountInfo);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onGrant(credentials);
                        }
                    });
                }

                @Override
                public void onBaseResult(AppCredentials result) {
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    // Errors from the grant step are posted to the caller's callback with the same
                    // code.
                    notifyError(errorCode, callback);
                }
            });
        }
    }

    /**
     * Returns the cached login of the given account if it is complete and still valid.
     */
    public GrantResult restoreLastLogin(String account, String pwd) {
        // The cache is read only while NetworkUtils reports a connection, so offline this always
        // returns null.
        if (NetworkUtils.isNetworkConnected()) {
            String lastInfo = getString("lastlogininfo");
            if (!TextUtils.isEmpty(lastInfo)) {
                GrantResult grant = new GrantResult();
                grant.fromJson(lastInfo);
                String lastAccount = grant.getAccount();
                if (!TextUtils.isEmpty(lastAccount) && lastAccount.equals(account)
                        && LoginUrls.checkPassword(account, pwd)
                        && !TextUtils.isEmpty(grant.getUid()) && !TextUtils.isEmpty(grant.getAsTgt())
                        && !TextUtils.isEmpty(grant.getSession())) {
                    // isExpired takes no argument and reads LoginInfo's current grant, so the
                    // candidate is installed first and removed again when it has expired.
                    LoginInfo.getInstance().setInfo(grant);
                    if (!LoginInfo.getInstance().isExpired()) {
                        return grant;
                    }
                    LoginInfo.getInstance().setInfo(null);
                }
            }
        }
        return null;
    }

    /**
     * Builds the stored account record. The uid is parsed only when it is all digits: "123" gives
     * 123, while "" or "u12" give 0; a digit string too long for a long makes parseLong throw. The
     * login time is the current epoch milliseconds as text.
     */
    private AccountInfo buildAccountInfo(GrantResult credentials, String pwd,
                                         String account, String avatar) {
        AccountInfo accountInfo = new AccountInfo();
        String uidText = credentials.getUid();
        if (uidText.matches("\\d+")) {
            accountInfo.uid = Long.parseLong(uidText);
        } else {
            accountInfo.uid = 0;
        }

        accountInfo.pwd = pwd;
        accountInfo.accountName = account;
        accountInfo.lastLoginTime = System.currentTimeMillis() + "";
        accountInfo.portraitUrl = avatar;
        return accountInfo;
    }

    /**
     * Exchanges the session key and TGT for a grant. On "00000" the session is decrypted with the
     * same session key, the grant gets the TGT, account and key, the SNS login cache is blanked
     * and onGrant is called directly with a success statistic of type 1. Other codes go through
     * dispatchResult and storeReportResult.
     */
    public void grantAccount(String account, String sessionKey,
                             String tgt, final GrantCallback callback) {
        String url = LoginUrls.buildGrantUrl(account, sessionKey, tgt, false);
        LoginUrls.buildGrantUrl(account, sessionKey, tgt, true);

        if (TextUtils.isEmpty(url)) {
            LoginLog.logInfo("LoginModel", " grant result fail ");
            notifyError(-10083, callback);
            return;
        }
        HttpHelper.get(url, new HttpHelper.ResponseHandler() {
            @Override
            public void onSuccess(String url, int code, String result) {
                LoginLog.logInfo("LoginModel", " grant result = %s ,code = %s", result, code);
                GrantResult grant = ResultParser.parseGrantResult(result);
                if (grant.getResultCode().equals("00000")) {
                    grant = decodeAccountInfo(grant, sessionKey);
                    grant.setAsTgt(tgt);
                    grant.setAccount(account);
                    grant.setAsSessionKey(sessionKey);

                    // Writing an empty string makes getLastSnsLoginInfo return null, since it
                    // treats an empty stored value as no cached SNS login.
                    saveString("SNS_LAST_LOGIN_INFO", "");
                    callback.onGrant(grant);
                    storeLoginDuration(1);
                } else {
                    dispatchResult(grant, callback);
                    storeReportResult(grant, account, 1, LoginConfig.INSTANCE.getGrantBody());
                }
            }

            @Override
            public void onFailure(String url, int code, int errorType, Throwable error) {
                notifyError(-10090, callback);
                storeReportNetFail(account, 1, LoginConfig.INSTANCE.getGrantBody(), code, error);
            }
        });
    }

    /**
     * Builds a failure record timed from requestStartTime. The transaction id is
     * "fail_<type>_<version>_<network>_<start>", e.g. type 1, version V, network 2 and start 5000
     * give "fail_1_V_2_5000". The appSecret argument becomes the remark; callers pass the result
     * code, "0" or "-1".
     */
    private AccessFailLog buildReport(int interfaceType, String
            relativeUrl, String account, String appSecret, String errorLog) {
        AccessFailLog log = new AccessFailLog();

        int netType = NetworkUtils.getNetworkType(LoginConfig.INSTANCE.getContext());
        int networkCode = log.convertNetworkType(netType);
        String version = LoginConfig.INSTANCE.getVersion();
        String tranId = "fail_" + interfaceType + "_" + version + "_" + networkCode
                + "_" + requestStartTime;

        long endTime = LoginUrls.getCurrentTimeMillis();
        // Uses the shared start time, so if another request reset it meanwhile, the interval
        // covers only the time since that reset.
        long interval = (endTime - requestStartTime);

        log.setTransId(tranId);
        log.setInterfaceType(interfaceType);
        log.setRelativeUrl(relativeUrl);
        log.setAppVersion(version);
        log.setOsType(0);
        log.setDevType(DeviceUtils.getDeviceModel());
        log.setNetworkType(networkCode);
        log.setAccount(account);
        log.setStartTime(requestStartTime);
        log.setEndTime(endTime);
        log.setInterval(interval);
        log.setRemark(appSecret);
        log.setErrorLog(errorLog);
        log.setAppVersion(LoginConfig.INSTANCE.getVersion());
        return log;
    }

    /**
     * Adds one successful call to the stored statistics for key "<type>_<version>_<network>",
     * merging with any earlier record: the interval widens min and max and is counted in one
     * latency bucket. For example, a previous min 300 and max 800 with an interval of 1200 give
     * min 300, max 1200 and one more count in the 1001–3000 ms bucket.
     */
    private void storeLoginDuration(int interfaceType) {
        AccessSuccessLog log = new AccessSuccessLog();
        long time = LoginUrls.getCurrentTimeMillis();
        long interval = time - requestStartTime;

        int netType = NetworkUtils.getNetworkType(LoginConfig.INSTANCE.getContext());
        int networkCode = log.convertNetworkType(netType);

        String version = LoginConfig.INSTANCE.getVersion();
        String timeDist = "";

        long min, max;
        // The lookup key is built like the combined key set below, so the next call for the same
        // interface, version and network finds this record.
        AccessSuccessLog preLog = AccountManager.queryAccessSucLog(interfaceType + "_" +
                version + "_" + networkCode);
        if (preLog != null) {
            timeDist = preLog.getTimeDist();
            long maxTime = preLog.getMaxTime();
            long minTime = preLog.getMinTime();

            max = interval > maxTime ? interval : maxTime;
            min = minTime > interval ? interval : minTime;
        } else {
            // With no earlier record, the first interval is both min and max and the bucket text
            // starts empty.
            min = interval;
            max = interval;
        }

        String dist = updateDelayBuckets(interval, timeDist);

        log.setCombinedKey(interfaceType + "_" + version + "_" + networkCode);
        log.setInterfaceType(interfaceType);
        log.setOsType(0);
        log.setAppVersion(LoginConfig.INSTANCE.getVersion());
        log.setDevType(DeviceUtils.getDeviceModel());
        log.setNetworkType(networkCode);

        log.setMaxTime(max);
        log.setMinTime(min);
        log.setTimeDist(dist);

        AccountManager.saveAccessSucLog(log);
    }

    /**
     * Keeps a six-bucket latency histogram as comma-separated counts: up to 1000 ms, 1001–3000,
     * 3001–5000, 5001–10000, 10001–20000 and over 20000. For example, "2,0,1,0,0,0," with an
     * interval of 4000 becomes "2,0,2,0,0,0,". Non-numeric parts count as 0, parts beyond the
     * sixth are dropped, and an empty input gives all zeros before the increment.
     */
    private String updateDelayBuckets(long interval, String timeDistText) {
        String dist = "";
        int[] nums = new int[6];
        String[] parts = timeDistText.split(",");
        int index;
        if (parts != null) {
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i];
                // Only plain digit strings are read, so a blank or malformed part leaves its
                // bucket at 0.
                if (part.matches("\\d+")) {
                    index = i;
                    if (index < 6) {
                        nums[i] = Integer.parseInt(part);
                    }
                }
            }
        }

        if (interval > 20000) {
            nums[5] = nums[5] + 1;
        } else if (interval > 10000) {
            nums[4] = nums[4] + 1;
        } else if (interval > 5000) {
            nums[3] = nums[3] + 1;
        } else if (interval > 3000) {
            nums[2] = nums[2] + 1;
        } else if (interval > 1000) {
            nums[1] = nums[1] + 1;
        } else {
            nums[0] = nums[0] + 1;
        }

        for (index = 0; index < nums.length; index++) {
            // Every bucket is followed by a comma, trailing one included; split drops the trailing
            // empty field, so the text reads back as six counts.
            dist = dist + nums[index] + ",";
        }
        return dist;
    }

    /**
     * Sends the new password; on success the cached login info and the stored account are updated.
     */
    public void updatePassword(final String account, String authCode, String curCode,
                               final String pwd, int userType, final BaseCallback callback) {
        // An empty URL from LoginUrls ends the call with -10083 before any request.
        String url = LoginUrls.buildUpdatePwdUrl(account, authCode, curCode, pwd, userType);
        if (TextUtils.isEmpty(url)) {
            notifyError(-10083, callback);
            return;
        }
        HttpHelper.get(url, new HttpHelper.ResponseHandler() {
            @Override
            public void onSuccess(String url, int code, String result) {
                LoginLog.logInfo("LoginModel", " grant result = %s ,code = %s", result, code);
                GrantResult grant = ResultParser.parseGrantResult(result);
                GrantResult lastLoginInfo = LoginInfo.getInstance().getInfo();
                // The cache is refreshed only when a login is cached and the reply carries both a
                // session ticket and a session; otherwise the reply is still dispatched, but the
                // local state keeps the old password.
                if (grant.getResultCode().equals("00000") && lastLoginInfo != null
                        && StringUtils.isNotEmpty(grant.getSessionTicket())
                        && StringUtils.isNotEmpty(grant.getSession())) {
                    grant = decodeAccountInfo(grant, lastLoginInfo.getAsSessionKey());
                    grant.setAsTgt(lastLoginInfo.getAsTgt());
                    // The account argument is stored here, whereas verifySmsBindCode keeps the
                    // cached account.
                    grant.setAccount(account);
                    grant.setAsSessionKey(lastLoginInfo.getAsSessionKey());
                    LoginInfo.getInstance().setInfo(grant);

                    String secret = pwd;
                    if (!LoginUrls.isHashedPassword(pwd)) {
                        secret = LoginUrls.sha256Hex(LoginUrls.sha256Hex(pwd));
                    }
                    saveString("lastlogininfo", grant.toJson());
                    AccountManager.saveAccount(buildAccountInfo(grant, secret, account, ""));
                }
                LoginLog.logInfo("LoginModel", " result = %s ", result);
                // The callback receives a separately parsed base result, not the grant, so a plain
                // BaseCallback gets onBaseResult on "00000".
                AppCredentials out = ResultParser.parseBaseResult(result);
                dispatchResult(out, callback);
            }

            @Override
            public void onFailure(String url, int code, int errorType, Throwable error) {
                notifyError(-10106, callback);
            }
        });
    }

    /**
     * Checks an account name with the server; the reply is dispatched as a base result and a
     * network failure becomes -10106.
     */
    public void checkAccount(String account, final BaseCallback callback) {
        String url = LoginUrls.buildCheckAccountUrl(account);
        if (TextUtils.isEmpty(url)) {
            notifyError(-10083, callback);
            return;
        }
        HttpHelper.get(url, new HttpHelper.ResponseHandler() {
            @Override
            public void onSuccess(String url, int code, String result) {
                LoginLog.logInfo("LoginModel", " result = %s ", result);
                AppCredentials out = ResultParser.parseBaseResult(result);
                dispatchResult(out, callback);
            }

            @Override
            public void onFailure(String url, int code, int errorType, Throwable error) {
                notifyError(-10106, callback);
            }
        });
    }

    /**
     * Posts profile changes in the same signed form as registration: appId, the SHA-256 sign over
     * "data=<body>&key=<sign key>", and the encoded profile as data.
     */
    public void updateUserInfo(UserProfile profile, final BaseCallback callback) {
        String postUrl = LoginConfig.INSTANCE.getUserInfoUpdatePostUrl();
        LoginLog.logInfo("LoginModel", " postUrl = %s", postUrl);
        if (TextUtils.isEmpty(postUrl)) {
            notifyError(-10083, callback);
            return;
        }

        String body = LoginUrls.encodeUserInfo(profile);
        String sign = LoginUrls.sha256Hex(String.format("data=%s&key=%s", body, LoginConfig.INSTANCE.getSign()));
        String appId = LoginConfig.INSTANCE.getAppId();

        List<FormEntry> entries = new ArrayList<>();
        entries.add(new FormEntry(FormEntry.Type.String, "appId", appId));
        entries.add(new FormEntry(FormEntry.Type.String, "sign", sign));
        entries.add(new FormEntry(FormEntry.Type.String, "data", body));

        HttpHelper.postForm(postUrl, entries, new HttpHelper.ResponseHandler() {
            @Override
            public void onSuccess(String url, int code, String result) {
                LoginLog.logInfo("LoginModel", "  userinfo update result = %s ", result);
                AppCredentials out = ResultParser.parseBaseResult(result);
                dispatchResult(out, callback);
            }

            @Override
            public void onFailure(String url, int code, int errorType, Throwable error) {
                notifyError(-10106, callback);
            }
        });
    }

    /**
     * Fetches the user's profile; on "00000" dispatchResult casts the parsed UserInfoResult2 for a
     * UserInfoCallback.
     */
    public void queryUserInfo(final UserInfoCallback callback) {
        String url = LoginUrls.buildUserInfoQueryUrl();
        LoginLog.logInfo("LoginModel", " url = %s", url);

        if (TextUtils.isEmpty(url)) {
            notifyError(-10083, callback);
            return;
        }
        HttpHelper.get(url, new HttpHelper.ResponseHandler() {
            @Override
            public void onSuccess(String url, int code, String result) {
                UserInfoResult2 infoResult = ResultParser.parseUserInfoResult(result);
                dispatchResult(infoResult, callback);
            }

            @Override
            public void onFailure(String url, int code, int errorType, Throwable e) {
                notifyError(-10106, callback);
            }
        });
    }

    /**
     * Fetches the server time. Success bypasses dispatchResult, so onValue receives whatever
     * parseServerTime extracts without a result-code check and without mainHandler; only a network
     * failure is posted, as -10129.
     */
    public void fetchServerTime(final StringCallback callback) {
        String url = LoginUrls.buildFetchServerTimeUrl();
        LoginLog.logInfo("LoginModel", " url = %s", url);

        if (TextUtils.isEmpty(url)) {
            notifyError(-10083, callback);
            return;
        }
        HttpHelper.get(url, new HttpHelper.ResponseHandler() {
            @Override
            public void onSuccess(String url, int code, String result) {
                LoginLog.logError("LoginModel", "  fetch server time query result = %s ", result);
                String time = ResultParser.parseServerTime(result);
                callback.onValue(time);
            }

            @Override
            public void onFailure(String url, int code, int errorType, Throwable error) {
                notifyError(-10129, callback);
            }
        });
    }

    /**
     * Logs in with a third-party code, using the bind URL when isBind is true. A success reply is
     * decrypted with the request's access token; when an access token results, a bind must match
     * the current login's uid, and the login is then cached, handed to controller 5 and timed as
     * interface type 2. Failures are reported with an empty account.
     */
    public void snsCodeLogin(final LoginRequest request, Integer clientType,
                             String grantKey, Boolean isBind, final SnsLoginCallback
                                     callback) {
        String url;
        if (!isBind) {
            url = LoginUrls.buildSnsLoginUrl(request, clientType, grantKey);
        } else {
            url = LoginUrls.buildSnsBindLoginUrl(request, clientType, grantKey);
        }
        LoginLog.logInfo("LoginModel", " url = %s", url);

        if (TextUtils.isEmpty(url)) {
            notifyError(-10083, callback);
            return;
        }

        requestStartTime = LoginUrls.getCurrentTimeMillis();
        HttpHelper.get(url, new HttpHelper.ResponseHandler() {
            @Override
            public void onSuccess(String url, int code, String result) {
                LoginLog.logError("LoginModel", "  sns code Login query result = %s ", result);
                final SnsLoginResult out = ResultParser.parseSnsLoginResult(result);
                // The decryption key is the SHA-256 hex of the access token set on the request, so
                // it has to be the value the server used to encrypt the session.
                final String tgt = request.getAccessToken();

                // A null parse or any non-"00000" code is logged and dispatched before decryption
                // is attempted.
                if (out == null || !out.getResultCode().equals("00000")) {
                    storeReportResult(out, "", 2, LoginConfig.INSTANCE.getSnsBody());
                    dispatchResult(out, callback);
                    return;
                }
                SnsLoginResult info = decodeSnsInfo(out, tgt);
                info.setSnsType(request.getOpenSource());

                String accessToken = info.getAccessToken();
                // An empty access token, e.g. when the session did not decrypt to at least five
                // fields, skips all caching but still reaches onSnsLogin below.
                if (!TextUtils.isEmpty(accessToken)) {
                    if (isBind) {
                        GrantResult current = LoginInfo.getInstance().getInfo();
                        if (current == null) {
                            // A bind with no current login is turned into code "20503", which
                            // dispatchResult reports as -10199.
                            AppCredentials credentials = new AppCredentials();
                            credentials.setResultCode("20503");
                            dispatchResult(credentials, callback);
                            return;
                        }

                        // A bind whose decrypted uid differs from the logged-in uid is refused the
                        // same way, with "20503" and so -10199.
                        if (!current.getUid().equals(info.getUid())) {
                            AppCredentials credentials = new AppCredentials();
                            credentials.setResultCode("20503");
                            dispatchResult(credentials, callback);
                            return;
                        }
                    }

                    LoginInfo.getInstance().setInfo(info);
                    // When the share SDK has controller 5, it receives the decrypted access token
                    // and open id.
                    WeXinSdkController controller = (WeXinSdkController) (ShareSdk.INSTANCE.getSdkController(5));
                    if (controller != null) {
                        controller.saveTokenInfo(info.getAccessToken(), info.getOpenId());
                    }

                    saveString("SNS_LAST_LOGIN_INFO", info.toJson());
                    storeLoginDuration(2);
                }
                // Called directly rather than posted, so it runs on the HTTP callback thread, and
                // it is reached with the decoded info whether or not the login was cached.
                callback.onSnsLogin(info);
            }

            @Override
            public void onFailure(String url, int code, int errorType, Throwable error) {
                notifyError(-10106, callback);
                storeReportNetFail("", 2, LoginConfig.INSTANCE.getSnsBody(), code, error);
            }
        });
    }

    /**
     * Refreshes the SNS session for the current login: LoginInfo's extra value must be non-empty
     * or the call ends with -10091. The uid, account name and avatar from LoginInfo go into the
     * refresh URL, and the reply is decoded with the account name as key.
     */
    public void refreshLoginSession(final SnsRefreshCallback callback) {
        final String account = LoginInfo.getInstance().getExtraValue();
        if (TextUtils.isEmpty(account)) {
            notifyError(-10091, callback);
            return;
        }

        long uid = LoginInfo.getInstance().getUid();
        final String username = LoginInfo.getInstance().getAccount();

        String url = LoginUrls.buildSnsRefreshUrl(uid, username,
                LoginInfo.getInstance().getAvatar());

        if (TextUtils.isEmpty(url)) {
            notifyError(-10083, callback);
            return;
        }
        HttpHelper.get(url, new HttpHelper.ResponseHandler() {
            @Override
            public void onSuccess(String url, int code, String result) {
                onSnsRefreshResult(result, username, account, callback);
            }

            @Override
            public void onFailure(String url, int code, int errorType, Throwable error) {
                notifyError(-10106, callback);
            }
        });
    }

    /**
     * Handles a refresh reply. A null body gives -10106 and a non-success code is dispatched.
     * Otherwise the session is decrypted with the username, the open id is taken from LoginInfo's
     * extra code and the access token from the snsType argument. The result is cached only when a
     * session key was decoded, and onSnsRefresh is called directly either way.
     */
    private void onSnsRefreshResult(Object result, String username, String snsType, final
                                    SnsRefreshCallback callback) {
        if (result == null) {
            notifyError(-10106, callback);
            return;
        }
        String content = result.toString();
        LoginLog.logError("LoginModel", "  sns code refresh  result = %s ", content);
        SnsLoginResultSimple entity = ResultParser.parseSnsRefreshResult(content);

        if (entity == null || !entity.getResultCode().equals("00000")) {
            dispatchResult(entity, callback);
            return;
        }

        SnsLoginResultSimple info = decodeSnsRefreshInfo(entity, username);
        if (info != null) {
            info.setOpenId(LoginInfo.getInstance().getExtraCode());
            info.setAccessToken(snsType);
            // A non-empty session key means decryption produced at least four fields, so only a
            // fully decoded refresh replaces LoginInfo and the SNS cache.
            if (!TextUtils.isEmpty(info.getSessionKey())) {
                LoginInfo.getInstance().setInfo(info);
                saveString("SNS_LAST_LOGIN_INFO", info.toJson());
            }
            callback.onSnsRefresh(info);
        } else {
            notifyError(-10122, callback);
        }
    }

    /**
     * Logs in through share SDK controller 5, passing the request's name and icon as title and
     * description. When it finishes, the request's code becomes the social user name and its
     * access token the social open id before Login.thirdPartyLogin continues. onProgress forwards
     * its integer as the error code and onStart reports -10126, both directly to the callback.
     */
    public void loginWithWeixin(Activity activity, final LoginRequest request,
                                final Integer appId, final String username, final
                                Boolean clientType, final SnsLoginCallback callback) {
        TextContent content = new TextContent();
        content.setTitle(request.userName);
        content.setDescription(request.userIcon);
        ShareSdk.INSTANCE.initKeyInfo(5, request.getOpenKey(), request.getAccessToken(), null, content);
        ShareSdk.INSTANCE.login(5, activity, new ShareListener() {
            @Override
            public void onFinish(SocialAccount socialAccount, ShareExtra shareExtra, String s) {
                LoginLog.logError("LoginModel", " weixin suc");
                request.setCode(socialAccount.getUserName());
                request.setAccessToken(socialAccount.getOpenId());
                Login.INSTANCE.thirdPartyLogin(request, appId, username, clientType, callback);
            }

            @Override
            public void onProgress(int i) {
                LoginLog.logError("LoginModel", " weixin onfail ");
                callback.onError(i, ErrorMessages.getErrorMessage(i));
            }

            @Override
            public void onStart() {
                LoginLog.logError("LoginModel", " weixin onCancel ");
                callback.onError(-10126, ErrorMessages.getErrorMessage(-10126));
            }

            @Override
            public boolean isCancelled() {
                return true;
            }
        });
    }

    /**
     * Same sequence through controller 2, with the session key passed to initKeyInfo; finishing
     * clears the request code and sets the access token to the social open id.
     */
    public void loginWithWeibo(Activity activity, final LoginRequest request,
                               final Integer appId, final String username, final
                               Boolean clientType, final SnsLoginCallback callback) {
        ShareSdk.INSTANCE.initKeyInfo(2, request.getOpenKey(), request.getAccessToken(), request.getSessionKey(), null);
        ShareSdk.INSTANCE.login(2, activity, new ShareListener() {
            @Override
            public void onFinish(SocialAccount socialAccount, ShareExtra shareExtra, String s) {
                LoginLog.logInfo("LoginModel", " Weibo V1 success ");
                request.setCode(null);
                request.setAccessToken(socialAccount.getOpenId());
                Login.INSTANCE.thirdPartyLogin(request, appId, username, clientType, callback);
            }

            @Override
            public void onProgress(int i) {
                LoginLog.logInfo("LoginModel", " Weibo V1  onFail ,errorCode = %s", i);
                callback.onError(i, ErrorMessages.getErrorMessage(i));
            }

            @Override
            public void onStart() {
                LoginLog.logInfo("LoginModel", " Weibo V1  onCancel ");
                callback.onError(-10126, ErrorMessages.getErrorMessage(-10126));
            }

            @Override
            public boolean isCancelled() {
                return false;
            }
        });
    }

    /**
     * Same sequence through controller 6; finishing clears the request code and uses the social
     * open id as the access token.
     */
    public void loginWithQq(Activity activity, final LoginRequest request, final
                            Integer appId, final String username, final Boolean clientType, final
                            SnsLoginCallback callback) {
        ShareSdk.INSTANCE.initKeyInfo(6, request.getOpenKey(), request.getAccessToken(), request.getSessionKey(), null);
        ShareSdk.INSTANCE.login(6, activity, new ShareListener() {
            @Override
            public void onFinish(SocialAccount socialAccount, ShareExtra shareExtra, String s) {
                LoginLog.logInfo("LoginModel", " QQ Login success ");
                request.setCode(null);
                request.setAccessToken(socialAccount.getOpenId());
                Login.INSTANCE.thirdPartyLogin(request, appId, username, clientType, callback);
            }

            @Override
            public void onProgress(int i) {
                LoginLog.logInfo("LoginModel", " QQ Login onFail ,errorCode = %s", i);
                callback.onError(i, ErrorMessages.getErrorMessage(i));
            }

            @Override
            public void onStart() {
                LoginLog.logInfo("LoginModel", " QQ Login onCancel ");
                callback.onError(-10126, ErrorMessages.getErrorMessage(-10126));
            }

            @Override
            public boolean isCancelled() {
                return false;
            }
        });
    }

    /**
     * Same sequence through controller 7; finishing also sets the request's open source to 1
     * before forwarding it.
     */
    public void loginWithWeiboSso(Activity activity, final LoginRequest request,
                                  final Integer appId, final String username, final
                                  Boolean clientType, final SnsLoginCallback callback) {
        ShareSdk.INSTANCE.initKeyInfo(7, request.getOpenKey(), request.getAccessToken(), request.getSessionKey(), null);
        ShareSdk.INSTANCE.login(7, activity, new ShareListener() {
            @Override
            public void onFinish(SocialAccount socialAccount, ShareExtra shareExtra, String s) {
                LoginLog.logInfo("LoginModel", " weiboSsoLogin success ");
                request.setOpenSource(1);
                request.setCode(null);
                request.setAccessToken(socialAccount.getOpenId());
                Login.INSTANCE.thirdPartyLogin(request, appId, username, clientType, callback);
            }

            @Override
            public void onProgress(int i) {
                LoginLog.logInfo("LoginModel", " weiboSsoLogin onFail ,errorCode = %s", i);
                callback.onError(i, ErrorMessages.getErrorMessage(i));
            }

            @Override
            public void onStart() {
                LoginLog.logInfo("LoginModel", "weiboSsoLogin onCancel ");
                callback.onError(-10126, ErrorMessages.getErrorMessage(-10126));
            }

            @Override
            public boolean isCancelled() {
                return false;
            }
        });
    }

    /**
     * Converts a parsed result into exactly one callback. "00000" is posted to the typed success
     * method that fits the callback, and each other known server code maps to a fixed negative SDK
     * code posted through notifyError. Unknown numeric codes pass through as positive numbers, and
     * anything else becomes -10085.
     */
    private void dispatchResult(AppCredentials result, final BaseCallback callback) {
        if (callback == null) {
            notifyError(-10106, callback);
            return;
        }

        // A null result, e.g. from a failed parse or from checkRegister's network failure, is
        // reported as -10087; an empty result code is treated the same.
        if (result == null) {
            notifyError(-10087, callback);
            return;
        }

        if (TextUtils.isEmpty(result.getResultCode())) {
            notifyError(-10087, callback);
            return;
        }

        // Each known code posts one onError and returns, e.g. "20101" gives -10086, "99999" gives
        // -10088 and "20001" gives -10091.
        if (result.getResultCode().equals("20101")) {
            notifyError(-10086, callback);
            return;
        }
        if (result.getResultCode().equals("20102")) {
            notifyError(-10089, callback);
            return;
        }
        if (result.getResultCode().equals("99999")) {
            notifyError(-10088, callback);
            return;
        }
        if (result.getResultCode().equals("20001")) {
            notifyError(-10091, callback);
            return;
        }
        if (result.getResultCode().equals("20002")) {
            notifyError(-10092, callback);
            return;
        }
        if (result.getResultCode().equals("20003")) {
            notifyError(-10093, callback);
            return;
        }
        if (result.getResultCode().equals("20004")) {
            notifyError(-10094, callback);
            return;
        }
        if (result.getResultCode().equals("20005")) {
            notifyError(-10095, callback);
            return;
        }
        if (result.getResultCode().equals("20006")) {
            notifyError(-10096, callback);
            return;
        }
        if (result.getResultCode().equals("20008")) {
            notifyError(-10103, callback);
            return;
        }
        if (result.getResultCode().equals("20007")) {
            notifyError(-10097, callback);
            return;
        }
        if (result.getResultCode().equals("20201")) {
            notifyError(-10098, callback);
            return;
        }
        if (result.getResultCode().equals("20503")) {
            notifyError(-10199, callback);
            return;
        }
        // Success is posted to the main thread; the first instanceof test that matches wins, and
        // its cast requires the parser to have produced the matching class, e.g. checkSmsCode
        // pairs a ServiceTicket with an AuthCodeCallback, or the cast throws ClassCastException.
        if (result.getResultCode().equals("00000")) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback instanceof AuthCodeCallback) {
                        AuthCodeCallback c = (AuthCodeCallback) callback;
                        c.onAuthCode((ServiceTicket) result);
                    } else if (callback instanceof UserInfoCallback) {
                        UserInfoCallback c = (UserInfoCallback) callback;
                        c.onUserInfo((UserInfoResult2) result);
                    } else if (callback instanceof UuidCallback) {
                        UuidCallback c = (UuidCallback) callback;
                        c.onUuid((SnsAccount) result);
                    } else if (callback instanceof SnsRefreshCallback) {
                        SnsRefreshCallback c = (SnsRefreshCallback) callback;
                        c.onSnsRefresh((SnsLoginResultSimple) result);
                    } else if (callback instanceof SnsLoginCallback) {
                        SnsLoginCallback c = (SnsLoginCallback) callback;
                        c.onSnsLogin((SnsLoginResult) result);
                    } else if (callback instanceof GrantCallback) {
                        GrantCallback c = (GrantCallback) callback;

                        c.onGrant((GrantResult) result);
                    } else {
                        // A callback of none of the listed types receives the result as a plain
                        // AppCredentials.
                        callback.onBaseResult(result);
                    }
                }
            });
            return;
        }

        if (result.getResultCode().equals("20202")) {
            notifyError(-10100, callback);
            return;
        }
        if (result.getResultCode().equals("20401")) {
            notifyError(-10109, callback);
            return;
        }
        if (result.getResultCode().equals("20203")) {
            notifyError(-10117, callback);
            return;
        }
        if (result.getResultCode().equals("20204")) {
            notifyError(-10118, callback);
            return;
        }
        if (result.getResultCode().equals("20301")) {
            notifyError(-10101, callback);
            return;
        }
        if (result.getResultCode().equals("20302")) {
            notifyError(-10102, callback);
            return;
        }
        if (result.getResultCode().equals("20402")) {
            notifyError(-10110, callback);
            return;
        }
        if (result.getResultCode().equals("20403")) {
            notifyError(-10111, callback);
            return;
        }
        if (result.getResultCode().equals("20404")) {
            notifyError(-10112, callback);
            return;
        }
        if (result.getResultCode().equals("20405")) {
            notifyError(-10119, callback);
            return;
        }
        if (result.getResultCode().equals("20501")) {
            notifyError(-10120, callback);
            return;
        }
        if (result.getResultCode().equals("20502")) {
            notifyError(-10121, callback);
        } else if (result.getResultCode().equals("20009")) {
            notifyError(-10108, callback);
        } else if (result.getResultCode().equals("30001")) {
            notifyError(-10128, callback);
        } else {
            // A digit-only unknown code such as "20999" is reported as 20999, after the result's
            // app id is stored in ErrorMessages.messageCache under that code; a code such as "E1"
            // becomes -10085.
            String code = result.getResultCode();
            int i = -10085;
            if (code.matches("\\d+")) {
                i = Integer.parseInt(code);
                ErrorMessages.messageCache.put(code, result.getAppId());
            }
            notifyError(i, callback);
        }
    }

    /**
     * Every error goes through mainHandler, so it reaches the callback on the main thread, with
     * its message looked up in ErrorMessages.
     */
    private void notifyError(final int resultCode, final BaseCallback
            callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(resultCode, ErrorMessages.getErrorMessage(resultCode));
            }
        });
    }

    /**
     * Uploads one stored failure log; the local copy is deleted by transaction id only when the
     * server answers "00000", so any failure or rejection leaves it stored.
     */
    public void reportLogin(final AccessFailLog log) {
        String url = LoginUrls.buildReportFailUrl(log);
        LoginLog.logInfo("LoginModel", " url = %s", url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HttpHelper.get(url, new HttpHelper.ResponseHandler() {
            @Override
            public void onSuccess(String url, int statusCode, String
                    content) {
                AppCredentials result = ResultParser.parseBaseResult(content);
                if (result != null && "00000".equals(result.getResultCode())) {
                    AccountManager.deleteAccessFailLog(log.getTransId());
                }
            }

            @Override
            public void onFailure(String url, int statusCode, int errorCode, Throwable
                    error) {
            }
        });
    }

    /**
     * Uploads one stored success statistic and deletes it by combined key only on "00000";
     * otherwise the record stays stored and later calls to storeLoginDuration keep adding to it.
     */
    public void reportStat(final AccessSuccessLog log) {
        String url = LoginUrls.buildReportSucUrl(log);

        if (TextUtils.isEmpty(url)) {
            return;
        }
        HttpHelper.get(url, new HttpHelper.ResponseHandler() {
            @Override
            public void onSuccess(String url, int statusCode, String content) {
                AppCredentials result = ResultParser.parseBaseResult(content);

                if (result != null && "00000".equals(result.getResultCode())) {
                    AccountManager.deleteAccessSucLog(log.getCombinedKey());
                }
            }

            @Override
            public void onFailure(String url, int statusCode, int errorCode, Throwable
                    error) {
            }
        });
    }

    /**
     * Recovers the session key from the auth reply. The token is decrypted with the double SHA-256
     * hex of the password unless the password is already hashed; the plaintext is read as
     * "timestamp,lifecycle,sessionKey", e.g. "t,l,K" gives "K". A missing token, a decryption
     * exception or fewer than three fields give "", which sendGrant reports as -10104.
     */
    private String decodeSessionKey(TokenPair session, String secret) {
        if (session == null || TextUtils.isEmpty(session.getToken())) {
            return "";
        }
        if (!LoginUrls.isHashedPassword(secret)) {
            secret = LoginUrls.sha256Hex(LoginUrls.sha256Hex(secret));
        }

        String text = "";
        try {
            text = DesCipher.decrypt(session.getToken(), secret);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(text)) {
            String[] parts = text.split(",");
            if (parts != null && parts.length >= 3) {
                // The session key is masked in the log; only the timestamp and lifecycle are
                // printed.
                LoginLog.logInfo("LoginModel", " timeStamp = %s,lifecycle = %s , AsSessionKey = %s", parts[0], parts[1], "***");
                return parts[2];
            }
        }
        return "";
    }

    /**
     * Decrypts a grant's session with the session key into "uid,timestamp,lifecycle,sessionKey"
     * and writes those four fields into the same grant object it returns. With no session, a
     * decryption exception or fewer than four fields, the grant comes back unchanged.
     */
    private GrantResult decodeAccountInfo(GrantResult grant, String sKey) {
        if (grant == null || TextUtils.isEmpty(grant.getSession())) {
            return grant;
        }

        String text = "";
        try {
            text = DesCipher.decrypt(grant.getSession(), sKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(text)) {
            String[] parts = text.split(",");
            if (parts != null && parts.length >= 4) {
                LoginLog.logInfo("LoginModel", " uuid =%s,timeStamp = %s,lifecycle = %s , AsSessionKey = %s", parts[0], parts[1], parts[2], "***");
                grant.setUid(parts[0]);
                grant.setTimestamp(parts[1]);
                grant.setLifeCycle(parts[2]);
                grant.setSessionKey(parts[3]);
            }
        }
        return grant;
    }

    /**
     * Decrypts an SNS login session with the SHA-256 hex of the given text as key. Five fields set
     * uid, timestamp, lifecycle, session key and access token; a sixth adds the open id and a
     * seventh the refresh token, so six fields set the open id but no refresh token. Fewer than
     * five fields leave the result unchanged.
     */
    private SnsLoginResult decodeSnsInfo(SnsLoginResult result, String type) {
        if (result == null || TextUtils.isEmpty(result.getSession())) {
            return result;
        }

        String text = "";
        try {
            text = DesCipher.decrypt(result.getSession(), LoginUrls.sha256Hex(type));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(text)) {
            String[] parts = text.split(",");

            if (parts != null && parts.length >= 5) {
                LoginLog.logInfo("LoginModel", " uuid =%s,timeStamp = %s,lifecycle = %s , sSessionKey = %s,accesstoken = %s,openid = %s", parts[0], parts[1], parts[2], "***", "***", "");

                result.setUid(parts[0]);
                result.setTimestamp(parts[1]);
                result.setLifeCycle(parts[2]);
                result.setSessionKey(parts[3]);
                result.setAccessToken(parts[4]);

                if (parts.length >= 6) {
                    LoginLog.logInfo("LoginModel", " openid = %s", parts[5]);
                    result.setOpenId(parts[5]);
                }

                if (parts.length >= 7) {
                    LoginLog.logInfo("LoginModel", " refreshToken = %s", "***");
                    result.setRefreshToken(parts[6]);
                }
            }
        }
        return result;
    }

    /**
     * Like decodeSnsInfo, but the account string is the key itself, unhashed, and only the first
     * four fields (uid, timestamp, lifecycle, session key) are read.
     */
    private SnsLoginResultSimple decodeSnsRefreshInfo(SnsLoginResultSimple result, String account) {
        if (result == null || TextUtils.isEmpty(result.getSession())) {
            return result;
        }

        String text = "";
        try {
            text = DesCipher.decrypt(result.getSession(), account);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(text)) {
            String[] parts = text.split(",");

            if (parts != null && parts.length >= 4) {
                LoginLog.logInfo("LoginModel", " uuid =%s,timeStamp = %s,lifecycle = %s , sSessionKey = %s", parts[0], parts[1], parts[2], "***");

                result.setUid(parts[0]);
                result.setTimestamp(parts[1]);
                result.setLifeCycle(parts[2]);
                result.setSessionKey(parts[3]);
            }
        }
        return result;
    }

    /**
     * Returns null when "SNS_LAST_LOGIN_INFO" is missing or was blanked by grantAccount; otherwise
     * a new object filled by fromJson from the stored text.
     */
    public SnsLoginResult getLastSnsLoginInfo() {
        SnsLoginResult info = null;
        String sinfo = getString("SNS_LAST_LOGIN_INFO");
        if (!TextUtils.isEmpty(sinfo)) {
            info = new SnsLoginResult();
            info.fromJson(sinfo);
        }
        return info;
    }

    /**
     * The server logout is sent only for a non-blank account and is not awaited; LoginInfo is
     * cleared and the account database closed right away. The "lastlogininfo" and
     * "SNS_LAST_LOGIN_INFO" preferences are not touched here.
     */
    public void logout(String account) {
        if (StringUtils.isNotBlank(account)) {
            notifyLogout(account);
        }
        LoginInfo.getInstance().clear();
        AccountManager.closeDb();
    }

    /**
     * Fire-and-forget logout request: its outcome is only logged, and an empty URL skips it.
     */
    private void notifyLogout(String account) {
        String url = LoginUrls.buildUserLogoutUrl(account);
        LoginLog.logInfo("LoginModel", " url = %s", url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HttpHelper.get(url, new HttpHelper.ResponseHandler() {
            @Override
            public void onSuccess(String url, int code, String content) {
                LoginLog.logInfo("LoginModel", " url = %s", url);
            }

            @Override
            public void onFailure(String url, int code, int errorType, Throwable error) {
                LoginLog.logError("LoginModel", " url = %s", url);
            }
        });
    }

    /**
     * A null value is stored as "", so callers of getString cannot tell null, empty and missing
     * apart; commit writes synchronously on the calling thread.
     */
    public void saveString(String key, String value) {
        if (value == null) {
            value = "";
        }
        SharedPreferences pref = getPrefs();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns "" for a missing key, which is why the callers above test with TextUtils.isEmpty
     * rather than for null.
     */
    public String getString(String key) {
        SharedPreferences pref = getPrefs();
        return pref.getString(key, "");
    }

    /**
     * Returns commit's result, so false means the removal was not written to storage.
     */
    public boolean removeKey(String key) {
        SharedPreferences pref = getPrefs();
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(key);
        return editor.commit();
    }

    /**
     * Asks the share SDK controller of the given id to log out; each listener method only writes a
     * log line, so the outcome does not reach any caller.
     */
    private void clearSdkToken(int sdkType) {
        ShareSdk.INSTANCE.getSdkController(sdkType).
                logout(new ShareListener() {
                    @Override
                    public void onStart() {
                        LoginLog.logError("CLEAR_TOKEN_TAG", "cancel.");
                    }

                    @Override
                    public boolean isCancelled() {
                        return false;
                    }

                    @Override
                    public void onProgress(int i) {
                        LoginLog.logError("CLEAR_TOKEN_TAG", "fail.");
                    }

                    @Override
                    public void onFinish(SocialAccount socialAccount, ShareExtra shareExtra, String s) {
                        LoginLog.logError("CLEAR_TOKEN_TAG", "succeed.");
                    }
                });
    }

    /**
     * Logs out share SDK controllers 6 and 5 only; the other controllers used for login (2 and 7)
     * are left alone.
     */
    public void clearAllTokens() {
        clearSdkToken(6);
        clearSdkToken(5);
    }

    /**
     * All cached login data lives in the private preference file "LoginCommonPref".
     */
    private SharedPreferences getPrefs() {
        return context.getSharedPreferences("LoginCommonPref", Context.MODE_PRIVATE);
    }

    /**
     * Returns a new list of all country names on each call, in HashMap iteration order, which is
     * not alphabetical and not stable across map changes.
     */
    public List<String> getCountryNames() {
        List<String> names = null;
        if (countryCodes != null) {
            names = new ArrayList<>();
            for (Object key : countryCodes.keySet()) {
                names.add(key.toString());
            }
        }
        return names;
    }

    /**
     * Looks up a dialing code by display name, e.g. "中国" gives "86"; an unknown name gives "-1".
     */
    public String getCountryCode(String countryName) {
        String value = null;
        if (countryCodes != null) {
            value = countryCodes.get(countryName);
            if (TextUtils.isEmpty(value)) {
                value = "-1";
            }
        }
        return value;
    }

    /**
     * Keys are Chinese display names and values are dialing codes without a plus sign. A key put
     * twice keeps the later value, and several names share one value, e.g. "1" for both 加拿大 and
     * 美国, so a code cannot be mapped back to a single name.
     */
    private void initCountryCodes() {
        countryCodes = new HashMap<>();
        countryCodes.put("安哥拉", "244");
        countryCodes.put("阿富汗", "93");
        countryCodes.put("阿尔巴尼亚", "355");
        countryCodes.put("阿尔及利亚", "213");
        countryCodes.put("安道尔共和国", "376");
        countryCodes.put("安圭拉岛", "1264");
        countryCodes.put("安提瓜和巴布达", "1268");
        countryCodes.put("阿根廷", "54");
        countryCodes.put("亚美尼亚", "374");
        countryCodes.put("阿森松", "247");
        countryCodes.put("澳大利亚", "61");
        countryCodes.put("奥地利", "43");
        countryCodes.put("阿萨拜疆", "994");
        countryCodes.put("巴哈马", "1242");
        countryCodes.put("巴林", "973");
        countryCodes.put("孟加拉国", "880");
        countryCodes.put("巴巴多斯", "1246");
        countryCodes.put("白俄罗斯", "375");
        countryCodes.put("比利时", "32");
        countryCodes.put("伯利兹", "501");
        countryCodes.put("贝宁", "229");
        countryCodes.put("百慕大群岛", "1441");
        countryCodes.put("玻利维亚", "591");
        countryCodes.put("博茨瓦纳", "267");
        countryCodes.put("巴西", "55");
        countryCodes.put("文莱", "673");
        countryCodes.put("保加利亚", "359");
        countryCodes.put("布基纳法索", "226");
        countryCodes.put("缅甸", "95");
        countryCodes.put("布隆迪", "275");
        countryCodes.put("喀麦隆", "237");
        countryCodes.put("加拿大", "1");
        countryCodes.put("开曼群岛", "1345");
        countryCodes.put("中非共和国", "236");
        countryCodes.put("乍得", "235");
        countryCodes.put("智利", "56");
        countryCodes.put("中国", "86");
        countryCodes.put("哥伦比亚", "57");
        countryCodes.put("刚果", "242");
        countryCodes.put("库克群岛", "682");
        countryCodes.put("哥斯达黎加", "506");
        countryCodes.put("古巴", "53");
        countryCodes.put("塞浦路斯", "357");
        countryCodes.put("捷克", "420");
        countryCodes.put("丹麦", "45");
        countryCodes.put("吉布提", "253");
        countryCodes.put("多米尼加共和国", "1890");
        countryCodes.put("厄瓜多尔", "593");
        countryCodes.put("埃及", "20");
        countryCodes.put("萨尔瓦多", "503");
        countryCodes.put("爱沙尼亚", "372");
        countryCodes.put("埃塞俄比亚", "251");
        countryCodes.put("斐济", "679");
        countryCodes.put("芬兰", "358");
        countryCodes.put("法国", "33");
        countryCodes.put("法属圭亚那", "594");
        countryCodes.put("加蓬", "241");
        countryCodes.put("冈比亚", "220");
        countryCodes.put("格鲁吉亚", "995");
        countryCodes.put("德国", "49");
        countryCodes.put("加纳", "233");
        countryCodes.put("直布罗陀", "350");
        countryCodes.put("希腊", "30");
        countryCodes.put("格林纳达", "1809");
        countryCodes.put("关岛", "1671");
        countryCodes.put("危地马拉", "502");
        countryCodes.put("几内亚", "224");
        countryCodes.put("圭亚那", "592");
        countryCodes.put("海地", "509");
        countryCodes.put("洪都拉斯", "504");
        countryCodes.put("香港", "852");
        countryCodes.put("匈牙利", "36");
        countryCodes.put("冰岛", "354");
        countryCodes.put("印度", "91");
        countryCodes.put("印度尼西亚", "62");
        countryCodes.put("伊朗", "98");
        countryCodes.put("伊拉克", "964");
        countryCodes.put("爱尔兰", "353");
        countryCodes.put("以色列", "972");
        countryCodes.put("意大利", "39");
        countryCodes.put("科特迪瓦", "225");
        countryCodes.put("牙买加", "1876");
        countryCodes.put("日本", "81");
        countryCodes.put("约旦", "962");
        countryCodes.put("柬埔寨", "855");
        countryCodes.put("哈萨克斯坦", "327");
        countryCodes.put("肯尼亚", "254");
        countryCodes.put("韩国", "82");
        countryCodes.put("科威特", "965");
        countryCodes.put("吉尔吉斯坦", "331");
        countryCodes.put("老挝", "856");
        countryCodes.put("拉脱维亚", "371");
        countryCodes.put("黎巴嫩", "961");
        countryCodes.put("莱索托", "266");
        countryCodes.put("利比里亚", "231");
        countryCodes.put("利比亚", "218");
        countryCodes.put("列支敦士登", "423");
        countryCodes.put("立陶宛", "370");
        countryCodes.put("卢森堡", "352");
        countryCodes.put("澳门", "853");
        countryCodes.put("马达加斯加", "261");
        countryCodes.put("马拉维", "265");
        countryCodes.put("马来西亚", "60");
        countryCodes.put("马尔代夫", "960");
        countryCodes.put("马里", "223");
        countryCodes.put("马耳他", "365");
        countryCodes.put("马里亚纳群岛", "1670");
        countryCodes.put("马提尼亚", "596");
        countryCodes.put("毛里求斯", "230");
        countryCodes.put("墨西哥", "52");
        countryCodes.put("摩尔多瓦", "373");
        countryCodes.put("摩纳哥", "377");
        countryCodes.put("蒙古", "976");
        countryCodes.put("蒙特塞拉特岛", "1664");
        countryCodes.put("摩洛哥", "212");
        countryCodes.put("莫桑比亚", "258");
        countryCodes.put("纳米比亚", "264");
        countryCodes.put("瑙鲁", "672");
        countryCodes.put("尼泊尔", "977");
        countryCodes.put("荷属安的列斯", "599");
        countryCodes.put("荷兰", "31");
        countryCodes.put("新西兰", "64");
        countryCodes.put("尼加拉瓜", "505");
        countryCodes.put("尼日尔", "227");
        countryCodes.put("尼日利亚", "234");
        countryCodes.put("朝鲜", "850");
        countryCodes.put("挪威", "47");
        countryCodes.put("阿曼", "968");
        countryCodes.put("巴基斯坦", "92");
        countryCodes.put("巴拿马", "507");
        countryCodes.put("巴布亚新几内亚", "675");
        countryCodes.put("巴拉圭", "595");
        countryCodes.put("秘鲁", "51");
        countryCodes.put("菲律宾", "63");
        countryCodes.put("波兰", "48");
        countryCodes.put("法属玻里尼西亚", "689");
        countryCodes.put("葡萄牙", "351");
        countryCodes.put("波多黎各", "1787");
        countryCodes.put("卡塔尔", "974");
        countryCodes.put("留尼旺", "262");
        countryCodes.put("罗马尼亚", "40");
        countryCodes.put("俄罗斯", "7");
        countryCodes.put("圣卢西亚", "1758");
        countryCodes.put("圣文森特岛", "1784");
        countryCodes.put("东萨摩亚（美）", "684");
        countryCodes.put("西萨摩亚", "685");
        countryCodes.put("圣马力诺", "378");
        countryCodes.put("圣多美和普林西比", "239");
        countryCodes.put("沙特阿拉伯", "966");
        countryCodes.put("塞内加尔", "221");
        countryCodes.put("塞舌尔", "248");
        countryCodes.put("塞拉利昂", "232");
        countryCodes.put("新加坡", "65");
        countryCodes.put("斯洛伐克", "421");
        countryCodes.put("斯洛文尼亚", "386");
        countryCodes.put("所罗门群岛", "677");
        countryCodes.put("索马里", "252");
        countryCodes.put("南非", "27");
        countryCodes.put("西班牙", "34");
        countryCodes.put("斯里兰卡", "94");
        // Repeats an earlier key with the same value, so the map's size and contents do not
        // change.
        countryCodes.put("圣卢西亚", "1758");
        countryCodes.put("圣文森特", "1784");
        countryCodes.put("苏丹", "249");
        countryCodes.put("苏里南", "597");
        countryCodes.put("斯威士兰", "268");
        countryCodes.put("瑞典", "46");
        countryCodes.put("瑞士", "41");
        countryCodes.put("叙利亚", "963");
        countryCodes.put("台湾省", "886");
        countryCodes.put("塔吉克斯坦", "992");
        countryCodes.put("坦桑尼亚", "255");
        countryCodes.put("泰国", "66");
        countryCodes.put("多哥", "228");
        countryCodes.put("汤加", "676");
        countryCodes.put("特立尼达和多巴哥", "1809");
        countryCodes.put("突尼斯", "216");
        countryCodes.put("土耳其", "90");
        countryCodes.put("土库曼斯坦", "993");
        countryCodes.put("乌干达", "256");
        countryCodes.put("乌克兰", "380");
        countryCodes.put("阿拉伯联合酋长国", "971");
        countryCodes.put("英国", "44");
        countryCodes.put("美国", "1");
        countryCodes.put("乌拉圭", "598");
        countryCodes.put("乌兹别克斯坦", "233");
        countryCodes.put("委内瑞拉", "58");
        countryCodes.put("越南", "84");
        countryCodes.put("也门", "967");
        countryCodes.put("南斯拉夫", "381");
        countryCodes.put("津巴布韦", "263");
        countryCodes.put("扎伊尔", "243");
        countryCodes.put("赞比亚", "260");
    }
}
