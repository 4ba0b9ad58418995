/*
 * The boss's main screen. It gives the shared tab screen three pages (job hunters, messages, mine)
 * and their buttons in matching order, and keeps a static pointer to the live instance for other
 * code to reach. The pointer is set before the base class builds the tabs and cleared on destroy
 * only if it still refers to this instance.
 */
package com.pm.product.zp.ui.boss;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pm.product.zp.R;
import com.pm.product.zp.ui.common.MainTabActivity;
import com.pm.product.zp.ui.boss.fragment.JobHunterFragment;
import com.pm.product.zp.ui.boss.fragment.IMFragment;
import com.pm.product.zp.ui.boss.fragment.MyFragment;

/**
 * Boss主界面：求职者、消息、我的
 */
public class MainBossActivity extends MainTabActivity {

    private static MainBossActivity instance = null;

    public static MainBossActivity getInstance() {
        return instance;
    }

    /**
     * isNewTask adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the context starting the
     * screen is not an activity.
     */
    public static void startActivity(Context context, boolean isNewTask) {
        Intent intent = new Intent(context, MainBossActivity.class);
        if (isNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_main_boss;
    }

    @Override
    public void initView(View view) {
        // 各标签页在onActivityCreated中使用getInstance()，须先设置
        instance = this;
        super.initView(view);
    }

    @Override
    protected Fragment[] getTabFragments() {
        return new Fragment[]{JobHunterFragment.getInstance(),
                IMFragment.getInstance(), MyFragment.getInstance()};
    }

    @Override
    protected int[] getTabIds() {
        return new int[]{R.id.ll_tab_job_hunter, R.id.ll_tab_message, R.id.ll_tab_my};
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the pointer, so only this activity's own
        // entry is cleared.
        if (instance == this) {
            instance = null;
        }
    }
}
