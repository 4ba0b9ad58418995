/*
 * Walks the chat's useful-phrase panel as a job hunter. The default phrases are listed, then in
 * edit mode one phrase is added and edited and another deleted. After edit mode ends, tapping a
 * phrase puts it into the message input and closes the panel. The user's phrase rows in the
 * backend store confirm what was saved, and reopening the panel must show the changed list. save
 * fills and submits the phrase popup used both for adding and for editing.
 */
package com.pm.product.zp.im;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The useful phrases of the chat screen: list, add, edit, delete, and pick into the input. */
@RunWith(RobolectricTestRunner.class)
public class UsefulPhraseTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void phrasesAreListedAddedEditedDeletedAndPicked() {
        long bossId = ProgramRunner.userIdByToken(ProgramRunner.signUpBoss("13940000001", "蒋总", "北辰科技"));
        long jhId = ProgramRunner.userIdByToken(ProgramRunner.signUpJobHunter("13940000002", "沈六"));
        Activity main = program.login("13940000002");
        Activity chat = program.openChat(main, BaseConstant.getBossImAccount(bossId));

        chat.findViewById(R.id.tv_useful_phrase).performClick();
        // The phrase list sits inside a SuperRecyclerView; the text checks read its inner
        // RecyclerView.
        RecyclerView list = ((SuperRecyclerView) chat.findViewById(R.id.srv_data_list)).getRecyclerView();
        ProgramRunner.shows(list, "[您好，我对这个职位很感兴趣，希望能进一步沟通]", "[我可以把简历发给您看看吗？]");

        // 添加
        chat.findViewById(R.id.rl_add).performClick();
        save(chat, "请问公司在哪里？");
        ProgramRunner.shows(list, "[请问公司在哪里？]");
        // A new phrase takes the first row; texts renders that row's text with exactly this
        // leading space and brackets.
        assertEquals(" [请问公司在哪里？]", ProgramRunner.texts(list.getChildAt(0)));

        // 编辑
        chat.findViewById(R.id.iv_setting).performClick();
        // After the setting button turns on edit mode, a short idle lets the rows update before
        // the edit icon is looked up.
        ProgramRunner.idle(200);
        ProgramRunner.item(list, "[请问公司在哪里？]").findViewById(R.id.iv_edit).performClick();
        // The edit popup opens filled with the old text, which save returns before overwriting it.
        assertEquals("请问公司在哪里？", save(chat, "请问公司地址在哪里？"));
        ProgramRunner.shows(list, "[请问公司地址在哪里？]");

        // 删除
        ProgramRunner.item(list, "[我可以把简历发给您看看吗？]").findViewById(R.id.iv_delete).performClick();
        ProgramRunner.tapAlert(DialogInterface.BUTTON_POSITIVE);
        // The wait's result is not asserted; the assertion that follows is what fails if the
        // deleted phrase still shows.
        ProgramRunner.idleUntil(() -> !ProgramRunner.texts(list).contains("[我可以把简历发给您看看吗？]"));
        assertFalse(ProgramRunner.texts(list).contains("[我可以把简历发给您看看吗？]"));
        // Collects the message of every stored phrase row for this job hunter: the edited text
        // must be there, the old text and the deleted phrase must not, and exactly three rows must
        // remain.
        List<String> stored = new ArrayList<>();
        for (JSONObject phrase : BackendServer.store().rows("phrase", p -> p.getLongValue("userId") == jhId)) {
            stored.add(phrase.getString("message"));
        }
        assertTrue(stored.toString(), stored.contains("请问公司地址在哪里？"));
        assertFalse(stored.contains("请问公司在哪里？"));
        assertFalse(stored.contains("我可以把简历发给您看看吗？"));
        assertEquals(3, stored.size());

        // 完成编辑后点选常用语：填入输入框
        chat.findViewById(R.id.tv_edit_done).performClick();
        // Edit mode ends before the pick, and a short idle lets the list redraw.
        ProgramRunner.idle(200);
        // Outside edit mode, a tap copies the phrase into the input and hides the panel.
        ProgramRunner.item(list, "[请问公司地址在哪里？]").performClick();
        assertEquals("请问公司地址在哪里？", ((EditText) chat.findViewById(R.id.et_message_input)).getText().toString());
        assertEquals(View.GONE, chat.findViewById(R.id.fl_useful_phrase).getVisibility());

        // 再次打开：列表是改过的
        chat.findViewById(R.id.tv_useful_phrase).performClick();
        // The list is looked up again after reopening, instead of reusing the earlier reference.
        RecyclerView again = ((SuperRecyclerView) chat.findViewById(R.id.srv_data_list)).getRecyclerView();
        ProgramRunner.shows(again, "[请问公司地址在哪里？]");
        assertFalse(ProgramRunner.texts(again).contains("[我可以把简历发给您看看吗？]"));
    }

    /** Types the text into the phrase popup and saves it; returns what the popup showed first. */
    private static String save(Activity chat, String text) {
        // Uses whichever popup is open, keeps its prefilled text, replaces and saves it, then
        // waits for the popup to close before returning the prefilled text to the caller.
        PopupWindow popup = ProgramRunner.popup();
        EditText input = (EditText) popup.getContentView().findViewById(R.id.cet_message_content);
        String before = input.getText().toString();
        input.setText(text);
        popup.getContentView().findViewById(R.id.tv_save).performClick();
        assertTrue(ProgramRunner.idleUntil(() -> !popup.isShowing()));
        return before;
    }
}
