package com.bralarex.framework.db;

/**
 * Any failure of a DbManager call: a bad entity class or an SQLite error.
 */
public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
