/*
 * Reports a share action to the server and stores the points value it returns on the cached
 * profile of the last login role. saveShareRecord sends bizId and shareType with signed default
 * parameters asynchronously. On success, updateIntegral writes the returned number to the job
 * hunter record or the boss record.
 */
package com.pm.product.zp.common;

import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.BossDataUtil;
import com.pm.product.zp.base.common.sqlite.util.JobHunterDataUtil;
import com.pm.product.zp.base.common.sqlite.util.UserDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.BaseActivity;
import com.pm.product.zp.model.BossInfo;
import com.pm.product.zp.model.JobHunterInfo;
import com.pm.product.zp.model.UserInfo;

import java.util.HashMap;

import retrofit2.Response;

public class ShareUtil {

    public static void saveShareRecord(long bizId, int shareType, BaseActivity baseActivity) {
        // A new service is created on every call, using the default Retrofit setup.
        ApiService apiService = AppTools.getRetrofit().create(ApiService.class);
        HashMap<String, Object> params = AppTools.getDefaultParams();
        params.put("bizId", bizId);
        params.put("shareType", shareType);
        apiService.saveShareRecord(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Integer>>(baseActivity) {
            @Override
            public void onSuc(Response<BaseCallModel<Integer>> response) {
                // Only the success callback is overridden here, so failures get PmCallback's
                // default handling. The Integer data is unboxed to int.
                updateIntegral(response.body().data);
            }
        });
    }

    /**
     * Any exception while reading or saving the cached records is swallowed, which leaves local
     * data unchanged.
     */
    private static void updateIntegral(int integral) {
        try {
            UserInfo userInfo = UserDataUtil.getUserInfo();
            // Any role other than job hunter is treated as boss.
            if (userInfo.getLastLoginRole() == UserInfo.ROLE_JOB_HUNTER) {
                JobHunterInfo jobHunterInfo = JobHunterDataUtil.getJobHunterInfo();
                // The returned value replaces the stored one rather than adding to it. A response
                // of 120 stores 120.
                jobHunterInfo.setIntegral(integral);
                JobHunterDataUtil.saveJobHunter(jobHunterInfo);
            } else {
                BossInfo bossInfo = BossDataUtil.getBossInfo();
                bossInfo.setIntegral(integral);
                BossDataUtil.saveBoss(bossInfo);
            }
        } catch (Exception ex) {

        }
    }
}
