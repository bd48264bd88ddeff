package com.bralarex.zsdp.supermarket.util;

import com.bralarex.framework.db.DbException;
import com.bralarex.framework.db.DbManager;
import com.bralarex.zsdp.supermarket.bean.BeDbGoods;
import com.bralarex.zsdp.supermarket.bean.BeGoods;
import com.bralarex.zsdp.supermarket.constant.AppInfo;

/**
 * 数据库工具
 *
 */
public class FxDbUtil {
    private static DbManager.DaoConfig daoConfig;

    /**
     * @return DaoConfig 数据库配置
     * @Title: getDaoConf
     * @Description: 获取数据库配置，首次调用时创建
     */
    public static synchronized DbManager.DaoConfig getDaoConf() {
        if (daoConfig == null) {
            // Database AppInfo.dbName at AppInfo.dbVersion. When the stored version is lower, the
            // goods and BeDbGoods tables are dropped; they are made again on the next save.
            // Otherwise only the BeGoods rows are cleared.
            daoConfig = new DbManager.DaoConfig().setDbName(AppInfo.dbName).setDbVersion(AppInfo.dbVersion)
                    .setDbUpgradeListener(new DbManager.DbUpgradeListener() {

                        @Override
                        public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                            try {
//						根据版本升级
                                if (newVersion > oldVersion) {
                                    db.dropTable(BeGoods.class);
                                    db.dropTable(BeDbGoods.class);
                                } else {
                                    db.delete(BeGoods.class);
                                }
                            } catch (DbException e) {
                                // A DbException skips the remaining steps and is only printed.
                                e.printStackTrace();
                            }
                        }
                    });
        }
        return daoConfig;
    }

}
