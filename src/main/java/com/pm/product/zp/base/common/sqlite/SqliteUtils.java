/*
 * Builds one LiteOrm for the database ZP.db on the first call and returns that same instance on
 * every later call.
 */
package com.pm.product.zp.base.common.sqlite;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.pm.product.zp.base.utils.AppUtils;

public class SqliteUtils {

    private static final String TAG = SqliteUtils.class.getName();

    private static LiteOrm liteOrm = null;

    public static LiteOrm getLiteOrmInstance(){

        if(liteOrm == null){

            // The database name is fixed, so every caller shares this one file.
            DataBaseConfig config = new DataBaseConfig(AppUtils.getContext(), "ZP.db");

            //调试模式
            config.debugged = true;

            //数据库版本号
            config.dbVersion = 1;

            //设置数据升级处理器
            config.onUpdateListener = null;

            //创建数据库
            liteOrm = LiteOrm.newSingleInstance(config);
        }

        return liteOrm;
    }
}
