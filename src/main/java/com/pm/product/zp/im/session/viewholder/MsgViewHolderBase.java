/*
 * Binds one chat message to a recycled list row and draws the parts that every message type
 * shares: avatar, time, send status, resend button, bubble placement and read receipt. convert
 * stores the row view, context and message in fields that subclasses also read, then calls
 * inflate, refresh and bindHolder in that order. inflate must run first, because refresh and the
 * subclass hooks use the widgets it looks up. Subclasses supply the content layout and its lookup
 * and binding, and can override hooks that control the avatar, bubble, centering and clicks.
 * refreshCurrentItem re-runs refresh against the stored message without looking up the widgets
 * again.
 */
package com.pm.product.zp.im.session.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.pm.product.zp.R;
import com.pm.product.zp.base.utils.TimeUtil;
import com.pm.product.zp.im.base.ui.imageview.HeadImageView;
import com.pm.product.zp.im.base.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.pm.product.zp.im.base.ui.recyclerview.holder.BaseViewHolder;
import com.pm.product.zp.im.base.ui.recyclerview.holder.RecyclerViewHolder;
import com.pm.product.zp.im.session.module.list.MsgAdapter;
import com.pm.product.zp.im.uinfo.NimUIKit;

/**
 * 消息项的基类，负责各类消息项中的公共元素展示：发送状态（转圈、叹号）、重发、头像、时间等，不同消息类型的展示由子类负责。
 */
public abstract class MsgViewHolderBase extends RecyclerViewHolder<BaseMultiItemFetchLoadAdapter, BaseViewHolder, IMMessage> {

    /**
     * Left avatar is used for received messages and right for sent ones; each bind hides one of
     * them.
     */
    private HeadImageView avatarLeft;
    private HeadImageView avatarRight;

    protected TextView timeTextView;

    protected TextView nameTextView; // 昵称

    protected FrameLayout contentContainer; // 内容区域

    public ImageView nameIconView;

    protected LinearLayout nameContainer;

    protected TextView readReceiptTextView;  // 消息回执

    protected Context context;
    /**
     * Set by convert and stays null before the first bind, which is the case refreshCurrentItem
     * guards against.
     */
    protected IMMessage message;
    protected BaseMultiItemFetchLoadAdapter adapter;

    protected View view;

    /**
     * Rebuilt on every refresh and attached to contentContainer; subclasses may attach the same
     * listener to their own views.
     */
    protected View.OnLongClickListener longClickListener;

    protected ProgressBar progressBar; // 发送进度（转圈）

    protected View alertButton; // 重发按钮

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
        this.adapter = adapter;
    }


    @Override
    public void convert(BaseViewHolder holder, IMMessage data, int position, boolean isScrolling) {
        // Rows are recycled, so the view, context and message are replaced on every bind before
        // any lookup or refresh reads them.
        view = holder.getConvertView();
        this.context = holder.getContext();
        this.message = data;
        inflate();
        refresh();
        bindHolder(holder);
    }

    /**
     * holder转换完毕的通知(子类实现)
     */
    protected void bindHolder(final BaseViewHolder holder) {
    }

    /**
     * 条目点击响应事件
     */
    protected void onItemClick() {
    }

    /**
     * 条目长按响应事件
     */
    protected boolean onItemLongClick() {
        // Returning false lets the adapter's event listener handle the long press; returning true
        // skips it.
        return false;
    }

    /**
     * 左侧消息item背景资源
     */
    protected int leftBackground() {
        return R.drawable.bg_radius45_f5f5f6;
    }

    /**
     * 右侧消息item背景资源
     */
    protected int rightBackground() {
        return R.drawable.bg_radius45_1dcb93;
    }

    /**
     * 子类可以重写这个函数，来决定是否显示头像
     */
    protected boolean isShowHeadImage() {
        return true;
    }

    /**
     * Layout resource inflated into contentContainer only the first time a row view is bound.
     */
    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    /**
     * Middle items get no avatar and a centered body, and setContent leaves their background
     * unchanged.
     */
    protected boolean isMiddleItem() {
        return false;
    }


    protected final void inflate() {
        timeTextView = findViewById(R.id.message_item_time);
        avatarLeft = findViewById(R.id.message_item_portrait_left);
        avatarRight = findViewById(R.id.message_item_portrait_right);
        alertButton = findViewById(R.id.message_item_alert);
        progressBar = findViewById(R.id.message_item_progress);
        nameTextView = findViewById(R.id.message_item_nickname);
        contentContainer = findViewById(R.id.message_item_content);
        nameIconView = findViewById(R.id.message_item_name_icon);
        nameContainer = findViewById(R.id.message_item_name_layout);
        readReceiptTextView = findViewById(R.id.textViewAlreadyRead);
        // 动态加载内容区域
        if (contentContainer.getChildCount() == 0) {
            View.inflate(this.view.getContext(), getContentResId(), contentContainer);
        }

        // Runs on every bind, even when the layout is reused, so the subclass fields always point
        // at this row's views.
        inflateContentView();
    }

    /**
     * bindContentView runs last so that subclass binding can override anything the shared steps
     * set, such as listeners or layout.
     */
    protected final void refresh() {
        setHeadImageView();
        setNameTextView();
        setTimeTextView();
        setStatus();
        setOnClickListener();
        setLongClickListener();
        setContent();
        setReadReceipt();
        bindContentView();
    }

    public void refreshCurrentItem() {
        if (message != null) {
            refresh();
        }
    }

    protected boolean isShowBubble() {
        return true;
    }

    /**
     * The cast assumes the adapter passed in is a MsgAdapter; any other adapter throws
     * ClassCastException here.
     */
    protected final MsgAdapter getMsgAdapter() {
        return (MsgAdapter) adapter;
    }

    /**
     * The view's layout params must be FrameLayout.LayoutParams, and the gravity is written into
     * the existing params object.
     */
    protected final void setGravity(View view, int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.gravity = gravity;
    }

    /**
     * Every view gets the same width and height, and setLayoutParams reapplies the changed params.
     */
    protected void setLayoutParams(int width, int height, View... views) {
        for (View view : views) {
            ViewGroup.LayoutParams maskParams = view.getLayoutParams();
            maskParams.width = width;
            maskParams.height = height;
            view.setLayoutParams(maskParams);
        }
    }

    /**
     * Unchecked cast: a mismatched target type fails with ClassCastException where the result is
     * assigned.
     */
    protected <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    // 时间显示
    private void setTimeTextView() {

        // The adapter decides per message whether a time header is needed; when it isn't, the
        // header is removed from layout.
        if (getMsgAdapter().needShowTime(message)) {
            timeTextView.setVisibility(View.VISIBLE);
            String text = TimeUtil.getTimeShowString(message.getTime(), false);
            timeTextView.setText(text);
        } else {
            timeTextView.setVisibility(View.GONE);
        }
    }

    // 状态显示-发送中，发送失败
    private void setStatus() {
        // fail shows only the resend button, sending shows only the spinner, and any other status
        // hides both.
        MsgStatusEnum status = message.getStatus();
        switch (status) {
            case fail:
                progressBar.setVisibility(View.GONE);
                alertButton.setVisibility(View.VISIBLE);
                break;
            case sending:
                progressBar.setVisibility(View.VISIBLE);
                alertButton.setVisibility(View.GONE);
                break;
            default:
                progressBar.setVisibility(View.GONE);
                alertButton.setVisibility(View.GONE);
                break;
        }
    }

    // 头像
    private void setHeadImageView() {
        // For a received message the left avatar is shown and the right one hidden; for a sent
        // message it is the reverse.
        final HeadImageView show = (isReceivedMessage()) ? avatarLeft : avatarRight;
        final HeadImageView hide = (isReceivedMessage()) ? avatarRight : avatarLeft;
        hide.setVisibility(View.GONE);
        if (!isShowHeadImage()) {
            show.setVisibility(View.GONE);
            return;
        }
        if (isMiddleItem()) {
            show.setVisibility(View.GONE);
        } else {
            show.setVisibility(View.VISIBLE);
            // 加载好友头像
            show.loadBuddyAvatar(message);
        }
    }

    // 重发按钮、内容区域和头像的点击事件
    private void setOnClickListener() {
        // The resend button forwards the current message to the adapter listener's
        // onFailedBtnClick.
        if (getMsgAdapter().getEventListener() != null) {
            alertButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getMsgAdapter().getEventListener().onFailedBtnClick(message);
                }
            });
        }

        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        // The click handler goes on the left avatar only, while the long-click handler below goes
        // on both avatars.
        if (NimUIKit.getSessionListener() != null) {
            View.OnClickListener portraitListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NimUIKit.getSessionListener().onAvatarClicked(context, message);
                }
            };
            avatarLeft.setOnClickListener(portraitListener);
        }
    }

    /**
     * 长按触发事件
     */
    private void setLongClickListener() {
        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The listener returns true in every case, consuming the event so that no click
                // follows the long press.
                if (!onItemLongClick()) {
                    if (getMsgAdapter().getEventListener() != null) {
                        getMsgAdapter().getEventListener().onViewHolderLongClick(contentContainer, view, message);
                    }
                }
                return true;
            }
        };
        contentContainer.setOnLongClickListener(longClickListener);
        if (NimUIKit.getSessionListener() != null) {
            View.OnLongClickListener listener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NimUIKit.getSessionListener().onAvatarLongClicked(context, message);
                    return true;
                }
            };
            avatarLeft.setOnLongClickListener(listener);
            avatarRight.setOnLongClickListener(listener);
        }
    }

    /**
     * 设置名字（不显示）
     */
    public void setNameTextView() {
        // The nickname is hidden for every message type.
        nameTextView.setVisibility(View.GONE);
    }

    // 内容区域的位置和背景
    private void setContent() {
        // When neither the bubble nor middle placement applies, the content position and
        // background stay as they are.
        if (isShowBubble() || isMiddleItem()) {
            LinearLayout parent = (LinearLayout) view.findViewById(R.id.message_item_body);
            // Received content goes to child index 0 of message_item_body and sent content to
            // index 3. It is moved only when it isn't already there, because a recycled row may
            // last have shown the other direction.
            int index = isReceivedMessage() ? 0 : 3;
            if (parent.getChildAt(index) != contentContainer) {
                parent.removeView(contentContainer);
                parent.addView(contentContainer, index);
            }
            // 消息框背景
            if (isMiddleItem()) {
                // Middle items are centered and keep whatever background their layout defines.
                setGravity(parent, Gravity.CENTER);
            } else if (isReceivedMessage()) {
                setGravity(parent, Gravity.LEFT);
                contentContainer.setBackgroundResource(leftBackground());
            } else {
                setGravity(parent, Gravity.RIGHT);
                contentContainer.setBackgroundResource(rightBackground());
            }
        }
    }

    /**
     * 设置消息回执
     */
    private void setReadReceipt() {
        // Only the message whose uuid equals the adapter's uuid shows the read label; an empty
        // adapter uuid hides it on every row.
        if (!TextUtils.isEmpty(getMsgAdapter().getUuid()) && message.getUuid().equals(getMsgAdapter().getUuid())) {
            readReceiptTextView.setVisibility(View.VISIBLE);
        } else {
            readReceiptTextView.setVisibility(View.GONE);
        }
    }


    /**
     * Only file-type attachments trigger a download request to the SDK's message service.
     */
    protected void downloadAttachment() {
        if (this.message.getAttachment() != null && this.message.getAttachment() instanceof FileAttachment) {
            NIMClient.getService(MsgService.class).downloadAttachment(this.message, true);
        }
    }

}
