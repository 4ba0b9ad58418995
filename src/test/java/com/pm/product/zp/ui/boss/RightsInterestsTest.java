package com.pm.product.zp.ui.boss;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My rights and interests, and the levels list whose upgrade is a call to customer service. */
@RunWith(RobolectricTestRunner.class)
public class RightsInterestsTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void quotasDaysLeftAndTheLevelsList() throws Exception {
        String bossToken = ProgramRunner.signUpBoss("13900000101", "孙总", "明月科技");
        long bossId = ProgramRunner.userIdByToken(bossToken);
        // his first published job makes him a 黄金专列 boss for a month
        ProgramRunner.openJob(bossToken, "测试工程师");
        MainBossActivity main = program.bossOnMyTab("13900000101");
        main.findViewById(R.id.rl_my_rights_and_interests).performClick();
        Activity rights = program.follow();
        assertTrue(rights instanceof MyRightsInterestsActivity);
        // a month less the part of today gone since the upgrade
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.now().plusMonths(1)) - 1;
        assertTrue(ProgramRunner.screen(rights), ProgramRunner.idleUntil(() -> ProgramRunner.screen(rights).contains(
                "[免费职位] [不限量] [热门职位] [共 3 个 已发 1 个 剩余 2 个] [沟通人数] [共 50 个 已发 0 个 剩余 50 个] "
                        + "[查看电话] [还剩 5 个] [使用期限:剩余" + days + "天]")));

        // 升级: the levels with their quotas; the only way up is a call to customer service
        rights.findViewById(R.id.tv_upgrade_qy).performClick();
        Activity levels = program.follow();
        assertTrue(levels instanceof RightsInterestsListActivity);
        assertTrue(ProgramRunner.screen(levels), ProgramRunner.screen(levels).contains(
                "[V1] [20人] [1] [V2] [50人] [3] [V3] [100人] [5] [V4] [200人] [10]"));
        levels.findViewById(R.id.tv_call_customer_service).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // the number is the manifest's setting
        String phone = RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("CUSTOMER_SERVICE_PHONE");
        assertTrue(ProgramRunner.screen(levels).contains("[客户服务: " + phone + "]"));
        assertEquals("tel:" + phone, dial.getDataString());
        assertEquals(2, BackendServer.store().get("boss", bossId).getIntValue("level"));
    }
}
