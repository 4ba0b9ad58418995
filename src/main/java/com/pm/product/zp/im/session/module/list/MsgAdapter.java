/*
 * Adapts a list of IM messages to a RecyclerView. MsgViewHolderFactory maps each message to a
 * holder class, that class gets a numeric view type the first time it is seen, and
 * createItemHolder builds holders by reflection from that number. All items share one outer
 * layout. The adapter also decides whether a message shows a timestamp and carries the listener
 * for resend and long-press events.
 */
package com.pm.product.zp.im.session.module.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.pm.product.zp.R;
import com.pm.product.zp.im.base.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.pm.product.zp.im.base.ui.recyclerview.holder.RecyclerViewHolder;
import com.pm.product.zp.im.session.viewholder.MsgViewHolderBase;
import com.pm.product.zp.im.session.viewholder.MsgViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息列表适配器：按消息类型选择 ViewHolder
 */
public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage> {

    // 两条消息间隔超过 5 分钟时显示时间
    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000;

    public interface ViewHolderEventListener {
        // 点击重发按钮
        void onFailedBtnClick(IMMessage message);

        // 长按消息
        void onViewHolderLongClick(View clickView, View viewHolderView, IMMessage item);
    }

    // 类型（下标）对应的 ViewHolder
    private final List<Class<? extends MsgViewHolderBase>> holderClasses = new ArrayList<>();

    /**
     * Null until setEventListener is called.
     */
    private ViewHolderEventListener eventListener;

    public MsgAdapter(RecyclerView recyclerView, List<IMMessage> data) {
        super(recyclerView, data);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.nim_message_item;
    }

    @Override
    protected int getViewType(IMMessage item) {
        Class<? extends MsgViewHolderBase> viewHolder = MsgViewHolderFactory.getViewHolderByType(item);
        // View types are indexes into holderClasses, assigned on first sight and never removed, so
        // the same class keeps its number: text, then audio, then text gives 0, 1, 0.
        int viewType = holderClasses.indexOf(viewHolder);
        if (viewType < 0) {
            holderClasses.add(viewHolder);
            viewType = holderClasses.size() - 1;
        }
        return viewType;
    }

    @Override
    protected RecyclerViewHolder createItemHolder(int viewType) {
        try {
            // viewType must be an index produced by getViewType; each holder class needs a public
            // constructor taking exactly BaseMultiItemFetchLoadAdapter, because getConstructor
            // matches only that declared parameter type.
            return holderClasses.get(viewType).getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
        } catch (Exception e) {
            // Any reflection failure becomes an IllegalStateException naming the holder class,
            // with the cause attached.
            throw new IllegalStateException(holderClasses.get(viewType).getName(), e);
        }
    }

    public boolean needShowTime(IMMessage message) {
        int index = data.indexOf(message);
        // A message not found in data (index -1) or the first message always shows a time;
        // otherwise the gap to the previous item must exceed 300000 ms, so 10:00 then 10:06 shows
        // a time and 10:00 then 10:04 does not.
        return index <= 0 || message.getTime() - data.get(index - 1).getTime() > SHOW_TIME_INTERVAL;
    }

    public ViewHolderEventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(ViewHolderEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * 对方已读的最后一条消息；未开启已读回执，没有
     */
    public String getUuid() {
        return null;
    }
}
