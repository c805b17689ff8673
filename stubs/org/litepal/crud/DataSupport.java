/*
 * Working replacement for LitePal's org.litepal.crud.DataSupport (not its source): the base class of the app's
 * models, doing LitePal's CRUD on android.database.sqlite with values bound as parameters. Semantics kept from
 * LitePal: save() inserts a new row (and gives the model its id) or, for a model already saved or loaded,
 * writes all its columns to its row; update(id) and the instance form of updates write only the fields whose
 * value differs from a freshly constructed model; saveOrUpdate(conditions) saves when no row matches, else
 * writes the model over every matching row (with no conditions it is save()); async forms run when listen(..)
 * is called, on their own thread under the DataSupport.class lock, and call back on the main thread.
 * Tables and columns: see org.litepal.tablemanager.Connector.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.crud.async.FindExecutor;
import org.litepal.crud.async.FindMultiExecutor;
import org.litepal.crud.async.SaveExecutor;
import org.litepal.crud.async.UpdateOrDeleteExecutor;
import org.litepal.tablemanager.Connector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DataSupport {

    /** Row id of this model in its table; 0 while it has not been saved or loaded. */
    long baseObjId;

    protected long getBaseObjId() {
        return baseObjId;
    }

    // ---------------------------------------------------------------- static API

    public static synchronized ClusterQuery select(String... columns) {
        ClusterQuery query = new ClusterQuery();
        query.mColumns = columns;
        return query;
    }

    public static synchronized ClusterQuery where(String... conditions) {
        ClusterQuery query = new ClusterQuery();
        query.mConditions = conditions;
        return query;
    }

    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        Connector.ensureTable(modelClass);
        return Connector.getDatabase().delete(Connector.quote(Connector.getTableName(modelClass)), whereClause(conditions),
                whereArgs(conditions));
    }

    /**
     * Only this table's row is deleted here; LitePal's delete(Class, id) also deletes the rows of
     * other tables that hold this id as their foreign key.
     */
    public static synchronized int delete(Class<?> modelClass, long id) {
        Connector.ensureTable(modelClass);
        return Connector.getDatabase().delete(Connector.quote(Connector.getTableName(modelClass)), "id = ?",
                new String[]{String.valueOf(id)});
    }

    public static UpdateOrDeleteExecutor deleteAllAsync(final Class<?> modelClass, final String... conditions) {
        final UpdateOrDeleteExecutor executor = new UpdateOrDeleteExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                synchronized (DataSupport.class) {
                    deliver(executor, deleteAll(modelClass, conditions));
                }
            }
        });
        return executor;
    }

    public static synchronized int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        Connector.ensureTable(modelClass);
        return Connector.getDatabase().update(Connector.quote(Connector.getTableName(modelClass)), values, whereClause(conditions),
                whereArgs(conditions));
    }

    public static UpdateOrDeleteExecutor updateAllAsync(final Class<?> modelClass, final ContentValues values,
                                                        final String... conditions) {
        final UpdateOrDeleteExecutor executor = new UpdateOrDeleteExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                synchronized (DataSupport.class) {
                    deliver(executor, updateAll(modelClass, values, conditions));
                }
            }
        });
        return executor;
    }

    /** Saves every model in one transaction; on a failure nothing is saved and the exception is thrown. */
    public static synchronized <T extends DataSupport> void saveAll(Collection<T> collection) {
        SQLiteDatabase db = Connector.getDatabase();
        db.beginTransaction();
        try {
            for (T model : collection) {
                ((DataSupport) model).saveThrowing(db);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static <T extends DataSupport> SaveExecutor saveAllAsync(final Collection<T> collection) {
        final SaveExecutor executor = new SaveExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                synchronized (DataSupport.class) {
                    boolean success;
                    try {
                        saveAll(collection);
                        success = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        success = false;
                    }
                    deliver(executor, success);
                }
            }
        });
        return executor;
    }

    // ---------------------------------------------------------------- instance API

    public synchronized boolean save() {
        try {
            saveThrowing(Connector.getDatabase());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public SaveExecutor saveAsync() {
        final SaveExecutor executor = new SaveExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                synchronized (DataSupport.class) {
                    deliver(executor, save());
                }
            }
        });
        return executor;
    }

    public synchronized boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        List<? extends DataSupport> found = where(conditions).find(getClass());
        if (found.isEmpty()) {
            return save();
        }
        SQLiteDatabase db = Connector.getDatabase();
        db.beginTransaction();
        try {
            for (DataSupport row : found) {
                setRowId(row.baseObjId);
                saveThrowing(db);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    public SaveExecutor saveOrUpdateAsync(final String... conditions) {
        final SaveExecutor executor = new SaveExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                synchronized (DataSupport.class) {
                    deliver(executor, saveOrUpdate(conditions));
                }
            }
        });
        return executor;
    }

    /** Writes the fields that differ from a new model's defaults to the row with this id; returns rows changed. */
    public synchronized int update(long id) {
        Connector.ensureTable(getClass());
        ContentValues values = changedValues();
        if (values.size() == 0) {
            return 0;
        }
        return Connector.getDatabase().update(Connector.quote(Connector.getTableName(getClass())), values, "id = ?",
                new String[]{String.valueOf(id)});
    }

    /** Writes the fields that differ from a new model's defaults to every row matching; returns rows changed. */
    public synchronized int updateAll(String... conditions) {
        Connector.ensureTable(getClass());
        ContentValues values = changedValues();
        if (values.size() == 0) {
            return 0;
        }
        return Connector.getDatabase().update(Connector.quote(Connector.getTableName(getClass())), values, whereClause(conditions),
                whereArgs(conditions));
    }

    public UpdateOrDeleteExecutor updateAllAsync(final String... conditions) {
        final UpdateOrDeleteExecutor executor = new UpdateOrDeleteExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                synchronized (DataSupport.class) {
                    deliver(executor, updateAll(conditions));
                }
            }
        });
        return executor;
    }

    // ---------------------------------------------------------------- internals

    private void saveThrowing(SQLiteDatabase db) {
        Class<?> modelClass = getClass();
        Connector.ensureTable(modelClass);
        ContentValues values = new ContentValues();
        try {
            for (Field field : Connector.getColumnFields(modelClass)) {
                putValue(values, Connector.quote(field.getName()), field.get(this));
            }
            for (Map.Entry<Field, DataSupport> other : savedAssociations(this).entrySet()) {
                values.put(Connector.quote(Connector.getForeignKeyColumn(other.getKey())), other.getValue().baseObjId);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = Connector.quote(Connector.getTableName(modelClass));
        if (baseObjId > 0) {
            db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)});
        } else {
            long id = db.insertOrThrow(table, null, values);
            setRowId(id);
        }
        updateAssociatedForeignKeys(db);
    }

    /** The saved models this one holds in one-to-one association fields, by field. */
    private static Map<Field, DataSupport> savedAssociations(DataSupport model) throws IllegalAccessException {
        Map<Field, DataSupport> saved = new HashMap<>();
        for (Field field : Connector.getAssociationFields(model.getClass())) {
            DataSupport other = (DataSupport) field.get(model);
            if (other != null && other.baseObjId > 0) {
                saved.put(field, other);
            }
        }
        return saved;
    }

    /**
     * A two-way one-to-one association: the saved model on the other side that holds this one gets this one's id
     * in its foreign key column too, as LitePal does after a save.
     */
    private void updateAssociatedForeignKeys(SQLiteDatabase db) {
        try {
            for (DataSupport other : savedAssociations(this).values()) {
                for (Field back : Connector.getAssociationFields(other.getClass())) {
                    if (back.getType().isInstance(this)) {
                        Connector.ensureTable(other.getClass());
                        ContentValues values = new ContentValues();
                        values.put(Connector.quote(Connector.getForeignKeyColumn(back)), baseObjId);
                        db.update(Connector.quote(Connector.getTableName(other.getClass())), values, "id = ?",
                                new String[]{String.valueOf(other.baseObjId)});
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void setRowId(long id) {
        baseObjId = id;
        Field idField = Connector.getIdField(getClass());
        if (idField != null) {
            try {
                setNumber(idField, this, id);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private ContentValues changedValues() {
        DataSupport fresh = newModel(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : Connector.getColumnFields(getClass())) {
                Object value = field.get(this);
                Object defaultValue = field.get(fresh);
                boolean same = value instanceof byte[] && defaultValue instanceof byte[]
                        ? Arrays.equals((byte[]) value, (byte[]) defaultValue)
                        : value == null ? defaultValue == null : value.equals(defaultValue);
                if (!same) {
                    putValue(values, Connector.quote(field.getName()), value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    static String whereClause(String[] conditions) {
        if (conditions == null || conditions.length == 0 || conditions[0] == null
                || conditions[0].trim().isEmpty()) {
            return null;
        }
        return conditions[0];
    }

    static String[] whereArgs(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Short) {
            values.put(column, (Short) value);
        } else if (value instanceof Byte) {
            values.put(column, (Byte) value);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else {
            values.put(column, String.valueOf(value));
        }
    }

    /** A new model made with the constructor of fewest parameters, given default values (as LitePal does). */
    @SuppressWarnings("unchecked")
    static <T> T newModel(Class<T> modelClass) {
        try {
            Constructor<?> best = null;
            for (Constructor<?> c : modelClass.getDeclaredConstructors()) {
                if (!c.isSynthetic() && (best == null || c.getParameterTypes().length < best.getParameterTypes().length)) {
                    best = c;
                }
            }
            if (best == null) {
                throw new IllegalStateException("no constructor in " + modelClass);
            }
            Class<?>[] types = best.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = defaultOf(types[i]);
            }
            best.setAccessible(true);
            return (T) best.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make a " + modelClass.getName(), e);
        }
    }

    private static Object defaultOf(Class<?> type) {
        if (!type.isPrimitive()) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        return 0;
    }

    /** Reads the rows of a cursor into new models of the class. */
    static <T> List<T> readRows(Class<T> modelClass, Cursor cursor) throws IllegalAccessException {
        Map<String, Integer> index = new HashMap<>();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            index.put(cursor.getColumnName(i).toLowerCase(Locale.US), i);
        }
        List<Field> fields = Connector.getColumnFields(modelClass);
        Integer idIndex = index.get("id");
        List<T> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            T model = newModel(modelClass);
            for (Field field : fields) {
                Integer i = index.get(field.getName().toLowerCase(Locale.US));
                if (i != null) {
                    setFromCursor(field, model, cursor, i);
                }
            }
            if (idIndex != null && model instanceof DataSupport) {
                ((DataSupport) model).setRowId(cursor.getLong(idIndex));
            }
            rows.add(model);
        }
        return rows;
    }

    private static void setFromCursor(Field field, Object model, Cursor cursor, int i) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(i)) {
            if (!type.isPrimitive()) {
                field.set(model, null);
            }
            return;
        }
        if (type == int.class || type == Integer.class) {
            field.set(model, cursor.getInt(i));
        } else if (type == long.class || type == Long.class) {
            field.set(model, cursor.getLong(i));
        } else if (type == short.class || type == Short.class) {
            field.set(model, cursor.getShort(i));
        } else if (type == byte.class || type == Byte.class) {
            field.set(model, (byte) cursor.getInt(i));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(model, cursor.getInt(i) == 1);
        } else if (type == float.class || type == Float.class) {
            field.set(model, cursor.getFloat(i));
        } else if (type == double.class || type == Double.class) {
            field.set(model, cursor.getDouble(i));
        } else if (type == Date.class) {
            field.set(model, new Date(cursor.getLong(i)));
        } else if (type == byte[].class) {
            field.set(model, cursor.getBlob(i));
        } else if (type == char.class || type == Character.class) {
            String s = cursor.getString(i);
            if (s != null && !s.isEmpty()) {
                field.set(model, s.charAt(0));
            }
        } else {
            field.set(model, cursor.getString(i));
        }
    }

    private static void setNumber(Field field, Object model, long id) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == long.class || type == Long.class) {
            field.set(model, id);
        } else if (type == int.class || type == Integer.class) {
            field.set(model, (int) id);
        } else if (type == String.class) {
            field.set(model, String.valueOf(id));
        }
    }

    static void deliver(final SaveExecutor executor, final boolean success) {
        if (executor.getListener() != null) {
            LitePal.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    executor.getListener().onFinish(success);
                }
            });
        }
    }

    static void deliver(final UpdateOrDeleteExecutor executor, final int rowsAffected) {
        if (executor.getListener() != null) {
            LitePal.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    executor.getListener().onFinish(rowsAffected);
                }
            });
        }
    }

    static <T> void deliver(final FindExecutor executor, final T t) {
        if (executor.getListener() != null) {
            LitePal.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    executor.getListener().onFinish(t);
                }
            });
        }
    }

    static <T> void deliver(final FindMultiExecutor executor, final List<T> list) {
        if (executor.getListener() != null) {
            LitePal.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    executor.getListener().onFinish(list);
                }
            });
        }
    }
}
