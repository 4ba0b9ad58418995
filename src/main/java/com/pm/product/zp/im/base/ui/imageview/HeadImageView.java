/*
 * An ImageView that shows a user's avatar as a circle: the avatar address is looked up by account
 * in the NIM user-info cache and loaded with Glide, center-cropped and then passed through
 * GlideCircleTransform, with the default avatar as both placeholder and error image.
 */
package com.pm.product.zp.im.base.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.pm.product.zp.R;
import com.pm.product.zp.base.common.glide.GlideCircleTransform;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.im.cache.NimUserInfoCache;

/**
 * 圆形头像
 */
public class HeadImageView extends ImageView {

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 消息发送者的头像
     */
    public void loadBuddyAvatar(IMMessage message) {
        loadBuddyAvatar(message.getFromAccount());
    }

    public void loadBuddyAvatar(String account) {
        String avatar = NimUserInfoCache.getInstance().getAvatar(account);
        // Glide is bound to the application context, so the load is not tied to an activity's
        // lifecycle. A blank avatar loads null, which Glide treats as a failed load, showing the
        // error drawable, here the same default avatar. DiskCacheStrategy.ALL keeps both the
        // source and the transformed image on disk.
        Glide.with(AppUtils.getContext())
                .load(StringUtils.isBlank(avatar) ? null : AppUtils.convertImgUrl(avatar))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.icon_default_user_avatar)
                .error(R.drawable.icon_default_user_avatar)
                .transform(new CenterCrop(AppUtils.getContext()), new GlideCircleTransform(AppUtils.getContext()))
                .into(this);
    }
}
