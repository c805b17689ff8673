/*
 * Generic LitePal DataSupport subclass that gives access to the inherited static query, delete and
 * update helpers, plus an SQL placeholder builder.
 */
package com.alrelix.grouputil_core.db;

import org.litepal.crud.DataSupport;

/**
 * Db管理类
 */

public class DbManager <T> extends DataSupport {

    public static String makePlaceholders(int len) {
        if (len < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            // The capacity len*2-1 fits exactly; for example, len 3 gives "?,?,?", which is five
            // characters.
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }
}
