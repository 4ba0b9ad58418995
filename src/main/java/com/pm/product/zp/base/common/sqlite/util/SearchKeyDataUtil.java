/*
 * Records search keywords per user and search type in a local LiteOrm table so they can be listed
 * as search history. saveData either refreshes the updateTime of an identical keyword already
 * stored or inserts a new row. getSearchKeyList returns the user's keywords for one type ordered
 * by updateTime descending, and the two clearData overloads delete either all keywords of a type
 * or a single row by id.
 */
package com.pm.product.zp.base.common.sqlite.util;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.pm.product.zp.base.common.sqlite.SqliteUtils;
import com.pm.product.zp.base.common.sqlite.model.SearchKeyData;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.BeanUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.SearchKeyInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchKeyDataUtil {
    /**
     * 保存搜索Key
     *
     * @param searchKey
     * @param searchType 搜索类型
     */
    public static void saveData(String searchKey, int searchType) {
        // Blank keywords are not recorded.
        if (StringUtils.isNotBlank(searchKey)) {
            LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();//获取liteOrm实例

            // Looks for the same keyword already saved by this user under this search type, so a
            // repeated search does not add a duplicate row.
            final QueryBuilder<SearchKeyData> qb = new QueryBuilder<>(SearchKeyData.class)
                    .where("userId=? and searchType=? and searchKey=?", ACacheUtils.getUserId(), searchType, searchKey)
                    .appendOrderDescBy("updateTime");
            final List<SearchKeyData> searchKeyDataList = liteOrm.query(qb);

            String currentTime = StringUtils.getTimeString();

            // Reusing a keyword only moves its updateTime forward, which lifts it in the
            // updateTime-descending order that getSearchKeyList returns.
            if (searchKeyDataList != null && searchKeyDataList.size() > 0) {
                SearchKeyData searchKeyData = searchKeyDataList.get(0);
                searchKeyData.setUpdateTime(currentTime);

                liteOrm.update(searchKeyData);
            } else {
                SearchKeyData searchKeyData = new SearchKeyData();
                // The millisecond timestamp serves as the row id.
                searchKeyData.setId(System.currentTimeMillis());
                searchKeyData.setUserId(ACacheUtils.getUserId());
                searchKeyData.setSearchType(searchType);
                searchKeyData.setSearchKey(searchKey);
                searchKeyData.setCreateTime(currentTime);
                searchKeyData.setUpdateTime(currentTime);

                liteOrm.insert(searchKeyData);
            }
        }
    }

    /**
     * 清除搜索Key
     *
     * @param searchType 搜索类型
     */
    public static void clearData(int searchType) {
        // Java overload choice decides the meaning: clearData(3) binds to this int version and
        // removes every keyword of search type 3, while clearData(3L) deletes the single row with
        // id 3.
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();//获取liteOrm实例

        liteOrm.delete(WhereBuilder.create(SearchKeyData.class).equals("userId", ACacheUtils.getUserId()).andEquals("searchType", searchType));
    }

    /**
     * 删除搜索Key
     *
     * @param id 删除ID
     */
    public static void clearData(long id) {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();//获取liteOrm实例

        // Deletes by id alone, without a user id condition.
        liteOrm.delete(WhereBuilder.create(SearchKeyData.class).equals("id", id));
    }

    /**
     * 获取搜索Key列表
     *
     * @param searchType 搜索类型
     * @return
     */
    public static List<SearchKeyInfo> getSearchKeyList(int searchType) {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();//获取liteOrm实例

        QueryBuilder<SearchKeyData> qb = new QueryBuilder<>(SearchKeyData.class)
                .where("userId=? and searchType=?", ACacheUtils.getUserId(), searchType)
                .appendOrderDescBy("updateTime");

        List<SearchKeyData> searchKeyDataList = liteOrm.query(qb);

        List<SearchKeyInfo> dataList = BeanUtils.listDataA2B(searchKeyDataList, SearchKeyInfo.class);
        // Callers always get a list, empty when the copy yields null.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        return dataList;
    }
}
