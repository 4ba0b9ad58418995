/*
 * Keeps received notifications for the current user in a local LiteOrm table and serves them back
 * to the app. saveData inserts a row stamped with the current time, and getNotifyList pages
 * through rows newest first and marks what it returns as read. getLastNotify fetches the single
 * newest row, and getUnReadCount counts rows still flagged unread. Every query filters on the user
 * id from ACacheUtils, so results follow whichever user is current at call time.
 */
package com.pm.product.zp.base.common.sqlite.util;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.sqlite.SqliteUtils;
import com.pm.product.zp.base.common.sqlite.model.NotifyData;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.BeanUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.NotifyInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotifyDataUtil {
    /**
     * 保存通知
     *
     * @param bizType    业务类型
     * @param bizData    业务数据
     * @param notifyText 通知内容
     */
    public static void saveData(int bizType, String bizData, String notifyText) {
        Date nowDate = new Date();

        NotifyData notifyData = new NotifyData();
        // The id is the creation time in milliseconds, so larger ids are newer; the descending id
        // order and the id<lastDataId paging in the query methods rely on this.
        notifyData.setId(nowDate.getTime());
        notifyData.setUserId(ACacheUtils.getUserId());
        notifyData.setIsRead(0);//0：未读，1：已读
        notifyData.setBizType(bizType);
        notifyData.setBizData(bizData);
        notifyData.setText(notifyText);
        notifyData.setCreateTime(StringUtils.getTimeString(nowDate));
        notifyData.setUpdateTime(StringUtils.getTimeString(nowDate));

        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();//获取liteOrm实例
        liteOrm.insert(notifyData);
    }

    /**
     * 获取通知列表，并将返回的未读通知设为已读
     *
     * @param lastDataId 上一条数据标记
     * @return
     */
    public static List<NotifyInfo> getNotifyList(long lastDataId) {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();//获取liteOrm实例
        // For user 42, lastDataId 0 gives "userId=42", the first page, while lastDataId 1500 gives
        // "userId=42 and id<1500", the rows older than id 1500; pass the smallest id of the
        // previous page.
        String where = "userId=" + ACacheUtils.getUserId();
        if (lastDataId > 0) {
            where += " and id<" + lastDataId;
        }

        // Newest first, the order the id<lastDataId paging above follows; a page holds at most
        // PAGE_LOAD_DATA_COUNT rows.
        QueryBuilder<NotifyData> qb = new QueryBuilder<>(NotifyData.class)
                .where(where)
                .appendOrderDescBy("id")
                .limit(BaseConstant.PAGE_LOAD_DATA_COUNT + "");

        List<NotifyData> baseDataList = liteOrm.query(qb);

        // Conversion to NotifyInfo happens before the loop below updates read flags in the
        // database.
        List<NotifyInfo> dataList = BeanUtils.listDataA2B(baseDataList, NotifyInfo.class);
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        // Each unread row on this page is marked read through setRead, which reloads it by id and
        // updates it; rows on later pages stay unread until they are fetched.
        for (NotifyData dataItem : baseDataList) {
            if (dataItem.getIsRead() == 0) {
                setRead(dataItem.getId());
            }
        }

        return dataList;
    }

    /**
     * 获取最后一条通知
     *
     * @return
     */
    public static NotifyInfo getLastNotify() {
        // Stays null when the user has no notifications.
        NotifyInfo notifyData = null;

        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();//获取liteOrm实例

        QueryBuilder<NotifyData> qb = new QueryBuilder<>(NotifyData.class)
                .where("userId=?", ACacheUtils.getUserId())
                .appendOrderDescBy("id")
                .limit("1");

        final List<NotifyData> baseDataList = liteOrm.query(qb);

        if (baseDataList.size() > 0) {
            notifyData = BeanUtils.dataA2B(baseDataList.get(0), NotifyInfo.class);
        }

        return notifyData;
    }

    /**
     * 获取未读通知数量
     *
     * @return
     */
    public static int getUnReadCount() {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();//获取liteOrm实例
        // Counts by loading every matching unread row and taking the list size.
        QueryBuilder<NotifyData> qb = new QueryBuilder<>(NotifyData.class)
                .where("userId=? and isRead=0", ACacheUtils.getUserId());

        final List<NotifyData> baseDataList = liteOrm.query(qb);

        return baseDataList.size();
    }

    /**
     * 设置通知已读
     *
     * @param id 通知ID
     */
    public static void setRead(long id) {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();//获取liteOrm实例
        // The row is fetched again by id so only its isRead flag changes before update writes it
        // back.
        NotifyData notifyData = liteOrm.queryById(id, NotifyData.class);//查询通知数据

        //更新为已读状态
        notifyData.setIsRead(1);

        liteOrm.update(notifyData);
    }
}
