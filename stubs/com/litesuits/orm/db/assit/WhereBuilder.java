package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for LiteOrm's WhereBuilder: the condition of a DELETE, built as column=? terms joined
 * by AND; the values are kept apart and bound as parameters.
 */
public class WhereBuilder {
    private final Class<?> tableClass;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> whereArgs = new ArrayList<>();

    private WhereBuilder(Class<?> tableClass) {
        this.tableClass = tableClass;
    }

    public static WhereBuilder create(Class<?> tableClass) {
        return new WhereBuilder(tableClass);
    }

    public WhereBuilder equals(String column, Object value) {
        where.append(column).append("=?");
        whereArgs.add(value);
        return this;
    }

    public WhereBuilder and() {
        where.append(" AND ");
        return this;
    }

    public WhereBuilder andEquals(String column, Object value) {
        return and().equals(column, value);
    }

    public Class<?> getTableClass() {
        return tableClass;
    }

    public String getWhere() {
        return where.toString();
    }

    public Object[] getWhereArgs() {
        return whereArgs.toArray();
    }
}
