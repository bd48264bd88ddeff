package com.bralarex.supermarket.util;

import android.content.Context;

import com.bralarex.framework.db.DbException;
import com.bralarex.framework.db.DbUtils;
import com.bralarex.supermarket.bean.BeDbGoods;
import com.bralarex.supermarket.bean.BeGoods;
import com.bralarex.supermarket.bean.BeSupermarket;

/**
 * 数据库工具
 *
 */
public class FxDbUtil {
    private static DbUtils db;

    /**
     * @param context
     * @return DbUtils 数据库实例
     * @Title: getDbUtils
     * @Description: 获取数据库，首次调用时创建
     */
    public static DbUtils getDbUtils(Context context) {
        if (db == null) {
            // Schema version is 4. When the stored version is lower, the goods, supermarket and
            // BeDbGoods tables are dropped and BeDbGoods is rebuilt empty. Otherwise only the
            // BeGoods rows are cleared. BeSupermarket is not recreated here.
            db = DbUtils.create(context, 4, new DbUtils.DbUpgradeListener() {

                @Override
                public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                    try {
//						根据版本升级
                        if (newVersion > oldVersion) {
                            db.dropTable(BeGoods.class);
                            db.dropTable(BeSupermarket.class);
                            db.dropTable(BeDbGoods.class);
                            db.createTableIfNotExist(BeDbGoods.class);
                        } else {
                            db.deleteAll(BeGoods.class);
                        }
                        // Runs on both branches, so BeGoods always exists after an upgrade, but
                        // with no rows.
                        db.createTableIfNotExist(BeGoods.class);
                    } catch (DbException e) {
                        // A DbException skips the remaining steps and is only printed.
                        e.printStackTrace();
                    }
                }
            });
        }
        return db;
    }

    /**
     * @return void 返回类型
     * @Title: closeDb
     * @Description: 关闭数据库
     */
    public static void closeDb() {
        if (db != null) {
            db.close();
        }
        // Reset even when already null, so the next getDbUtils call opens a new instance.
        db = null;
    }

}
