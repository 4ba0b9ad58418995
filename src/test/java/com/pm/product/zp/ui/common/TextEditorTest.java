/*
 * Drives the multi-line editor (EditContentMultipleActivity) and the single-line editor
 * (EditContentSingleActivity) from a job hunter's resume. It checks that each counter counts the
 * trimmed text and that each length limit holds: the multi-line editor refuses on save with a
 * toast, while the single-line field stops input at 100. The trimmed value must reach the server
 * row once saved.
 */
package com.pm.product.zp.ui.common;

import android.app.Activity;
import android.view.View;

import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.ui.jobhunter.EditHomePageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static com.pm.product.zp.ProgramRunner.returnTo;
import static com.pm.product.zp.ProgramRunner.tap;
import static com.pm.product.zp.ProgramRunner.text;
import static com.pm.product.zp.ProgramRunner.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The single-line and the multi-line text editor, with their length counters.
 */
@RunWith(RobolectricTestRunner.class)
public class TextEditorTest {

    /**
     * The instance rule that login, follow and open go through.
     */
    @Rule
    public ProgramRunner program = new ProgramRunner();

    /**
     * The token from sign-up maps to the user id that the jobHunter and homePage rows are looked
     * up by.
     */
    @Test
    public void theEditorsCountTheTrimmedTextKeepTheirLimitsAndReturnIt() {
        long id = BackendServer.store().tokens.get(ProgramRunner.signUpJobHunter("13800000121", "王芳"));
        Activity main = program.login("13800000121");
        main.findViewById(R.id.ll_tab_my).performClick();
        ProgramRunner.idle(300);
        main.findViewById(R.id.tv_edit).performClick();
        Activity resume = program.follow();

        // multi-line: 我的优势, 12 to 300 characters
        Activity advantage = program.open(resume, R.id.rl_advantage, EditContentMultipleActivity.class);
        assertEquals("我的优势", text(advantage, R.id.tv_title));
        // The counter shows the 300-character maximum for this field.
        assertEquals("300", text(advantage, R.id.tv_total_words_count));
        // The four characters between the spaces count; the spaces on both sides do not, so the
        // counter shows 4.
        type(advantage, R.id.cet_content, "  认真负责  ");
        assertEquals("4", text(advantage, R.id.tv_content_words_count));
        tap(advantage.findViewById(R.id.tv_right_btn));
        // 4 is below the 12-character minimum, so save shows a toast and the editor stays open.
        assertTrue(ProgramRunner.idleUntil(() -> "我的优势不足12个字".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(advantage.isFinishing());
        // more than the maximum of 300 is refused as well
        StringBuilder overLimit = new StringBuilder();
        // 31 copies of an 11-character phrase make 341 characters. The multi-line field accepts
        // them, and only the save check refuses them.
        for (int i = 0; i < 31; i++) {
            overLimit.append("熟悉安卓开发与后端服务");
        }
        type(advantage, R.id.cet_content, overLimit.toString());
        tap(advantage.findViewById(R.id.tv_right_btn));
        assertFalse(advantage.isFinishing());
        assertTrue(ProgramRunner.idleUntil(() -> "我的优势超过300个字".equals(ShadowToast.getTextOfLatestToast())));
        String written = "五年安卓开发经验，熟悉Kotlin与Java";
        type(advantage, R.id.cet_content, "  " + written + "\n");
        // The leading spaces and the trailing newline are trimmed, so the counter equals the
        // written text's 22 characters.
        assertEquals(String.valueOf(written.length()), text(advantage, R.id.tv_content_words_count));
        tap(advantage.findViewById(R.id.tv_right_btn));
        returnTo(resume, advantage);
        // The server row is updated after the editor closes, so the test waits for it.
        ProgramRunner.idleUntil(() -> written.equals(BackendServer.store().get("jobHunter", id).getString("advantage")));
        assertEquals(written, BackendServer.store().get("jobHunter", id).getString("advantage"));

        // single-line: a social home page, up to 100 characters
        Activity homePages = program.open(resume, R.id.rl_social_home_page, EditHomePageActivity.class);
        // The typed address becomes a row on the home page screen, and tapping that row by its
        // text opens the single-line editor.
        type(homePages, R.id.cet_web_site, "github.com/wangfang");
        tap(homePages.findViewById(R.id.rl_add_web_site));
        Activity single = program.open(homePages.getWindow().getDecorView(), "github.com/wangfang");
        assertTrue(ProgramRunner.screen(single), single instanceof EditContentSingleActivity);
        assertEquals("社交主页", text(single, R.id.tv_title));
        assertEquals(View.VISIBLE, single.findViewById(R.id.ll_input_count).getVisibility());
        assertEquals("100", text(single, R.id.tv_total_words_count));
        // The editor opens with the existing 19-character address already counted.
        assertEquals("19", text(single, R.id.tv_content_words_count));
        StringBuilder tooLong = new StringBuilder();
        // 12 × 10 = 120 characters are typed, but the single-line field holds only 100, and the
        // counter shows 100.
        for (int i = 0; i < 12; i++) {
            tooLong.append("abcdefghij");
        }
        type(single, R.id.cet_content, tooLong.toString());
        assertEquals(100, text(single, R.id.cet_content).length());
        assertEquals("100", text(single, R.id.tv_content_words_count));
        type(single, R.id.cet_content, " gitee.com/wangfang ");
        // The 18 characters between the spaces are counted, without the spaces.
        assertEquals("18", text(single, R.id.tv_content_words_count));
        // The single-line editor saves through iv_right_btn, while the multi-line one uses
        // tv_right_btn.
        tap(single.findViewById(R.id.iv_right_btn));
        returnTo(homePages, single);
        // The home page list shows the trimmed value returned by the editor.
        assertTrue(ProgramRunner.screen(homePages), ProgramRunner.screen(homePages).contains("[gitee.com/wangfang]"));
        tap(homePages.findViewById(R.id.tv_save));
        // Saving writes a homePage row for the user asynchronously, so the test waits for it
        // before checking its website.
        ProgramRunner.idleUntil(() -> BackendServer.store().first("homePage", x -> x.getLongValue("userId") == id) != null);
        assertEquals("gitee.com/wangfang", BackendServer.store().first("homePage", x -> x.getLongValue("userId") == id).getString("website"));
    }
}
