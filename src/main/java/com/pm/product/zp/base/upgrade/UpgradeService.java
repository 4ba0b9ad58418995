/*
 * Handles the version-check response for AVersionService. When code is 0 and data has a non-blank
 * appURL, it asks the service to show the upgrade dialog with that URL, a fixed title and
 * appRemark as the message. In every other case it clears BaseConstant.IS_SHOW_UPGRADE and stops
 * the service.
 */
package com.pm.product.zp.base.upgrade;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.allenliu.versionchecklib.core.AVersionService;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.utils.JsonUtils;
import com.pm.product.zp.base.utils.StringUtils;

public class UpgradeService extends AVersionService {
    @Override
    public void onResponses(AVersionService service, String response){
        JSONObject jsonObject = JsonUtils.toJSONObject(response);
        boolean isUpgrade = false;
        if (jsonObject.getInteger("code") == 0 && jsonObject.get("data") != null) {
            jsonObject = jsonObject.getJSONObject("data");
            if (StringUtils.isNotBlank(jsonObject.getString("appURL"))) {
                // 版本存在更新
                isUpgrade = true;
                String title = "检查到新版本";
                Bundle bundle = new Bundle();
                // Only the value 2 marks a forced update; any other value passes false.
                if (jsonObject.getInteger("isForcedUpdate") == 2) {
                    bundle.putBoolean("isForcedUpdate",true);
                } else {
                    bundle.putBoolean("isForcedUpdate",false);
                }
                service.showVersionDialog(jsonObject.getString("appURL"), title, jsonObject.getString("appRemark"), bundle);
            }
        }
        if (!isUpgrade) {
            BaseConstant.IS_SHOW_UPGRADE = false;
            stopSelf();
        }
    }
}
