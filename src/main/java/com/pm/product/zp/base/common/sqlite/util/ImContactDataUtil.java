/*
 * Replaces and reads the current user's job posts and their skill tags in SQLite. Saving clears
 * the JobData and JobSkillData rows of the cached user id, then inserts the converted jobs and one
 * flattened skill list built from all jobs. Reading loads that user's jobs, newest updateTime
 * first, and attaches skills queried separately for each job id. A private helper collects the
 * skills of every passed job.
 */
package com.pm.product.zp.base.common.sqlite.util;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.pm.product.zp.base.common.sqlite.SqliteUtils;
import com.pm.product.zp.base.common.sqlite.model.JobData;
import com.pm.product.zp.base.common.sqlite.model.JobSkillData;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.BeanUtils;
import com.pm.product.zp.model.JobInfo;
import com.pm.product.zp.model.JobSkill;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:IM 同事数据操作类
 */
public class ImContactDataUtil {


    /** 保存岗位列表
     * @param jobInfoList
     */
    public static void saveData(List<JobInfo> jobInfoList){
        // A null list leaves stored rows untouched, whereas an empty list still deletes every job
        // and skill row of the user.
        if(jobInfoList!=null){
            LiteOrm liteOrm=SqliteUtils.getLiteOrmInstance();

            //先删除所有岗位信息
            liteOrm.delete(WhereBuilder.create(JobData.class).equals("userId", ACacheUtils.getUserId()));
            //岗位信息列表转换为数据类
            List<JobData> jobDataList= BeanUtils.listDataA2B(jobInfoList,JobData.class);
            // Saving is skipped when nothing was converted; the delete above has already cleared
            // the user's jobs.
            if(jobDataList!=null&&jobDataList.size()>0){
                //保存所有岗位信息
                liteOrm.save(jobDataList);
            }

            //先删除所有岗位-技能标签信息
            liteOrm.delete(WhereBuilder.create(JobSkillData.class).equals("userId", ACacheUtils.getUserId()));
            // Skill rows come only from the passed jobs and no field is set here, so each skill's
            // userId and jobId must already be filled for the delete and the per-job read to match
            // them.
            List<JobSkill> jobSkillList= getJobSkillList(jobInfoList);
            //岗位-技能标签列表转换为数据类
            List<JobSkillData> jobSkillDataList= BeanUtils.listDataA2B(jobSkillList,JobSkillData.class);
            if(jobSkillDataList!=null&&jobSkillDataList.size()>0) {
                //保存所有岗位-技能标签信息
                liteOrm.save(jobSkillDataList);
            }

        }
    }

    /**
     * 得到岗位列表
     * @return
     */
    public static List<JobInfo> getJobList(){
        LiteOrm liteOrm= SqliteUtils.getLiteOrmInstance();
        //得到岗位信息
        QueryBuilder<JobData> qb = new QueryBuilder<>(JobData.class).where("userId=?",ACacheUtils.getUserId()).
                appendOrderDescBy("updateTime");
        // Descending updateTime puts the most recently updated job first.
        List<JobData> baseDataList=liteOrm.query(qb);
        //转换为业务模型数据列表
        List<JobInfo> dataList= BeanUtils.listDataA2B(baseDataList,JobInfo.class);
        // A null conversion result becomes an empty list, so callers never receive null.
        if(dataList==null){
            dataList=new ArrayList<>();
        }
        else{
            //得到岗位技能信息
            for(JobInfo data:dataList){
                //岗位技能信息
                QueryBuilder<JobSkillData> qbJobSkillData = new QueryBuilder<JobSkillData>(JobSkillData.class).where("jobId=?", data.getId());
                // One skill query runs per job, so N jobs cost N+1 queries.
                List<JobSkillData> skillDataList=liteOrm.query(qbJobSkillData);
                List<JobSkill> dataInfoList= BeanUtils.listDataA2B(skillDataList,JobSkill.class);
                // A null skill conversion leaves the job's skill list as the copy set it.
                if(dataInfoList!=null) {
                    data.setPublishJobSkillList(dataInfoList);
                }
            }
        }
        return dataList;
    }

    /**
     * 得到一个列表的岗位-技能标签信息
     */
    private static List<JobSkill> getJobSkillList(List<JobInfo> jobInfoList){
        // Returns an empty list, not null, when no job has skills; skills are appended in job
        // order.
        List<JobSkill> jobSkillList=new ArrayList<>();
        for(JobInfo jobInfo:jobInfoList){
            if(jobInfo.getPublishJobSkillList()!=null){
                jobSkillList.addAll(jobInfo.getPublishJobSkillList());
            }
        }
        return jobSkillList;
    }

}
