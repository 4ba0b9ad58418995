/*
 * Replaces and reads the current user's career objectives and their industry links in SQLite.
 * Saving wipes both tables for the cached user id, then inserts the converted objectives and one
 * flattened list holding every objective's industries. Reading queries that user's objectives,
 * newest updateTime first, then runs one industry query per objective by its id and attaches the
 * result. A private helper gathers the industries of all passed objectives into a single list.
 */
package com.pm.product.zp.base.common.sqlite.util;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.pm.product.zp.base.common.sqlite.SqliteUtils;
import com.pm.product.zp.base.common.sqlite.model.CareerObjectiveData;
import com.pm.product.zp.base.common.sqlite.model.CareerObjectiveIndustryData;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.BeanUtils;
import com.pm.product.zp.model.CareerObjective;
import com.pm.product.zp.model.CareerObjectiveIndustry;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:求职意向数据操作类
 */
public class CareerObjectiveDataUtil {

    /**保存求职意向列表
     * @param careerObjectiveList
     */
    public static void saveData(List<CareerObjective> careerObjectiveList){
        // A null list leaves stored data untouched, while an empty list still deletes all of the
        // user's objective and industry rows.
        if(careerObjectiveList!=null){
            LiteOrm liteOrm=SqliteUtils.getLiteOrmInstance();

            //先删除所有求职意向信息
            liteOrm.delete(WhereBuilder.create(CareerObjectiveData.class).equals("userId", ACacheUtils.getUserId()));
            //求职意向列表转换为数据类
            List<CareerObjectiveData> careerObjectiveDataList= BeanUtils.listDataA2B(careerObjectiveList,CareerObjectiveData.class);
            // Saving is skipped when nothing was converted; the delete above has already run
            // either way.
            if(careerObjectiveDataList!=null&&careerObjectiveDataList.size()>0){
                //保存所有求职意向信息
                liteOrm.save(careerObjectiveDataList);
            }

            //先删除所有求职意向-行业信息
            liteOrm.delete(WhereBuilder.create(CareerObjectiveIndustryData.class).equals("userId", ACacheUtils.getUserId()));
            // Industry rows are built only from the nested lists of the passed objectives and no
            // field is set here, so their userId and objectiveId must already be filled for the
            // delete and the per-objective read to find them.
            List<CareerObjectiveIndustry> careerObjectiveIndustryList= getCareerObjectiveIndustryList(careerObjectiveList);
            //求职意向-行业列表转换为数据类
            List<CareerObjectiveIndustryData> careerObjectiveIndustryDataList= BeanUtils.listDataA2B(careerObjectiveIndustryList,CareerObjectiveIndustryData.class);
            if(careerObjectiveIndustryDataList!=null&&careerObjectiveIndustryDataList.size()>0) {
                //保存所有求职意向-行业信息
                liteOrm.save(careerObjectiveIndustryDataList);
            }

        }
    }
    /**
     * 得到求职意向列表
     * @return
     */
    public static List<CareerObjective> getCareerObjectiveList(){
        LiteOrm liteOrm= SqliteUtils.getLiteOrmInstance();
        //得到求职意向信息
        QueryBuilder<CareerObjectiveData> qb = new QueryBuilder<>(CareerObjectiveData.class).where("userId=?",ACacheUtils.getUserId()).
                appendOrderDescBy("updateTime");
        // Descending updateTime puts the most recently updated objective first.
        List<CareerObjectiveData> baseDataList=liteOrm.query(qb);
        //转换为业务模型数据列表
        List<CareerObjective> dataList= BeanUtils.listDataA2B(baseDataList,CareerObjective.class);
        // A null conversion result is replaced by an empty list, so callers never receive null.
        if(dataList==null){
            dataList=new ArrayList<>();
        }
        else{
            //得到求职意向-行业信息
            for(CareerObjective data:dataList){
                //求职意向-行业信息
                QueryBuilder<CareerObjectiveIndustryData> qbIndustry = new QueryBuilder<CareerObjectiveIndustryData>(CareerObjectiveIndustryData.class).where("objectiveId=?", data.getId());
                // One query runs per objective, so N objectives cost N+1 queries in total.
                List<CareerObjectiveIndustryData> industryDataList=liteOrm.query(qbIndustry);
                List<CareerObjectiveIndustry> dataInfoList= BeanUtils.listDataA2B(industryDataList,CareerObjectiveIndustry.class);
                // When the industry conversion gives null, the objective's industry list is left
                // as the copy set it.
                if(dataInfoList!=null) {
                    data.setCareerObjectiveIndustryList(dataInfoList);
                }
            }
        }
        return dataList;
    }

    /**
     * 得到一个列表的求职意向-行业信息
     */
    private static List<CareerObjectiveIndustry> getCareerObjectiveIndustryList(List<CareerObjective> careerObjectiveList){
        // Returns an empty list, not null, when no objective has industries; entries are appended
        // in objective order and duplicates are kept.
        List<CareerObjectiveIndustry> careerObjectiveIndustryList=new ArrayList<>();
        for(CareerObjective careerObjective:careerObjectiveList){
            if(careerObjective.getCareerObjectiveIndustryList()!=null){
                careerObjectiveIndustryList.addAll(careerObjective.getCareerObjectiveIndustryList());
            }
        }
        return careerObjectiveIndustryList;
    }

}
