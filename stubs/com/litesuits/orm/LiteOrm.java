/*
 * Column names are always the Java field names. Unlike LiteOrm, its @Column and @Ignore
 * annotations are not read here, so only static or transient fields are left out.
 */
package com.litesuits.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.enums.AssignType;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for LiteOrm: a small reflection ORM on android.database.sqlite.
 * <p>
 * A table is made from an entity class on its first use by any method (CREATE TABLE IF NOT EXISTS),
 * named by @Table (else the simple class name). Its columns are the non-static, non-transient fields
 * of the class and its superclasses whose type is a primitive, a boxed primitive or String:
 * long/int/short/byte/boolean as INTEGER, double/float as REAL, String as TEXT. The @PrimaryKey field
 * is the primary key; with AssignType.AUTO_INCREMENT an id left at 0 is given by SQLite on
 * insert/save and written back into the entity. A field added to the class later becomes a new
 * column (ALTER TABLE ADD COLUMN). Rows are read back through the no-argument constructor. Every
 * value goes in as a bound parameter.
 * <p>
 * save = insert or replace by primary key. insert on a primary key already present leaves the stored
 * row as it is and returns -1 (no exception). Collections are written in one transaction. All
 * methods are synchronized on the instance, so worker threads may share it. query never returns null.
 */
public class LiteOrm {

    private final SQLiteDatabase db;
    private final Map<Class<?>, TableInfo> tables = new HashMap<>();

    private LiteOrm(DataBaseConfig config) {
        // Only the config's context and database name are used. The database is opened directly,
        // with no schema version or upgrade callback such as LiteOrm's own open helper runs.
        db = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
    }

    public static LiteOrm newSingleInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    public synchronized long save(Object entity) {
        return write(entity, "INSERT OR REPLACE");
    }

    public synchronized int save(Collection<?> entities) {
        return writeAll(entities, "INSERT OR REPLACE");
    }

    public synchronized long insert(Object entity) {
        return write(entity, "INSERT OR IGNORE");
    }

    public synchronized int insert(Collection<?> entities) {
        return writeAll(entities, "INSERT OR IGNORE");
    }

    public synchronized int update(Object entity) {
        TableInfo table = table(entity.getClass());
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(table.name)).append(" SET ");
        List<Object> args = new ArrayList<>();
        for (Field field : table.columns) {
            if (field == table.key) {
                continue;
            }
            if (!args.isEmpty()) {
                sql.append(", ");
            }
            sql.append(quote(field.getName())).append("=?");
            args.add(get(field, entity));
        }
        sql.append(" WHERE ").append(quote(table.key.getName())).append("=?");
        args.add(get(table.key, entity));
        return executeUpdateDelete(sql.toString(), args.toArray());
    }

    public synchronized int delete(Class<?> clazz) {
        return executeUpdateDelete("DELETE FROM " + quote(table(clazz).name), new Object[0]);
    }

    public synchronized int deleteAll(Class<?> clazz) {
        return delete(clazz);
    }

    public synchronized int delete(WhereBuilder where) {
        String sql = "DELETE FROM " + quote(table(where.getTableClass()).name) + " WHERE " + where.getWhere();
        return executeUpdateDelete(sql, where.getWhereArgs());
    }

    public synchronized <T> ArrayList<T> query(Class<T> clazz) {
        return query(new QueryBuilder<>(clazz));
    }

    public synchronized <T> ArrayList<T> query(QueryBuilder<T> qb) {
        TableInfo table = table(qb.getQueryClass());
        return read(qb.getQueryClass(), table, qb.createSql(table.name), qb.getSelectionArgs());
    }

    public synchronized <T> T queryById(long id, Class<T> clazz) {
        TableInfo table = table(clazz);
        String sql = "SELECT * FROM " + quote(table.name) + " WHERE " + quote(table.key.getName()) + "=?";
        ArrayList<T> list = read(clazz, table, sql, new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    private int writeAll(Collection<?> entities, String verb) {
        int count = 0;
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                if (write(entity, verb) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    private long write(Object entity, String verb) {
        TableInfo table = table(entity.getClass());
        boolean autoId = table.autoIncrement && ((Number) get(table.key, entity)).longValue() == 0;
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<>();
        for (Field field : table.columns) {
            if (autoId && field == table.key) {
                continue;
            }
            columns.append(args.isEmpty() ? "" : ", ").append(quote(field.getName()));
            marks.append(args.isEmpty() ? "?" : ", ?");
            args.add(get(field, entity));
        }
        SQLiteStatement statement = db.compileStatement(verb + " INTO " + quote(table.name)
                + " (" + columns + ") VALUES (" + marks + ")");
        try {
            bind(statement, args.toArray());
            long rowId = statement.executeInsert();
            if (autoId && rowId != -1) {
                set(table.key, entity, table.key.getType() == int.class ? (Object) (int) rowId : (Object) rowId);
            }
            return rowId;
        } finally {
            statement.close();
        }
    }

    private int executeUpdateDelete(String sql, Object[] args) {
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            bind(statement, args);
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private static void bind(SQLiteStatement statement, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            Object value = args[i];
            if (value == null) {
                statement.bindNull(i + 1);
            } else if (value instanceof Double || value instanceof Float) {
                statement.bindDouble(i + 1, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                statement.bindLong(i + 1, ((Number) value).longValue());
            } else if (value instanceof Boolean) {
                statement.bindLong(i + 1, (Boolean) value ? 1 : 0);
            } else {
                statement.bindString(i + 1, value.toString());
            }
        }
    }

    private <T> ArrayList<T> read(Class<T> clazz, TableInfo table, String sql, String[] args) {
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, args);
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field field : table.columns) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0) {
                        field.set(entity, value(cursor, index, field.getType()));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read " + clazz.getName(), e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /** The column value as the field's type; a NULL reads as null, or as 0/false into a primitive. */
    private static Object value(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index) && !type.isPrimitive()) {
            return null;
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getString(index);
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object entity, Object value) {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static String sqlType(Class<?> type) {
        if (type == long.class || type == Long.class || type == int.class || type == Integer.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        } else if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        } else if (type == String.class) {
            return "TEXT";
        }
        return null;
    }

    /** The table of an entity class, created (or given its new columns) on first use. */
    private TableInfo table(Class<?> clazz) {
        TableInfo table = tables.get(clazz);
        if (table != null) {
            return table;
        }
        table = new TableInfo();
        Table annotation = clazz.getAnnotation(Table.class);
        table.name = annotation != null ? annotation.value() : clazz.getSimpleName();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // A field whose type has no SQL type here (a Date, a list, a nested object) gets
                // no column, is never written and reads back as its default value, whereas LiteOrm
                // also stores such values.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                table.columns.add(field);
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    table.key = field;
                    table.autoIncrement = field.getAnnotation(PrimaryKey.class).value() == AssignType.AUTO_INCREMENT;
                }
            }
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
        for (int i = 0; i < table.columns.size(); i++) {
            Field field = table.columns.get(i);
            sql.append(i == 0 ? "" : ", ").append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
            if (field == table.key) {
                sql.append(" PRIMARY KEY");
            }
        }
        db.execSQL(sql.append(')').toString());

        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table.name) + ")", null);
        try {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        for (Field field : table.columns) {
            if (!existing.contains(field.getName())) {
                db.execSQL("ALTER TABLE " + quote(table.name) + " ADD COLUMN " + quote(field.getName())
                        + ' ' + sqlType(field.getType()));
            }
        }
        tables.put(clazz, table);
        return table;
    }

    private static class TableInfo {
        String name;
        final List<Field> columns = new ArrayList<>();
        Field key;
        boolean autoIncrement;
    }
}
