package com.pm.product.zp.ui.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.R;
import com.pm.product.zp.base.receiver.CustomNotificationUtil;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.im.helper.NotificationHelper;
import com.pm.product.zp.im.reminder.ReminderManager;
import com.pm.product.zp.ui.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 两种身份主界面的共同部分：底部标签切换各页（每页只添加一次，之后显示/隐藏），
 * 消息标签显示未读数，系统启动后发出启动前缓存的自定义通知
 */
public abstract class MainTabActivity extends AppBaseActivity implements ReminderManager.UnreadNumChangedCallback {

    private Fragment[] fragments;
    private View[] tabs;
    private TextView tvMessageUnread;

    /** 各标签页 **/
    protected abstract Fragment[] getTabFragments();

    /** 各标签按钮的id，顺序与标签页相同 **/
    protected abstract int[] getTabIds();

    @Override
    public void initView(View view) {
        fragments = getTabFragments();
        int[] tabIds = getTabIds();
        tabs = new View[tabIds.length];
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            transaction.add(R.id.fl_content, fragments[i]);
            if (i > 0) {
                transaction.hide(fragments[i]);
            }
            final int index = i;
            tabs[i] = $(tabIds[i]);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        transaction.commit();
        tabs[0].setSelected(true);
        tvMessageUnread = $(R.id.tv_message_unread);
        tvMessageUnread.setVisibility(View.GONE);
        ReminderManager.getInstance().registerUnreadNumChangedCallback(this);
    }

    @Override
    public void doBusiness(android.content.Context mContext) {
        // 系统启动完成：此后收到的通知直接显示，启动前缓存的通知在界面显示后发出
        Constant.SYSTEM_STARTED = true;
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                List<JSONObject> notifications = new ArrayList<>(Constant.CUSTOM_NOTIFICATION_LIST);
                Constant.CUSTOM_NOTIFICATION_LIST.clear();
                NotificationHelper helper = new NotificationHelper(MainTabActivity.this);
                for (JSONObject notification : notifications) {
                    CustomNotificationUtil.sendNotification(helper, notification);
                }
            }
        });
    }

    /** 切换到第index个标签页 **/
    public void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            tabs[i].setSelected(i == index);
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onUnreadNumChanged(int unreadNum) {
        tvMessageUnread.setVisibility(unreadNum > 0 ? View.VISIBLE : View.GONE);
        tvMessageUnread.setText(unreadNum > 99 ? "99+" : String.valueOf(unreadNum));
    }

    @Override
    protected void onDestroy() {
        ReminderManager.getInstance().unregisterUnreadNumChangedCallback(this);
        super.onDestroy();
    }
}
