/*
 * Stores and loads the current job hunter's profile in the local LiteOrm database. saveJobHunter
 * copies a JobHunterInfo into the JobHunterData row type and saves it, and getJobHunterInfo looks
 * that row up by the user id held in ACacheUtils and copies it back. Both directions go through
 * BeanUtils.dataA2B and substitute a fresh empty object when the copy yields null, so the read
 * path never hands back null.
 */
package com.pm.product.zp.base.common.sqlite.util;

import com.litesuits.orm.LiteOrm;
import com.pm.product.zp.base.common.sqlite.SqliteUtils;
import com.pm.product.zp.base.common.sqlite.model.JobHunterData;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.BeanUtils;
import com.pm.product.zp.model.JobHunterInfo;

public class JobHunterDataUtil {
    /**
     * 保存用户信息
     *
     * @param jobHunterInfo
     */
    public static void saveJobHunter(JobHunterInfo jobHunterInfo) {
        // A null profile is ignored and nothing is written.
        if (jobHunterInfo != null) {
            LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();//获取liteOrm实例
            liteOrm.save(copyJobHunterInfoToJobHunterData(jobHunterInfo));//保存用户数据
        }
    }

    /**
     * 获取用户信息
     *
     * @return
     */
    public static JobHunterInfo getJobHunterInfo() {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();//获取liteOrm实例
        // The row's primary key is the current user id, so a saved profile is found only while
        // ACacheUtils reports that same id.
        JobHunterData jobHunterData = liteOrm.queryById(ACacheUtils.getUserId(), JobHunterData.class);//查询用户数据

        return copyJobHunterDataToJobHunterInfo(jobHunterData);
    }

    /**
     * JobHunterInfo To JobHunterData
     *
     * @param jobHunterInfo
     * @return
     */
    private static JobHunterData copyJobHunterInfoToJobHunterData(JobHunterInfo jobHunterInfo) {
        JobHunterData jobHunterData = BeanUtils.dataA2B(jobHunterInfo, JobHunterData.class);
        // Falls back to an empty row so save always receives an object.
        if (jobHunterData == null) {
            jobHunterData = new JobHunterData();
        }

        return jobHunterData;
    }

    /**
     * JobHunterData To JobHunterInfo
     *
     * @param jobHunterData
     * @return
     */
    private static JobHunterInfo copyJobHunterDataToJobHunterInfo(JobHunterData jobHunterData) {
        JobHunterInfo jobHunterInfo = BeanUtils.dataA2B(jobHunterData, JobHunterInfo.class);
        // Callers get an empty JobHunterInfo rather than null when no row matches the current
        // user.
        if (jobHunterInfo == null) {
            jobHunterInfo = new JobHunterInfo();
        }

        return jobHunterInfo;
    }
}
