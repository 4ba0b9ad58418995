/*
 * Keeps a per-user address history in SQLite, keyed by the user id that ACacheUtils returns at
 * each call. saveData either refreshes the update time of a matching row or inserts a new one.
 * getAddressHistoryList returns the most recently updated entries. The two clearData variants
 * delete by current user or by row id.
 */
package com.pm.product.zp.base.common.sqlite.util;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.pm.product.zp.base.common.sqlite.SqliteUtils;
import com.pm.product.zp.base.common.sqlite.model.AddressHistoryData;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.StringUtils;

import java.util.List;

public class AddressHistoryDataUtil {

    /**
     * 地址历史保存
     *
     * @param addressHistoryData
     */
    public static void saveData(AddressHistoryData addressHistoryData) {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        // A match means the same current user and the identical address text; if several rows
        // match, only the first one returned is touched.
        QueryBuilder<AddressHistoryData> qb = new QueryBuilder<>(AddressHistoryData.class)
                .where("userId=? and address=?", ACacheUtils.getUserId(), addressHistoryData.getAddress());
        List<AddressHistoryData> addressHistoryDataList = liteOrm.query(qb);
        String currentTime = StringUtils.getTimeString();
        if (addressHistoryDataList != null && addressHistoryDataList.size() > 0) {
            AddressHistoryData addressHistoryDataDb = addressHistoryDataList.get(0);
            // Refreshing only updateTime moves a reused address back to the top of
            // getAddressHistoryList's ordering without creating a duplicate row.
            addressHistoryDataDb.setUpdateTime(currentTime);
            liteOrm.update(addressHistoryDataDb);
        } else {
            // The new id comes from the millisecond clock. The caller's own object is filled in
            // and inserted, so it carries these id, user and time values after the call.
            addressHistoryData.setId(System.currentTimeMillis());
            addressHistoryData.setUserId(ACacheUtils.getUserId());
            addressHistoryData.setCreateTime(currentTime);
            addressHistoryData.setUpdateTime(currentTime);
            liteOrm.insert(addressHistoryData);
        }
    }

    /**
     * Removes every history row of the current user; other users' rows stay.
     */
    public static void clearData() {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        liteOrm.delete(WhereBuilder.create(AddressHistoryData.class)
                .equals("userId", ACacheUtils.getUserId()));
    }

    /**
     * Deletes by row id alone and does not check which user the row belongs to.
     */
    public static void clearData(long id) {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        liteOrm.delete(WhereBuilder.create(AddressHistoryData.class)
                .equals("id", id));
    }

    /**
     * 地址历史列表
     *
     * @return
     */
    public static List<AddressHistoryData> getAddressHistoryList() {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        // Returns at most 20 rows of the current user, sorted descending on the stored updateTime
        // text; older rows stay in the table but are not returned.
        QueryBuilder<AddressHistoryData> qb = new QueryBuilder<>(AddressHistoryData.class)
                .where("userId=?", ACacheUtils.getUserId())
                .appendOrderDescBy("updateTime")
                .limit(0, 20);
        return liteOrm.query(qb);
    }
}
