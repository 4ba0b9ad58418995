package com.pm.product.zp.ui.jobhunter;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
            out.write("%PDF-1.4 resume of 林峰".getBytes("UTF-8"));
        }
        ProgramRunner.signUpJobHunter("13950000001", "林峰");
        Activity main = program.login("13950000001");
        assertTrue(ProgramRunner.screen(main), main instanceof MainJobHunterActivity);
        main.findViewById(R.id.ll_tab_my).performClick();
        main.findViewById(R.id.rl_resume_file).performClick();
        Activity files = program.follow();

        // 上传
        files.findViewById(R.id.tv_upload_resume).performClick();
        Activity media = program.follow();
        ListView list = media.findViewById(R.id.base_media_list);
        ProgramRunner.idleUntil(() -> list.getChildCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        returned(media, files);
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(files).contains("[我的简历.pdf] [25B]"));
        JSONObject file = BackendServer.store().first("resumeFile", f -> f.getLongValue("userId") == ProgramRunner.userId("13950000001"));
        assertEquals("我的简历.pdf", file.getString("fileName"));
        assertTrue(new String(fetch(file.getString("url")), "UTF-8").contains("resume of 林峰"));

        // 重命名
        files.findViewById(R.id.iv_more).performClick();
        clickText(ShadowDialog.getLatestDialog(), "重命名");
        Activity rename = program.follow();
        ((EditText) rename.findViewById(R.id.cet_content)).setText("林峰-Java开发");
        rename.findViewById(R.id.iv_right_btn).performClick();
        returned(rename, files);
        assertTrue(ProgramRunner.screen(files).contains("[林峰-Java开发]"));
        assertEquals("林峰-Java开发", file.getString("fileName"));

        // 发送到邮箱
        files.findViewById(R.id.iv_more).performClick();
        clickText(ShadowDialog.getLatestDialog(), "发送至邮箱");
        Activity send = program.follow();
        ((EditText) send.findViewById(R.id.cet_content)).setText("hr@example.com");
        send.findViewById(R.id.iv_right_btn).performClick();
        returned(send, files);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals("hr@example.com", BackendServer.store().first("mail", m -> m.getLongValue("userId") == ProgramRunner.userId("13950000001")).getString("email"));

        back(files);
        returned(files, main);
        assertTrue(ProgramRunner.screen(main).contains("[附件简历] [已上传]"));

        // 删除最后一份: 回到"我的"即显示未上传
        main.findViewById(R.id.rl_resume_file).performClick();
        Activity again = program.follow();
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(again).contains("[林峰-Java开发]"));
        again.findViewById(R.id.iv_more).performClick();
        clickText(ShadowDialog.getLatestDialog(), "删除");
        alertButton(DialogInterface.BUTTON_POSITIVE);
        ProgramRunner.idleUntil(() -> ProgramRunner.screen(again).contains("[还没有上传附件简历]"));
        assertEquals(0, BackendServer.store().count("resumeFile", f -> f.getLongValue("userId") == ProgramRunner.userId("13950000001")));
        back(again);
        shadowOf(main).receiveResult(again.getIntent(), shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        ProgramRunner.idle(200);
        assertTrue(ProgramRunner.screen(main), ProgramRunner.screen(main).contains("[附件简历] [未上传]"));
    }

    // ---------------------------------------------------------------------------------------------

    /** The bytes of an uploaded file as the server serves them. */
    private static byte[] fetch(String path) throws Exception {
        okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(BaseConstant.PHOTO_SERVER_URL + path).build()).execute();
        return response.body().bytes();
    }


    /** The system Back, which ends a screen through its own finish() (Robolectric's onBackPressed would skip it). */
    private static void back(Activity activity) {
        activity.finish();
    }

    /**
     * Waits for the screen to finish, then, as Android does, hands its result to the screen that started it and
     * resumes that screen (which was paused while the other one was on top).
     */
    private Activity returned(Activity child, Activity parent) {
        assertTrue(ProgramRunner.screen(child) + " did not finish", ProgramRunner.idleUntil(child::isFinishing));
        Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        instrumentation.callActivityOnPause(parent);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        instrumentation.callActivityOnResume(parent);
        return program.follow();
    }

    /** Clicks the right-hand button of the latest alert dialog. */
    private static void alertButton(int which) {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        ProgramRunner.idle(100);
    }

    /** Clicks the view showing the text in the dialog. */
    private static void clickText(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        assertTrue("no [" + text + "] in the dialog", view != null);
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && !(view instanceof EditText) && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
