/*
 * A single enum instance wraps ReportDbHelper to store, read, upsert and delete failed-call and
 * successful-call report records, mapping cursor rows to AccessFailLog and AccessSuccessLog
 * objects and back. initDb must run before any other method, since each of them uses the helper it
 * creates, and closeDb releases that helper. Failure records are keyed by transId and success
 * records by combinedKey. The insert methods query that key first and update an existing row
 * instead of adding a duplicate. Each method that opens a cursor closes it before returning
 * normally.
 */
package com.yy.android.independentlogin.report;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public enum ReportFactory {
    INSTANCE;

    /**
     * 数据库帮助类
     */
    private ReportDbHelper reportDbHelper;

    /**
     * 初始化数据库
     * @param context 上下文
     */
    public void initDb(Context context) {
        // Calling it again replaces the helper without closing the previous one.
        reportDbHelper = new ReportDbHelper(context);
    }

    /**
     * 关闭数据库
     */
    public void closeDb() {
        // Throws a NullPointerException if initDb was never called, since reportDbHelper is still
        // null.
        reportDbHelper.closeDb();
    }

    /**
     * 从数据库中获取错误日志列表
     * @return 错误日志列表
     */
    public List<AccessFailLog> getAccessFailLogList() {
        // Returns null when the helper gives no cursor. Otherwise it returns a list, possibly
        // empty, of the rows that have a non-empty account.
        Cursor cursor = reportDbHelper.queryAllFail();
        List<AccessFailLog> logs = null;
        if (null != cursor) {
            logs = new ArrayList<AccessFailLog>();
            // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs and the list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                AccessFailLog log = getAccessFailLog(cursor);
                if(null != log && !TextUtils.isEmpty(log.getAccount())) {//实体不为空，并且账号不为空，就添加进入队列
                    logs.add(log);
                }
                cursor.moveToNext();
            }
            if (null != cursor) {
                cursor.close();
            }
        }
        return logs;
    }

    /**
     * 将指针的AccessFailLog实体取出
     * @param cursor 指针
     * @return AccessFailLog
     */
    private AccessFailLog getAccessFailLog(Cursor cursor) {
        // Columns are looked up by name on each call, so the column order of the query does not
        // matter. The caller must already have moved the cursor onto a row.
        int transIdIndex = cursor.getColumnIndex("trans_id");
        int interfaceTypeIndex = cursor.getColumnIndex("interface_type");
        int relativeIndex = cursor.getColumnIndex("relative_url");
        int devTypeIndex = cursor.getColumnIndex("dev_type");
        int osTypeIndex = cursor.getColumnIndex("os_type");
        int networkIndex = cursor.getColumnIndex("network_type");
        int appVersionIndex = cursor.getColumnIndex("app_version");
        int accountIndex = cursor.getColumnIndex("account");
        int startTimeIndex = cursor.getColumnIndex("start_time");
        int endTimeIndex = cursor.getColumnIndex("end_time");
        int intervalIndex = cursor.getColumnIndex("interval");
        int errorLogIndex = cursor.getColumnIndex("error_log");
        int remarkIndex = cursor.getColumnIndex("remark");

        String transId = cursor.getString(transIdIndex);
        int interfaceType = cursor.getInt(interfaceTypeIndex);
        String relativeUrl = cursor.getString(relativeIndex);
        String devType = cursor.getString(devTypeIndex);
        int osType = cursor.getInt(osTypeIndex);
        int networkType = cursor.getInt(networkIndex);
        String appVersion = cursor.getString(appVersionIndex);
        String account = cursor.getString(accountIndex);
        // Time values are read as longs, matching the decimal strings that insertAccessFailLog
        // hands to the helper.
        long startTime = cursor.getLong(startTimeIndex);
        long endTime = cursor.getLong(endTimeIndex);
        long interval = cursor.getLong(intervalIndex);
        String errorLog = cursor.getString(errorLogIndex);
        String remark = cursor.getString(remarkIndex);

        AccessFailLog log = new AccessFailLog();
        log.setTransId(transId);
        log.setInterfaceType(interfaceType);
        log.setRelativeUrl(relativeUrl);
        log.setOsType(osType);
        log.setDevType(devType);
        log.setNetworkType(networkType);
        log.setAppVersion(appVersion);
        log.setAccount(account);
        log.setStartTime(startTime);
        log.setEndTime(endTime);
        log.setInterval(interval);
        log.setErrorLog(errorLog);
        log.setRemark(remark);
        return log;
    }

    /**
     * 根据transId查询数据库中的失败日志
     * @param transId
     * @return 查询到的失败日志
     */
    public AccessFailLog queryAccessFailLog(String transId) {
        // Returns null when the helper gives no cursor or no row matches; only the first matching
        // row is read.
        Cursor cursor = reportDbHelper.queryFailById(transId);
        AccessFailLog accessFailLog = null;
        if (null != cursor && cursor.moveToFirst()) {
            accessFailLog = getAccessFailLog(cursor);
        }
        if (null != cursor) {
            cursor.close();
        }
        return accessFailLog;
    }

    /**
     * 将一条失败日志插入本地数据库
     * @param log 失败日志
     */
    public void insertAccessFailLog(AccessFailLog log) {
        // A null log is ignored; otherwise the record is upserted by transId.
        if (null != log) {//实体不为空
            Cursor cursor = reportDbHelper.queryFailById(log.getTransId());
            // This existence check also decides the null-cursor case: when the query returns no
            // cursor, the else branch runs and an update is attempted instead of an insert.
            if (null != cursor && !cursor.moveToFirst()) {//如果该条记录不存在 ，就insert
                // Longs are turned into decimal strings with ""+ before being handed to the
                // helper, e.g. startTime 1500 becomes "1500".
                reportDbHelper.insertFail(
                        log.getTransId(),
                        log.getInterfaceType(),
                        log.getRelativeUrl(),
                        log.getDevType(),
                        log.getOsType(),
                        log.getNetworkType(),
                        log.getAppVersion(),
                        log.getAccount(),
                        ""+log.getStartTime(),
                        ""+log.getEndTime(),
                        ""+log.getInterval(),
                        log.getErrorLog(),
                        log.getRemark());
            } else {//记录存在则update
                reportDbHelper.updateFail(
                        log.getTransId(),
                        log.getInterfaceType(),
                        log.getRelativeUrl(),
                        log.getDevType(),
                        log.getOsType(),
                        log.getNetworkType(),
                        log.getAppVersion(),
                        log.getAccount(),
                        ""+log.getStartTime(),
                        ""+log.getEndTime(),
                        ""+log.getInterval(),
                        log.getErrorLog(),
                        log.getRemark());
            }
            // Closed after the write, whichever branch ran.
            if (null != cursor) {
                cursor.close();
            }
        }
    }
    /**
     * 根据transId删除数据库中的失败日志
     * @param transId
     */
    public void deleteAccessFailLog(String transId) {
        // Passes the id straight to the helper; nothing here checks that the row exists.
        reportDbHelper.deleteFail(transId);
    }

    /**
     * 清除数据库中失败日志（用这个慎重！）
     */
    public void clearAccessFailLog() {
        reportDbHelper.deleteAllFail();
    }

    /**
     * 从数据库中获取成功日志列表
     * @return 成功日志列表
     */
    public List<AccessSuccessLog> getAccessSucLogList() {
        // Follows the same pattern as getAccessFailLogList: it returns null without a cursor, and
        // otherwise a list, possibly empty, of the rows whose time_dist is non-empty.
        List<AccessSuccessLog> logs = null;
        Cursor cursor = reportDbHelper.querySuc();
        if (null != cursor) {
            logs = new ArrayList<AccessSuccessLog>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                AccessSuccessLog log = getAccessSucLog(cursor);
                if(null != log && !TextUtils.isEmpty(log.getTimeDist())) {//实体不为空，并且时间分布不为空，就添加进入队列
                    logs.add(log);
                }
                cursor.moveToNext();
            }
            if (null != cursor) {
                cursor.close();
            }
        }
        return logs;
    }

    private AccessSuccessLog getAccessSucLog(Cursor cursor) {
        // The combined key is read from the interfacetype_appversion_networktype column. As in
        // getAccessFailLog, the cursor must be on a row.
        int combinedKeyIndex = cursor.getColumnIndex("interfacetype_appversion_networktype");
        int interfaceTypeIndex = cursor.getColumnIndex("interface_type");
        int appVersionIndex = cursor.getColumnIndex("app_version");
        int osTypeIndex = cursor.getColumnIndex("os_type");
        int devTypeIndex = cursor.getColumnIndex("dev_type");
        int networkTypeIndex = cursor.getColumnIndex("network_type");
        int maxTimeIndex = cursor.getColumnIndex("max_time");
        int minTimeIndex = cursor.getColumnIndex("min_time");
        int timeDistIndex = cursor.getColumnIndex("time_dist");

        String combinedKey = cursor.getString(combinedKeyIndex);
        int interfaceType = cursor.getInt(interfaceTypeIndex);
        String appVersion = cursor.getString(appVersionIndex);
        int osType = cursor.getInt(osTypeIndex);
        String devType = cursor.getString(devTypeIndex);
        int networkType = cursor.getInt(networkTypeIndex);
        // max_time and min_time are read as longs, matching the decimal strings that
        // insertAccessSucLog writes.
        long maxTime = cursor.getLong(maxTimeIndex);
        long minTime = cursor.getLong(minTimeIndex);
        String timeDist = cursor.getString(timeDistIndex);

        AccessSuccessLog log = new AccessSuccessLog();
        log.setCombinedKey(combinedKey);
        log.setInterfaceType(interfaceType);
        log.setAppVersion(appVersion);
        log.setOsType(osType);
        log.setDevType(devType);
        log.setNetworkType(networkType);
        log.setMaxTime(maxTime);
        log.setMinTime(minTime);
        log.setTimeDist(timeDist);
        return log;
    }

    /**
     * 根据key查询数据库中的成功日志
     * @param key
     * @return 查询到的成功日志
     */
    public AccessSuccessLog queryAccessSucLog(String key) {
        // Returns null when there is no cursor or no row for the key; only the first row is used.
        Cursor cursor = reportDbHelper.querySucById(key);
        AccessSuccessLog accessSucLog = null;
        if (null != cursor && cursor.moveToFirst()) {
            accessSucLog = getAccessSucLog(cursor);
        }
        if (null != cursor) {
            cursor.close();
        }
        return accessSucLog;
    }

    /**
     * 将一条成功日志插入本地数据库
     * @param log 成功日志
     */
    public void insertAccessSucLog(AccessSuccessLog log) {
        // A null log is ignored; otherwise the record is upserted by combinedKey. As in
        // insertAccessFailLog, a null cursor leads to the update branch.
        if (null != log) {//实体不为空
            Cursor cursor = reportDbHelper.querySucById(log.getCombinedKey());
            if (null != cursor && !cursor.moveToFirst()) {//如果该条记录不存在 ，就insert
                reportDbHelper.insertSuc(
                        log.getCombinedKey(),
                        log.getInterfaceType(),
                        log.getAppVersion(),
                        log.getOsType(),
                        log.getDevType(),
                        log.getNetworkType(),
                        ""+log.getMaxTime(),
                        ""+log.getMinTime(),
                        log.getTimeDist());
            } else {//记录存在则update
                reportDbHelper.updateSuc(
                        log.getCombinedKey(),
                        log.getInterfaceType(),
                        log.getAppVersion(),
                        log.getOsType(),
                        log.getDevType(),
                        log.getNetworkType(),
                        ""+log.getMaxTime(),
                        ""+log.getMinTime(),
                        log.getTimeDist());
            }
            // The cursor was needed only for the existence check, so it is closed after the write.
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * 根据key删除数据库中的成功日志
     * @param key
     */
    public void deleteAccessSucLog(String key) {
        // Passes the key straight to the helper; nothing here checks that the row exists.
        reportDbHelper.deleteSuc(key);
    }

    /**
     * 清除数据库中成功日志（用这个慎重！）
     */
    public void clearAccessSucLog() {
        reportDbHelper.deleteAllSuc();
    }


}
