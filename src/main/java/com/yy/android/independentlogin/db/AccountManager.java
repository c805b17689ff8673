/*
 * Static entry point over two singleton stores: AccountFactory for saved accounts and
 * ReportFactory for access success and failure logs. initDb must run before the other calls so
 * both stores have their database helper, and closeDb closes both. Most methods just reject null
 * or empty input and pass the call on; getAccountInfoList also reorders the stored accounts by
 * last login time.
 */
package com.yy.android.independentlogin.db;

import android.content.Context;
import android.text.TextUtils;

import com.yy.android.independentlogin.entity.AccountInfo;
import com.yy.android.independentlogin.log.LoginLog;
import com.yy.android.independentlogin.report.AccessFailLog;
import com.yy.android.independentlogin.report.AccessSuccessLog;
import com.yy.android.independentlogin.report.ReportFactory;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AccountManager {

	private static final String TAG = AccountManager.class.getSimpleName();

	public static void initDb(Context context) {
		AccountFactory.INSTANCE.initDb(context);
		// A repeated call gives AccountFactory a fresh helper in place of the old one.
		ReportFactory.INSTANCE.initDb(context);
	}

	/**
	 * 保存一个用户的信息
	 */

	public static void saveAccount(AccountInfo accountInfo) {
		if (accountInfo != null) {
			AccountFactory.INSTANCE.insertAccount(accountInfo.accountName, accountInfo.pwd, accountInfo.uid,
					accountInfo.lastLoginTime, accountInfo.portraitUrl);
		}
	}

	/**
	 * 保存用户的头像
	 */

	public static void savePortrait(String accountName, String portraitUrl) {
		// Only null is rejected; an empty name is still passed on, unlike in removeAccount and
		// getAccountInfoByName.
		if (accountName != null) {
			AccountFactory.INSTANCE.insertPortrait(accountName, portraitUrl);
		}
	}

	/**
	 * 删除一个用户的信息
	 */

	public static void removeAccount(String accountName) {
		LoginLog.logInfo(TAG, " remove name = %s ", accountName);
		if (!TextUtils.isEmpty(accountName)) {
			AccountFactory.INSTANCE.deleteAccount(accountName);
		}
	}

	/**
	 * 根据用户的名称，获取账号信息
	 */

	public static AccountInfo getAccountInfoByName(String accountName) {
		LoginLog.logInfo(TAG, " getAccountInfoByName  ");
		AccountInfo accountInfo = null;
		if (!TextUtils.isEmpty(accountName)) {
			accountInfo = AccountFactory.INSTANCE.queryAccount(accountName);
		}
		return accountInfo;
	}

	/**
	 * 获取所有保存的用户信息，按上次登录时间从新到旧排序
	 */

	public static List<AccountInfo> getAccountInfoList() {
		LoginLog.logInfo(TAG, " getAccountInfoList ");
		List<AccountInfo> accountList = AccountFactory.INSTANCE.getAccountList();
		// Sorts the list in place, newest lastLoginTime first; null entries, then entries without
		// a time, are placed ahead of the rest.
		Collections.sort(accountList, new Comparator<AccountInfo>() {
			@Override
			public int compare(AccountInfo lhs, AccountInfo rhs) {
				String left = lhs != null ? lhs.lastLoginTime : null;
				String right = rhs != null ? rhs.lastLoginTime : null;
				if (lhs == null) {
					return -1;
				}
				if (rhs == null) {
					return 1;
				}
				if (left == null) {
					return -1;
				}
				if (right == null) {
					return 1;
				}
				// Compares characters, not numbers: "9" ranks ahead of "10" because '9' is greater
				// than '1'. Equal times return 1, never 0.
				return left.compareTo(right) > 0 ? -1 : 1;
			}
		});
		return accountList;
	}

	/**
	 * 关闭account，db
	 */

	public static void closeDb() {
		AccountFactory.INSTANCE.closeDb();
		ReportFactory.INSTANCE.closeDb();
	}

	/**
	 * 获取所有access fail log
	 */
	
	public static List<AccessFailLog> getAccessFailLogList() {
		return ReportFactory.INSTANCE.getAccessFailLogList();
	}

	/**
	 * 保存access fail log
	 */
	
	public static void saveAccessFailLog(AccessFailLog failLog) {
		if (failLog != null) {
			ReportFactory.INSTANCE.insertAccessFailLog(failLog);
		}
	}

	/**
	 * 删除access fail log
	 */
	
	public static void deleteAccessFailLog(String combined) {
		if (!TextUtils.isEmpty(combined)) {
			ReportFactory.INSTANCE.deleteAccessFailLog(combined);
		}
	}

	/**
	 * 获取所有access suc log
	 */
	
	public static List<AccessSuccessLog> getAccessSucLogList() {
		return ReportFactory.INSTANCE.getAccessSucLogList();
	}

	/**
	 * 查询access suc log
	 */
	
	public static AccessSuccessLog queryAccessSucLog(String combinedKey) {
		// The key goes on unchecked, whether null or empty.
		return ReportFactory.INSTANCE.queryAccessSucLog(combinedKey);
	}

	/**
	 * 保存access suc log
	 */
	
	public static void saveAccessSucLog(AccessSuccessLog sucLog) {
		if (sucLog != null) {
			ReportFactory.INSTANCE.insertAccessSucLog(sucLog);
		}
	}

	/**
	 * 删除access suc log
	 */
	
	public static void deleteAccessSucLog(String combinedUUID) {
		if (!TextUtils.isEmpty(combinedUUID)) {
			ReportFactory.INSTANCE.deleteAccessSucLog(combinedUUID);
		}
	}

}
