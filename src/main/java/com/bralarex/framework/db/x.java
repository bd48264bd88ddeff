package com.bralarex.framework.db;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the database layer: Ext.init once in Application.onCreate, then getDb for the
 * manager of a DaoConfig.
 */
public final class x {

    private static Application app;
    private static final Map<String, DbManager> managers = new HashMap<String, DbManager>();

    private x() {
    }

    /**
     * One manager per database name, opened on the first call and reused after.
     */
    public static synchronized DbManager getDb(DbManager.DaoConfig config) {
        DbManager db = managers.get(config.getDbName());
        if (db == null) {
            db = new DbManager(app, config);
            managers.put(config.getDbName(), db);
        }
        return db;
    }

    public static class Ext {

        /** Also closes the managers opened for an earlier Application (as in tests). */
        public static void init(Application application) {
            synchronized (x.class) {
                for (DbManager db : managers.values()) {
                    db.close();
                }
                managers.clear();
                app = application;
            }
        }
    }
}
