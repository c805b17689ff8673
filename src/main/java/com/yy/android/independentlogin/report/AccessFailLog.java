/*
 * Describes one failed network call for statistics reporting: which interface failed, the device
 * and network it ran on, the account, the timing and the error text. ReportFactory fills it from
 * the local database and saves it there, keyed by transId, and toJson turns it into the JSON body
 * of the report. The fields are plain values with no checks. toJson substitutes empty strings for
 * null or empty text and writes numbers as stored.
 */
package com.yy.android.independentlogin.report;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AccessFailLog class to do Statistic Report
 */
public class AccessFailLog extends ReportBase{

    // Class Members
    /**
     * 失败日志在本地数据库的id（对应服务器API接口里的trans_id）
     */
    private String transId;

    /**
     * 错误接口，api接口编号（对应服务器API接口里的interface_type）
     */
    private int interfaceType;

    /**
     * 接口的相对路径
     */
    private String relativeUrl;

    /**
     * 操作系统类型
     */
    private int osType;

    /**
     * 联网信息.网络类型
     */
    private int networkType;

    /**
     * 设备类型
     */
    private String devType;

    /**
     * 客户端版本
     */
    private String appVersion;

    /**
     * 失败对应的账号
     */
    private String account;

    /**
     * 失败访问的开始时间
     */
    private long startTime;

    /**
     * 失败访问的结束时间
     */
    private long endTime;

    /**
     * 失败访问的时间间隔
     */
    private long interval;

    /**
     * 失败访问的错误日志
     */
    private String errorLog;

    /**
     * 备注
     */
    private String remark;

    /**
     * 获取设备类型
     * @return  设备类型
     */
    public String getDevType() {
        return devType;
    }

    /**
     * 设置设备类型
     * @param devType String
     */
    public void setDevType(String devType) {
        this.devType = devType;
    }


    /**
     * 获取失败日志在本地数据库的id
     * @return  失败日志在本地数据库的id
     */
    public String getTransId() {
        return transId;
    }


    /**
     * 设置失败日志在本地数据库的id
     * @param transId String
     */
    public void setTransId(String transId) {
        // transId is the database key: ReportFactory.insertAccessFailLog updates the row with this
        // id if one exists and inserts a new row otherwise. toJson does not write it.
        this.transId = transId;
    }

    /**
     * 获取api接口编号
     * @return  api接口编号
     */
    public int getInterfaceType() {
        return interfaceType;
    }

    /**
     * 设置api接口编号
     * @param interfaceType int
     */
    public void setInterfaceType(int interfaceType) {
        this.interfaceType = interfaceType;
    }

    /**
     * 获取失败接口的相对路径
     * @return  失败接口的相对路径
     */
    public String getRelativeUrl() {
        return relativeUrl;
    }

    /**
     * 设置失败接口的相对路径
     * @param relativeUrl String
     */
    public void setRelativeUrl(String relativeUrl) {
        this.relativeUrl = relativeUrl;
    }



    /**
     * 获取操作系统类型
     * @return  操作系统类型
     */
    public int getOsType() {
        return osType;
    }

    /**
     * 设置操作系统类型
     * @param osType int
     */
    public void setOsType(int osType) {
        this.osType = osType;
    }


    /**
     * 获取联网信息.网络类型
     * @return  联网信息.网络类型
     */
    public int getNetworkType() {
        return networkType;
    }


    /**
     * 设置联网信息.网络类型
     * @param networkType int
     */
    public void setNetworkType(int networkType) {
        // Stored as given and written unchanged by toJson. ReportBase.convertNetworkType maps
        // other codes to the server's values, e.g. 5 to 2.
        this.networkType = networkType;
    }

    /**
     * 获取客户端版本
     * @return  客户端版本
     */
    public String getAppVersion() {
        return appVersion;
    }


    /**
     * 设置客户端版本
     * @param appVersion String
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }


    /**
     * 获取失败对应的账号
     * @return  失败对应的账号
     */
    public String getAccount() {
        return account;
    }


    /**
     * 设置失败对应的账号
     * @param account String
     */
    public void setAccount(String account) {
        // ReportFactory.getAccessFailLogList skips rows whose account is null or empty, so such
        // logs are not listed.
        this.account = account;
    }


    /**
     * 获取失败访问的开始时间
     * @return  失败访问的开始时间
     */
    public long getStartTime() {
        return startTime;
    }


    /**
     * 设置失败访问的开始时间
     * @param startTime long
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 获取失败访问的结束时间
     * @return  失败访问的结束时间
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * 设置失败访问的结束时间
     * @param endTime long
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * 获取失败访问的时间间隔
     * @return 失败访问的时间间隔
     */
    public long getInterval() {
        return interval;
    }


    /**
     * 设置失败访问的时间间隔
     * @param interval long
     */
    public void setInterval(long interval) {
        // Kept as its own value; nothing here derives it from startTime and endTime.
        this.interval = interval;
    }

    /**
     * 获取失败访问的错误日志
     * @return 失败访问的错误日志
     */
    public String getErrorLog() {
        return errorLog;
    }


    /**
     * 设置失败访问的错误日志
     * @param errorLog String
     */
    public void setErrorLog(String errorLog) {
        this.errorLog = errorLog;
    }


    /**
     * 获取备注
     * @return 备注
     */
    public String getRemark() {
        return remark;
    }


    /**
     * 设置备注
     * @param remark String
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Builds the report body with the keys interface_type, relative_url, os_type, network_type,
     * dev_type, app_version, account, start_time, end_time, interval, error_log and remark.
     * transId is not sent.
     */
    public String toJson() {
        // Stays empty if a JSONException is thrown, so callers get "" instead of a partial object.
        String jsonParams = "";
        try {
            JSONObject json = new JSONObject();
            json.put("interface_type",interfaceType);
            // TextUtils.isEmpty treats null and "" alike, so each text key is present, holding
            // either the value or an empty string.
            if (!TextUtils.isEmpty(relativeUrl)){
                json.put("relative_url",relativeUrl);
            } else {
                json.put("relative_url","");
            }
            json.put("os_type",osType);
            json.put("network_type",networkType);
            if (!TextUtils.isEmpty(devType)){
                json.put("dev_type",devType);
            } else {
                json.put("dev_type","");
            }
            if (!TextUtils.isEmpty(appVersion)){
                json.put("app_version",appVersion);
            } else {
                json.put("app_version","");
            }
            if (!TextUtils.isEmpty(account)){
                json.put("account",account);
            } else {
                json.put("account","");
            }
            // Times and the interval go out as JSON numbers exactly as stored, with no unit
            // conversion here.
            json.put("start_time",startTime);
            json.put("end_time",endTime);
            json.put("interval",interval);
            if (!TextUtils.isEmpty(errorLog)){
                json.put("error_log",errorLog);
            } else {
                json.put("error_log","");
            }
            if (!TextUtils.isEmpty(remark)){
                json.put("remark",remark);
            } else {
                json.put("remark","");
            }
            jsonParams = json.toString();
        } catch (JSONException e) {
            // The trace is printed, and the method returns the still-empty jsonParams.
            e.printStackTrace();
        }
        return jsonParams;
    }
}
