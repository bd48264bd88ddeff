package com.bralarex.framework.db;

import com.bralarex.framework.db.sqlite.WhereBuilder;

import java.util.List;

/**
 * A query on one entity table, built with where() and run by findAll().
 */
public class Selector<T> {

    private final DbManager db;
    private final Class<T> entityType;
    private WhereBuilder where;

    Selector(DbManager db, Class<T> entityType) {
        this.db = db;
        this.entityType = entityType;
    }

    public Selector<T> where(String column, String op, Object value) {
        return where(WhereBuilder.b(column, op, value));
    }

    public Selector<T> where(WhereBuilder where) {
        this.where = where;
        return this;
    }

    /** All matching rows, or null when nothing has been saved to the table yet. */
    public List<T> findAll() throws DbException {
        return db.findAll(entityType, where);
    }
}
