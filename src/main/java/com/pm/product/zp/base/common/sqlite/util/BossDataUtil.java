/*
 * Stores one boss record and its team highlight rows in the local SQLite database through LiteOrm,
 * and reads them back for the current user. Saving writes the boss row, then deletes the highlight
 * rows keyed to that boss id before inserting the new highlight list. Reading loads the boss by
 * the cached user id, then queries highlights by the loaded boss's id and attaches them. Two
 * private copy helpers convert between the business and data models and fall back to empty objects
 * when conversion yields null.
 */
package com.pm.product.zp.base.common.sqlite.util;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.pm.product.zp.base.common.sqlite.SqliteUtils;
import com.pm.product.zp.base.common.sqlite.model.BossData;
import com.pm.product.zp.base.common.sqlite.model.TeamHighlightData;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.BeanUtils;
import com.pm.product.zp.model.BossInfo;
import com.pm.product.zp.model.TeamHighlightInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:老板数据操作类
 */
public class BossDataUtil {

    /**
     * 保存老板信息（替换修改或添加）
     * @param bossInfo
     */
    public static void saveBoss(BossInfo bossInfo){
        // A null bossInfo is ignored, so no row is written or deleted.
        if(bossInfo!=null){
            // The delete of old highlights runs even when the new list is empty, so saving a boss
            // with no highlights clears any previously stored ones.
            LiteOrm liteOrm= SqliteUtils.getLiteOrmInstance();
            //保存老板信息
            liteOrm.save(copyBossInfoToBossData(bossInfo));
            //先删除老板下的团队风采信息
            liteOrm.delete(WhereBuilder.create(TeamHighlightData.class).equals("bossId", bossInfo.getId()));
            //老板下的团队风采转换为数据类
            if(bossInfo.getTeamHighlightList()!=null&&bossInfo.getTeamHighlightList().size()>0) {
                //将团队风采列表转换为数据模型列表
                List<TeamHighlightData> teamHighlightDataList= BeanUtils.listDataA2B(bossInfo.getTeamHighlightList(),TeamHighlightData.class);
                //保存老板下的团队风采信息
                liteOrm.save(teamHighlightDataList);
            }
        }
    }

    /**
     * 得到老板信息
     * @return
     */
    public static BossInfo getBossInfo(){
        LiteOrm liteOrm= SqliteUtils.getLiteOrmInstance();
        //得到老板信息
        BossData bossData=liteOrm.queryById(ACacheUtils.getUserId(),BossData.class);
        // If no row matches the user id and conversion gives null, the helper supplies an empty
        // BossInfo, so the getId call below does not hit a null object.
        BossInfo bossInfo= copyBossDataToBossInfo(bossData);
        //查询团队风采
        QueryBuilder<TeamHighlightData> qb = new QueryBuilder<TeamHighlightData>(TeamHighlightData.class).where("bossId=?", bossInfo.getId());
        // Highlights are matched on bossId equal to the loaded boss's id, the same key saveBoss
        // deletes by.
        List<TeamHighlightData> baseDataList=liteOrm.query(qb);
        //转换为业务模型数据列表
        List<TeamHighlightInfo> dataList= BeanUtils.listDataA2B(baseDataList,TeamHighlightInfo.class);
        // A null conversion result becomes an empty list, so the returned boss never carries a
        // null highlight list.
        if(dataList==null){
            dataList=new ArrayList<>();
        }
        bossInfo.setTeamHighlightList(dataList);
        return bossInfo;
    }

    /**
     * Converts by property copy and returns a new empty BossData if the copy gives null.
     */
    private static BossData copyBossInfoToBossData(BossInfo bossInfo){
        BossData bossData=BeanUtils.dataA2B(bossInfo,BossData.class);
        if(bossData==null){
            bossData=new BossData();
        }
        return bossData;
    }

    /**
     * Converts by property copy and returns a new empty BossInfo if the copy gives null.
     */
    private static BossInfo copyBossDataToBossInfo(BossData bossData){
        BossInfo bossInfo=BeanUtils.dataA2B(bossData,BossInfo.class);
        if(bossInfo==null){
            bossInfo=new BossInfo();
        }
        return bossInfo;
    }

}
