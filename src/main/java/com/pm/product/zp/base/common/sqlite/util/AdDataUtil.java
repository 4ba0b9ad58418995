/*
 * Caches the ad list locally. saveData filters incoming AdInfo entries, converts them to AdData
 * rows with BeanUtils and replaces the whole table. getAdList reads every stored row back as
 * AdInfo objects.
 */
package com.pm.product.zp.base.common.sqlite.util;

import com.litesuits.orm.LiteOrm;
import com.pm.product.zp.base.common.sqlite.SqliteUtils;
import com.pm.product.zp.base.common.sqlite.model.AdData;
import com.pm.product.zp.base.utils.BeanUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.AdInfo;

import java.util.ArrayList;
import java.util.List;

public class AdDataUtil {

    /**
     * 广告信息保存
     *
     * @param adInfoList
     */
    public static void saveData(List<AdInfo> adInfoList) {
        List<AdData> adDataList = new ArrayList<>();
        if (adInfoList != null && adInfoList.size() > 0) {
            for (AdInfo adInfo : adInfoList) {
                // Only entries with a positive id and a non-empty image URL are kept; for example,
                // of three entries where one has id 0, two are stored.
                if (adInfo.getId() > 0L && StringUtils.isNotEmpty(adInfo.getImgUrl())) {
                    AdData adData = BeanUtils.dataA2B(adInfo, AdData.class);
                    adDataList.add(adData);
                }
            }
        }
        // If no valid entry remains, including for a null or empty input, the stored ads are left
        // unchanged rather than cleared. Otherwise all old rows are deleted before the insert, so
        // the table holds only this batch.
        if (adDataList.size() > 0) {
            LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
            liteOrm.delete(AdData.class);
            liteOrm.insert(adDataList);
        }
    }

    /**
     * 广告列表
     *
     * @return
     */
    public static List<AdInfo> getAdList() {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        List<AdData> adDataList = liteOrm.query(AdData.class);
        List<AdInfo> adInfoList = BeanUtils.listDataA2B(adDataList, AdInfo.class);
        // Gives callers an empty list instead of null when the conversion yields nothing.
        if (adInfoList == null) {
            adInfoList = new ArrayList<>();
        }
        return adInfoList;
    }

}
