/*
 * Checks the notice list of a boss who was invited by another. The invite is registered over HTTP,
 * and the boss then signs up and posts jobs so that the backend queues notices. The list, opened
 * from the first message session, must show 10 rows and mark them read, load the rest when
 * scrolled to its end, and offer share and use buttons on the matching rows. The row helper
 * scrolls through adapter positions until a bound row shows the exact text. That row's button is
 * then clicked, and the test checks the toast, the gift record in the backend store and the invite
 * screen that opens.
 */
package com.pm.product.zp.ui.common;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.sqlite.util.NotifyDataUtil;
import com.pm.product.zp.ui.boss.MainBossActivity;
import com.pm.product.zp.ui.boss.ShareInviteActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import backend.BackendServer;

import static com.pm.product.zp.ProgramRunner.idleUntil;
import static com.pm.product.zp.ProgramRunner.screen;
import static com.pm.product.zp.ProgramRunner.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The business notices received, paged by 10, read once shown; the gift package taken from its notice. */
@RunWith(RobolectricTestRunner.class)
public class NotifyListTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void noticesArePagedMarkedReadAndTheGiftIsTakenFromItsNotice() throws Exception {
        // an invited boss: a welcome notice and a gift package notice
        ProgramRunner.signUpBoss("13900000601", "李四", "星辰科技");
        // The inviter's user id is the invite code in the URL below.
        long inviter = user("13900000601").getLongValue("id");
        // Fetching the invite page with the friend's phone links that phone to the inviter before
        // the friend signs up. The response is closed at once because only the request matters.
        new OkHttpClient().newCall(new Request.Builder()
                .url(BaseConstant.WEB_URL + "invite.html?code=" + inviter + "&phone=13900000602").build()).execute().close();
        String token = ProgramRunner.signUpBoss("13900000602", "王五", "云帆网络");
        // ten jobs refused by the review, then one passed, which moves the boss up to level 2
        for (int i = 1; i <= 10; i++) {
            // Only a name is sent, so every other job field is left out of these ten requests.
            ProgramRunner.api("api/publish/job/add", "token", token, "positionName", "职位" + i);
        }
        ProgramRunner.api("api/publish/job/add", "token", token, "positionStairId", 1, "positionSecondId", 101,
                "positionId", 10101, "positionName", "Java工程师", "workAddress", "软件园1号", "provinceId", 1, "cityId", 1,
                "countyId", 1, "salaryId", 3, "experienceId", 2, "educationId", 3, "jobRemark", "负责后端开发");

        Activity main = program.login("13900000602");
        assertTrue(screen(main), main instanceof MainBossActivity);
        // 14 notices must be in the local store, all unread, before the list is opened; the paging
        // numbers below follow from this count.
        assertTrue(idleUntil(() -> NotifyDataUtil.getUnReadCount() == 14));
        main.findViewById(R.id.ll_tab_message).performClick();
        RecyclerView sessions = main.findViewById(R.id.recent_contacts_list);
        assertTrue(idleUntil(() -> sessions.getChildCount() > 0));
        // The first session row in the message tab leads to the notice list.
        sessions.getChildAt(0).performClick();

        Activity notices = program.follow();
        assertTrue(screen(notices), notices instanceof NotifyListActivity);
        SuperRecyclerView list = notices.findViewById(R.id.rl_data_list);
        // The first page holds 10 of the 14 notices. Showing them marks them read, so 14 - 10 = 4
        // stay unread.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(4, NotifyDataUtil.getUnReadCount());
        // Scrolling to the last loaded row (index 9) loads the next page of 4 rows, and showing
        // those leaves 0 unread.
        list.getRecyclerView().scrollToPosition(9);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 14));
        assertEquals(0, NotifyDataUtil.getUnReadCount());

        TextView share = (TextView) row(list, "恭喜您升级为黄金专列").findViewById(R.id.tv_opt_btn);
        assertEquals("分享", share.getText().toString());
        assertEquals(View.VISIBLE, share.getVisibility());
        // The welcome notice has no action, so its button is hidden.
        assertEquals(View.GONE, row(list, "欢迎加入职场专列，当前等级为青铜专列").findViewById(R.id.tv_opt_btn).getVisibility());

        TextView use = (TextView) row(list, "恭喜您获得黄金专列大礼包").findViewById(R.id.tv_opt_btn);
        assertEquals("使用", use.getText().toString());
        use.performClick();
        assertTrue(idleUntil(() -> ShadowToast.showedToast("大礼包使用成功")));
        long me = user("13900000602").getLongValue("id");
        // The use click reaches the backend, where this boss's gift record is flagged used.
        assertTrue(BackendServer.store().first("gift", g -> g.getLongValue("bossId") == me).getBooleanValue("used"));

        // The row is looked up again rather than reusing the earlier share view, because
        // RecyclerView may have rebound that view to another position while row scrolled.
        row(list, "恭喜您升级为黄金专列").findViewById(R.id.tv_opt_btn).performClick();
        Activity invite = program.follow();
        assertTrue(screen(invite), invite instanceof ShareInviteActivity);
    }

    /** The row of the list showing the text, scrolled into view. */
    private static View row(SuperRecyclerView list, String text) {
        // Each position is scrolled into view and given 200 ms to bind, because
        // findViewHolderForAdapterPosition returns null for a position with no bound view.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.getRecyclerView().scrollToPosition(i);
            ProgramRunner.idle(200);
            RecyclerView.ViewHolder holder = list.getRecyclerView().findViewHolderForAdapterPosition(i);
            // The match on tv_notify_text is exact, so a notice whose text only contains the
            // wanted text is passed over.
            if (holder != null && text.equals(((TextView) holder.itemView.findViewById(R.id.tv_notify_text)).getText().toString())) {
                return holder.itemView;
            }
        }
        // This is reached when no position up to the adapter's current count shows the text.
        throw new AssertionError("no row shows " + text);
    }
}
