package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for LiteOrm's QueryBuilder: a SELECT on the entity's table. Every call changes this
 * builder and returns it, so a bare qb.where(...) statement counts. The where text is SQL with ?
 * placeholders; its values are bound as parameters (as text: the typed columns' affinity compares
 * them as numbers where the column is numeric).
 */
public class QueryBuilder<T> {
    private final Class<T> clazz;
    private String where;
    private Object[] whereArgs;
    private final List<String> orders = new ArrayList<>();
    private String limit;

    public QueryBuilder(Class<T> clazz) {
        this.clazz = clazz;
    }

    public QueryBuilder<T> where(String where, Object... whereArgs) {
        this.where = where;
        this.whereArgs = whereArgs;
        return this;
    }

    public QueryBuilder<T> appendOrderAscBy(String column) {
        orders.add(column + " ASC");
        return this;
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        orders.add(column + " DESC");
        return this;
    }

    public QueryBuilder<T> limit(int start, int count) {
        this.limit = start + "," + count;
        return this;
    }

    public QueryBuilder<T> limit(String limit) {
        this.limit = limit;
        return this;
    }

    public Class<T> getQueryClass() {
        return clazz;
    }

    /** The SELECT for the given table name, with ? where the arguments go. */
    public String createSql(String table) {
        StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(table).append('"');
        if (where != null && where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (!orders.isEmpty()) {
            sql.append(" ORDER BY ").append(android.text.TextUtils.join(", ", orders));
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }

    public String[] getSelectionArgs() {
        if (whereArgs == null || whereArgs.length == 0) {
            return null;
        }
        String[] args = new String[whereArgs.length];
        for (int i = 0; i < whereArgs.length; i++) {
            args[i] = String.valueOf(whereArgs[i]);
        }
        return args;
    }
}
