/*
 * Reads an entity class once by reflection into a table description that DbManager uses to create
 * tables, write rows and read them back. get keeps one instance per class in a shared cache under
 * a lock. createSql, toValues and fromCursor all walk the same fields list, so the schema, the
 * written values and the read-back conversion agree on each column's name and type.
 */
package com.bralarex.framework.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.bralarex.framework.db.annotation.Column;
import com.bralarex.framework.db.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * How one entity class maps to a table: the @Table name and the @Column fields, read once by
 * reflection and cached.
 */
final class TableEntity {

    /**
     * Never emptied; get's lock guards it, so a class is reflected at most once per process.
     */
    private static final Map<Class<?>, TableEntity> cache = new HashMap<Class<?>, TableEntity>();

    final Class<?> type;
    final String name;
    final List<Field> fields = new ArrayList<Field>();
    private Field idField;

    private TableEntity(Class<?> type) throws DbException {
        Table table = type.getAnnotation(Table.class);
        if (table == null) {
            throw new DbException(type.getName() + " has no @Table");
        }
        this.type = type;
        name = table.name();
        // Walks up the superclasses, so inherited @Column fields are stored too; the subclass's
        // own fields are listed before its parents'.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Column column = f.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
                // If several fields are marked isId, the last one visited becomes the key.
                if (column.isId()) {
                    idField = f;
                }
            }
        }
    }

    static synchronized TableEntity get(Class<?> type) throws DbException {
        TableEntity entity = cache.get(type);
        if (entity == null) {
            // A class without @Table throws here, so nothing is cached and each later call throws
            // again.
            entity = new TableEntity(type);
            cache.put(type, entity);
        }
        return entity;
    }

    static String columnName(Field f) {
        return f.getAnnotation(Column.class).name();
    }

    /** CREATE TABLE IF NOT EXISTS with one typed column per field; the id column is the key. */
    String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            // For a class "note" with a long id marked isId and a String title this gives: CREATE
            // TABLE IF NOT EXISTS "note" ("id" INTEGER PRIMARY KEY, "title" TEXT).
            sql.append(i == 0 ? "" : ", ").append('"').append(columnName(f)).append("\" ").append(sqlType(f.getType()));
            if (f == idField) {
                sql.append(" PRIMARY KEY");
            }
        }
        return sql.append(')').toString();
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class) {
            // Booleans share INTEGER because toValues writes them as 1 or 0 and fromCursor reads
            // them back with getInt.
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        // Every other type, such as String or an enum, is kept as text.
        return "TEXT";
    }

    ContentValues toValues(Object entity) throws DbException {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields) {
                Object v = f.get(entity);
                String col = columnName(f);
                if (v == null) {
                    values.putNull(col);
                } else if (v instanceof Integer) {
                    values.put(col, (Integer) v);
                } else if (v instanceof Long) {
                    values.put(col, (Long) v);
                } else if (v instanceof Boolean) {
                    // true becomes 1, false 0.
                    values.put(col, (Boolean) v ? 1 : 0);
                } else if (v instanceof Double) {
                    values.put(col, (Double) v);
                } else if (v instanceof Float) {
                    values.put(col, (Float) v);
                } else {
                    // Types with no matching ContentValues overload are written as their toString
                    // text.
                    values.put(col, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        return values;
    }

    /** A new entity filled from the cursor's current row; columns the row lacks are left alone. */
    Object fromCursor(Cursor cursor) throws DbException {
        try {
            // The class needs a no-argument constructor of any visibility; without one the lookup
            // fails and is rethrown as DbException.
            Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object entity = ctor.newInstance();
            for (Field f : fields) {
                int i = cursor.getColumnIndex(columnName(f));
                // A column the row lacks (index -1) or a NULL value leaves the field at whatever
                // the constructor set, such as 0 for an int.
                if (i < 0 || cursor.isNull(i)) {
                    continue;
                }
                Class<?> t = f.getType();
                if (t == int.class || t == Integer.class) {
                    f.set(entity, cursor.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    f.set(entity, cursor.getLong(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    // Any nonzero stored value reads as true, not only 1.
                    f.set(entity, cursor.getInt(i) != 0);
                } else if (t == double.class || t == Double.class) {
                    f.set(entity, cursor.getDouble(i));
                } else if (t == float.class || t == Float.class) {
                    f.set(entity, cursor.getFloat(i));
                } else {
                    // Fields written as text come back through getString.
                    f.set(entity, cursor.getString(i));
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }
}
