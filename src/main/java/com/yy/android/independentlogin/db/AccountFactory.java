/*
 * Maps AccountInfo objects to and from rows of the account table through one shared
 * AccountDbHelper, which initDb must create before any other method runs. Every value passes
 * through encrypt before it is written or used as a lookup key, and through decrypt or
 * decryptToLong when read back, with numbers stored as decimal strings. Saving is an upsert keyed
 * on the account name, and the account list keeps only rows having both a name and a password.
 */
package com.yy.android.independentlogin.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.yy.android.independentlogin.entity.AccountInfo;

import java.util.ArrayList;
import java.util.List;

public enum AccountFactory {

	INSTANCE;

	private static final String SEED = "login_db_seed";

	private AccountDbHelper accountDbHelper;

	public void initDb(Context context) {
		accountDbHelper = new AccountDbHelper(context);
	}

	public List<AccountInfo> getAccountList() {
		// Rows arrive newest first; the method returns null only when the helper gives no cursor.
		Cursor cursor = accountDbHelper.queryAllAccounts();
		if(cursor != null) {
			List<AccountInfo> list = new ArrayList<AccountInfo>();
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				AccountInfo account = getAccountInfo(cursor);
				// Rows made by insertPortrait alone have no password, so they stay out of this
				// list until insertAccount supplies one.
				if (account != null && !TextUtils.isEmpty(account.accountName) && !TextUtils.isEmpty(account.pwd)) {
					list.add(account);
				}
				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
			}
			return list;
		}
		return null;
	}

	/**
	 * Columns are found by name, so this reads both the narrow cursor of queryAllAccounts and the
	 * all-columns cursor of queryAccountByName.
	 */
	private AccountInfo getAccountInfo(Cursor cursor) {
		int accountNameColumnIndex = cursor.getColumnIndex("accountName");
		int accountPwdColumnIndex = cursor.getColumnIndex("accountPwd");
		int lastLoginTimeColumnIndex = cursor.getColumnIndex("lastLoginTime");
		int uidColumnIndex = cursor.getColumnIndex("uid");
		int portraitIndex = cursor.getColumnIndex("portrait");
		String accountName = cursor.getString(accountNameColumnIndex);
		String accountpwd = cursor.getString(accountPwdColumnIndex);
		String lastLoginTime = cursor.getString(lastLoginTimeColumnIndex);
		String uid = cursor.getString(uidColumnIndex);
		String portrait = cursor.getString(portraitIndex);
		AccountInfo account = new AccountInfo();
		account.pwd = decrypt(accountpwd);
		account.accountName =decrypt (accountName);
		account.lastLoginTime = decrypt(lastLoginTime);
		// A stored "1001" becomes 1001; null, empty, signed or non-digit text becomes 0.
		account.uid = decryptToLong(uid);
		account.portraitUrl = decrypt(portrait);
		return account;
	}

	/**
	 * 插入一个账号，首先根据名称查询是否存在：1、如果存在则更新，2、不存在则是新插入
	 */

	public void insertAccount(String accountName, String accountPwd, long uid, String lastLoginTime, String portrait) {
		Cursor cursor = accountDbHelper.queryAccountByName(encrypt(accountName));
		// A null cursor falls through to the update branch; an empty cursor means no row has this
		// name yet.
		if (cursor != null && !cursor.moveToFirst()) {
			accountDbHelper.insertAccount(encrypt(accountName), encrypt(accountPwd), encrypt(uid), encrypt(lastLoginTime), encrypt(portrait));
		} else {
			// Replaces every column of each row with this name, so a null portrait here clears one
			// saved earlier.
			accountDbHelper.updateAccount(encrypt(accountName), encrypt(accountPwd), encrypt(uid), encrypt(lastLoginTime), encrypt(portrait));
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * 插入头像
	 */

	public void insertPortrait(String accountName, String portrait) {
		Cursor cursor = accountDbHelper.queryAccountByName(encrypt(accountName));
		if (cursor != null && !cursor.moveToFirst()) {
			accountDbHelper.insertPortrait(encrypt(accountName), encrypt(portrait));
		} else {
			// Only the portrait of existing rows changes, so a saved password and uid survive.
			accountDbHelper.updatePortrait(encrypt(accountName), encrypt(portrait));
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * 删除账号
	 */

	public void deleteAccount(String accountName) {
		accountDbHelper.deleteAccount(encrypt(accountName));
	}

	/**
	 * 清空整张账号信息表
	 */

	public void clearAccount() {
		accountDbHelper.clearAccounts();
	}

	/**
	 * 关闭账号数据库
	 */

	public void closeDb() {
		accountDbHelper.closeDb();
	}

	/**
	 * 根据accountName查询账号信息
	 *
	 * @param accountName 账号名称
	 * @return AccountInfo
	 */

	public AccountInfo queryAccount(String accountName) {
		Cursor cursor = accountDbHelper.queryAccountByName(encrypt(accountName));
		AccountInfo account = null;
		// With several rows of one name, the first read, the highest id, is returned; unlike
		// getAccountList, no password is required.
		if (cursor != null && cursor.moveToFirst()) {
			account = getAccountInfo(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return account;
	}

	/**
	 * 当前不做加密，原样返回
	 */
	private String encrypt(String text) {
		return text;
	}

	private String encrypt(int text) {
		return String.valueOf(text);
	}

	/**
	 * Stored as decimal text, e.g. 1001 becomes "1001".
	 */
	private String encrypt(long text) {
		return String.valueOf(text);
	}

	/**
	 * 当前不做解密，原样返回
	 */
	private String decrypt(String text) {
		return text;
	}

	private long decryptToLong(String text) {
		return transToLong(text);
	}

	private int decryptToInt(String text) {
		String plain = decrypt(text);
		return !TextUtils.isEmpty(plain) && plain.matches("[0-9]+") ? Integer.parseInt(plain) : 0;
	}

	private long transToLong(String text) {
		// Only unsigned digit strings are parsed; a digit string beyond the long range makes
		// Long.parseLong throw NumberFormatException.
		return !TextUtils.isEmpty(text) && text.matches("[0-9]+") ? Long.parseLong(text) : 0;
	}
}
