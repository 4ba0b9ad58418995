/*
 * Tests the attachment resume flow from start to finish. A PDF is written to emulated external
 * storage and uploaded through the media picker. The test then renames it, mails it and deletes
 * it, checking the screen and the backend rows after each step. The My tab's upload status is
 * checked twice: after returning with a file, and after the last file is deleted. Each sub-screen
 * is entered with follow and left with returnAndResume or back, so the calling screen resumes and
 * reloads.
 */
package com.pm.product.zp.ui.jobhunter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 附件简历：从设备上传文件、重命名、发送到邮箱、删除；"我的"页显示是否已上传 */
@RunWith(RobolectricTestRunner.class)
public class ResumeFileTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void uploadRenameSendDeleteAndTheMyTabShowsIt() throws Exception {
        // 设备上的一份简历文件
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pdf = new File(Environment.getExternalStorageDirectory(), "Download/我的简历.pdf");
        pdf.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            // The content is 25 bytes in UTF-8: 19 ASCII bytes plus 3 bytes for each of the two
            // CJK characters. That is the size the file screen must show.
            out.write("%PDF-1.4 resume of 林峰".getBytes("UTF-8"));
        }
        ProgramRunner.signUpJobHunter("13950000001", "林峰");
        Activity main = program.jobHunterOnMyTab("13950000001");
        main.findViewById(R.id.rl_resume_file).performClick();
        Activity files = program.follow();

        // 上传
        files.findViewById(R.id.tv_upload_resume).performClick();
        Activity media = program.follow();
        ListView list = media.findViewById(R.id.base_media_list);
        ProgramRunner.idleUntil(() -> list.getChildCount() > 0);
        // The first entry of the media list is the only file written, and clicking it picks that
        // file for upload.
        list.performItemClick(list.getChildAt(0), 0, 0);
        program.returnAndResume(files, media);
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(files).contains("[我的简历.pdf] [25B]"));
        // The first resumeFile row for this user is the one just uploaded.
        JSONObject file = BackendServer.store().first("resumeFile", f -> f.getLongValue("userId") == ProgramRunner.userId("13950000001"));
        assertEquals("我的简历.pdf", file.getString("fileName"));
        // fetch downloads the stored bytes from the file's URL, which proves the content itself
        // was uploaded.
        assertTrue(new String(ProgramRunner.fetch(file.getString("url")), "UTF-8").contains("resume of 林峰"));

        // 重命名
        files.findViewById(R.id.iv_more).performClick();
        ProgramRunner.tapInDialog("重命名");
        Activity rename = program.follow();
        ((EditText) rename.findViewById(R.id.cet_content)).setText("林峰-Java开发");
        rename.findViewById(R.id.iv_right_btn).performClick();
        program.returnAndResume(files, rename);
        assertTrue(ProgramRunner.screen(files).contains("[林峰-Java开发]"));
        // The row read before the rename now holds the new name, so the rename is checked against
        // the same backend row.
        assertEquals("林峰-Java开发", file.getString("fileName"));

        // 发送到邮箱
        files.findViewById(R.id.iv_more).performClick();
        ProgramRunner.tapInDialog("发送至邮箱");
        Activity send = program.follow();
        ((EditText) send.findViewById(R.id.cet_content)).setText("hr@example.com");
        send.findViewById(R.id.iv_right_btn).performClick();
        program.returnAndResume(files, send);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // The backend mail row for this user must carry the address typed into the send screen.
        assertEquals("hr@example.com", BackendServer.store().first("mail", m -> m.getLongValue("userId") == ProgramRunner.userId("13950000001")).getString("email"));

        ProgramRunner.back(files);
        // After back, the file screen finishes and the main screen resumes, and its resume entry
        // must now show the uploaded status.
        program.returnAndResume(main, files);
        assertTrue(ProgramRunner.screen(main).contains("[附件简历] [已上传]"));

        // 删除最后一份: 回到"我的"即显示未上传
        main.findViewById(R.id.rl_resume_file).performClick();
        Activity again = program.follow();
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(again).contains("[林峰-Java开发]"));
        again.findViewById(R.id.iv_more).performClick();
        ProgramRunner.tapInDialog("删除");
        // The delete needs the confirmation alert's positive button.
        ProgramRunner.tapAlert(DialogInterface.BUTTON_POSITIVE);
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(again).contains("[还没有上传附件简历]"));
        assertEquals(0, BackendServer.store().count("resumeFile", f -> f.getLongValue("userId") == ProgramRunner.userId("13950000001")));
        // Coming back to the My tab after the last file is deleted must switch its label to not
        // uploaded.
        ProgramRunner.back(main, again);
        assertTrue(ProgramRunner.screen(main), ProgramRunner.screen(main).contains("[附件简历] [未上传]"));
    }
}
