/*
 * Stores login request reports in a local SQLite database named "Login_Report" with two tables:
 * fail_report_table, keyed by trans_id, and suc_report_table, keyed by its first column. Two
 * static column-name arrays drive both the CREATE TABLE statements and the ContentValues builders
 * by index, so the arrays, the DDL and the builders must change together. Every read and write
 * goes through getDb, which lazily opens one writable connection and caches it until closeDb
 * releases it. Insert and update build a full row through the same builder. The delete-all methods
 * remove rows one key at a time inside a single transaction.
 */
package com.yy.android.independentlogin.report;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ReportDbHelper extends SQLiteOpenHelper{
	
	/**
	 * Column names of fail_report_table in schema order, with index 0 as the primary key. onCreate
	 * and buildFailValues address columns by index, so inserting a name mid-array shifts both.
	 */
	private final static String[] failReportColumns = new String[]{"trans_id","interface_type","relative_url",
		"os_type","dev_type","network_type","app_version","account","start_time","end_time","interval","error_log","remark"};
	/**
	 * Column names of suc_report_table. Index 0 is the TEXT primary key, whose value the caller
	 * passes whole as suc_id.
	 */
	private final static String[] sucReportColumns = new String[]{"interfacetype_appversion_networktype",
		"interface_type","app_version",
		"os_type","dev_type","network_type","max_time","min_time","time_dist"};
	/**
	 * Cached writable connection shared by every method here; null means it is not open yet or was
	 * closed by closeDb.
	 */
	private SQLiteDatabase db = null;
	
	public ReportDbHelper(Context context) {
		// Version 1: onUpgrade runs only when this number is raised for an existing database file.
		super(context, "Login_Report", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("ReportDbHelper","-- ReportDbHelper create table fail_report_table");
		// In this table only interface_type, os_type and network_type are INTEGER columns; the
		// rest are TEXT.
		String CREATE_TABLE_SQL = "CREATE TABLE "+"fail_report_table"+" ("
				+ failReportColumns[0]+" TEXT PRIMARY KEY," 
		        + failReportColumns[1]+" INTEGER,"
		        +failReportColumns[2]+" TEXT,"
		        +failReportColumns[3]+" INTEGER,"
		        +failReportColumns[4]+" TEXT,"
		        +failReportColumns[5]+" INTEGER,"
		        +failReportColumns[6]+" TEXT,"
		        +failReportColumns[7]+" TEXT,"
		        +failReportColumns[8]+" TEXT,"
		        +failReportColumns[9]+" TEXT,"
		        +failReportColumns[10]+" TEXT,"
		        +failReportColumns[11]+" TEXT,"
		        +failReportColumns[12]+" TEXT);";
		db.execSQL(CREATE_TABLE_SQL);
		
		Log.d("ReportDbHelper","-- ReportDbHelper create table suc_report_table");
		String CREATE_TABLE_SQL2 = "CREATE TABLE "+"suc_report_table"+" ("
				+ sucReportColumns[0]+" TEXT PRIMARY KEY," 
				+sucReportColumns[1]+" INTEGER,"
				+sucReportColumns[2]+" TEXT,"
				+sucReportColumns[3]+" INTEGER,"
				+sucReportColumns[4]+" INTEGER,"
				+sucReportColumns[5]+" TEXT,"
				+sucReportColumns[6]+" TEXT,"
				+sucReportColumns[7]+" TEXT,"
				+sucReportColumns[8]+" TEXT);";
		db.execSQL(CREATE_TABLE_SQL2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only logs, so raising the version leaves the existing tables exactly as they were
		// created.
		Log.d("ReportDbHelper", " ReportDbHelper onUpgrade + oldVersion =" + oldVersion + " //  newVersion =" + newVersion);
	}
	
	private SQLiteDatabase getDb(){
		if(db == null){
			// The first open of a missing database file runs onCreate, so both tables exist before
			// any query runs.
			db = this.getWritableDatabase();
		}
		return db;
	}
	
	public void closeDb(){
		if(db != null){
			db.close();
			// Clearing the field makes the next getDb reopen a connection instead of returning the
			// closed one.
			db = null;
		}
	}
	
	/****fail report database fileld****/
	
	/********************** SQL interfaces ************************/
	public Cursor queryAllFail(){
		// An empty orderBy string applies no ordering, so rows come back in no specified order.
		return getDb().query("fail_report_table", 
				failReportColumns, null, null, null, null, "");
	}
	
	public Cursor queryFailById(String trans_id){
		// Null columns returns every column. At most one row matches because trans_id is the
		// primary key.
		return getDb().query("fail_report_table",
				null, String.format("%s=?",failReportColumns[0]), 
				new String[]{trans_id}, null, 
				null, "");
	}
	
	public long insertFail(String trans_id, int interfacetype, String relative_url,
			String devType, int osType, int netType,
			String appVersion, String accountId,
			String startTm, String endTm, String interval,
			String description, String remark){
		// Returns the new row id, or -1 when the insert fails, for example when trans_id already
		// exists.
		return getDb().insert(
				"fail_report_table",
				null,
				buildFailValues(trans_id, interfacetype,relative_url,
						devType,osType,netType,
						appVersion,accountId,
						startTm,endTm,interval,
						description,remark));
	}
	
	/**
	 * Parameter order differs from column order: devType comes before osType in the list, but
	 * osType goes to os_type (index 3) and devType to dev_type (index 4).
	 */
	private ContentValues buildFailValues(String trans_id, int interfacetype, String relative_url,
			String devType, int osType, int netType,
			String appVersion, String accountId,
			String startTm, String endTm, String interval,
			String description, String remark){
		ContentValues values = new ContentValues();
		values.put(failReportColumns[0], trans_id);
		values.put(failReportColumns[1], interfacetype);
		values.put(failReportColumns[2], relative_url);
		values.put(failReportColumns[3], osType);
		values.put(failReportColumns[4], devType);
		values.put(failReportColumns[5], netType);
		values.put(failReportColumns[6], appVersion);
		values.put(failReportColumns[7], accountId);
		values.put(failReportColumns[8], startTm);
		values.put(failReportColumns[9], endTm);
		values.put(failReportColumns[10], interval);
		values.put(failReportColumns[11], description);
		values.put(failReportColumns[12], remark);
		return values;
	}
	
	
	public void updateFail(String trans_id, int interfacetype,String relative_url,
			String devType, int osType, int netType,
			String appVersion, String accountId,
			String startTm, String endTm, String interval,
			String description, String remark){
		SQLiteDatabase db = getDb();
		// Rewrites every column, including the key with its own value. The updated-row count is
		// dropped, so an unknown trans_id changes nothing without any signal.
		db.update("fail_report_table", 
				buildFailValues(trans_id, interfacetype,relative_url,
						devType, osType, netType,
						appVersion, accountId,
						startTm, endTm, interval,
						description, remark),
				String.format("%s=?", failReportColumns[0]), 
				new String[]{trans_id});
	}
	
	public int deleteFail(String fail_id){
		// Returns the number of rows removed, which is 0 when no row has this key.
		return getDb().delete(
				"fail_report_table",
				String.format("%s=?", failReportColumns[0]),
				new String[]{fail_id});
	}
	
	public void deleteAllFail(){
		SQLiteDatabase db = getDb();
		// deleteFail also goes through getDb and the same cached connection, so each delete joins
		// this transaction and they all commit together at endTransaction.
		db.beginTransaction();
		Cursor c = queryAllFail();
		c.moveToFirst();
		// On an empty table the cursor is already after last, so the loop is skipped and an empty
		// transaction commits.
		while(!c.isAfterLast()){
			deleteFail(c.getString(c.getColumnIndex(failReportColumns[0])));
			c.moveToNext();
		}
		if(c != null) c.close();
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/****sucess report database fileld****/
	
	/********************** SQL interfaces ************************/
	public Cursor querySuc(){
		return getDb().query("suc_report_table", 
				sucReportColumns, null, null, null, null, "");
	}
	
	public Cursor querySucById(String suc_id){
		return getDb().query("suc_report_table",
				null, String.format("%s=?",sucReportColumns[0]), 
				new String[]{suc_id}, 
				null, null, "");
	}
	
	public long insertSuc(String suc_id, int interfaceType,String appVersion,
			int osType, String devType,int netType, 
			String maxTime, String minTime, String timeDist){
		// Same -1 result as insertFail when suc_id already exists.
		return getDb().insert(
				"suc_report_table",
				null,
				buildSucValues(suc_id, interfaceType,appVersion,
						osType, devType, netType,
						maxTime, minTime, timeDist));
	}
	
	private ContentValues buildSucValues(String suc_id, int interfaceType,String appVersion,
			int osType, String devType,int netType, 
			String maxTime, String minTime, String timeDist){
		ContentValues values = new ContentValues();
		values.put(sucReportColumns[0], suc_id);
		values.put(sucReportColumns[1], interfaceType);
		values.put(sucReportColumns[2], appVersion);
		values.put(sucReportColumns[3], osType);
		values.put(sucReportColumns[4], devType);
		values.put(sucReportColumns[5], netType);
		values.put(sucReportColumns[6], maxTime);
		values.put(sucReportColumns[7], minTime);
		values.put(sucReportColumns[8], timeDist);
		return values;
	}
	
	public void updateSuc(String suc_id, int interfaceType,String appVersion,
			int osType, String devType,int netType, 
			String maxTime, String minTime, String timeDist){
		SQLiteDatabase db = getDb();
		// Like updateFail: all columns are rewritten and the affected-row count is discarded.
		db.update("suc_report_table", 
				buildSucValues(suc_id, interfaceType,appVersion,
						osType, devType,netType, 
						maxTime, minTime, timeDist),
				String.format("%s=?", sucReportColumns[0]), 
				new String[]{suc_id});
	}
	
	public int deleteSuc(String suc_id){
		return getDb().delete(
				"suc_report_table",
				String.format("%s=?", sucReportColumns[0]),
				new String[]{suc_id});
	}
	
	public void deleteAllSuc(){
		SQLiteDatabase db = getDb();
		// Same single-transaction, key-by-key deletion as deleteAllFail, applied to
		// suc_report_table.
		db.beginTransaction();
		Cursor c = querySuc();
		c.moveToFirst();
		while(!c.isAfterLast()){
			this.deleteSuc(c.getString(c.getColumnIndex(sucReportColumns[0])));
			c.moveToNext();
		}
		if(c != null) c.close();
		db.setTransactionSuccessful();
		db.endTransaction();
	}
}
