/*
 * Drives the settings screens of a signed-up job hunter through the rule's program, then checks
 * both what the screens show and what the backend store kept. The about screen is checked for its
 * version text. The feedback form is checked for its refusal of empty text, its three-image limit,
 * its trimmed character count, and the saved record with the kept image paths, which must also be
 * fetchable from the photo server. The report test publishes a job through the API as a boss and
 * opens it as a job hunter. It then follows the report dialog to the form and matches the saved
 * report against the job and the uploaded image.
 */
package com.pm.product.zp.ui.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.ui.jobhunter.JobDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.pm.product.zp.ProgramRunner.idleUntil;
import static com.pm.product.zp.ProgramRunner.pickImages;
import static com.pm.product.zp.ProgramRunner.screen;
import static com.pm.product.zp.ProgramRunner.text;
import static com.pm.product.zp.ProgramRunner.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** About shows the version; feedback and report send text and up to 3 uploaded images. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * The rule is an instance field, and JUnit makes a new instance for each test, so each test
     * gets its own program; login and follow are called on it, while sign-up and the API helpers
     * are static.
     */
    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void aboutShowsTheVersion() {
        ProgramRunner.signUpJobHunter("13900000401", "张三");
        Activity about = openFromSettings(program.login("13900000401"), R.id.tv_about_us);
        assertTrue(screen(about), about instanceof AboutUsActivity);
        assertEquals("v1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void feedbackTakesUpToThreeImagesAndIsSavedWithTheKeptOnes() throws Exception {
        ProgramRunner.signUpJobHunter("13900000411", "张三");
        Activity form = openFromSettings(program.login("13900000411"), R.id.tv_feedback);
        assertTrue(screen(form), form instanceof FeedbackActivity);
        // The first click sends the empty form, which must only raise the toast; the same form
        // stays open and is used for the rest of the test.
        form.findViewById(R.id.tv_right_btn).performClick();
        assertTrue(idleUntil(() -> ShadowToast.showedToast("请填写意见或反馈")));

        View upload = form.findViewById(R.id.rl_upload_img);
        ViewGroup images = form.findViewById(R.id.wl_img_list);
        upload.performClick();
        // The first pick brings two images, so the image list grows to two children.
        pickImages(null, 2);
        assertTrue(idleUntil(() -> images.getChildCount() == 2));
        upload.performClick();
        // A second pick of two would make four, but the list stops at three children, and the
        // upload tile is hidden once the limit is reached.
        pickImages(null, 2);
        assertTrue(idleUntil(() -> images.getChildCount() == 3 && upload.getVisibility() == View.GONE));
        // Deleting the first image frees a slot, so the tips read 2/3 and the upload tile shows
        // again.
        images.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        assertTrue(idleUntil(() -> "2/3".equals(text(form, R.id.tv_upload_img_tips)) && upload.getVisibility() == View.VISIBLE));
        // Each image view's tag holds its uploaded path; the two survivors are read in screen
        // order so they can be compared with what is saved.
        String kept1 = (String) images.getChildAt(0).getTag(), kept2 = (String) images.getChildAt(1).getTag();

        ((EditText) form.findViewById(R.id.cet_content)).setText(" 筛选条件太少 ");
        // The typed text has a space at each end, so 8 characters are typed, yet the counter shows
        // 6; the spaces at the ends are not counted.
        assertEquals("6", text(form, R.id.tv_content_words_count));
        form.findViewById(R.id.tv_right_btn).performClick();
        assertTrue(idleUntil(form::isFinishing));
        // The store is searched by the trimmed remark, so the saved feedback has lost the outer
        // spaces as well.
        JSONObject saved = BackendServer.store().first("feedback", f -> "筛选条件太少".equals(f.getString("remark")));
        assertEquals(user("13900000411").getLongValue("id"), saved.getLongValue("userId"));
        // The saved image field is a JSON array of paths; it must equal the two kept paths in
        // screen order, with the deleted image absent.
        List<String> sent = JSON.parseArray(saved.getString("image"), String.class);
        assertEquals(java.util.Arrays.asList(kept1, kept2), sent);
        for (String path : sent) {
            // Each saved path is appended to the photo server base URL and fetched; an HTTP 200
            // shows the images were really uploaded.
            assertEquals(200, new OkHttpClient().newCall(new Request.Builder().url(BaseConstant.PHOTO_SERVER_URL + path).build()).execute().code());
        }
    }

    @Test
    public void reportOfAJobNamesTheJobAndTheReason() throws Exception {
        String bossToken = ProgramRunner.signUpBoss("13900000421", "李四", "星辰科技");
        JSONObject job = (JSONObject) ProgramRunner.api("api/publish/job/add", "token", bossToken, "positionStairId", 1,
                "positionSecondId", 101, "positionId", 10101, "positionName", "Java工程师", "workAddress", "软件园1号",
                "addressLng", 113.95, "addressLat", 22.54, "provinceId", 1, "cityId", 1, "countyId", 1, "jobNature", 1,
                "salaryId", 3, "experienceId", 2, "educationId", 3, "jobRemark", "负责后端开发", "recruitingCount", 2);
        ProgramRunner.signUpJobHunter("13900000422", "张三");
        Activity main = program.login("13900000422");
        // the job list opens a job this way
        JobDetailActivity.startActivity(main, job.getLongValue("id"));
        Activity detail = program.follow();
        assertTrue(screen(detail), detail instanceof JobDetailActivity);
        detail.findViewById(R.id.iv_report).performClick();
        // The report icon opens a dialog; confirming it without choosing anything leads on to the
        // report form.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_sure).performClick();

        Activity form = program.follow();
        assertTrue(screen(form), form instanceof ReportActivity);
        assertEquals("举报", text(form, R.id.tv_title));
        form.findViewById(R.id.rl_upload_img).performClick();
        pickImages(null, 1);
        ViewGroup images = form.findViewById(R.id.wl_img_list);
        assertTrue(idleUntil(() -> images.getChildCount() == 1));
        ((EditText) form.findViewById(R.id.cet_content)).setText("薪资与面试所说不符");
        form.findViewById(R.id.tv_right_btn).performClick();
        assertTrue(idleUntil(form::isFinishing));

        JSONObject saved = BackendServer.store().first("report", x -> "薪资与面试所说不符".equals(x.getString("remark")));
        assertEquals(BaseConstant.REPORT_OBJECT_JOB, saved.getIntValue("reportObject"));
        assertEquals(job.getLongValue("id"), saved.getLongValue("reportObjectId"));
        // Nothing was picked in the dialog, yet the report is saved with this reason name.
        assertEquals("虚假信息", saved.getString("reportContentName"));
        // The single image's tag is wrapped into a one-element JSON array and compared with the
        // saved image array.
        assertEquals(JSONArray.parseArray("[\"" + images.getChildAt(0).getTag() + "\"]"), JSON.parseArray(saved.getString("image")));
    }

    // ---- helpers ----

    /** From a main screen: the "my" tab, Settings, then the Settings row. */
    private Activity openFromSettings(Activity main, int row) {
        main.findViewById(R.id.ll_tab_my).performClick();
        ProgramRunner.idle(300);
        main.findViewById(R.id.rl_setting).performClick();
        // follow returns the screen the last click opened: first Settings, whose row is then
        // clicked, and then the row's own screen, which is returned.
        program.follow().findViewById(row).performClick();
        return program.follow();
    }
}
