package com.yy.android.independentlogin;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings of the login SDK: the app id and key that sign each request, and the sign-in service
 * (uaas) urls. The request urls are format strings "{uaasUrl}{path}?appId=%s&sign=%s&data=%s"
 * that LoginUrls fills with the url-encoded app id, sign and JSON data; the post urls take the
 * same three values as form fields. The *Body values are the relative urls named in access
 * reports.
 */
public enum LoginConfig {
    INSTANCE;

    private static final String QUERY = "?appId=%s&sign=%s&data=%s";

    private Context context;
    private String appId = "";
    private String sign = "";
    private String uaasUrl = "";
    private String version = "";
    private boolean logPrint = false;
    private boolean foreign = false;
    private List<String> ipList;

    /**
     * Url of a server ip list -> the type of ip list it serves (e.g. "tel"); see
     * LoginModel.fetchIpLists.
     */
    public Map<String, String> queryIpUrlMap = new HashMap<>();

    /**
     * Sets the context and the sign-in service; the url keeps its form, a missing trailing '/'
     * is added.
     */
    public void init(Context context, String uaasUrl) {
        this.context = context;
        String base = uaasUrl == null ? "" : uaasUrl;
        // Adding the '/' lets url(path) join by plain concatenation. A null or empty url becomes
        // "/", so every request url then starts with "/".
        this.uaasUrl = base.endsWith("/") ? base : base + "/";
        try {
            // A failed lookup leaves the version "" rather than failing init.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            version = "";
        }
    }

    public void setAppInfo(String appId, String appKey) {
        // Null becomes "", so LoginUrls never fills the literal "null" into a request.
        this.appId = appId == null ? "" : appId;
        this.sign = appKey == null ? "" : appKey;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * The app key: each request's sign is sha256("data=" + data + "&key=" + key).
     */
    public String getSign() {
        return sign;
    }

    public String getVersion() {
        return version;
    }

    public boolean isLogPrint() {
        return logPrint;
    }

    public boolean isForeign() {
        return foreign;
    }

    public synchronized void setIpList(List<String> ipList) {
        this.ipList = ipList;
    }

    private String url(String path) {
        // For example, uaasUrl "u/" and path "time" give "u/time?appId=%s&sign=%s&data=%s". The
        // three %s take the app id, sign and data in that order.
        return uaasUrl + path + QUERY;
    }

    public String getSmsCodeUrl() {
        return url("sms/send");
    }

    public String getCheckSmsCode() {
        return url("sms/check");
    }

    public String getCheckSmsBindpayaccountCode() {
        return url("sms/checkbind");
    }

    public String getCheckRegisterUrl() {
        return url("account/checkregister");
    }

    public String getCheckAccountUrl() {
        return url("account/check");
    }

    public String getRegisterPostUrl() {
        // A post url carries no query. The app id, sign and data go in the form body instead.
        return uaasUrl + getRegisterBody();
    }

    public String getAuthUrl(boolean isNew) {
        return url(getAuthBody(isNew));
    }

    public String getGrantUrl(boolean isNew) {
        // The v2 prefix goes before the path, giving "v2/grant". getGrantBody() stays "grant" for
        // the access reports.
        return url(isNew ? "v2/" + getGrantBody() : getGrantBody());
    }

    public String getUpdatePwdUrlV2() {
        return url("v2/password/update");
    }

    public String getSendEmailUrl() {
        return url("email/send");
    }

    public String getUserInfoUpdatePostUrl() {
        // This post url has no query, like getRegisterPostUrl.
        return uaasUrl + "userinfo/update";
    }

    public String getUserInfoQueryUrl() {
        return url("userinfo/query");
    }

    public String getUserLogoutUrl() {
        return url("logout");
    }

    public String getLoginCheckStateUrl() {
        return url("login/checkstate");
    }

    public String getFetchServerTimeUrl() {
        return url("time");
    }

    public String getSnsLoginUrl() {
        return url(getSnsBody());
    }

    public String getSnsBindLoginUrl() {
        return url("sns/bindlogin");
    }

    public String getSnsRefreshUrl() {
        return url("sns/refresh");
    }

    public String getReportFailUrl() {
        return url("report/fail");
    }

    public String getReportSucUrl() {
        return url("report/success");
    }

    /**
     * The no-argument form always names the old "auth" path. This is the relative url used in
     * access reports.
     */
    public String getAuthBody() {
        return getAuthBody(false);
    }

    private String getAuthBody(boolean isNew) {
        return isNew ? "v2/auth" : "auth";
    }

    public String getGrantBody() {
        return "grant";
    }

    public String getRegisterBody() {
        return "account/register";
    }

    public String getSnsBody() {
        return "sns/login";
    }
}
