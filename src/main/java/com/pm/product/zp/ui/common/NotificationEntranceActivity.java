/*
 * Acts as the landing screen for notification taps, with a single-pixel layout, and forwards to a
 * chat or a list screen. initParms and onNewIntent both pass the intent to onIntent. When the
 * cached user id is above 0, onIntent dispatches on which extra is present: an IM notify payload,
 * a P2P jump, or a custom notification type. With no user id, needLogin is called unless
 * SysInfoUtil.stackResumed reports true. The activity finishes in onPause, so it does not stay
 * behind the screen it opens.
 */
package com.pm.product.zp.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.SysInfoUtil;
import com.pm.product.zp.im.uinfo.NimUIKit;

import java.util.ArrayList;

public class NotificationEntranceActivity extends AppBaseActivity {

    @Override
    public void initParms(Bundle parms) {
        // Ignores parms and sends the launching intent through onNewIntent, so a first launch and
        // a later re-delivery share one path.
        onNewIntent(getIntent());
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_singlepixel;
    }

    @Override
    public void initView(View view) {

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            onIntent(intent);
        }
    }

    private void onIntent(Intent intent) {
        if (ACacheUtils.getUserId() > 0){
            if (intent != null){
                // Extras are checked in priority order; only the first one present is handled.
                if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                    parseNotifyIntent(intent);
                } else if (intent.hasExtra("EXTRA_JUMP_P2P")) {
                    parseNormalIntent(intent);
                }else if (intent.hasExtra(BaseConstant.CUSTOMER_NOTIFICATION_TYPE)) {
                    int customerNotificationType = intent.getIntExtra(BaseConstant.CUSTOMER_NOTIFICATION_TYPE,0) ;
                    // Only the new-boss and new-job-hunter types open NotifyListActivity; other
                    // values, including the default 0, do nothing.
                    if (customerNotificationType == BaseConstant.CUSTOMER_NOTIFICATION_TYPE_NEW_BOSS || customerNotificationType == BaseConstant.CUSTOMER_NOTIFICATION_TYPE_NEW_JOB_HUNTER){
                        NotifyListActivity.startActivity(this);
                    }
                }
            }
        } else {
            if (!SysInfoUtil.stackResumed(this)) {
                needLogin();
            }
        }
    }

    private void parseNotifyIntent(Intent intent) {
        ArrayList<IMMessage> messages = (ArrayList<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        // A missing or empty list reaches showTagetActivity with null, which opens nothing.
        if (messages == null || messages.size() == 0) {
            showTagetActivity(null);
            return;
        }
        // Only the first message is used, rewrapped as a single IMMessage under the same key that
        // showTagetActivity reads.
        IMMessage message = messages.get(0);
        Intent tagetIntent = new Intent();
        tagetIntent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", message);
        showTagetActivity(tagetIntent);
    }

    private void parseNormalIntent(Intent intent) {
        showTagetActivity(intent);
    }

    private void showTagetActivity(Intent intent) {
        if(intent != null){
            if(intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")){
                IMMessage message = (IMMessage) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
                // Only P2P sessions open a chat; other session types fall through and nothing
                // opens.
                switch (message.getSessionType()) {
                    case P2P:
                        NimUIKit.startP2PSession(this, message.getSessionId());
                        break;
                }
            }else if(intent.hasExtra("EXTRA_JUMP_P2P")){
                // The "data" extra is itself an Intent carrying the chat account; an empty account
                // opens nothing.
                Intent data = intent.getParcelableExtra("data");
                String account = data.getStringExtra("account");
                if (!TextUtils.isEmpty(account)) {
                    NimUIKit.startP2PSession(this, account);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishes as soon as anything covers it, such as the chat or list screen it just started.
        finish();
    }
}
