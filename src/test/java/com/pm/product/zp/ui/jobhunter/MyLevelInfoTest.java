/*
 * Checks the job hunter's medal screen. It starts at the lowest medal with a gap of 5
 * communications, and after communication records with five bosses it shows the next medal and its
 * new gap. The backend row must then hold medalId 2, and the level list link must open
 * JobHunterLevelListActivity. The screen is reopened, not refreshed in place, so the new text
 * comes from a fresh load.
 */
package com.pm.product.zp.ui.jobhunter;

import android.app.Activity;

import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 勋章页：当前勋章与升级差距，随沟通人数升级 */
@RunWith(RobolectricTestRunner.class)
public class MyLevelInfoTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void medalShowsTheGapAndRisesWithCommunications() {
        String jh = ProgramRunner.signUpJobHunter("13980000100", "马超");
        Activity main = program.jobHunterOnMyTab("13980000100");
        main.findViewById(R.id.rl_my_rights_and_interests).performClick();
        Activity medal = program.follow();
        assertTrue(ProgramRunner.screen(medal), ProgramRunner.screen(medal).contains("[青铜专列勋章] [距离下一级还差 5 位沟通] [和5位以上的HR沟通面试，就可以获得黄金专列勋章]"));

        // 与5位Boss沟通后升为黄金专列勋章
        long jhId = ProgramRunner.userId("13980000100");
        for (int i = 1; i <= 5; i++) {
            // Appending i gives five distinct numbers ending in 1 to 5, exactly the five
            // communications the first screen says are missing.
            String phone = "1398000000" + i;
            ProgramRunner.signUpBoss(phone, "Boss" + i, "公司" + i);
            // Each record comes from the hunter's token with role 1, and it links the new boss and
            // the hunter by their user ids.
            ProgramRunner.api("api/communication/record", "token", jh, "bossId", ProgramRunner.userId(phone), "jobHunterId", jhId, "role", 1);
        }
        // Going back and clicking again opens a new medal screen, which loads the updated medal.
        ProgramRunner.back(medal);
        main.findViewById(R.id.rl_my_rights_and_interests).performClick();
        Activity risen = program.follow();
        assertTrue(ProgramRunner.screen(risen), ProgramRunner.screen(risen).contains("[黄金专列勋章] [距离下一级还差 15 位沟通 5 位以上互换电话] "
                + "[和20位以上的HR沟通面试，互换电话5个以上就可以获得钻石专列勋章]"));
        assertEquals(2, BackendServer.store().get("jobHunter", jhId).getIntValue("medalId"));
        risen.findViewById(R.id.tv_level_list).performClick();
        assertTrue(program.follow() instanceof JobHunterLevelListActivity);
    }
}
