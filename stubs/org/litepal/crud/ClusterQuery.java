/*
 * Working replacement for LitePal's org.litepal.crud.ClusterQuery (not its source): the chained query that
 * DataSupport.where(..)/select(..) start. conditions[0] is the where clause, the rest its "?" arguments (bound as
 * parameters); select, order, limit and offset shape the SELECT; find/findFirst/count run it.
 */
package org.litepal.crud;

import android.database.Cursor;

import org.litepal.crud.async.FindExecutor;
import org.litepal.crud.async.FindMultiExecutor;
import org.litepal.tablemanager.Connector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClusterQuery {

    String[] mColumns;
    String[] mConditions;
    String mOrderBy;
    String mLimit;
    String mOffset;

    ClusterQuery() {
    }

    public ClusterQuery select(String... columns) {
        mColumns = columns;
        return this;
    }

    public ClusterQuery where(String... conditions) {
        mConditions = conditions;
        return this;
    }

    public ClusterQuery order(String column) {
        mOrderBy = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        mLimit = String.valueOf(value);
        return this;
    }

    public ClusterQuery offset(int value) {
        mOffset = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return query(modelClass, mLimit);
    }

    /** Eager find: this replacement keeps no associations, so it is find(modelClass). */
    public <T> List<T> find(Class<T> modelClass, boolean isEager) {
        return find(modelClass);
    }

    public <T> FindMultiExecutor findAsync(final Class<T> modelClass) {
        final FindMultiExecutor executor = new FindMultiExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                synchronized (DataSupport.class) {
                    DataSupport.deliver(executor, find(modelClass));
                }
            }
        });
        return executor;
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> FindExecutor findFirstAsync(final Class<T> modelClass) {
        final FindExecutor executor = new FindExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                synchronized (DataSupport.class) {
                    DataSupport.deliver(executor, findFirst(modelClass));
                }
            }
        });
        return executor;
    }

    public int count(Class<?> modelClass) {
        synchronized (DataSupport.class) {
            Connector.ensureTable(modelClass);
            String where = DataSupport.whereClause(mConditions);
            Cursor cursor = Connector.getDatabase().rawQuery("select count(1) from " + Connector.quote(Connector.getTableName(modelClass))
                    + (where == null ? "" : " where " + where), DataSupport.whereArgs(mConditions));
            try {
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            } finally {
                cursor.close();
            }
        }
    }

    private <T> List<T> query(Class<T> modelClass, String limit) {
        synchronized (DataSupport.class) {
            Connector.ensureTable(modelClass);
            String[] columns = null;
            if (mColumns != null && mColumns.length > 0) {
                List<String> list = new ArrayList<>(Arrays.asList(mColumns));
                boolean hasId = false;
                for (String c : list) {
                    hasId |= "id".equalsIgnoreCase(c.trim());
                }
                if (!hasId) {
                    list.add("id");
                }
                columns = list.toArray(new String[0]);
            }
            String limitClause = limit;
            if (limitClause != null && mOffset != null) {
                limitClause = mOffset + "," + limitClause;
            }
            Cursor cursor = Connector.getDatabase().query(Connector.quote(Connector.getTableName(modelClass)), columns,
                    DataSupport.whereClause(mConditions), DataSupport.whereArgs(mConditions), null, null, mOrderBy,
                    limitClause);
            try {
                return DataSupport.readRows(modelClass, cursor);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } finally {
                cursor.close();
            }
        }
    }
}
