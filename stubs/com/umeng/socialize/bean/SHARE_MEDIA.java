package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng's SHARE_MEDIA: the share targets the app offers.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
