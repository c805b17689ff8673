package com.yy.sdk.crashreport;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reports waiting to be uploaded, one row per crash id with the serialized report, so they
 * survive the process and are sent on a later start.
 */
public class ReportDatabase<T extends ReportInfo> extends SQLiteOpenHelper {

    private static final String TABLE = "report";

    public ReportDatabase(Context context, String dbName) {
        // This is schema version 1. Raising it runs onUpgrade, which discards all waiting reports.
        super(context, dbName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The crash id is the primary key, so one id maps to one row.
        db.execSQL("CREATE TABLE " + TABLE + " (crash_id TEXT PRIMARY KEY, data BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public synchronized void save(T report) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(report);
            out.close();
            ContentValues values = new ContentValues();
            values.put("crash_id", report.crashId);
            values.put("data", bytes.toByteArray());
            // Saving an id that is already stored replaces the old row.
            getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            // A failed save is only printed, and that report is lost.
            e.printStackTrace();
        }
    }

    /**
     * Deletes the stored report and its files.
     */
    public synchronized void remove(T report) {
        try {
            getWritableDatabase().delete(TABLE, "crash_id = ?", new String[]{report.crashId});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The files are cleared even when the row delete failed, so the row may then list missing
        // files.
        report.clearFiles();
    }

    @SuppressWarnings("unchecked")
    public synchronized List<T> loadAll() {
        List<T> reports = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(TABLE, new String[]{"data"}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                try {
                    ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0)));
                    // A row that fails to deserialize, for example after a class changed, is
                    // skipped. The row stays in the table.
                    reports.add((T) in.readObject());
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return reports;
    }
}
