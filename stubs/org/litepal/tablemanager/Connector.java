/*
 * Working replacement for LitePal's org.litepal.tablemanager.Connector (not its source). getDatabase() opens the
 * one SQLite database that src/main/assets/litepal.xml names (<dbname value=".."/>, <version value=".."/>,
 * <list><mapping class=".."/></list>), creates a table for every mapped model class and adds the columns a
 * newer model version has (as LitePal's upgrade does). A model class used through DataSupport that the file
 * does not map gets its table on first use.
 *
 * Table: the model's simple class name in lower case. Columns: "id integer primary key autoincrement", then the
 * non-static fields of the class and its superclasses up to DataSupport whose type LitePal stores (numbers,
 * boolean, char, String, Date, byte[]), except a field named id and fields marked @Column(ignore = true).
 * Booleans are stored as 1/0, Dates as milliseconds. A field holding one other model (a one-to-one association)
 * gives the column "<other table>_id" with that model's id, as LitePal's foreign key. Fields of other types
 * (lists) get no column.
 */
package org.litepal.tablemanager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Xml;

import org.litepal.LitePal;
import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Connector {

    private static final String TAG = "LitePal";
    private static SQLiteDatabase sDatabase;
    private static final Set<Class<?>> sTablesReady = new HashSet<>();
    private static final Map<Class<?>, List<Field>> sColumnFields = new ConcurrentHashMap<>();

    public static synchronized SQLiteDatabase getDatabase() {
        if (sDatabase == null || !sDatabase.isOpen()) {
            open();
        }
        return sDatabase;
    }

    /** Closes the open database; the next getDatabase() opens it again for LitePal's current context. */
    public static synchronized void closeDatabase() {
        if (sDatabase != null) {
            sDatabase.close();
            sDatabase = null;
        }
        sTablesReady.clear();
    }

    private static void open() {
        Context context = LitePal.getContext();
        String dbName = null;
        int version = 1;
        List<String> mappings = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("dbname".equals(tag)) {
                    dbName = parser.getAttributeValue(null, "value");
                } else if ("version".equals(tag)) {
                    version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                } else if ("mapping".equals(tag)) {
                    mappings.add(parser.getAttributeValue(null, "class").trim());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("litepal.xml in assets is missing or cannot be read", e);
        }
        if (dbName == null || dbName.trim().isEmpty()) {
            throw new IllegalStateException("litepal.xml names no <dbname value=\"...\"/>");
        }
        dbName = dbName.trim();
        if (!dbName.endsWith(".db")) {
            dbName = dbName + ".db";
        }
        sDatabase = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        sTablesReady.clear();
        for (String className : mappings) {
            try {
                ensureTable(Class.forName(className, false, Connector.class.getClassLoader()));
            } catch (ClassNotFoundException | LinkageError e) {
                Log.w(TAG, "litepal.xml maps a class that cannot be loaded: " + className + " (" + e + ")");
            }
        }
        // Here the version is only recorded and triggers nothing. In LitePal a higher version runs
        // the table upgrade and drops the tables of classes no longer mapped.
        if (sDatabase.getVersion() != version) {
            sDatabase.setVersion(version);
        }
    }

    /** Creates the model's table, or adds the columns it lacks, once per opened database. */
    public static synchronized void ensureTable(Class<?> modelClass) {
        SQLiteDatabase db = getDatabase();
        if (sTablesReady.contains(modelClass)) {
            return;
        }
        String table = quote(getTableName(modelClass));
        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("pragma table_info(" + table + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase(Locale.US));
            }
        } finally {
            cursor.close();
        }
        if (existing.isEmpty()) {
            StringBuilder sql = new StringBuilder("create table if not exists ").append(table)
                    .append(" (id integer primary key autoincrement");
            for (Field field : getColumnFields(modelClass)) {
                sql.append(", \"").append(field.getName()).append("\" ").append(getColumnType(field.getType()));
            }
            for (Field field : getAssociationFields(modelClass)) {
                sql.append(", ").append(quote(getForeignKeyColumn(field))).append(" integer");
            }
            db.execSQL(sql.append(")").toString());
        } else {
            // This stub adds missing columns whenever a table is first touched after opening, and
            // never drops or retypes a column. LitePal changes tables only when the version in
            // litepal.xml rises, and then also removes columns the model no longer has.
            for (Field field : getColumnFields(modelClass)) {
                if (!existing.contains(field.getName().toLowerCase(Locale.US))) {
                    db.execSQL("alter table " + table + " add column \"" + field.getName() + "\" "
                            + getColumnType(field.getType()));
                }
            }
            for (Field field : getAssociationFields(modelClass)) {
                if (!existing.contains(getForeignKeyColumn(field))) {
                    db.execSQL("alter table " + table + " add column " + quote(getForeignKeyColumn(field)) + " integer");
                }
            }
        }
        sTablesReady.add(modelClass);
    }

    public static String getTableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.US);
    }

    /** A table or column name in double quotes, so names such as desc or group are allowed. */
    public static String quote(String name) {
        return "\"" + name + "\"";
    }

    /** The fields that are table columns, superclass fields first. */
    public static List<Field> getColumnFields(Class<?> modelClass) {
        List<Field> fields = sColumnFields.get(modelClass);
        if (fields != null) {
            return fields;
        }
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        fields = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                Column column = field.getAnnotation(Column.class);
                if (column != null && column.ignore()) {
                    continue;
                }
                String name = field.getName().toLowerCase(Locale.US);
                if ("id".equals(name) || getColumnType(field.getType()) == null || !names.add(name)) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        fields = Collections.unmodifiableList(fields);
        sColumnFields.put(modelClass, fields);
        return fields;
    }

    /** The fields holding one other model (one-to-one associations). */
    public static List<Field> getAssociationFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (!Modifier.isStatic(field.getModifiers()) && DataSupport.class.isAssignableFrom(field.getType())
                        && (column == null || !column.ignore())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** The foreign key column of an association field: the associated model's table name and "_id". */
    public static String getForeignKeyColumn(Field associationField) {
        return getTableName(associationField.getType()) + "_id";
    }

    /** The model's own id field (named id), or null. */
    public static Field getIdField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && "id".equalsIgnoreCase(field.getName())) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    /** SQLite type of a field type LitePal stores, or null for a type that gets no column. */
    public static String getColumnType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "integer";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "real";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "text";
        }
        if (type == byte[].class) {
            return "blob";
        }
        return null;
    }
}
