package com.bralarex.framework.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bralarex.framework.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One SQLite database of annotated entities (see the Table and Column annotations). Tables are
 * created on the first save; reads and deletes on a table that does not exist yet do nothing.
 * Values always go to SQLite as bound arguments.
 */
public class DbManager {

    private SQLiteDatabase database;

    DbManager(Context context, final DaoConfig config) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, config.getDbName(), null, config.getDbVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // The listener works on this same connection: the helper is still opening it.
                database = db;
                if (config.getDbUpgradeListener() != null) {
                    config.getDbUpgradeListener().onUpgrade(DbManager.this, oldVersion, newVersion);
                }
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onUpgrade(db, oldVersion, newVersion);
            }
        };
        database = helper.getWritableDatabase();
    }

    void close() {
        database.close();
    }

    /** Deletes every row of the entity's table. */
    public void delete(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    /** Deletes the rows that match the condition (all rows for null). */
    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        TableEntity table = TableEntity.get(entityType);
        if (!tableIsExist(table)) {
            return;
        }
        try {
            database.delete("\"" + table.name + "\"", where == null ? null : where.getClause(),
                    where == null ? null : where.getArgs());
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** Inserts one entity, or each entity of a List in one transaction. */
    public void save(Object entity) throws DbException {
        write(entity, false);
    }

    /** Like save, but a row with the same id is replaced. */
    public void saveOrUpdate(Object entity) throws DbException {
        write(entity, true);
    }

    /** Drops the entity's table if it exists. */
    public void dropTable(Class<?> entityType) throws DbException {
        try {
            database.execSQL("DROP TABLE IF EXISTS \"" + TableEntity.get(entityType).name + "\"");
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public <T> Selector<T> selector(Class<T> entityType) throws DbException {
        return new Selector<T>(this, entityType);
    }

    /**
     * Runs the selector's query; null when the table does not exist yet.
     */
    <T> List<T> findAll(Class<T> entityType, WhereBuilder where) throws DbException {
        TableEntity table = TableEntity.get(entityType);
        if (!tableIsExist(table)) {
            return null;
        }
        String sql = "SELECT * FROM \"" + table.name + "\"" + (where == null ? "" : " WHERE " + where.getClause());
        List<T> list = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, where == null ? null : where.getArgs());
            while (cursor.moveToNext()) {
                list.add(entityType.cast(table.fromCursor(cursor)));
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private void write(Object entity, boolean replace) throws DbException {
        List<?> entities = entity instanceof List ? (List<?>) entity : Collections.singletonList(entity);
        if (entities.isEmpty()) {
            return;
        }
        TableEntity table = TableEntity.get(entities.get(0).getClass());
        database.beginTransaction();
        try {
            database.execSQL(table.createSql());
            for (Object e : entities) {
                if (replace) {
                    database.replaceOrThrow("\"" + table.name + "\"", null, table.toValues(e));
                } else {
                    database.insertOrThrow("\"" + table.name + "\"", null, table.toValues(e));
                }
            }
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            database.endTransaction();
        }
    }

    private boolean tableIsExist(TableEntity table) throws DbException {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{table.name});
            return cursor.moveToFirst();
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Names the database file, its schema version and what to do when the version changes.
     */
    public static class DaoConfig {
        private String dbName = "app.db";
        private int dbVersion = 1;
        private DbUpgradeListener dbUpgradeListener;

        public String getDbName() {
            return dbName;
        }

        public DaoConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public DaoConfig setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        public DbUpgradeListener getDbUpgradeListener() {
            return dbUpgradeListener;
        }

        public DaoConfig setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
            return this;
        }
    }

    /**
     * Called when the stored schema version differs from DaoConfig's, up or down.
     */
    public interface DbUpgradeListener {
        void onUpgrade(DbManager db, int oldVersion, int newVersion);
    }
}
