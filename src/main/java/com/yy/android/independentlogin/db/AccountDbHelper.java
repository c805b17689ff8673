/*
 * Stores saved login accounts in one SQLite table of the "IndependentLogin" database, every column
 * but the auto-increment id being text. One writable connection is opened on first use and shared
 * by all queries, inserts, updates and deletes until closeDb drops it. Queries return rows
 * newest-inserted first.
 */
package com.yy.android.independentlogin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AccountDbHelper extends SQLiteOpenHelper {
	private static final String TB_ACCOUNT = "account_table";
	/**
	 * Sorting on the auto-increment id puts the most recently inserted row first.
	 */
	private static final String ORDER_BY_DESC = "id desc";
	private SQLiteDatabase database = null;
	/**
	 * Columns read by queryAllAccounts; id is not among them.
	 */
	private static final String[] COLUMNS = { "accountName", "accountPwd", "uid", "lastLoginTime", "portrait" };

	public AccountDbHelper(Context context) {
		super(context, "IndependentLogin", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("AccountDbHelper", "--PluginsProfileDbHelper create table " + TB_ACCOUNT);
		// Every column except id is TEXT, so uid and login time are kept as strings.
		db.execSQL("CREATE TABLE " + TB_ACCOUNT
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,accountName TEXT,accountPwd TEXT,uid TEXT,lastLoginTime TEXT,portrait TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only logs the two versions; the table is neither altered nor recreated.
		Log.d("AccountDbHelper", " AccountDbHelper onUpgrade + oldVersion =" + oldVersion + " //  newVersion =" + newVersion);
	}

	/**
	 * Caches the connection in the field; closeDb resets it to null, so the next call here reopens
	 * it.
	 */
	private SQLiteDatabase getDatabase() {
		if (database == null) {
			database = getWritableDatabase();
		}
		return database;
	}

	public Cursor queryAllAccounts() {
		return getDatabase().query(TB_ACCOUNT, COLUMNS, null, null, null, null, ORDER_BY_DESC);
	}

	public Cursor queryAccountByName(String accountName) {
		// Null columns return every column, id included; the name is bound as a parameter, not
		// spliced into the SQL.
		return getDatabase().query(TB_ACCOUNT, null, "accountName" + "=?", new String[] { accountName }, null, null, ORDER_BY_DESC);
	}

	public long insertAccount(String accountName, String accountPwd, String uid, String lastLoginTime, String portrait) {
		SQLiteDatabase db = this.getDatabase();
		ContentValues values = new ContentValues();
		values.put("accountName", accountName);
		values.put("accountPwd", accountPwd);
		values.put("uid", uid);
		values.put("lastLoginTime", lastLoginTime);
		values.put("portrait", portrait);
		// Returns the new row id, or -1 if the insert fails; no existing row with this name is
		// checked for here.
		return db.insert(TB_ACCOUNT, null, values);
	}

	/**
	 * The row gets only name and portrait, leaving password, uid and login time null.
	 */
	public long insertPortrait(String accountName, String portrait) {
		SQLiteDatabase db = this.getDatabase();
		ContentValues values = new ContentValues();
		values.put("accountName", accountName);
		values.put("portrait", portrait);
		return db.insert(TB_ACCOUNT, null, values);
	}

	public int deleteAccount(String accountName) {
		SQLiteDatabase db = this.getDatabase();
		// Removes every row whose name matches exactly and returns how many were removed.
		return db.delete(TB_ACCOUNT, "accountName" + "=?", new String[] { accountName });
	}

	public void clearAccounts() {
		SQLiteDatabase db = this.getDatabase();
		// All the deletes below commit together when endTransaction runs after
		// setTransactionSuccessful.
		db.beginTransaction();
		Cursor cursor = queryAllAccounts();
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
			int index = cursor.getColumnIndex("accountName");
			String accountName = cursor.getString(index);
			// Rows sharing a name all go with the first delete; later rows with that name then
			// delete nothing.
			deleteAccount(accountName);
			cursor.moveToNext();
		}
		if(cursor!=null){
			cursor.close();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public void updateAccount(String accountName, String accountPwd, String uid, String lastLoginTime, String portrait) {
		SQLiteDatabase database = getDatabase();
		String[] whereArgs = new String[] { accountName };
		ContentValues values = new ContentValues();
		values.put("accountName", accountName);
		values.put("accountPwd", accountPwd);
		values.put("uid", uid);
		values.put("lastLoginTime", lastLoginTime);
		values.put("portrait", portrait);
		// Overwrites all five columns of every row with this name; when no row matches, nothing is
		// inserted.
		database.update(TB_ACCOUNT, values, "accountName" + "=?", whereArgs);
	}

	public void updatePortrait(String accountName, String portrait) {
		SQLiteDatabase database = getDatabase();
		String[] whereArgs = new String[] { accountName };
		ContentValues values = new ContentValues();
		values.put("accountName", accountName);
		values.put("portrait", portrait);
		// Only the portrait changes (the name is written back as is); password, uid and login time
		// stay.
		database.update(TB_ACCOUNT, values, "accountName" + "=?", whereArgs);
	}

	public void closeDb() {
		if (database != null) {
			database.close();
			database = null;
		}
	}
}
