/*
 * Earns points through the API with one sign-in and eleven shares, and spends some on the top
 * place. It then opens the points wallet from the my tab and checks the balance and both lists.
 * The income list shows 10 entries first and loads the remaining 2 when scrolled to its end, and
 * the spending list holds the single top-place entry.
 */
package com.pm.product.zp.ui.common;

import android.app.Activity;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.pm.product.zp.ProgramRunner.idleUntil;
import static com.pm.product.zp.ProgramRunner.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The points wallet shows the balance, and the income and spending lists page by 10. */
@RunWith(RobolectricTestRunner.class)
public class IntegralWalletTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void walletShowsTheBalanceAndPagesIncomeAndSpending() {
        String token = ProgramRunner.signUpJobHunter("13900000501", "张三");
        ProgramRunner.api("api/jobhunter/sign", "token", token);
        for (int i = 1; i <= 11; i++) {
            ProgramRunner.api("api/share/record/save", "token", token, "bizId", i, "shareType", 1);
        }
        ProgramRunner.api("api/jobhunter/top", "token", token);
        Activity main = program.jobHunterOnMyTab("13900000501");
        main.findViewById(R.id.rl_integral_wallet).performClick();
        Activity wallet = program.follow();
        assertTrue(screen(wallet), wallet instanceof IntegralWalletActivity);
        // 5 for signing in, 11 shares of 2, 5 spent on the top place
        assertEquals("22", ((TextView) wallet.findViewById(R.id.tv_current_integral)).getText().toString());

        SuperRecyclerView in = wallet.findViewById(R.id.rl_in_data_list);
        assertTrue(idleUntil(() -> in.getAdapter().getItemCount() == 10));
        // The top row is the last share, after which 5 + 11 × 2 = 27 remained before the spend;
        // the middle bracket holds a time made only of digits and dashes.
        assertTrue(screen(wallet), screen(wallet).matches(".*\\[剩余27 · 分享职位\\] \\[[-0-9]+\\] \\[\\+2\\].*"));
        in.getRecyclerView().scrollToPosition(9);
        // Scrolling to the tenth item asks for the next page, which brings the total to 12
        // entries: 1 sign-in and 11 shares.
        assertTrue(idleUntil(() -> in.getAdapter().getItemCount() == 12));
        in.getRecyclerView().scrollToPosition(11);
        // The sign-in is the last entry, with 5 remaining after its +5.
        assertTrue(screen(wallet), idleUntil(() -> screen(wallet).matches(".*\\[剩余5 · 签到\\] \\[[-0-9]+\\] \\[\\+5\\].*")));

        wallet.findViewById(R.id.ll_integral_out).performClick();
        SuperRecyclerView out = wallet.findViewById(R.id.rl_out_data_list);
        assertTrue(idleUntil(() -> out.getAdapter().getItemCount() == 1));
        // The spend takes 27 down to 22, matching the balance shown at the top.
        assertTrue(screen(wallet), screen(wallet).matches(".*\\[剩余22 · 简历置顶\\] \\[[-0-9]+\\] \\[-5\\].*"));
    }
}
