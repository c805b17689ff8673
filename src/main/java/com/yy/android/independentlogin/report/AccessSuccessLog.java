/*
 * Describes aggregated successful calls to one interface for statistics reporting. It records the
 * client version, OS, device and network type, the longest and shortest access time, and a time
 * distribution string. ReportFactory stores and reads it in the local database keyed by
 * combinedKey, and toJson produces the report body. Text fields become empty strings when null or
 * empty, and numbers are written as stored.
 */
package com.yy.android.independentlogin.report;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AccessSuccessLog class to do Statistic Report
 */
public class AccessSuccessLog extends ReportBase{
    // Class Members
    /**
     * 成功日志在本地数据库的id
     */
    private String combinedKey;

    /**
     * api接口编号（对应服务器API接口里的interface_type）
     */
    private int interfaceType;

    /**
     * 客户端版本
     */
    private String appVersion;

    /**
     * 操作系统类型
     */
    private int osType;

    /**
     * 设备类型
     */
    private String devType;

    /**
     * 联网信息.网络类型
     */
    private int networkType;

    /**
     * 一段时间内该接口（interface_type）对应网络访问时间最长的一次访问时间
     */
    private long maxTime;

    /**
     * 一段时间内该接口（interface_type）对应网络访问时间最短的一次访问时间
     */
    private long minTime;

    /**
     * 网络访问时间分布
     */
    private String timeDist;

    /**
     * 获取网络访问时间分布
     * @return 成功访问时间的分布
     */
    public String getTimeDist() {
        return timeDist;
    }

    /**
     * 设置网络访问时间分布
     * @param timeDist 网络访问时间分布
     */
    public void setTimeDist(String timeDist) {
        // ReportFactory.getAccessSucLogList skips rows whose time distribution is null or empty.
        this.timeDist = timeDist;
    }

    /**
     * 获取成功日志在本地数据库的id
     * @return 成功日志在本地数据库的id
     */
    public String getCombinedKey() {
        return combinedKey;
    }

    /**
     * 设置成功日志在本地数据库的id
     * @param key 成功日志在本地数据库的id
     */
    public void setCombinedKey(String key) {
        // This is the database key. ReportFactory reads it from the
        // interfacetype_appversion_networktype column, and insertAccessSucLog updates the row with
        // this key when one exists and inserts one otherwise. toJson does not send it.
        this.combinedKey = key;
    }

    /**
     * 获取一段时间内该接口（interface_type）对应网络访问时间最短的一次访问时间
     * @return 一段时间内该接口（interface_type）对应网络访问时间最短的一次访问时间
     */
    public long getMinTime() {
        return minTime;
    }


    /**
     * 设置一段时间内该接口（interface_type）对应网络访问时间最短的一次访问时间
     * @param minTime long
     */
    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }


    /**
     * 获取一段时间内该接口（interface_type）对应网络访问时间最长的一次访问时间
     * @return 一段时间内该接口（interface_type）对应网络访问时间最长的一次访问时间
     */
    public long getMaxTime() {
        return maxTime;
    }

    /**
     * 设置一段时间内该接口（interface_type）对应网络访问时间最长的一次访问时间
     * @param maxTime long
     */
    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }


    /**
     * 获取联网信息.网络类型
     * @return 联网信息.网络类型
     */
    public int getNetworkType() {
        return networkType;
    }


    /**
     * 设置联网信息.网络类型
     * @param networkType int
     */
    public void setNetworkType(int networkType) {
        // Written unchanged by toJson; ReportBase.convertNetworkType is the mapping to the
        // server's codes.
        this.networkType = networkType;
    }


    /**
     * 获取操作系统类型
     * @return 操作系统类型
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
     * 获取设备类型
     * @return 设备类型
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
     * 获取客户端版本
     * @return 客户端版本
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
     * 获取成功访问的接口
     * @return 成功访问的接口
     */
    public int getInterfaceType() {
        return interfaceType;
    }

    /**
     * 设置成功访问的接口
     * @param interfaceType int
     */
    public void setInterfaceType(int interfaceType) {
        this.interfaceType = interfaceType;
    }

    /**
     * Writes interface_type, app_version, os_type, dev_type, network_type, max_time, min_time and
     * time_dist. The combined key is left out.
     */
    public String toJson() {
        // Returned unchanged as "" if a JSONException occurs, never as a partial object.
        String jsonParams = "";
        try {
            JSONObject json = new JSONObject();
            json.put("interface_type",interfaceType);
            // Null and empty text both turn into "", so every key appears in the output.
            if (!TextUtils.isEmpty(appVersion)){
                json.put("app_version",appVersion);
            } else {
                json.put("app_version","");
            }
            json.put("os_type",osType);
            if (!TextUtils.isEmpty(devType)){
                json.put("dev_type",devType);
            } else {
                json.put("dev_type","");
            }
            json.put("network_type",networkType);
            // Written as the stored longs. ReportFactory saves them as decimal strings and reads
            // them back with getLong.
            json.put("max_time",maxTime);
            json.put("min_time",minTime);
            if (!TextUtils.isEmpty(timeDist)){
                json.put("time_dist",timeDist);
            } else {
                json.put("time_dist","");
            }
            jsonParams = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParams;
    }
}
