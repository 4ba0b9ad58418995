/*
 * Shows a voice message as a text bubble with its length in seconds and plays it on tap. Binding
 * picks sent or received styling and, when the audio file is not on disk yet, requests the
 * attachment download. Playback goes through one static MediaPlayer shared by every audio holder,
 * so starting a clip releases whichever clip was playing. The player is released and cleared again
 * on completion or on failure.
 */
package com.pm.product.zp.im.session.viewholder;

import android.media.MediaPlayer;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.pm.product.zp.R;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.DensityUtils;
import com.pm.product.zp.im.base.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import java.io.File;
import java.io.IOException;

/**
 * 语音消息：显示时长，点击播放；收到的语音先下载到本地
 */
public class MsgViewHolderAudio extends MsgViewHolderBase {

    // 同一时间只播放一条语音
    private static MediaPlayer player = null;

    /**
     * Set in inflateContentView from the text message layout, which this holder reuses.
     */
    protected TextView bodyTextView;

    public MsgViewHolderAudio(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {
        bodyTextView = findViewById(R.id.nim_message_item_text_body);
    }

    @Override
    protected void bindContentView() {
        AudioAttachment attachment = (AudioAttachment) message.getAttachment();
        if (isReceivedMessage()) {
            bodyTextView.setBackgroundResource(R.drawable.bg_radius45_f5f5f6);
            bodyTextView.setTextColor(ContextCompat.getColor(AppUtils.getContext(), R.color.color333333));
            // Padding in dp is wider on the tail side: 15 on the left for received messages, 15 on
            // the right for sent ones.
            bodyTextView.setPadding(DensityUtils.dip2px(15), DensityUtils.dip2px(8), DensityUtils.dip2px(10), DensityUtils.dip2px(8));
        } else {
            bodyTextView.setBackgroundResource(R.drawable.bg_radius45_1dcb93);
            bodyTextView.setTextColor(ContextCompat.getColor(AppUtils.getContext(), R.color.white));
            bodyTextView.setPadding(DensityUtils.dip2px(10), DensityUtils.dip2px(8), DensityUtils.dip2px(15), DensityUtils.dip2px(8));
        }
        // Duration in milliseconds is truncated to whole seconds with a minimum of 1, so 2500
        // gives 2 and 400 gives 1; a missing attachment shows 0.
        long seconds = attachment == null ? 0 : Math.max(1, attachment.getDuration() / 1000);
        bodyTextView.setText("[语音] " + seconds + "\"");
        bodyTextView.setOnLongClickListener(longClickListener);
        bodyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        // Checked on every bind, so a rebind requests the download again while the file is still
        // absent.
        if (attachment != null && !isLocal(attachment)) {
            downloadAttachment();
        }
    }

    @Override
    protected void onItemClick() {
        AudioAttachment attachment = (AudioAttachment) message.getAttachment();
        // Until the file exists locally, a tap only shows a wait message and plays nothing.
        if (attachment == null || !isLocal(attachment)) {
            AppUtils.showTips("语音下载中，请稍后");
            return;
        }
        // Release the previous clip first so at most one player holds audio resources.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                // Only clear the shared field if it still points at this player; a newer clip may
                // have replaced it while this one was playing.
                if (player == mp) {
                    player = null;
                }
            }
        });
        try {
            // prepare runs synchronously on the local file; an IOException or a runtime error such
            // as a bad player state releases the player, clears the field and shows a failure tip.
            player.setDataSource(attachment.getPath());
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            player.release();
            player = null;
            AppUtils.showTips("语音播放失败");
        }
    }

    /**
     * Local means a non-null path whose file exists on disk.
     */
    private static boolean isLocal(AudioAttachment attachment) {
        return attachment.getPath() != null && new File(attachment.getPath()).exists();
    }

    @Override
    protected int leftBackground() {
        // Both sides return 0; the bubble look comes from the backgrounds set in bindContentView.
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }
}
